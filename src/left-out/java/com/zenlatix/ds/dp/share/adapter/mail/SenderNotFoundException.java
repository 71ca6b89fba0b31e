/*
 * Exception carrying a localized message that is read once at class load.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

public class SenderNotFoundException extends Exception {
	
	private static String MESSAGE = Res.getString(MailLocalKeys.SCHEMA_FROM_NULL);
	
	public SenderNotFoundException() {
		super(MESSAGE);
	}
}
