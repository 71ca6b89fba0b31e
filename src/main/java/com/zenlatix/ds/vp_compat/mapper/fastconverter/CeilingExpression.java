package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Ceiling to a given decimal scale, 0 by default; the result type is at least double.
 */
public final class CeilingExpression
	extends NumberResultExpression
{
	private final IExpression value;
	
	private int specifiedScale;


	@SuppressWarnings("unused")
	public CeilingExpression(Context context
			, String[] args)
	{
		this.value = Parser.parseExpression(context, args[0]);

		// result type is at least double (5)
		initType(Parser.calculateMaxNumberType(new IExpression[]{this.value}
			, 5))
		;
		
		if(args.length >= 2) {
			this.specifiedScale = Integer.parseInt(args[1]);
		} else {
			this.specifiedScale = 0;
		}
	}


	public boolean isNull()
	{
		return this.value.isNull();
	}


	/**
	 * Only a BigDecimal type honours specifiedScale; the double path always rounds up to a whole
	 * number.
	 */
	public int getIntValue()
	{
		switch (this.getType()) {
		case 6: // BigDecimal
			return this.toBigDecimal().intValue();
		}

		// double and any other type
		return (int) Math.ceil(this.value.getDoubleValue());
	}


	public long getLongValue()
	{
		switch (this.getType()) {
		case 6: // BigDecimal
			return this.toBigDecimal().longValue();
		}

		// double and any other type
		return (long) Math.ceil(this.value.getDoubleValue());
	}


	public float getFloatValue()
	{
		switch (this.getType()) {
		case 6: // BigDecimal
			return this.toBigDecimal().floatValue();
		}

		// double and any other type
		return (float) Math.ceil(this.value.getDoubleValue());
	}


	public double getDoubleValue()
	{
		switch (this.getType()) {
		case 6: // BigDecimal
			return this.toBigDecimal().doubleValue();
		}

		// double and any other type
		return Math.ceil(this.value.getDoubleValue());
	}


	public BigDecimal getBigDecimalValue()
	{
		switch (this.getType()) {
		case 6: // BigDecimal
			return this.toBigDecimal();
		}

		// double and any other type
		return new BigDecimal(Math.ceil(this.value.getDoubleValue()));
	}


	private BigDecimal toBigDecimal()
	{
		// With scale 1, 2.31 becomes 2.4 and -2.31 becomes -2.3.
		return this.value.getBigDecimalValue()
				.setScale(this.specifiedScale, RoundingMode.CEILING);
	}

}
