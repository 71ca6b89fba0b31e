/*
 * Defines an optional FAIL_ON_ERROR checkbox with a localized description, checked by default so
 * the option starts enabled.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.smime;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailLocalKeys;

public class FailOnErrorConstraint extends CheckBox {

    public FailOnErrorConstraint() {
        super();
        
        this.setLabel("FAIL_ON_ERROR");        
        this.setRequired(false);     
        this.setChecked(true);
        this.setDescription(MailConstants.getString(MailLocalKeys.DESC_FAIL_ON_ERROR));
    }

}
