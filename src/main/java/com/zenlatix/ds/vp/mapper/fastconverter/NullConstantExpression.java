package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * Always null: isNull reports true and logs a null result each time it is asked.
 */
public final class NullConstantExpression extends StringResultExpression {

	/**
	 * Construct a new {@link NullConstantExpression} object.
	 * @param context context of the expression.
	 * @param arguments arguments for constructing the expression.
	 */
	public NullConstantExpression(final Context context, final String[] arguments) {
		super(context);
	}

	@Override
	public boolean isNull() {
		log(null);
		return true;
	}

	@Override
	public String getStringValue() {
		return null;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("NullConstantExpression.DisplayName");
	}
}
