/*
 * Decides whether the left operand is less than the right and reports the inputs and the boolean
 * result through the context I/O builders. The null option chosen in the constructor steers both
 * isNull and getExpressionIO. Operands compare as int when Parser.isUsingIntType says so, and as
 * BigDecimal otherwise.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * コンテキストI/Oをサポートする2つの数値を比較する「&lt;」の実装です。
 * NULL値の扱いは{@link NullOption}の指定に従います。
 */
public final class LittleExpression extends BooleanResultExpression {
	/**
	 * 左辺の式。
	 */
	private final IExpression left;
	/**
	 * 右辺の式。
	 */
	private final IExpression right;
	/**
	 * NULL値を処理するオプション。
	 */
	private NullOption nullOption;

	/**
	 * 入力を初期化します。
	 *
	 * @param arguments 左辺、右辺、および省略可能なNULLオプション
	 */
	public LittleExpression(Context context, String[] arguments) {
		super(context);

		left = Parser.parseExpression(context, arguments[0]);
		right = Parser.parseExpression(context, arguments[1]);

		// Only exactly three arguments read an option, and valueOf throws for an unknown name; any
		// other count falls back to COMPAT.
		if (arguments.length == 3) {
			nullOption = NullOption.valueOf(arguments[2]);
		} else {
			nullOption = NullOption.COMPAT;
		}
	}

	/**
	 * 結果がNULLとなるかを返します。
	 * {@code EXCEPTION}の場合はどちらかの入力がNULLならば例外を投げます。
	 *
	 * @return 結果がNULLの場合は{@code true}
	 */
	@Override
	public boolean isNull() {
		switch (nullOption) {
		case EXCLUDE:
		case CONVERT:
			// 必ずfalseが返る
			return false;
		case EXCEPTION:
			if (left.isNull()) {
				// Left is checked first, so with both sides null the exception names the first
				// operand.
				throw new CalculationException(this, "first");
			}
			if (right.isNull()) {
				throw new CalculationException(this, "second");
			}
			// 必ずfalseが返る
			return false;
		default:
			// COMPAT and any other unlisted option report null when either side is null, and the
			// null result is logged.
			boolean isNull = left.isNull() || right.isNull();
			if (isNull) {
				log(null);
			}
			return isNull;
		}
	}

	/**
	 * EXCLUDE and CONVERT return early when a side is null; every other case, CONVERT with two
	 * non-null sides included, reaches the plain comparison at the end.
	 */
	@Override
	protected ExpressionIO<Number, Boolean> getExpressionIO() {
		switch (nullOption) {
		case EXCLUDE:
			if (left.isNull() || right.isNull()) {
				// どちらかがNULLの場合は必ずfalse
				return AbstractExpression.DoubleInputsIOBuilder.outputOnly(Number.class, Boolean.class).output(false).build();
			}
			break;
		case CONVERT:
			// NULLは0として比較する
			if (left.isNull()) {
				if (right.isNull()) {
					return AbstractExpression.DoubleInputsIOBuilder.everything(Number.class, Boolean.class).output(false).build();
				} else {
					// A null left counts as zero, giving 0 < right: right 5 gives true, and right
					// -3 or 0 gives false.
					if (Parser.isUsingIntType(left, right)) {
						final int v = right.getIntValue();
						return AbstractExpression.DoubleInputsIOBuilder.everything(Number.class, Boolean.class).right(v)
								.output(0 < v).build();
					} else {
						final BigDecimal v = right.getBigDecimalValue();
						return AbstractExpression.DoubleInputsIOBuilder.everything(Number.class, Boolean.class).right(v)
								.output(BigDecimal.ZERO.compareTo(v) < 0).build();
					}
				}
			} else {
				if (right.isNull()) {
					// A null right counts as zero, giving left < 0: left -2 gives true, and left 0
					// gives false.
					if (Parser.isUsingIntType(left, right)) {
						final int v = left.getIntValue();
						return AbstractExpression.DoubleInputsIOBuilder.everything(Number.class, Boolean.class).left(v)
								.output(v < 0).build();
					} else {
						final BigDecimal v = left.getBigDecimalValue();
						return AbstractExpression.DoubleInputsIOBuilder.everything(Number.class, Boolean.class).left(v)
								.output(v.compareTo(BigDecimal.ZERO) < 0).build();
					}
				}
			}
			break;
		}
		if (Parser.isUsingIntType(left, right)) {
			final int l = left.getIntValue();
			final int r = right.getIntValue();
			return AbstractExpression.DoubleInputsIOBuilder.everything(Number.class, Boolean.class).left(l).right(r)
					.output(l < r).build();
		} else {
			// compareTo ignores scale, so 1.0 and 1.00 compare equal and give false.
			final BigDecimal l = left.getBigDecimalValue();
			final BigDecimal r = right.getBigDecimalValue();
			return AbstractExpression.DoubleInputsIOBuilder.everything(Number.class, Boolean.class).left(l).right(r)
					.output(l.compareTo(r) < 0).build();
		}
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("LittleExpression.DisplayName"); //$NON-NLS-1$
	}
}
