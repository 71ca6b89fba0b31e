package com.zenlatix.ds.converter.bucket;

/**
 * バッファバケットアクセス時にバケットが破壊されることを未然に防止する例外。
 *
 *
 */
@SuppressWarnings("serial")
public class BucketAccessException extends Exception {

	/**
	 * {@link BucketAccessException}を構築します。
	 */
	public BucketAccessException() {
		// Thrown when the bucket file vanished or changed between writing and reading, so the
		// conversion stops instead of reading bad data.
		super();
	}

	/**
	 * {@link BucketAccessException}を構築します。
	 * @param s メッセージ
	 */
	public BucketAccessException(String s) {
		super(s);
	}


	/**
	 * {@link BucketAccessException}を構築します。
	 * @param message メッセージ
	 * @param cause 原因
	 */
	public BucketAccessException(String message, Throwable cause) {
		super(message, cause);
	}


	/**
	 * {@link BucketAccessException}を構築します。
	 * @param cause 原因
	 */
	public BucketAccessException(Throwable cause) {
		super(cause);
	}

}
