package com.zenlatix.ds.dp.share.adapter.mail.compat;

import com.zenlatix.ds.dp.share.adapter.mail.PropertyKey;

/**
 * Property values understood by the compatibility mail operations.
 */
public class MailCompatConstants {

	/** Value of the SMTP_AUTH_MODE property for POP before SMTP. */
	public static final String VALUE_SMTP_AUTH_MODE_POP_BEFORE_SMTP = PropertyKey.SMTP_AUTH_MODE_POP_BEFORE_SMTP;

	/**
	 * Holds only constants; the private constructor prevents instances.
	 */
	private MailCompatConstants() {
	}
}
