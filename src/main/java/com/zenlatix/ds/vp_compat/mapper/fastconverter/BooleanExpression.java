/*
 * Exposes one parsed sub-expression as a boolean, with an optional second argument naming a
 * NullOption that decides how a null operand is reported; COMPAT is used when it is absent.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class BooleanExpression
	extends BooleanResultExpression
{
	private final IExpression value;
	
	private NullOption nullOption;


	public BooleanExpression(Context context
			, String[] args)
	{
		this.value = Parser.parseExpression(context, args[0]);
		if (args.length== 2) {
			this.nullOption = NullOption.valueOf(args[1]);
		}
		else {
			this.nullOption = NullOption.COMPAT;
		}
	}


	public boolean isNull()
	{
		switch (this.nullOption) {
		// CONVERT hides nullness here, and getBooleanValue returns false for a null operand
		// instead.
		case CONVERT:
			return false;

		case EXCEPTION:
			if (this.value.isNull()) {
				throw new CalculationException(this, "value");
			}
			return false;

		}

		// default = COMPAT
		return this.value.isNull();
	}


	public boolean getBooleanValue()
	{
		switch (this.nullOption) {
		case CONVERT:
			if (this.value.isNull()) {
				return false;
			}
			break;

		}

		// default = COMPAT
		return this.value.getBooleanValue();
	}

}
