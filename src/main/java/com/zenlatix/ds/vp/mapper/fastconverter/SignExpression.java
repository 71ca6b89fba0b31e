/*
 * Returns -1, 0 or 1 for the sign of its inner number. getType delegates to
 * Parser.calculateMaxNumberType on the argument, and separate int and BigDecimal computations are
 * provided.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * 符号関数
 */
public final class SignExpression extends NumberResultExpression {

	private final IExpression value;

	/**
	 * コンストラクタ。
	 */
	public SignExpression(Context context, String[] arguments) {
		super(context);
		value = Parser.parseExpression(context, arguments[0]);
	}

	@Override
	public boolean isNull() {
		boolean isNull = value.isNull();
		if(isNull){
			log(new Object[]{null}, null);
		}
		return isNull;
	}

	@Override
	public int getType() {
		return Parser.calculateMaxNumberType(value);
	}

	@Override
	protected ExpressionIO<Integer, Integer> getIntExpressionIO() {
		SingleInputIOBuilder<Integer, Integer> builder = SingleInputIOBuilder
				.everything(Integer.class, Integer.class);
		int in = value.getIntValue();
		// Example: -7 gives -1, 0 gives 0 and 12 gives 1.
		if (in == 0) {
			return builder.input(in).output(0).build();
		}
		if (0 < in) {
			return builder.input(in).output(1).build();
		}
		return builder.input(in).output(-1).build();
	}

	@Override
	protected ExpressionIO<BigDecimal, BigDecimal> getDecimalExpressionIO() {
		SingleInputIOBuilder<BigDecimal, BigDecimal> builder = SingleInputIOBuilder
				.everything(BigDecimal.class, BigDecimal.class);
		BigDecimal input = value.getBigDecimalValue();
		// signum ignores scale, so -0.05 gives -1 and 0.00 gives 0. The result is a scale-0
		// decimal.
		BigDecimal output = new BigDecimal(input.signum());
		return builder.input(input).output(output).build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("SignExpression.DisplayName");
	}
}
