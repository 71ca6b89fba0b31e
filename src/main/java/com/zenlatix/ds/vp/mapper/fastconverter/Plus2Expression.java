/*
 * Adds any number of sub-expressions, which the base class parses. initUse sets which inputs take
 * part according to nullOption. toInt sums the chosen inputs as ints and logs them. calculate
 * combines two BigDecimal values, skipping a null side and applying the configured scale when
 * scalingMode is 1.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Arrays;

public final class Plus2Expression extends ArithmeticExpression.MultipleInputsArithmeticExpression {

	private boolean[] useInputs;

	public Plus2Expression(Context context, String[] arguments) {
		super(context, arguments);
	}

	@Override
	protected void initUse() {
		useInputs = new boolean[expressions.length];
		Arrays.fill(useInputs, true);
		switch (nullOption) {
		// Under EXCLUDE a single null input switches every input off, so the int sum becomes 0.
		case EXCLUDE:
			for (IExpression e : expressions) {
				if (e.isNull()) {
					Arrays.fill(useInputs, false);
					return;
				}
			}
			break;

		// Under CONVERT only the null inputs are switched off, e.g. 3, null and 4 sum to 7. Other
		// options leave all inputs on.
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
		int result = 0;
		int length = expressions.length;
		// Skipped inputs stay null in the logged array, so the log shows which ones were left out.
		Integer[] inputs = new Integer[length];

		for (int i = 0; i < length; i++) {
			if (useInputs[i]) {
				int input = expressions[i].getIntValue();
				inputs[i] = input;
				result += input;
			}
		}

		log(inputs, result);
		return result;
	}

	@Override
	protected boolean canUseExpression(int index) {
		// Indexes beyond the array built by initUse count as unused.
		return index < useInputs.length && useInputs[index];
	}

	@Override
	protected BigDecimal calculate(final BigDecimal left, final BigDecimal right) {
		// A null side is ignored and the other side returned, rescaled when scalingMode is 1; both
		// null gives null. For example, 1.25 + 2.5 with specifiedScale 1 and HALF_UP gives 3.8.
		if (left != null && right != null) {
			switch (scalingMode) {
			case 1:
				return left.add(right).setScale(specifiedScale, roundingMode);
			default:
				return left.add(right);
			}
		}

		if (left != null) {
			switch (scalingMode) {
			case 1:
				return left.setScale(specifiedScale, roundingMode);
			default:
				return left;
			}
		}

		if (right != null) {
			switch (scalingMode) {
			case 1:
				return right.setScale(specifiedScale, roundingMode);
			default:
				return right;
			}
		}
		return null;
	}

	@Override
	public String getDisplayName() {
		return Messages.getString("Plus2Expression.DisplayName"); //$NON-NLS-1$
	}
}
