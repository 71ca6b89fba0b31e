/*
 * Formats the decimal value of the argument expression with a DecimalFormat pattern taken verbatim
 * from the second argument, and logs input and output through the returned ExpressionIO. A null
 * argument makes the whole expression null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Returns a result of converting a value into a decimal format.
 */
public final class DecimalFormatExpression extends StringResultExpression {

	private final String format;

	private final IExpression value;

	public DecimalFormatExpression(Context expContext, String[] arguments) {
		super(expContext);
		value = Parser.parseExpression(expContext, arguments[0]);
		format = arguments[1];
	}

	@Override
	public boolean isNull() {
		boolean isNull = value.isNull();
		if (isNull) {
			log(new Object[] { null }, null);
		}
		return isNull;
	}

	@Override
	protected ExpressionIO<BigDecimal, String> getExpressionIO() {
		BigDecimal input = value.getBigDecimalValue();
		// The DecimalFormat is built on each call, so an invalid pattern fails only at evaluation,
		// with IllegalArgumentException. Example: pattern "#,##0.00" turns 1234.5 into "1,234.50"
		// in an English locale.
		String output = new DecimalFormat(format).format(input);
		return AbstractExpression.SingleInputIOBuilder.everything(BigDecimal.class, String.class).input(input).output(output)
				.build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("DecimalFormatExpression.DisplayName"); //$NON-NLS-1$
	}
}
