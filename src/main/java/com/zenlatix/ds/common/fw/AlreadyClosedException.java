package com.zenlatix.ds.common.fw;

/**
 * クローズ済みのオブジェクトを使おうとしたことを表す例外。
 */
public class AlreadyClosedException extends IllegalStateException {
	private static final long serialVersionUID = 1L;

	/**
	 * @param name name of the closed object
	 */
	public AlreadyClosedException(String name) {
		// The name comes first, so a null name gives "null is already closed."
		super(name + " is already closed.");
	}
}
