/*
 * Rounds its inner number to a given number of decimal places with HALF_UP. It reports the decimal
 * type and computes through the BigDecimal method.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 四捨五入関数
 */
public final class RoundExpression extends NumberResultExpression {

	private final IExpression value;
	private int specifiedScale;

	/**
	 * コンストラクタ。
	 */
	public RoundExpression(Context context, String[] arguments) {
		super(context);
		value = Parser.parseExpression(context, arguments[0]);
		// The scale argument is optional, and without it the result is rounded to a whole number.
		if (arguments.length >= 2) {
			specifiedScale = Integer.parseInt(arguments[1]);
		} else {
			specifiedScale = 0;
		}
	}

	@Override
	public boolean isNull() {
		boolean isNull = value.isNull();
		if (isNull) {
			log(new Object[]{null}, null);
		}
		return isNull;
	}

	@Override
	public int getType() {
		// decimal 型
		return 6;
	}

	@Override
	public int getIntValue() {
		// Truncates the rounded decimal, so 7.6 at scale 1 stays 7.6 and yields 7.
		return getBigDecimalValue().intValue();
	}

	@Override
	protected ExpressionIO<BigDecimal, BigDecimal> getDecimalExpressionIO() {
		final BigDecimal input = value.getBigDecimalValue();
		// HALF_UP rounds ties away from zero: 2.345 at scale 2 gives 2.35, and -2.5 at scale 0
		// gives -3. A negative scale rounds to tens and above, so 125 at -1 gives 1.3E+2.
		final BigDecimal output = input.setScale(specifiedScale,
				RoundingMode.HALF_UP);
		return SingleInputIOBuilder.everything(BigDecimal.class,
				BigDecimal.class).input(input).output(output).build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("RoundExpression.DisplayName");
	}
}
