package com.zenlatix.ds.common.fw;

/**
 * 初期化されていないオブジェクトを使おうとしたことを表す例外。
 */
public class NotInitializedException extends IllegalStateException {
	private static final long serialVersionUID = 1L;

	/**
	 * @param name name of the object
	 */
	public NotInitializedException(String name) {
		super(name + " is not initialized.");
	}
}
