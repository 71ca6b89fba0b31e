package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * Aggregates the smallest value seen across collection nodes; it mirrors the maximum expression
 * with reversed comparisons and starting values.
 */
public final class NodesMinExpression extends CollectionExpression {
	/**
	 * Construct a new {@link NodesMinExpression} object.
	 * @param context context of the expression.
	 * @param arguments arguments for constructing the expression.
	 */
	public NodesMinExpression(final Context context, final String[] arguments) {
		super(context, arguments);
	}

	@Override
	public boolean isNull() {
		// Stays true until at least one non-null value is handled, so an empty collection or one
		// holding only nulls reports null.
		final boolean isNull = getConcreteRequiredImplementer().isNull;
		if (isNull) {
			log(null);
		}
		return isNull;
	}

	@Override
	protected ExpressionIO<?, Integer> getIntExpressionIO() {
		final NodesMinExpressionImplementer required = getConcreteRequiredImplementer();
		final SingleInputIOBuilder<Object, Integer> builder = SingleInputIOBuilder.outputOnly(Object.class, Integer.class);
		// Type 2 reads the int accumulator; every other type reads the BigDecimal accumulator,
		// which is null if no BigDecimal value was handled.
		switch (getType()) {
		case 2: // int type
			return builder.output(required.intValue).build();
		default:
			return builder.output(scale(required.bigDecimalValue).intValue()).build();
		}
	}

	@Override
	protected ExpressionIO<?, BigDecimal> getDecimalExpressionIO() {
		final NodesMinExpressionImplementer required = getConcreteRequiredImplementer();
		final SingleInputIOBuilder<Object, BigDecimal> builder = SingleInputIOBuilder.outputOnly(Object.class, BigDecimal.class);
		if (Parser.isUsingIntType(this)) {
			// Int mode builds the decimal from the int accumulator, so values handled only as
			// BigDecimal are not reflected here.
			return builder.output(new BigDecimal(required.intValue)).build();
		}

		return builder.output(scale(required.bigDecimalValue)).build();
	}

	@Override
	protected Implementer createImplementer() {
		return new NodesMinExpressionImplementer();
	}

	private NodesMinExpressionImplementer getConcreteRequiredImplementer() {
		return (NodesMinExpressionImplementer) getRequiredImplementer();
	}

	private BigDecimal scale(final BigDecimal original) {
		// No scaling is applied; the value is returned unchanged.
		return original;
	}

	/** The implementer of {@link NodesMinExpression}. */
	private static class NodesMinExpressionImplementer implements Implementer {
		/** A flag to check whether this is null. */
		private boolean isNull = true;
		/** An internal int buffer. */
		private int intValue = Integer.MAX_VALUE;
		/** An internal long buffer. */
		private long longValue = Long.MAX_VALUE;
		/** An internal float buffer. */
		private float floatValue = Float.POSITIVE_INFINITY;
		/** An internal double buffer. */
		private double doubleValue = Float.POSITIVE_INFINITY;
		/** An internal {@link java.math.BigDecimal BigDecimal} buffer. */
		private BigDecimal bigDecimalValue = null;

		@Override
		public void handleNull() {
			// ignore
		}

		@Override
		public void handleData() {
			// ignore
		}

		@Override
		public void handleInt(final int value) {
			isNull = false;
			// The accumulator starts at Integer.MAX_VALUE, so the first value always replaces it;
			// for example, inputs 7 and 3 leave 3.
			intValue = Math.min(intValue, value);
		}

		@Override
		public void handleLong(final long value) {
			isNull = false;
			longValue = Math.min(longValue, value);
		}

		@Override
		public void handleFloat(final float value) {
			isNull = false;
			floatValue = Math.min(floatValue, value);
		}

		@Override
		public void handleDouble(final double value) {
			isNull = false;
			doubleValue = Math.min(doubleValue, value);
		}

		@Override
		public void handleBigDecimal(final BigDecimal value) {
			isNull = false;
			// The first BigDecimal seeds the minimum, because there is no BigDecimal starting
			// value.
			if (bigDecimalValue == null) {
				bigDecimalValue = value;
			} else if (bigDecimalValue.compareTo(value) > 0) {
				bigDecimalValue = value;
			}
		}
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("NodesMinExpression.DisplayName");
	}
}
