package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Base for two-operand arithmetic; the result type comes from both operands and each getter
 * converts from that type.
 */
abstract class ArithmeticExpression
	extends NumberResultExpression
{
	protected IExpression left;

	protected IExpression right;

	protected RoundingMode roundingMode;

	protected int scalingMode;

	protected static final int SCALING_DEFAULT = 0;

	protected static final int SCALING_SPECIFIED = 1;

	protected int specifiedScale;

	protected NullOption nullOption;


	protected ArithmeticExpression(Context context
			, String[] args)
	{
		this.left = Parser.parseExpression(context, args[0]);
		this.right = Parser.parseExpression(context, args[1]);

		initType(new IExpression[]{this.left, this.right});

		// args[3] is read only with four or more arguments; a missing or unknown scaling name
		// leaves scalingMode at 0, the default.
		if (args.length >= 3) {
			this.roundingMode = RoundingMode.valueOf(args[2]);
			String scalingModeString = args.length >= 4 ? args[3] : null;
			if ("DEFAULT".equals(scalingModeString)
					|| "LEFT".equals(scalingModeString)) {
				this.scalingMode = SCALING_DEFAULT;
			}
			else if ("SPECIFIED".equals(scalingModeString)) {
				this.scalingMode = SCALING_SPECIFIED;
			}
			// specifiedScale stays 0 unless a fifth argument is given.
			if (args.length >= 5) {
				this.specifiedScale = Integer.parseInt(args[4]);
			}
		}
		else {
			this.roundingMode = RoundingMode.DOWN;
			this.scalingMode = SCALING_DEFAULT;
		}
		// The null option is read only when exactly six arguments are present.
		if (args.length == 6) {
			this.nullOption = NullOption.valueOf(args[5]);
		}
		else {
			this.nullOption = NullOption.COMPAT;
		}
	}


	public int getIntValue()
	{
		// initUse runs before every conversion so subclasses can prepare operand values.
		initUse();

		// Type codes: 2 int, 3 long, 4 float, 5 double, 6 BigDecimal; narrowing casts truncate
		// toward zero.
		switch (this.getType()) {
		case 2: // int
			return this.toInt();
		case 3: // long
			return (int) this.toLong();
		case 4: // float
			return (int) this.toFloat();
		case 5: // double
			return (int) this.toDouble();
		}

		// BigDecimal and any other type
		return this.toBigDecimal().intValue();
	}


	public long getLongValue()
	{
		initUse();

		switch (this.getType()) {
		case 2: // int
			return this.toInt();
		case 3: // long
			return this.toLong();
		case 4: // float
			return (long) this.toFloat();
		case 5: // double
			return (long) this.toDouble();
		}

		// BigDecimal and any other type
		return this.toBigDecimal().longValue();
	}


	public float getFloatValue()
	{
		initUse();

		switch (this.getType()) {
		case 2: // int
			return this.toInt();
		case 3: // long
			return this.toLong();
		case 4: // float
			return this.toFloat();
		case 5: // double
			return (float) this.toDouble();
		}

		// BigDecimal and any other type
		return this.toBigDecimal().floatValue();
	}


	public double getDoubleValue()
	{
		initUse();

		switch (this.getType()) {
		case 2: // int
			return this.toInt();
		case 3: // long
			return this.toLong();
		case 4: // float
			return this.toFloat();
		case 5: // double
			return this.toDouble();
		}

		// BigDecimal and any other type
		return this.toBigDecimal().doubleValue();
	}


	public BigDecimal getBigDecimalValue()
	{
		initUse();

		switch (this.getType()) {
		case 2: // int
			return new BigDecimal(this.toInt());
		case 3: // long
			return new BigDecimal(this.toLong());
		case 4: // float
			// new BigDecimal(float) keeps the binary expansion, so 0.1f does not become exactly
			// 0.1.
			return new BigDecimal(this.toFloat());
		case 5: // double
			return new BigDecimal(this.toDouble());
		}

		// BigDecimal and any other type
		return this.toBigDecimal();
	}


	protected abstract void initUse();


	protected abstract int toInt();


	protected abstract long toLong();


	protected abstract float toFloat();


	protected abstract double toDouble();


	protected abstract BigDecimal toBigDecimal();

}
