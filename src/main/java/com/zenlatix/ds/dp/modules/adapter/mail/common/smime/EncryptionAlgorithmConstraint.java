/*
 * A Multi constraint that offers five symmetric cipher names for S/MIME encryption, with DES-EDE3
 * as the initial value.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.smime;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;

public class EncryptionAlgorithmConstraint extends Multi{

	public EncryptionAlgorithmConstraint() {
		// Each name here is also a key of the algorithm map in IaikSecureMailMessage, and
		// doEncrypt fails on a name that map lacks.
		super(new Item[] {
				new Item("DES-EDE3"),
				new Item("DES"),
				new Item("RC2-128"),
				new Item("RC2-64"),
				new Item("RC2-40"),
		});
		setDescription(Messages.getString("EncryptionAlgorithmConstraint.desc.encryption.algorithm")); //$NON-NLS-1$
		setInitialValue("DES-EDE3"); //$NON-NLS-1$
	}
}
