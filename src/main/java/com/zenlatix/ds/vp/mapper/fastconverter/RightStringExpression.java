/*
 * Returns the rightmost characters of the inner expression's string. The count is fixed when the
 * expression is built, and the cut is made by SurrogatePairUtil.right.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * 右側文字列取得関数
 */
public final class RightStringExpression extends StringResultExpression {

	private final IExpression value;
	private final int length;

	/**
	 * コンストラクタ。
	 */
	public RightStringExpression(Context context, String[] arguments) {
		super(context);
		value = Parser.parseExpression(context, arguments[0]);
		// Parsed once here, so a non-numeric second argument fails with NumberFormatException at
		// construction, not at evaluation.
		length = Integer.parseInt(arguments[1]);
	}

	@Override
	protected ExpressionIO<String, String> getExpressionIO() {
		final String input = value.getStringValue();
		String output = SurrogatePairUtil.right(input, length);
		return SingleInputIOBuilder.everything(String.class, String.class)
				.input(input).output(output).build();
	}

	@Override
	public boolean isNull() {
		boolean isNull = value.isNull();
		// A null inner value makes this expression null, and each such check is logged.
		if(isNull){
			log(new Object[]{null}, null);
		}
		return isNull;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("RightStringExpression.DisplayName");
	}
}
