package com.zenlatix.ds.vp.mapper.fastconverter;

public final class NotExpression extends BooleanResultExpression {
	/** A boolean value. */
	private final IExpression value;

	/** An option for null values or exceptional values. */
	private NullOption nullOption;

	/**
	 * Construct a new {@link NotExpression} object.
	 * @param context context of the expression.
	 * @param arguments arguments for constructing the expression.
	 */
	public NotExpression(final Context context, final String[] arguments) {
		super(context);
		value = Parser.parseExpression(context, arguments[0]);

		// The optional second argument names a NullOption constant; an unknown name makes valueOf
		// throw IllegalArgumentException.
		if (arguments.length == 2) {
			nullOption = NullOption.valueOf(arguments[1]);
		} else {
			nullOption = NullOption.COMPAT;
		}
	}

	@Override
	public boolean isNull() {
		switch (nullOption) {
		// CONVERT never reports null; a null operand is instead turned into true in
		// getBooleanValue.
		case CONVERT:
			return false;
		case EXCEPTION:
			if (value.isNull()) {
				throw new CalculationException(this, "value");
			}
			return false;
		default:
			final boolean isNull = value.isNull();
			if (isNull) {
				log(null);
			}
			return isNull;
		}
	}

	@Override
	public boolean getBooleanValue() {
		switch (nullOption) {
		case CONVERT:
			// A null operand counts as false under CONVERT, so its negation is true.
			if (value.isNull()) {
				log(true);
				return true;
			}
			break;
		default:
			break;
		}

		final boolean result = !value.getBooleanValue();
		log(result);
		return result;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("NotExpression.DisplayName");
	}
}
