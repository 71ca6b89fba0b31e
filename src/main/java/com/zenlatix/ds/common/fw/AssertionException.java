package com.zenlatix.ds.common.fw;

/**
 * 表明違反を表す例外。{@link Assert} が失敗したとき、または到達しないはずの処理に来たときに投げる。
 */
public class AssertionException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what was violated
	 */
	public AssertionException(String message) {
		super(message);
	}

	/**
	 * @param cause the exception that should not have happened
	 */
	public AssertionException(Throwable cause) {
		// With only a cause, the message is the cause's toString().
		super(cause);
	}
}
