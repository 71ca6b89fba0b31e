package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * Passes its operand through as a number, always reporting the BigDecimal type.
 */
public final class NumberExpression extends NumberResultExpression {
	/** Internal value buffer. */
	private final IExpression value;

	/**
	 * Construct a new {@link NumberExpression} object.
	 * @param context context of the expression.
	 * @param arguments arguments for constructing the expression.
	 */
	public NumberExpression(final Context context, final String[] arguments) {
		super(context);
		value = Parser.parseExpression(context, arguments[0]);
	}

	@Override
	public int getType() {
		// BigDecimal type
		return 6;
	}

	@Override
	public boolean isNull() {
		// Null-ness is taken from the operand and a null result is logged.
		final boolean isNull = value.isNull();
		if (isNull) {
			log(null);
		}
		return isNull;
	}

	@Override
	public int getIntValue() {
		// Delegates without conversion, so the operand decides how its value is narrowed to int.
		final int intValue = value.getIntValue();
		log(intValue);
		return intValue;
	}

	@Override
	public BigDecimal getBigDecimalValue() {
		final BigDecimal bigDecimalValue = value.getBigDecimalValue();
		log(bigDecimalValue);
		return bigDecimalValue;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("NumberExpression.DisplayName");
	}
}
