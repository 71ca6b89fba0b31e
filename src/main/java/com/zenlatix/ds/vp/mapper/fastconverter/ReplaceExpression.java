/*
 * Replaces occurrences of a fixed pattern in a sub-expression's string through DataSpider.replace.
 * The result is null exactly when the input is.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * 対象文字列から、first 文字列で指定される全ての文字列を second 文字列に置換します。
 */
public final class ReplaceExpression extends StringResultExpression {

	private final IExpression value;
	private final String pattern;
	private final String replacement;

	public ReplaceExpression(Context context, String[] arguments) {
		super(context);
		value = Parser.parseExpression(context, arguments[0]);
		// The pattern and replacement are the literal argument text, not parsed as expressions.
		// Fewer than three arguments throws ArrayIndexOutOfBoundsException during construction.
		pattern = arguments[1];
		replacement = arguments[2];
	}

	@Override
	public boolean isNull() {
		boolean isNull = value.isNull();
		if (isNull) {
			log(new Object[] { null }, null);
		}
		return isNull;
	}

	@Override
	protected ExpressionIO<String, String> getExpressionIO() {
		// The original string and the replaced output are both recorded in the ExpressionIO.
		String v = value.getStringValue();
		return SingleInputIOBuilder.everything(String.class, String.class)
				.input(v)
				.output(DataSpider.replace(v, pattern, replacement))
				.build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("ReplaceExpression.DisplayName");
	}

}
