package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.spi.constraint.CheckBox;

/**
 * This is a constraint class to provide fail.on.error to the Display Panel.
 * <p>
 */
public class FailOnErrorConstraint extends CheckBox {
    /**
     * Constructor.
     */
    public FailOnErrorConstraint() {
        super();

        setLabel("FAIL_ON_ERROR"); //$NON-NLS-1$

        // Not required, because setChecked(true) below means an untouched field leaves fail on
        // error enabled.
        setRequired(false);

        // checked by default
        setChecked(true);

        setDescription(Messages.getString("FailOnErrorConstraint.desc.fail.on.error")); //$NON-NLS-1$
    }
}
