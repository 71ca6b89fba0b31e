/*
 * Boolean expression telling whether the left operand is at least the right, after both argument
 * texts are parsed into expressions. A NullOption governs how null operands are treated in both
 * isNull and getExpressionIO; it is COMPAT unless a third argument names another constant. The
 * comparison runs on ints when Parser.isUsingIntType says so and on BigDecimal otherwise.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * 좌측 값이 우측 값보다 크거나 같은지 여부를 반환한다.
 * <P>
 * 첫번째 매개변수 : 좌측값<BR>
 * 두번째 매개변수 : 우측값
 */
public final class GreaterEqualExpression extends BooleanResultExpression {
	private final IExpression left;
	private final IExpression right;
	private NullOption nullOption;
	
	/**
	 * 인자가 2개이면 NullOption.COMPAT
	 * 인자가 3개이면 세 번째 인자가 NullOption
	 */
	public GreaterEqualExpression(final Context context, final String[] arguments) {
		super(context);
		this.left = Parser.parseExpression(context, arguments[0]);
		this.right = Parser.parseExpression(context, arguments[1]);
		// Any length other than 3, including 4 or more, falls back to COMPAT. NullOption.valueOf
		// throws IllegalArgumentException for a name that is not a constant.
		if (arguments.length == 3) {
			this.nullOption = NullOption.valueOf(arguments[2]);
		} else {
			this.nullOption = NullOption.COMPAT;
		}
	}
	
	@Override
	public boolean isNull() {
		// EXCLUDE and CONVERT never report null because getExpressionIO produces a result for null
		// operands itself. EXCEPTION checks left before right and names the null side in the
		// error.
		switch (this.nullOption) {
		case EXCLUDE:
		case CONVERT:
			return false;
		case EXCEPTION:
			if (this.left.isNull()) {
				throw new CalculationException(this, "first");
			}
			if (this.right.isNull()) {
				throw new CalculationException(this, "second");	
			}
			return false;
		// For COMPAT and any other option, the result is null when either side is null, and only
		// this branch logs.
		default:
			final boolean result = this.left.isNull() || this.right.isNull();
			if (result) {
				this.log(null);
			}
			return result;
		}
	}

	@Override
	protected ExpressionIO<Number, Boolean> getExpressionIO() {
		switch (this.nullOption) {
		case EXCLUDE:
			// Either null operand gives false without reading any value.
			if (this.left.isNull() || this.right.isNull()) {
				return DoubleInputsIOBuilder.outputOnly(Number.class,
						Boolean.class).output(false).build();
			}
			break;
		case CONVERT:
			if (this.left.isNull()) {
				// Nulls count as zero: (null, null) is 0 >= 0 and so true, (null, -3) is true, and
				// (null, 5) is false.
				if (this.right.isNull()) {
					// (null,null) -> true
					return DoubleInputsIOBuilder.everything(Number.class,
							Boolean.class).output(true).build();
				} else {
					// (null, right). null을 0으로 보고 right가 0보다 작거나 같은지 여부를 검사한다
					if (Parser.isUsingIntType(this.left, this.right)) {
						// int
						final int v = this.right.getIntValue();
						return DoubleInputsIOBuilder.everything(Number.class,
								Boolean.class).right(v).output(0 >= v)
								.build();
					}
					// decimal
					final BigDecimal v = this.right.getBigDecimalValue();
					return DoubleInputsIOBuilder.everything(Number.class,
							Boolean.class).right(v).output(
									BigDecimal.ZERO.compareTo(v) >= 0).build();
				}
			} else { // !left.isNull()
				// With left present, only a null right is handled here, so left 4 gives true and
				// left -1 false. A present right falls through to the plain comparison, as
				// EXCEPTION and COMPAT always do.
				if (this.right.isNull()) {
					// (left, null). null을 0으로 보고 left가 0보다 크거나 같은지 여부를 검사한다
					if (Parser.isUsingIntType(this.left, this.right)) {
						// int
						final int v = this.left.getIntValue();
						return DoubleInputsIOBuilder.everything(Number.class,
								Boolean.class).left(v).output(v >= 0).build();
					}
					// decimal
					final BigDecimal v = this.left.getBigDecimalValue();
					return DoubleInputsIOBuilder.everything(Number.class,
							Boolean.class).left(v).output(
									v.compareTo(BigDecimal.ZERO) >= 0).build();
				}
			}
		}

		// (left, right)
		if (Parser.isUsingIntType(this.left, this.right)) {
			// int
			final int l = this.left.getIntValue();
			final int r = this.right.getIntValue();
			return DoubleInputsIOBuilder.everything(Number.class, Boolean.class)
					.left(l).right(r).output(l >= r).build();
		}
		// decimal
		final BigDecimal l = this.left.getBigDecimalValue();
		final BigDecimal r = this.right.getBigDecimalValue();
		// compareTo ignores scale, so 2.0 and 2.00 compare equal and give true, which equals would
		// not.
		return DoubleInputsIOBuilder.everything(Number.class, Boolean.class)
				.left(l).right(r).output(l.compareTo(r) >= 0).build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("GreaterEqualExpression.DisplayName"); //$NON-NLS-1$
	}
}
