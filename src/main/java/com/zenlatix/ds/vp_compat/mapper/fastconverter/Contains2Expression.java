/*
 * True when the first operand's string contains the second's, and null when either operand is
 * null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class Contains2Expression extends BooleanResultExpression {

	private final IExpression value;
	private final IExpression substring;

	public Contains2Expression(Context context, String[] args) {
		this.value = Parser.parseExpression(context, args[0]);
		this.substring = Parser.parseExpression(context, args[1]);
	}

	public boolean isNull() {
		return (value.isNull() || substring.isNull());
	}

	public boolean getBooleanValue() {
		// An empty substring always gives true, as String.contains does.
		return value.getStringValue().contains(substring.getStringValue());
	}
}
