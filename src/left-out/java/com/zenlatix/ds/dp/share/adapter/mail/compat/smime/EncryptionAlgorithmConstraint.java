/*
 * Defines an optional choice of content encryption algorithm from a fixed list of five, with a
 * localized description and DES-EDE3 preselected.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.smime;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailLocalKeys;

public class EncryptionAlgorithmConstraint extends Multi {
    /**
     * Static, so every instance passes this same array to setItems.
     */
    private static final Item[] items = {
        new Item("DES-EDE3"),
        new Item("DES"),
        new Item("RC2-128"),
        new Item("RC2-64"),
        new Item("RC2-40")};
    
    /**
     * Creates a new instance of EncryptionAlgorithmConstraint.
     */
    public EncryptionAlgorithmConstraint() {
        super();
        this.setLabel("ENCRYPTIION_ALGORITHM");        
        this.setRequired(false); 
        this.setItems(items);
        this.setDescription(MailConstants.getString(MailLocalKeys.DESC_ENCRYPTION_ALGORITHM));
        // DES-EDE3 is also the first entry in items.
        this.setInitialValue("DES-EDE3");
    }
    
}
