package com.zenlatix.ds.common.fw;

/**
 * 設定済みの値を再び設定しようとしたことを表す例外。
 */
public class AlreadySetException extends IllegalStateException {
	private static final long serialVersionUID = 1L;

	/**
	 * @param name name of the object
	 */
	public AlreadySetException(String name) {
		// The name comes first, so a null name gives "null is already set."
		super(name + " is already set.");
	}
}
