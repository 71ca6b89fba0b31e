/*
 * Returns the inner expression's string, or the fixed second argument in its place when the inner
 * value is null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public class ReplaceNullExpression extends StringResultExpression {
	private final IExpression value;
	private final String replaced;

	public ReplaceNullExpression(Context context, String[] arguments) {
		super(context);
		value = Parser.parseExpression(context, arguments[0]);
		replaced = arguments[1];
	}

	@Override
	public boolean isNull() {
		// Never null, because getExpressionIO turns a null input into the replacement string.
		return false;
	}

	@Override
	protected ExpressionIO<?, String> getExpressionIO() {
		final String v = value.isNull() ? null : value.getStringValue();
		return SingleInputIOBuilder.everything(String.class, String.class).input(v).output(v == null ? replaced : v)
				.build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("ReplaceNullExpression.DisplayName");
	}

}
