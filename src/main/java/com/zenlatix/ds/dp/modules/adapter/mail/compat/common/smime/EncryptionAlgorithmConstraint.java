package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;

/**
 * This is a constraint class to provide the encryption algorithm
 * for encrypting the mail.
 * <p>
 * The algorithm can be selected as follows.
 * <pre>
 * DES-EDE3 (default algorithm)
 * DES
 * RC2-128
 * RC2-64
 * RC2-40
 * </pre>
 */
public class EncryptionAlgorithmConstraint extends Multi {
    /**
     * One array serves every instance, and its order is the order handed to setItems.
     */
    private static final Item[] items = new Item[] {
        new Item("DES-EDE3"), //$NON-NLS-1$
        new Item("DES"), //$NON-NLS-1$
        new Item("RC2-128"), //$NON-NLS-1$
        new Item("RC2-64"), //$NON-NLS-1$
        new Item("RC2-40") //$NON-NLS-1$
    };

    /**
     * Constructor.
     */
    public EncryptionAlgorithmConstraint() {
        super();
        setLabel("ENCRYPTIION_ALGORITHM"); //$NON-NLS-1$
        setRequired(false);

        setItems(items);

        setDescription(Messages.getString("EncryptionAlgorithmConstraint.desc.encryption.algorithm")); //$NON-NLS-1$

        // The default equals the first item's text and the default named in the class doc, so
        // change all three together.
        setInitialValue("DES-EDE3"); //$NON-NLS-1$
    }
}
