/*
 * Defines a required fill-in field for an email address, labelled EMAIL_ADDRESS, with a localized
 * description.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.smime;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailLocalKeys;

public class EmailConstraint extends Fillin {
    
    public EmailConstraint() {
        super();
        
        this.setLabel("EMAIL_ADDRESS");        
        this.setRequired(true);     
        this.setDescription(MailConstants.getString(MailLocalKeys.DESC_EMAIL_ADDRESS));
    }
    
    public EmailConstraint(int number) {
        super();
        
        // The number is appended after a hyphen, so number 2 gives the label EMAIL_ADDRESS-2 and
        // several address fields get distinct labels.
        this.setLabel("EMAIL_ADDRESS"+"-"+number);        
        this.setRequired(true);
        this.setDescription(MailConstants.getString(MailLocalKeys.DESC_EMAIL_ADDRESS));
    }
    
}
