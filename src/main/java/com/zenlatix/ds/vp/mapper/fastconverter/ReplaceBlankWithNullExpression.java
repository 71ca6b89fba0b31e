/*
 * Passes a sub-expression's string through unchanged, but reports null when that string is null or
 * empty.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * 空文字列をnullに置換します。
 */
public class ReplaceBlankWithNullExpression extends StringResultExpression {

	private final IExpression value;
	private String stringValue;

	public ReplaceBlankWithNullExpression(Context context, String[] arguments) {
		super(context);
		value = Parser.parseExpression(context, arguments[0]);
	}

	@Override
	public boolean isNull() {
		// isNull stores the string in stringValue, and getExpressionIO reuses it, so isNull must
		// run first on each evaluation. Both "" and null report null, while "a" passes through
		// unchanged.
		stringValue = value.isNull() ? null : value.getStringValue();
		boolean isNull = stringValue == null || stringValue.isEmpty();
		if (isNull) {
			log(new Object[] { stringValue }, null);
		}
		return isNull;
	}

	@Override
	protected ExpressionIO<?, String> getExpressionIO() {
		return SingleInputIOBuilder.everything(String.class, String.class)
				.input(stringValue)
				.output(stringValue)
				.build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("ReplaceBlankWithNullExpression.DisplayName");
	}


}
