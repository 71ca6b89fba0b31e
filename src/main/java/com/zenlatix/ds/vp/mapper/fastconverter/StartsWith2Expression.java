/*
 * Tests whether one expression's string value starts with another expression's string value; the
 * result is null when either operand is null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * 先勝文字列
 *
 *
 */
public final class StartsWith2Expression extends BooleanResultExpression {

	private final IExpression value;
	private final IExpression substring;

	/**
	 * コンストラクタ
	 *
	 * @param context エクスプレッションの実行時コンテキスト
	 * @param arguments エクスプレッションの引数 {文字列に指定するExpression、先勝に指定する文字列に指定するExpression}
	 */
	public StartsWith2Expression(Context context, String[] arguments) {
		super(context);
		value = Parser.parseExpression(context, arguments[0]);
		substring = Parser.parseExpression(context, arguments[1]);
	}

	@Override
	public boolean isNull() {
		boolean isNull = value.isNull() || substring.isNull();
		if (isNull) {
			log(null);
		}
		return isNull;
	}

	@Override
	public boolean getBooleanValue() {
		String v = value.getStringValue();
		// String.startsWith is case-sensitive and returns true for an empty prefix. Only the
		// tested string is logged as input, not the prefix.
		boolean result = v.startsWith(substring.getStringValue());
		log(new String[] { v }, Boolean.valueOf(result));
		return result;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("StartsWith2Expression.DisplayName"); //$NON-NLS-1$
	}
}
