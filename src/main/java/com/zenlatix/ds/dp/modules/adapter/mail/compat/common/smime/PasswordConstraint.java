/*
 * Defines a required password field for a private key, labeled PRIVATEKEY_PASSWORD. The numbered
 * form appends the number, so 2 gives PRIVATEKEY_PASSWORD-2.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.spi.constraint.PasswordFillin;

public class PasswordConstraint extends PasswordFillin {
	
	public PasswordConstraint() {
		super();
		super.setLabel( "PRIVATEKEY_PASSWORD" );
		super.setRequired( true );
		super.setDescription( Messages.getString("PasswordConstraint.desc.privatekey.password") );
	}
	
	public PasswordConstraint( int number ) {
		super();
		super.setLabel( "PRIVATEKEY_PASSWORD" + "-" + number );
		super.setRequired( true );
		super.setDescription( Messages.getString("PasswordConstraint.desc.privatekey.password") );
	}	
}
