/*
 * Adds two sub-expressions parsed by the base class. nullOption decides whether a null operand
 * makes the result null, raises CalculationException, or is skipped. initUse records which
 * operands take part in useLeft and useRight, and toInt and toBigDecimal read those flags. Because
 * the shown code sets the flags only in initUse, it must run before either conversion.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

public final class PlusExpression extends ArithmeticExpression.TwoInputsArithmeticExpression {

	private boolean useLeft;
	private boolean useRight;

	public PlusExpression(Context context, String[] arguments) {
		super(context, arguments);
	}

	@Override
	public boolean isNull() {
		// EXCLUDE and CONVERT never report null; initUse handles missing operands for them
		// instead.
		switch (nullOption) {
		case EXCLUDE:
		case CONVERT:
			// Plusに関しては、nullとみなさない
			return false;
		case EXCEPTION:
			if (left.isNull()) {
				throw new CalculationException(this, "first");
			}
			if (right.isNull()) {
				throw new CalculationException(this, "second");
			}
			return false;
		// Under compat a null operand makes the sum null.
		default:
			/* compat */
			return left.isNull() || right.isNull();
		}
	}

	@Override
	protected void initUse() {
		useLeft = true;
		useRight = true;
		switch (nullOption) {
		case EXCLUDE:
			// Under EXCLUDE, if either operand is null both are dropped, so the sum becomes 0.
			if (left.isNull() || right.isNull()) {
				useLeft = false;
				useRight = false;
			}
			break;

		case CONVERT:
			// Under CONVERT only the null side is dropped, e.g. null + 5 gives 5.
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
			return left.getIntValue() + right.getIntValue();
		} else if (useLeft) {
			return left.getIntValue();
		} else if (useRight) {
			return right.getIntValue();
		} else {
			// With no operand in use the result is 0.
			return 0;
		}
	}

	@Override
	protected BigDecimal toBigDecimal() {
		if (useLeft && useRight) {
			// scalingMode 1 rescales with specifiedScale and roundingMode, e.g. 1.25 + 2.5 at
			// scale 1 with HALF_UP gives 3.8. Other modes keep the scale that BigDecimal.add
			// produces, the larger of the two.
			switch (scalingMode) {
			case 1:
				return left.getBigDecimalValue().add(right.getBigDecimalValue()).setScale(specifiedScale, roundingMode);
			default:
				return left.getBigDecimalValue().add(right.getBigDecimalValue());
			}
		} else if (useLeft) {
			switch (scalingMode) {
			case 1:
				return left.getBigDecimalValue().setScale(specifiedScale, roundingMode);
			default:
				return left.getBigDecimalValue();
			}
		} else if (useRight) {
			switch (scalingMode) {
			case 1:
				return right.getBigDecimalValue().setScale(specifiedScale, roundingMode);
			default:
				return right.getBigDecimalValue();
			}
		} else {
			// Gives zero with scale 0, not rescaled even when scalingMode is 1.
			return new BigDecimal(0);
		}
	}



}
