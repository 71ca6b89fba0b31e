package com.zenlatix.ds.dp.share.adapter.mail.compat;

import com.zenlatix.ds.dp.share.adapter.mail.PropertyKey;

/**
 * Constants of the compatibility mail classes, which read their settings from plain property
 * names; the message lookup and the shared constants are those of the mail library.
 */
public class MailConstants extends com.zenlatix.ds.dp.share.adapter.mail.MailConstants {

	/** Extra debug output of key store writes, on with the system property mail.debug=true. */
	public static final boolean DEBUG = Boolean.getBoolean("mail.debug");

	/** Value of the SMTP_AUTH_MODE property that turns on SMTP AUTH LOGIN. */
	public static final String SMTP_AUTH_MODE_LOGIN = PropertyKey.SMTP_AUTH_MODE_SMTP_AUTH_LOGIN;
}
