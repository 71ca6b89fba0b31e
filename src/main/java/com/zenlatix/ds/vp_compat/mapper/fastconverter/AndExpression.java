/*
 * Logical AND of two parsed sub-expressions, where an optional third argument names a NullOption
 * that decides how null operands are handled; COMPAT is used when it is absent.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class AndExpression
	extends BooleanResultExpression
{
	private final IExpression left;

	private final IExpression right;

	private NullOption nullOption;


	public AndExpression(Context context
			, String[] args)
	{
		this.left = Parser.parseExpression(context, args[0]);
		this.right = Parser.parseExpression(context, args[1]);
		if (args.length == 3) {
			this.nullOption = NullOption.valueOf(args[2]);
		}
		else {
			this.nullOption = NullOption.COMPAT;
		}
	}


	public boolean isNull()
	{
		switch (this.nullOption) {
		// CONVERT never reports null; getBooleanValue instead treats a null operand as making the
		// result false.
		case CONVERT:
			return false;

		// EXCEPTION checks left before right and throws, naming which operand, first or second,
		// was null.
		case EXCEPTION:
			if (this.left.isNull()) {
				throw new CalculationException(this, "first");
			}
			if (this.right.isNull()) {
				throw new CalculationException(this, "second");
			}
			return false;

		}

		// default = COMPAT
		return this.left.isNull() || this.right.isNull();
	}


	public boolean getBooleanValue()
	{
		switch (this.nullOption) {
		case CONVERT:
			if (this.left.isNull() || this.right.isNull()) {
				return false;
			}
			break;

		}

		// default = COMPAT
		return this.left.getBooleanValue() && this.right.getBooleanValue();
	}

}
