/*
 * Maps one string key, read from a parsed key expression, to an output string using a table of
 * pairs that a subclass fills through initPairs. One of the init overloads must run before isNull
 * or getExpressionIO, since both read the parsed expression. The table is built lazily on the
 * first getExpressionIO call. With checkType 0 the key is looked up exactly in the map; with
 * checkType 1 the keys are scanned in insertion order for the first one contained in the input,
 * and that match is passed to replace.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base for conversions that look up a single key expression in a table of
 * replacement pairs.
 */
abstract class ConvertOneKeyBaseExpression extends ConvertBaseExpression {

	private IExpression expression;

	private String[] keys;

	private String[] values;

	/**
	 * LinkedHashMap keeps insertion order, which under checkType 1 decides which key wins when
	 * several occur in the input.
	 */
	private Map<String, String> pairs = new LinkedHashMap<String, String>();

	private boolean initialized;

	protected ConvertOneKeyBaseExpression(Context context) {
		super(context);
	}

	final void init(Context context, String keyExp) {
		init(context);
		expression = Parser.parseExpression(context, keyExp);
	}

	final void init(Context context, String keyExp, String checkTypeStr, String source, String convertTo, String defaultValue) {
		init(context, checkTypeStr, source, convertTo, defaultValue);
		expression = Parser.parseExpression(context, keyExp);
	}

	public final boolean isNull() {
		boolean isNull = expression.isNull();
		if (isNull) {
			log(new Object[] { null }, null);
		}
		return isNull;
	}

	@Override
	public final AbstractExpression.ExpressionIO<String, String> getExpressionIO() {
		prepare();
		String key = expression.getStringValue();
		AbstractExpression.SingleInputIOBuilder<String, String> builder = AbstractExpression.SingleInputIOBuilder.everything(
				String.class, String.class).input(key);
		switch (checkType) {
		case 0:
			// exact match
			if (pairs.containsKey(key)) {
				return builder.output(replace(key, key, pairs.get(key))).build();
			} else {
				return builder.output(key).build();
			}
		case 1:
			// first key contained in the value
			for (int i = 0; i < keys.length; i++) {
				// Example: with keys ["ab", "b"] and input "abc", index 0 matches first, so "ab"
				// is used even though "b" also occurs.
				if (key.indexOf(keys[i]) != -1) {
					return builder.output(replace(key, keys[i], values[i])).build();
				}
			}
			return builder.output(key).build();
		default:
			throw new IllegalStateException("illegal check type");
		}
	}

	private void prepare() {
		// Runs once per instance. keys[i] and values[i] stay paired because both arrays are read
		// from the same LinkedHashMap iteration order.
		if (!initialized) {
			initPairs(pairs);
			if (checkType == 1) {
				keys = pairs.keySet().toArray(new String[0]);
				values = pairs.values().toArray(new String[0]);
				pairs = null;
			}
			initialized = true;
		}
	}

	abstract void initPairs(Map<String, String> pairs);

}
