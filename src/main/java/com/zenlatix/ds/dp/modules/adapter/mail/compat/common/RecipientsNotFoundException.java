/*
 * Checked exception whose message is read once from the message resources when the class loads.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common;

public class RecipientsNotFoundException extends Exception {

	private static String MESSAGE = Messages.getString("RecipientsNotFoundException.schema.to.null");

	public RecipientsNotFoundException() {
		super(MESSAGE);
	}

}
