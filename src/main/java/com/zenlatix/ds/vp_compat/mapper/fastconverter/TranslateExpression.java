/*
 * Replaces characters in the string of a wrapped expression using two character lists, handing the
 * mapping to the translate helper; nullness passes straight through from the wrapped expression.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * 文字置換式
 *
 *
 */
public final class TranslateExpression extends StringResultExpression {

	/** value値 */
	private final IExpression value;

	/** leftの値保持 */
    private final String left;

	/** right値保持 */
    private final String right;

	/**
	 * TranslateExpression
     *
     * @param context
     *            MapperContext
     * @param arguments
     *            引数
	 */
	public TranslateExpression(final Context context,
			final String[] arguments) {
		// At least three arguments are expected: the first is parsed as an expression, and the
		// second and third are kept as raw character lists to match and to substitute.
		this.value = Parser.parseExpression(context, arguments[0]);
		this.left = arguments[1];
		this.right = arguments[2];
	}

    /**
     * ヌル判定関数
     *
     * @return ヌルの場合true
     */
    @Override
    public boolean isNull() {
        return this.value.isNull();
    }

    /**
     * String変換関数
     *
     * @return 文字値
     */
	@Override
	public String getStringValue() {
        // Both lists are turned into arrays on every call.
        return DataSpider.translate(this.value.getStringValue(), this.left
                .toCharArray(), this.right.toCharArray());
	}

}
