/*
 * Evaluates a logical OR of two parsed sub-expressions. How null operands are handled is chosen by
 * an optional third argument naming a NullOption, with COMPAT as the default. isNull decides
 * whether the result is null and getBooleanValue computes the value. Under compat either null
 * operand makes the whole result null, under CONVERT null operands are skipped, and under
 * EXCEPTION a null operand raises CalculationException naming which side it was.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * 2つの論理値のどちらかがtrueならtrueそうでないならfalseを返す式です。
 */
public final class OrExpression extends BooleanResultExpression {

	private final IExpression left;
	private final IExpression right;
	
	private NullOption nullOption;

	public OrExpression(Context context, String[] arguments) {
		super(context);
		left = Parser.parseExpression(context, arguments[0]);
		right = Parser.parseExpression(context, arguments[1]);
		// The third argument must match a NullOption constant exactly, or valueOf throws
		// IllegalArgumentException during construction.
		if (arguments.length == 3) {
			nullOption = NullOption.valueOf(arguments[2]);
		} else {
			nullOption = NullOption.COMPAT;
		}
	}

	@Override
	public boolean isNull() {
		switch (nullOption) {
		case CONVERT:
			return false;
		case EXCEPTION:
			if (left.isNull()) {
				throw new CalculationException(this, "first");
			}
			if (right.isNull()) {
				throw new CalculationException(this, "second");
			}
			return false;
		default:
			/* compat */
			boolean isNull = left.isNull() || right.isNull();
			if (isNull) {
				log(null);
			}
			return isNull;
		}
	}

	@Override
	public boolean getBooleanValue() {
		boolean result;
		switch (nullOption) {
		case CONVERT:
			// Under CONVERT a null operand is dropped: both null gives false, and one null gives
			// the other's value, e.g. null OR true yields true.
			if (left.isNull()) {
				if (right.isNull()) {
					result = false;
					log(result);
					return false;
				}
				result = right.getBooleanValue();
				log(result);
				return result;
			}

			if (right.isNull()) {
				result = left.getBooleanValue();
				log(result);
				return result;
			}
			
			// With both operands present under CONVERT, the code falls through to the same
			// short-circuit OR that compat uses.
			break;
		default:
			/* compat */
		}
		
		result = left.getBooleanValue() || right.getBooleanValue();
		log(result);
		return result;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("OrExpression.DisplayName");
	}

}
