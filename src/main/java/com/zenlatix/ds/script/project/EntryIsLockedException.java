package com.zenlatix.ds.script.project;

/**
 * Thrown when an entry cannot be locked or changed because another user holds its lock.
 */
public class EntryIsLockedException extends ProjectException {

	private static final long serialVersionUID = 2851771946436815390L;

	/**
	 * @param msg the entry (and lock owner)
	 */
	public EntryIsLockedException(String msg) {
		// msg is passed unchanged to ProjectException as the message.
		super(msg);
	}
}
