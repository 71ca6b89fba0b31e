/*
 * Exception whose two constructors, one package-private and one public with a cause, both record
 * GclExpression as the originating class.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public class GlobalCustomLogicException extends ExpressionException {
	GlobalCustomLogicException(final String message) {
		super(GclExpression.class, message);
	}

	public GlobalCustomLogicException(final String message, final Exception e) {
		super(GclExpression.class, message, e);
	}
}
