package com.zenlatix.ds.common.spi.constraint;

/**
 * A read-only field that shows an information text with a title; it holds no value.
 */
public class InformationConstraint extends FieldConstraint {

	private static final long serialVersionUID = -3337298004311386217L;

	private final String title;

	private final String message;

	/**
	 * Rows of the message area; 0 lets the view size it to the message.
	 */
	private int messageAreaRows = 0;

	/**
	 * Title and message are fixed at construction. Only the row count can change later.
	 */
	public InformationConstraint(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public String getTitle() {
		return this.title;
	}

	public String getMessage() {
		return this.message;
	}

	public int getMessageAreaRows() {
		return this.messageAreaRows;
	}

	/**
	 * Not range-checked. Any int is stored as given.
	 */
	public void setMessageAreaRows(int messageAreaRows) {
		this.messageAreaRows = messageAreaRows;
	}
}
