package com.zenlatix.ds.common.fw;

/**
 * 開始済みのものを再び開始しようとしたことを表す例外。
 */
public class AlreadyStartedException extends IllegalStateException {
	private static final long serialVersionUID = 1L;

	/**
	 * @param name name of the object
	 */
	public AlreadyStartedException(String name) {
		// For the name "task" the message reads "task is already started."
		super(name + " is already started.");
	}
}
