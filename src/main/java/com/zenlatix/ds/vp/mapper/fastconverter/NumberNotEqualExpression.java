/*
 * Tests whether two numeric operands differ and returns the result with the inputs it read, for
 * logging. The null option is an optional third argument and defaults to COMPAT; it decides both
 * what isNull reports and how getExpressionIO handles a null operand before any numeric
 * comparison. isNull and getExpressionIO each query the operands' null state separately. When the
 * left operand is null under COMPAT, the result is read from a JVM system property instead of
 * being computed.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;

import java.math.BigDecimal;
import java.util.function.BiConsumer;

public final class NumberNotEqualExpression extends BooleanResultExpression {
	/** First operand. */
	private final IExpression left;

	/** Second operand. */
	private final IExpression right;

	/** A null option. */
	private NullOption nullOption;

	/**
	 * Construct a new {@link NumberNotEqualExpression} object.
	 *
	 * @param context
	 *            context of the expression.
	 * @param arguments
	 *            arguments for constructing the expression.
	 */
	public NumberNotEqualExpression(final Context context, final String[] arguments) {
		super(context);

		left = Parser.parseExpression(context, arguments[0]);
		right = Parser.parseExpression(context, arguments[1]);

		if (arguments.length == 3) {
			// NullOption.valueOf throws IllegalArgumentException unless the third argument exactly
			// matches a constant name.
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
			// In COMPAT the result counts as null only when exactly one operand is null.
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
			// CONVERT treats a null operand as zero, so two nulls are not different. With a null
			// left operand, a right value of 0 gives false and a right value of 3 gives true.
			if (left.isNull()) {
				if (right.isNull()) {
					return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).output(false).build();
				} else {
					return notEqualZeroExpression(DoubleInputsIOBuilder.everything(Number.class, Boolean.class), right,
							(b, r) -> b.right(r));
				}
			} else if (right.isNull()) {
				return notEqualZeroExpression(DoubleInputsIOBuilder.everything(Number.class, Boolean.class), left,
						(b, l) -> b.left(l));
			}
			break;
		case EXCLUDE:
			// EXCLUDE gives false here, as the equality expression does, so when an operand is
			// null both "equal" and "not equal" evaluate to false.
			if (left.isNull() || right.isNull()) {
				return DoubleInputsIOBuilder.outputOnly(Number.class, Boolean.class).output(false).build();
			}
			break;
		case UNIQUE:
			// UNIQUE gives false for two nulls and true when only one side is null.
			if (left.isNull()) {
				if (right.isNull()) {
					return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).output(false).build();
				} else {
					return DoubleInputsIOBuilder.outputOnly(Number.class, Boolean.class).output(true).build();
				}
			} else if (right.isNull()) {
				return DoubleInputsIOBuilder.outputOnly(Number.class, Boolean.class).output(true).build();
			}
			break;
		case COMPAT:
			if (left.isNull()) {
				final String key = "mapper.logic.numberNotEqual.compat2211NullOption";
				// Boolean.parseBoolean yields true only for "true", ignoring case. The result is
				// therefore false when the property is unset or holds any other text, and the
				// right operand is never read.
				final Boolean compat2211 = Boolean.parseBoolean(System.getProperty(key, Boolean.toString(false)));
				return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).output(compat2211).build();
			}
			break;
		default:
			break;
		}

		if (Parser.isUsingIntType(left, right)) {
			final int l = left.getIntValue();
			final int r = right.getIntValue();
			return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).left(l).right(r).output(l != r)
					.build();
		}

		// compareTo ignores scale, so 2.50 against 2.5 gives false.
		final BigDecimal l = left.getBigDecimalValue();
		final BigDecimal r = right.getBigDecimalValue();
		return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).left(l).right(r)
				.output(l.compareTo(r) != 0).build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("NumberNotEqualExpression.DisplayName");
	}

	/**
	 * Compares one non-null operand with zero and records its value on the side chosen by setter.
	 * The int path is taken when this operand alone passes Parser.isUsingIntType.
	 */
	private static ExpressionIO<Number, Boolean> notEqualZeroExpression(final DoubleInputsIOBuilder builder,
			final IExpression expression, final BiConsumer<DoubleInputsIOBuilder, Number> setter) {
		if (Parser.isUsingIntType(expression)) {
			final int v = expression.getIntValue();
			setter.accept(builder, v);
			return builder.output(0 != v).build();
		}

		final BigDecimal v = expression.getBigDecimalValue();
		setter.accept(builder, v);
		return builder.output(v.compareTo(BigDecimal.ZERO) != 0).build();
	}
}
