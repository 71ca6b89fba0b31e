package com.zenlatix.ds.common.fw.xml;

/**
 * XMLの生成・解析・出力・検証に失敗したことを表す例外。
 */
public class XMLException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what failed
	 */
	public XMLException(String message) {
		super(message);
	}

	/**
	 * @param message what failed
	 * @param cause the underlying exception
	 */
	public XMLException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message is that of the cause (for a ValidationException, its numbered reasons).
	 *
	 * @param cause the underlying exception
	 */
	public XMLException(Throwable cause) {
		// A null cause gives a null message. Otherwise the message is the cause's own, which may
		// itself be null.
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
