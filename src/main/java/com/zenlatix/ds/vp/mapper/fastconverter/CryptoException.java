package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * Thrown by the crypto expressions; CryptoBaseExpression wraps every failure in key derivation,
 * ciphering and pre- or postprocessing in it.
 */
public class CryptoException extends ExpressionException {

	/**
	 * Constructor.
	 *
	 * @param expression
	 *            the function expression
	 * @param pMessage
	 *            the exception message
	 * @param pCause
	 *            the original exception
	 */
	public CryptoException(IExpression expression, String pMessage, Throwable pCause) {
		super(expression, pMessage, pCause);
	}

	/**
	 * Constructor.
	 *
	 * @param expression
	 *            the function expression
	 * @param pMessage
	 *            the exception message
	 */
	public CryptoException(IExpression expression, String pMessage) {
		super(expression, pMessage);
	}
}
