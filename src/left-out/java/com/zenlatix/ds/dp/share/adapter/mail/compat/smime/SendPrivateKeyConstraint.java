/*
 * A required numeric field with a minimum of 1 whose value fixes how many email and password field
 * pairs follow it. For example, "2" yields Email(1), Password(1), Email(2), Password(2).
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.smime;

import com.zenlatix.ds.common.spi.constraint.NumberFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailLocalKeys;

import java.util.ArrayList;
import java.util.List;

public class SendPrivateKeyConstraint extends NumberFillin {

	public SendPrivateKeyConstraint() {
		super.setLabel("NUMBER_OF_EMAIL_ADDRESSES");
		super.setRequired(true);
		super.setDescription(MailConstants.getString(MailLocalKeys.DESC_NUMBER_OF_EMAIL_ADDRESSES));
		
		setAllowMin(true);
		setMinValue(1D);
	}

	public PropertyConstraint[] getChildConstraints(String value) {
		try {
			// Unparsable text returns null from the catch below. A negative count fails in the
			// ArrayList constructor and also returns null, while "0" yields an empty array.
			int count = Integer.parseInt(value);
			
			List l = new ArrayList(count*2);
			
			for (int i = 0; i < count; i++) {
				l.add(new EmailConstraint(i + 1));
				l.add(new PasswordConstraint(i + 1));
			}
			
			return (PropertyConstraint[])(PropertyConstraint[])l.toArray(new PropertyConstraint[0]);
		} catch (Exception cve) {
			return null;
		}
	}
}
