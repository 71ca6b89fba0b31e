/*
 * Defines a required password fill-in for a private key password, with either a plain label or a
 * numbered one.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.dp.share.adapter.mail.PropertyKey;

/**
 * 秘密鍵のパスワードを設定するためのConstraint.
 * 
 * 
 */
public class PasswordConstraint extends PasswordFillin
							 	 implements PropertyKey {

	private static final long serialVersionUID = 2113658033755745679L;

	public PasswordConstraint() {
		setLabel("PRIVATEKEY_PASSWORD");
		setRequired(true);
		setDescription(Messages.getString("PasswordConstraint.desc.privatekey.password"));
	}
	
	public PasswordConstraint(final int number) {
		// The number is appended to the label; for example, 2 gives "PRIVATEKEY_PASSWORD-2", which
		// tells several password entries apart.
		setLabel("PRIVATEKEY_PASSWORD-" + number);
		setRequired(true);
		setDescription(Messages.getString("PasswordConstraint.desc.privatekey.password"));
	}
}
