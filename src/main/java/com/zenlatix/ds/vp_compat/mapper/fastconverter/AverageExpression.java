/*
 * Averages the numeric values gathered by CollectionExpression into an
 * AverageExpressionImplementer, which keeps a separate running sum for each numeric kind and one
 * shared count. Each getter reads the sum that matches getType, divides it by the count, then
 * converts to the requested form. BigDecimal averages go through scale, which uses the rounding
 * mode and scaling options from the optional third to fifth arguments. The result is null until at
 * least one non-null value has been handled.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class AverageExpression
	extends CollectionExpression
{
	private RoundingMode roundingMode;

	private int scalingMode;

	private static final int SCALING_DEFAULT = 0;

	private static final int SCALING_SPECIFIED = 1;

	private int specifiedScale;


	public AverageExpression(Context context
			, String[] args)
	{
		super(context, args);

		// Without a fourth argument the scaling mode stays the default; "LEFT" is not accepted
		// here and unknown names fall back to the default.
		if (args.length >= 3) {
			// RoundingMode.valueOf throws IllegalArgumentException for a name that is not an exact
			// enum constant.
			this.roundingMode = RoundingMode.valueOf(args[2]);
			String scalingModeString = args.length >= 4 ? args[3] : null;
			if ("DEFAULT".equals(scalingModeString)) {
				this.scalingMode = SCALING_DEFAULT;
			}
			else if ("SPECIFIED".equals(scalingModeString)) {
				this.scalingMode = SCALING_SPECIFIED;
			}
			if (args.length >= 5) {
				// specifiedScale stays 0 when the fifth argument is absent, so SPECIFIED alone
				// rounds the average to a whole number.
				this.specifiedScale = Integer.parseInt(args[4]);
			}
		}
		else {
			// With fewer than three arguments, divisions round DOWN and keep the sum's own scale.
			this.roundingMode = RoundingMode.DOWN;
			this.scalingMode = SCALING_DEFAULT;
		}
	}


	public boolean isNull()
	{
		return this.getConcreteRequiredImplementer().isNull;
	}


	public int getIntValue()
	{
		AverageExpressionImplementer requiredImplementer =
				this.getConcreteRequiredImplementer();

		// Only the sum matching getType is used, while count includes values of every kind. Int
		// averages use integer division, so sum 7 over count 2 gives 3. With no values, count is 0
		// and int or long division throws ArithmeticException.
		switch (this.getType()) {
		case 2: // int
			return requiredImplementer.intValue / requiredImplementer.count;
		case 3: // long
			return (int) (requiredImplementer.longValue / requiredImplementer.count);
		case 4: // float
			return (int) (requiredImplementer.floatValue / requiredImplementer.count);
		case 5: // double
			return (int) (requiredImplementer.doubleValue / requiredImplementer.count);
		case 6: // BigDecimal
			return this.scale(requiredImplementer.bigDecimalValue
					, requiredImplementer.count).intValue();
		}

		// default
		throw new CannotConvertException(this
				, this.getType()
				, 2);
	}


	public long getLongValue()
	{
		AverageExpressionImplementer requiredImplementer =
				this.getConcreteRequiredImplementer();

		switch (this.getType()) {
		case 2: // int
			return requiredImplementer.intValue / requiredImplementer.count;
		case 3: // long
			return requiredImplementer.longValue / requiredImplementer.count;
		case 4: // float
			return (long) (requiredImplementer.floatValue / requiredImplementer.count);
		case 5: // double
			return (long) (requiredImplementer.doubleValue / requiredImplementer.count);
		case 6: // BigDecimal
			return this.scale(requiredImplementer.bigDecimalValue
					, requiredImplementer.count).longValue();
		}

		// default
		throw new CannotConvertException(this
				, this.getType()
				, 3);
	}


	public float getFloatValue()
	{
		AverageExpressionImplementer requiredImplementer =
				this.getConcreteRequiredImplementer();

		switch (this.getType()) {
		case 2: // int
			// The int quotient is computed before widening, so 7 / 2 gives 3.0 rather than 3.5.
			return requiredImplementer.intValue / requiredImplementer.count;
		case 3: // long
			return requiredImplementer.longValue / requiredImplementer.count;
		case 4: // float
			return requiredImplementer.floatValue / requiredImplementer.count;
		case 5: // double
			return (float) (requiredImplementer.doubleValue / requiredImplementer.count);
		case 6: // BigDecimal
			return this.scale(requiredImplementer.bigDecimalValue
					, requiredImplementer.count).floatValue();
		}

		// default
		throw new CannotConvertException(this
				, this.getType()
				, 4);
	}


	public double getDoubleValue()
	{
		AverageExpressionImplementer requiredImplementer =
				this.getConcreteRequiredImplementer();

		switch (this.getType()) {
		case 2: // int
			return requiredImplementer.intValue / requiredImplementer.count;
		case 3: // long
			return requiredImplementer.longValue / requiredImplementer.count;
		case 4: // float
			return requiredImplementer.floatValue / requiredImplementer.count;
		case 5: // double
			return requiredImplementer.doubleValue / requiredImplementer.count;
		case 6: // BigDecimal
			return this.scale(requiredImplementer.bigDecimalValue
					, requiredImplementer.count).doubleValue();
		}

		// default
		throw new CannotConvertException(this
				, this.getType()
				, 5);
	}


	public BigDecimal getBigDecimalValue()
	{
		AverageExpressionImplementer requiredImplementer =
				this.getConcreteRequiredImplementer();

		switch (this.getType()) {
		case 2: // int
			return new BigDecimal(requiredImplementer.intValue / requiredImplementer.count);
		case 3: // long
			return new BigDecimal(requiredImplementer.longValue / requiredImplementer.count);
		case 4: // float
			// new BigDecimal(float) keeps the exact binary value, so an average of 0.1f prints
			// with many digits rather than as 0.1.
			return new BigDecimal(requiredImplementer.floatValue / requiredImplementer.count);
		case 5: // double
			return new BigDecimal(requiredImplementer.doubleValue / requiredImplementer.count);
		case 6: // BigDecimal
			return this.scale(requiredImplementer.bigDecimalValue, requiredImplementer.count);
		}

		// default
		throw new CannotConvertException(this
				, this.getType()
				, 6);
	}


	/**
	 * Supplies the accumulator; getConcreteRequiredImplementer casts the superclass's implementer
	 * back to this type, so the two must agree.
	 */
	protected Implementer createImplementer()
	{
		return new AverageExpressionImplementer();
	}


	private AverageExpressionImplementer getConcreteRequiredImplementer()
	{
		return (AverageExpressionImplementer) this.getRequiredImplementer();
	}


	/**
	 * SPECIFIED divides to specifiedScale digits, while the default keeps the sum's own scale.
	 * Example: sum 10.00 over count 3 with DOWN gives 3.33 by default and 3.3333 with SPECIFIED
	 * scale 4; a sum of scale 0, such as 10, gives 3.
	 */
	private BigDecimal scale(BigDecimal original, int count)
	{
		switch (this.scalingMode) {
		case SCALING_SPECIFIED:
			return original.divide(new BigDecimal(count)
					, this.specifiedScale
					, this.roundingMode);
		}

		// SCALING_DEFAULT case
		return original.divide(new BigDecimal(count), this.roundingMode);
	}



	/**
	 * Each handle method for a value adds it to the sum of its own kind, increments the shared
	 * count and clears isNull, while handleNull and handleData change nothing, so null inputs
	 * neither count toward nor affect the average.
	 */
	private static class AverageExpressionImplementer
		implements CollectionExpression.Implementer
	{
		private boolean isNull = true;

		private int intValue;

		private long longValue;

		private float floatValue;

		private double doubleValue;

		/**
		 * Starts at zero with scale 0, so the summed scale is the largest scale among the added
		 * values.
		 */
		private BigDecimal bigDecimalValue = new BigDecimal(0);

		private int count;


		@Override
		public void handleNull()
		{
			// do nothing
		}


		@Override
		public void handleData()
		{
			// do nothing
		}


		@Override
		public void handleInt(int value)
		{
			this.isNull = false;
			// Int and long sums wrap around silently on overflow, since plain += is used.
			this.intValue += value;
			this.count++;
		}


		@Override
		public void handleLong(long value)
		{
			this.isNull = false;
			this.longValue += value;
			this.count++;
		}


		@Override
		public void handleFloat(float value)
		{
			this.isNull = false;
			this.floatValue += value;
			this.count++;
		}


		@Override
		public void handleDouble(double value)
		{
			this.isNull = false;
			this.doubleValue += value;
			this.count++;
		}


		@Override
		public void handleBigDecimal(BigDecimal value)
		{
			this.isNull = false;
			this.bigDecimalValue = this.bigDecimalValue.add(value);
			this.count++;
		}

	}

}
