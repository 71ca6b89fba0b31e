package com.zenlatix.ds.common.fw;

/**
 * 破棄済みのオブジェクトを使おうとしたことを表す例外。
 */
public class AlreadyDestroyedException extends IllegalStateException {
	private static final long serialVersionUID = 1L;

	/**
	 * @param name name of the object
	 */
	public AlreadyDestroyedException(String name) {
		// As an IllegalStateException it is unchecked, so callers need not declare it.
		super(name + " is already destroyed.");
	}
}
