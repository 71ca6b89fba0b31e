/*
 * Defines a required numeric fill-in, at least 1, for how many email addresses are used. Its value
 * N expands into N numbered pairs of email and password child constraints.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.common.spi.constraint.NumberFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

import java.util.ArrayList;
import java.util.List;

public class SendPrivateKeyConstraint extends NumberFillin {
	private static final long serialVersionUID = 5521092130793774558L;

	public SendPrivateKeyConstraint() {
		super();
		setLabel("NUMBER_OF_EMAIL_ADDRESSES");
		setRequired(true);
		setDescription(Messages.getString("SendPrivateKeyConstraint.desc.number.of.email.addresses")); //$NON-NLS-1$

		setAllowMin(true);
		setMinValue(1.0);
	}

	/**
	 * For "3" the list is Email1, Password1, Email2, Password2, Email3, Password3; "0" gives an
	 * empty array; non-numeric or negative input throws, is caught, and yields null.
	 */
	public PropertyConstraint[] getChildConstraints(final String value) {
		try {
			final int count = Integer.parseInt(value);
			final List l = new ArrayList(count * 2);

			for (int i = 0; i < count; i++) {
				l.add(new EmailConstraint(i+1));
				l.add(new PasswordConstraint(i+1));
			}

			return (PropertyConstraint[])l
					.toArray(new PropertyConstraint[0]);
		} catch (Exception cve) {
			// ignore
		}
		return null;
	}
}
