/*
 * Tests the string value of one parsed expression against a regular expression, given as a raw
 * argument, through DataSpider.matches. The null option decides the null case: CONVERT and UNIQUE
 * never report null, EXCEPTION throws, and other options report null when the value is null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * コンテキストI/Oをサポートするデータが指定した正規表現に一致するかを検証する式の実装です。
 * NULL値の扱いは{@link NullOption}の指定に従います。
 */
public final class MatchesExpression extends BooleanResultExpression {
	/**
	 * 引数文字列
	 */
	private final IExpression value;
	/**
	 * 正規表現。
	 */
	private final String pattern;
	/**
	 * NULL値を処理するオプション。
	 */
	private NullOption nullOption;

	/**
	 * 検証対象と正規表現を記録します。
	 *
	 * @param arguments 検証対象、正規表現、および省略可能なNULLオプション
	 */
	public MatchesExpression(Context context, String[] arguments) {
		super(context);

		value = Parser.parseExpression(context, arguments[0]);
		pattern = arguments[1];
		// Only exactly three arguments read an option; any other count falls back to COMPAT.
		if (arguments.length == 3){
			nullOption = NullOption.valueOf(arguments[2]);
		}else {
			nullOption = NullOption.COMPAT;
		}
	}

	/**
	 * 結果がNULLとなるかを返します。
	 * {@code EXCEPTION}の場合は入力がNULLならば例外を投げます。
	 *
	 * @return 結果がNULLの場合は{@code true}
	 */
	@Override
	public boolean isNull() {
		switch (nullOption) {
		case CONVERT:
		case UNIQUE:
			return false;
		case EXCEPTION:
			if (value.isNull()) {
				throw new CalculationException(this, "value");
			}
			return false;
		// EXCLUDE lands here, so unlike in LittleExpression it reports null for a null value.
		default:
			final boolean isNull = value.isNull();
			if (isNull) {
				log(null);
			}
			return isNull;
		}
	}

	@Override
	public ExpressionIO<String, Boolean> getExpressionIO() {
		switch (nullOption) {
		case CONVERT:
			if (value.isNull()) {
				// Under CONVERT a NULL value is matched as the empty string.
				return AbstractExpression.SingleInputIOBuilder.everything(String.class, Boolean.class).output(DataSpider.matches("", pattern)).build();
			}
			break;
		// UNIQUE answers false for a null value without consulting the pattern.
		case UNIQUE:
			if (value.isNull()) {
				return AbstractExpression.SingleInputIOBuilder.everything(String.class, Boolean.class).output(false).build();
			}
			break;
		}
		// Every case except the two early returns above ends here and matches the value's string
		// form.
		final String v = value.getStringValue();
		return AbstractExpression.SingleInputIOBuilder.everything(String.class, Boolean.class).input(v).output(DataSpider.matches(v, pattern)).build();
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("MatchesExpression.DisplayName"); //$NON-NLS-1$
	}
}
