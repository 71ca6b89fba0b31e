/*
 * Floors a numeric operand to a fixed number of decimal places, taken from an optional second
 * argument that defaults to zero. The operand is parsed once in the constructor, and the floored
 * value is recomputed on each evaluation through the decimal IO hook of the base class.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class FloorExpression extends NumberResultExpression {

	private final IExpression value;

	private int specifiedScale;

	public FloorExpression(Context context, String[] args) {
		super(context);
		this.value = Parser.parseExpression(context, args[0]);

		// A second argument that is not an integer makes Integer.parseInt throw
		// NumberFormatException at construction.
		if (2 <= args.length) {
			// 切り捨てる場合の小数点以下桁数
			this.specifiedScale = Integer.parseInt(args[1]);
		}
		else {
			this.specifiedScale = 0;
		}
	}

	@Override
	public int getType() {
		return 6;
	}

	public boolean isNull() {
		boolean result = value.isNull();

		if (result) {
			log(new Object[]{null}, null);
		}
		return result;
	}

	@Override
	public int getIntValue() {
		return getBigDecimalValue().intValue();
	}


	@Override
	protected ExpressionIO<BigDecimal, BigDecimal> getDecimalExpressionIO() {
		BigDecimal val = value.getBigDecimalValue();
		// FLOOR rounds toward negative infinity, so with scale 1 the value 2.57 becomes 2.5 and
		// -2.51 becomes -2.6.
		BigDecimal result = val.setScale(specifiedScale, RoundingMode.FLOOR);

		return SingleInputIOBuilder.everything(BigDecimal.class, BigDecimal.class)
				.input(val)
				.output(result)
				.build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("FloorExpression.DisplayName"); //$NON-NLS-1$
	}

}
