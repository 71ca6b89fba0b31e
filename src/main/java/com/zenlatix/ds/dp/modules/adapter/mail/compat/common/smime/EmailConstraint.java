package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.spi.constraint.Fillin;

/**
 * This is a constraint class to provide email to the Display Panel.
 * <p>
 */
public class EmailConstraint extends Fillin {
    /**
     * Constructor.
     */
    public EmailConstraint() {
        super();
        setLabel("EMAIL_ADDRESS"); //$NON-NLS-1$

        setRequired(true);

        setDescription(Messages.getString("EmailConstraint.desc.email.address")); //$NON-NLS-1$
    }

    /**
     * Constructor.
     * <p>
     * @param number number postfix of the label
     */
    public EmailConstraint(int number) {
        super();
        // The suffix keeps labels distinct per instance: number 2 gives "EMAIL_ADDRESS-2", and a
        // negative number gives a double dash, as in "EMAIL_ADDRESS--1".
        setLabel("EMAIL_ADDRESS" + "-" + number); //$NON-NLS-1$ //$NON-NLS-2$

        setRequired(true);

        setDescription(Messages.getString("EmailConstraint.desc.email.address")); //$NON-NLS-1$
    }
}
