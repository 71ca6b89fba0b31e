/*
 * Constant string expression that holds the first argument, or the empty string when no argument
 * is given. It ignores the context and any further arguments and never reports itself as null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class SingleLineStringConstantExpression extends StringResultExpression {

	private String value;

	public SingleLineStringConstantExpression(Context context, String[] arguments) {

		if (0 < arguments.length) {
			value = arguments[0];
		} else {
			value = "";
		}
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public String getStringValue() {
		return value;
	}
}
