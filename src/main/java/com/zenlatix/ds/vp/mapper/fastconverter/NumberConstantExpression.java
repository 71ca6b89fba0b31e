package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

public final class NumberConstantExpression extends NumberResultExpression {
	/** Int value. */
	private final int intValue;

	/** {@link java.math.BigDecimal BigDecimal} value. */
	private final BigDecimal bigDecimalValue;

	/**
	 * Construct a new {@link NumberConstantExpression} object.
	 * @param context context of the expression.
	 * @param arguments arguments for constructing the expression.
	 */
	public NumberConstantExpression(final Context context, final String[] arguments) {
		super(context);
		// Throws NumberFormatException if the argument is not a valid decimal literal.
		this.bigDecimalValue = new BigDecimal(arguments[0]);
		// intValue truncates the fraction and keeps only the low 32 bits; for example, "3.9" gives
		// 3.
		this.intValue = bigDecimalValue.intValue();
	}

	@Override
	public int getType() {
		// BigDecimal type
		return 6;
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public int getIntValue() {
		log(intValue);
		return intValue;
	}

	@Override
	public BigDecimal getBigDecimalValue() {
		log(bigDecimalValue);
		return bigDecimalValue;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("NumberConstantExpression.DisplayName");
	}
}
