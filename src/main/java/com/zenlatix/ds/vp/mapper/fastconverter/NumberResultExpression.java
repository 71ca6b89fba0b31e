package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The base class for all expressions supporting output of BigDecimal.
 */
abstract class NumberResultExpression extends AbstractExpression {
	/**
	 * Construct a new {@link NumberResultExpression} object.
	 * @param context context of the expression.
	 */
	protected NumberResultExpression(final Context context) {
		super(context);
	}

	@Override
	public final String getStringValue() {
		// In int mode the int value is formatted; otherwise toPlainString avoids exponent
		// notation, for example 1E+3 becomes "1000".
		if (Parser.isUsingIntType(this)) {
			return Integer.toString(getIntValue());
		}

		return getBigDecimalValue().toPlainString();
	}

	@Override
	public final boolean getBooleanValue() {
		// Numeric results cannot be converted to boolean, date or byte array; the numbers passed
		// identify the source and target types.
		throw new CannotConnectException(this, 6, 7);
	}

	@Override
	public final Date getDateValue() {
		throw new CannotConnectException(this, 6, 10);
	}

	@Override
	public final byte[] getByteArrayValue() {
		throw new CannotConnectException(this, 6, 11);
	}

	@Override
	public int getIntValue() {
		// Output is read before logging, so the log records the value just computed.
		final ExpressionIO<?, Integer> expressionIO = getIntExpressionIO();
		final int result = expressionIO.getOutput();
		expressionIO.log(this);
		return result;
	}

	@Override
	public BigDecimal getBigDecimalValue() {
		final ExpressionIO<?, BigDecimal> expressionIO = getDecimalExpressionIO();
		final BigDecimal result = expressionIO.getOutput();
		expressionIO.log(this);
		return result;
	}

	/**
	 * Fetches an internal input. Also logs the input and output as necessary.
	 *
	 * @return an {@code ExpressionIO} containing the internal input and output.
	 */
	protected ExpressionIO<?, Integer> getIntExpressionIO() {
		// Subclasses must override this or getIntValue; the default fails on first use.
		throw new UnsupportedOperationException(
				"Either getIntExpressionIO() or getIntValue() must be overridden.");
	}

	/**
	 * Fetches an internal input. Also logs the input and output as necessary.
	 *
	 * @return an {@code ExpressionIO} containing the internal input and output.
	 */
	protected ExpressionIO<?, BigDecimal> getDecimalExpressionIO() {
		throw new UnsupportedOperationException(
				"Either getDecimalExpressionIO() or getBigDecimalValue() must be overridden.");
	}
}
