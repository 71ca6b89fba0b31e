/*
 * Tests two numeric operands for equality and returns the result with the inputs it read, for
 * logging. The null option is an optional third argument and defaults to COMPAT; it decides both
 * what isNull reports and how getExpressionIO handles a null operand before any numeric
 * comparison. isNull and getExpressionIO each query the operands' null state separately. The
 * comparison uses int values when Parser.isUsingIntType accepts both operands, and BigDecimal
 * otherwise.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;

import java.math.BigDecimal;
import java.util.function.BiConsumer;

public final class NumberEqualExpression extends BooleanResultExpression {
	/** First operand. */
	private final IExpression left;

	/** Second operand. */
	private final IExpression right;

	/** Null option. */
	private NullOption nullOption;

	/**
	 * Construct a new {@link NumberEqualExpression} object.
	 * @param context context of the expression.
	 * @param arguments arguments for constructing the expression.
	 */
	public NumberEqualExpression(final Context context, final String[] arguments) {
		super(context);

		left = Parser.parseExpression(context, arguments[0]);
		right = Parser.parseExpression(context, arguments[1]);

		if (arguments.length == 3) {
			// NullOption.valueOf throws IllegalArgumentException for any text that is not exactly
			// a constant name, such as lowercase "convert".
			nullOption = NullOption.valueOf(arguments[2]);
		} else {
			nullOption = NullOption.COMPAT;
		}
	}

	@Override
	public boolean isNull() {
		switch (nullOption) {
		case CONVERT:
		case EXCLUDE:
		case UNIQUE:
			return false;
		case EXCEPTION:
			if (left.isNull()) {
				throw new CalculationException(this, "first");
			} else if (right.isNull()) {
				throw new CalculationException(this, "second");
			} else {
				return false;
			}
		case COMPAT:
			// In COMPAT the result counts as null only when exactly one operand is null; two null
			// operands are not null here.
			final boolean isNull = left.isNull() ^ right.isNull();
			if (isNull) {
				log(null);
			}
			return isNull;
		default:
			Assert.fail("should not reach here");
			return false;
		}
	}

	@Override
	protected ExpressionIO<Number, Boolean> getExpressionIO() {
		switch (nullOption) {
		case CONVERT:
			// CONVERT treats a null operand as zero, so two nulls are equal. With a null left
			// operand, a right value of 0 gives true and a right value of 5 gives false.
			if (left.isNull()) {
				if (right.isNull()) {
					return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).output(true).build();
				} else {
					return equalZeroExpression(DoubleInputsIOBuilder.everything(Number.class, Boolean.class), right,
							(b, r) -> b.right(r));
				}
			} else if (right.isNull()) {
				return equalZeroExpression(DoubleInputsIOBuilder.everything(Number.class, Boolean.class), left,
						(b, l) -> b.left(l));
			}
			break;
		case EXCLUDE:
			// EXCLUDE never treats a null as equal to anything, not even another null.
			if (left.isNull() || right.isNull()) {
				return DoubleInputsIOBuilder.outputOnly(Number.class, Boolean.class).output(false).build();
			}
			break;
		case UNIQUE:
			// UNIQUE gives true for two nulls and false when only one side is null.
			if (left.isNull()) {
				if (right.isNull()) {
					return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).output(true).build();
				} else {
					return DoubleInputsIOBuilder.outputOnly(Number.class, Boolean.class).output(false).build();
				}
			} else if (right.isNull()) {
				return DoubleInputsIOBuilder.outputOnly(Number.class, Boolean.class).output(false).build();
			}
			break;
		case COMPAT:
			// COMPAT returns true whenever the left operand is null, without reading the right
			// one.
			if (left.isNull()) {
				return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).output(true).build();
			}
			break;
		default:
			break;
		}

		if (Parser.isUsingIntType(left, right)) {
			final int l = left.getIntValue();
			final int r = right.getIntValue();
			return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).left(l).right(r).output(l == r)
					.build();
		}

		// compareTo is used instead of equals because it ignores scale, so 1.0 and 1.00 compare
		// equal.
		final BigDecimal l = left.getBigDecimalValue();
		final BigDecimal r = right.getBigDecimalValue();
		return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).left(l).right(r)
				.output(l.compareTo(r) == 0).build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("NumberEqualExpression.DisplayName");
	}

	/**
	 * Compares one non-null operand with zero and records its value on the side chosen by setter,
	 * so the log shows which operand was read. The int path is taken when this operand alone
	 * passes Parser.isUsingIntType.
	 */
	private static ExpressionIO<Number, Boolean> equalZeroExpression(final DoubleInputsIOBuilder builder,
			final IExpression expression,
			final BiConsumer<DoubleInputsIOBuilder, Number> setter) {
		if (Parser.isUsingIntType(expression)) {
			final int v = expression.getIntValue();
			setter.accept(builder, v);
			return builder.output(0 == v).build();
		}

		final BigDecimal v = expression.getBigDecimalValue();
		setter.accept(builder, v);
		return builder.output(v.compareTo(BigDecimal.ZERO) == 0).build();
	}
}
