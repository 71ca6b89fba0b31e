/*
 * Exception whose message is a fixed localized text, looked up once when the class loads.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

public class RecipientsNotFoundException extends Exception {
	
	private static final String MESSAGE = Res.getString(MailLocalKeys.SCHEMA_TO_NULL);
	
	public RecipientsNotFoundException() {
		super(MESSAGE);
	}
}
