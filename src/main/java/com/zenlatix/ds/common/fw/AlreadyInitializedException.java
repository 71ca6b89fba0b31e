package com.zenlatix.ds.common.fw;

/**
 * 初期化済みのオブジェクトを再び初期化しようとしたことを表す例外。
 */
public class AlreadyInitializedException extends IllegalStateException {
	private static final long serialVersionUID = 1L;

	/**
	 * @param name name of the object
	 */
	public AlreadyInitializedException(String name) {
		// For the name "pool" the message reads "pool is already initialized."
		super(name + " is already initialized.");
	}
}
