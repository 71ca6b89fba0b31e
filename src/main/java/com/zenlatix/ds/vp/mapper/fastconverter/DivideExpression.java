/*
 * Divides a left expression by a right one under a null option. isNull reports null only for
 * options other than EXCLUDE, CONVERT and EXCEPTION; under EXCEPTION it throws instead, naming the
 * null operand. initUse records which operands can be used. toInt and toBigDecimal divide when
 * both can; otherwise they return 0, or under CONVERT with a null divisor they divide by zero.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * Returns the division (the first argument / the second argument).
 */
public final class DivideExpression extends ArithmeticExpression.TwoInputsArithmeticExpression {

	private boolean useLeft;

	private boolean useRight;

	public DivideExpression(Context expContext, String[] arguments) {
		super(expContext, arguments);
	}

	@Override
	public boolean isNull() {
		switch (nullOption) {
		case EXCLUDE:
		case CONVERT:
			return false;
		case EXCEPTION:
			if (left.isNull()) {
				throw new CalculationException(this, "numerator");
			} else if (right.isNull()) {
				throw new CalculationException(this, "denominator");
			}
			return false;
		default:
			return left.isNull() || right.isNull();
		}
	}

	@Override
	protected void initUse() {
		// Both flags are reset on every initUse, so results from an earlier evaluation never carry
		// over.
		useLeft = useRight = true;
		switch (nullOption) {
		case EXCLUDE:
			if (left.isNull() || right.isNull()) {
				useLeft = useRight = false;
			}
			break;
		case CONVERT:
			if (left.isNull()) {
				useLeft = false;
			}
			if (right.isNull()) {
				useRight = false;
			}
			break;
		}
	}

	@Override
	protected int toInt() {
		if (useLeft && useRight) {
			return left.getIntValue() / right.getIntValue();
		}
		switch (nullOption) {
		case CONVERT:
			if (useRight) {
				return 0;
			} else if (useLeft) {
				// A null denominator counts as 0 here, so this division raises
				// ArithmeticException; a null numerator alone gives 0.
				return left.getIntValue() / 0;
			} else {
				return 0 / 0;
			}
		default:
			return 0;
		}
	}

	@Override
	protected BigDecimal toBigDecimal() {
		if (useLeft && useRight) {
			switch (scalingMode) {
			case 1:
				return left.getBigDecimalValue().divide(right.getBigDecimalValue(), specifiedScale, roundingMode);
			default:
				BigDecimal l = left.getBigDecimalValue();
				// Example: 7.50 / 2 keeps scale 2 and yields 3.75. A negative dividend scale, as
				// in 1E+3 (scale -3), is clamped to 0.
				return left.getBigDecimalValue().divide(right.getBigDecimalValue(), (l.scale() >= 0) ? l.scale() : 0,
						roundingMode);
			}
		}
		switch (nullOption) {
		case CONVERT:
			if (useRight) {
				return new BigDecimal(0);
			} else if (useLeft) {
				return left.getBigDecimalValue().divide(new BigDecimal(0));
			} else {
				return new BigDecimal(0).divide(new BigDecimal(0));
			}
		default:
			return new BigDecimal(0);
		}
	}
}
