/*
 * Concatenates the string values of two parsed operands; the optional third argument names how
 * nulls are treated, and COMPAT is used when it is absent.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class ConcatExpression extends StringResultExpression {

	private final IExpression left;
	private final IExpression right;

	private NullOption nullOption;

	public ConcatExpression(Context context, String[] args) {
		this.left = Parser.parseExpression(context, args[0]);
		this.right = Parser.parseExpression(context, args[1]);

		if (args.length == 3) {
			// An unknown option name fails here with IllegalArgumentException from valueOf.
			this.nullOption = NullOption.valueOf(args[2]);
		} else {
			this.nullOption = NullOption.COMPAT;
		}
	}

	public boolean isNull() {
		boolean result;

		// CONVERT is never null, UNIQUE is null only when both sides are, EXCEPTION throws naming
		// the null side, and every other option is null when either side is.
		switch (nullOption) {
		case CONVERT:
			result = false;
			break;
		case UNIQUE:
			result = left.isNull() && right.isNull();
			break;
		case EXCEPTION:
			if (left.isNull()) {
				throw new CalculationException(this, "first");
			}

			if (right.isNull()) {
				throw new CalculationException(this, "second");
			}

			result = false;
			break;
		default:
			result = (left.isNull() || right.isNull());
			break;
		}

		return result;
	}

	public String getStringValue() {
		String result;

		switch (nullOption) {
		case UNIQUE:
			if (left.isNull()) {
				result = right.getStringValue();
			} else if (right.isNull()) {
				result = left.getStringValue();
			} else {
				result = left.getStringValue().concat(right.getStringValue());
			}
			return result;
		
		// When neither side is null, this case falls through to the default join.
		case CONVERT:
			boolean leftIsNull = left.isNull();
			boolean rightIsNull = right.isNull();
			if (leftIsNull && rightIsNull) {
				return ""; //$NON-NLS-1$
			} else if (leftIsNull) {
				return right.getStringValue();
			} else if (rightIsNull) {
				return left.getStringValue();
			}
		default:
			result = left.getStringValue().concat(right.getStringValue());
			break;
		}

		return result;
	}
}
