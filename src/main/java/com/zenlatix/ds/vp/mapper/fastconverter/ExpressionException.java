/*
 * Base runtime exception for expression errors. Its message is prefixed with a logic name derived
 * from the expression class, and setMessage can later replace the whole message.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * 式ベースFastConverterのすべての実行時エラーの基底クラスです。
 */
public class ExpressionException extends RuntimeException {
	private static final long serialVersionUID = -397048720326502251L;

	private static String addHeader(final Class<? extends IExpression> clazz, String message) {
		String name = clazz.getSimpleName();
		// Strips the last ten characters without checking the suffix. For ExistsExpression the
		// result is "Exists" plus the localized label, then " - " and the message. A simple name
		// shorter than ten characters throws StringIndexOutOfBoundsException.
		name = name.substring(0, name.length() - "Expression".length());
		name = name + Messages.getString("ExpressionException.Logic");
		return name + " - " + message;
	}

	/**
	 * Replacement message set after construction; while null, getMessage returns the header-built
	 * one.
	 */
	private String message;

	public ExpressionException(final IExpression expression,
			final String message, final Throwable cause) {
		this(expression.getClass(), message, cause);
	}

	public ExpressionException(final Class<? extends IExpression> clazz,
			final String message, final Throwable cause) {
		super(addHeader(clazz, message), cause);
	}

	public ExpressionException(final IExpression expression, final String message) {
		this(expression.getClass(), message);
	}

	public ExpressionException(final Class<? extends IExpression> clazz,
			final String message) {
		super(addHeader(clazz, message));
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message == null ? super.getMessage() : message;
	}
}
