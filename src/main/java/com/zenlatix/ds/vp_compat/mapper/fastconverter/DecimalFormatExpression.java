/*
 * Formats a numeric expression as text with a DecimalFormat pattern given as the second argument,
 * and reports null exactly when the inner expression does.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.text.DecimalFormat;

public final class DecimalFormatExpression extends StringResultExpression {

	private final IExpression value;
	private final String format;

	public DecimalFormatExpression(Context context, String[] arguments) {
		value = Parser.parseExpression(context, arguments[0]);
		format = arguments[1];
	}

	@Override
	public boolean isNull() {
		return value.isNull();
	}

	@Override
	public String getStringValue() {
		// The value is read as a BigDecimal before formatting; a new formatter is built for each
		// call.
		return new DecimalFormat(format).format(value.getBigDecimalValue());
	}

}
