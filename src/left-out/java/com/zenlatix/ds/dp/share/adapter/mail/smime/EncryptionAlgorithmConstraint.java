/*
 * Multi-choice constraint for picking an S/MIME encryption algorithm from five fixed names. It
 * carries a localized description, and DES-EDE3 is its initial value.
 */
package com.zenlatix.ds.dp.share.adapter.mail.smime;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.dp.share.adapter.mail.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.MailLocalKeys;

public class EncryptionAlgorithmConstraint extends Multi {
	/**
	 * コンストラクタです。
	 */
	public EncryptionAlgorithmConstraint() {
		super(new Item[] { new Item("DES-EDE3"), new Item("DES"),
				new Item("RC2-128"), new Item("RC2-64"),
				new Item("RC2-40") });
		setDescription(MailConstants
				.getString(MailLocalKeys.DESC_ENCRYPTION_ALGORITHM));
		setInitialValue("DES-EDE3");
	}
}
