/*
 * Lower-cases the string value of one parsed argument expression; when that argument is null it
 * reports null and logs a single null input.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * コンテキストI/Oをサポートする値をすべて小文字にする式の実装です。
 * {@link #isNull()}は値が{@code null}の場合{@code true}を返します。
 */
public final class LowerCaseExpression extends StringResultExpression {
	/**
	 * 引数文字列
	 */
	private final IExpression value;

	/**
	 * 引数から入力の式を構築します。
	 *
	 * @param arguments 引数文字列
	 */
	public LowerCaseExpression(Context context, String[] arguments) {
		super(context);

		value = Parser.parseExpression(context, arguments[0]);
	}

	/**
	 * 入力がNULLの場合は{@code true}を返し、ログに記録します。
	 *
	 * @return 入力がNULLの場合は{@code true}
	 */
	@Override
	public boolean isNull() {
		final boolean isNull = value.isNull();
		if (isNull) {
			log(new Object[] {null}, null);
		}
		return isNull;
	}

	@Override
	protected ExpressionIO<?, String> getExpressionIO() {
		// Relies on a non-null value; toLowerCase() without a locale uses the default locale, so
		// results for some letters vary with it.
		final String v = value.getStringValue();
		return AbstractExpression.SingleInputIOBuilder.everything(String.class, String.class).input(v).output(v.toLowerCase()).build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("LowerCaseExpression.DisplayName"); //$NON-NLS-1$
	}
}
