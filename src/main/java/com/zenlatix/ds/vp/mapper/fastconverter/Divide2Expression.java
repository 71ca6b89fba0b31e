/*
 * Divides the first argument by each following argument in turn, left to right, under a null
 * option. initUse decides which inputs take part: under EXCLUDE one null input disables all of
 * them, and under CONVERT only the null ones are skipped and treated as zero. toInt applies those
 * flags directly, while calculate divides one BigDecimal pair.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Returns the division (the first argument / the second argument) in number of
 * arguments.
 */
public final class Divide2Expression extends ArithmeticExpression.MultipleInputsArithmeticExpression {

	private boolean[] useInputs;

	public Divide2Expression(Context expContext, String[] arguments) {
		super(expContext, arguments);
	}

	@Override
	protected void initUse() {
		useInputs = new boolean[expressions.length];
		Arrays.fill(useInputs, true);
		switch (nullOption) {
		case EXCLUDE:
			for (IExpression e : expressions) {
				if (e.isNull()) {
					Arrays.fill(useInputs, false);
					return;
				}
			}
			break;
		case CONVERT:
			for (int i = 0, length = expressions.length; i < length; i++) {
				if (expressions[i].isNull()) {
					useInputs[i] = false;
				}
			}
			break;
		}
	}

	@Override
	protected int toInt() {
		int r = 0;
		int length = expressions.length;
		Integer[] inputs = new Integer[length];
		for (int i = 0; i < length; i++) {
			if (useInputs[i]) {
				int v = expressions[i].getIntValue();
				inputs[i] = v;
				// Example: inputs 100, 5, 2 give 100, then 20, then 10. Integer division
				// truncates, so 7 divided by 2 gives 3.
				r = (i > 0) ? r / v : v;
			} else {
				switch (nullOption) {
				case CONVERT:
					// Under CONVERT a null divisor becomes a division by zero and throws
					// ArithmeticException; a null first input only sets the running result to 0.
					r = (i > 0) ? r / 0 : 0;
					break;
				}
			}
		}
		log(inputs, r);
		return r;
	}

	@Override
	protected boolean canUseExpression(int index) {
		// An index past the number of inputs counts as not in use.
		return index < useInputs.length && useInputs[index];
	}

	@Override
	protected BigDecimal calculate(BigDecimal left, BigDecimal right) {
		if (left == null || right == null) {
			switch (nullOption) {
			case CONVERT:
				if (right != null) {
					return new BigDecimal(0);
				} else if (left != null) {
					return left.divide(new BigDecimal(0));
				} else {
					return new BigDecimal(0).divide(new BigDecimal(0));
				}
			default:
				return null;
			}
		}

		switch (scalingMode) {
		case 1:
			return left.divide(right, specifiedScale, roundingMode);
		default:
			// Without a specified scale, the quotient keeps the dividend's scale, clamped at 0.
			// Example: 10.00 / 3 with HALF_UP gives 3.33.
			return left.divide(right, (left.scale() >= 0) ? left.scale() : 0, roundingMode);
		}
	}

	@Override
	public String getDisplayName() {
		return Messages.getString("Divide2Expression.DisplayName"); //$NON-NLS-1$
	}
}
