/*
 * Maps one evaluated string through a key-to-value table that a subclass fills once on first use,
 * either by exact key lookup or by finding the first key contained in the string. Unmatched input
 * is returned unchanged. The table keeps insertion order, which decides which key wins in partial
 * mode.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.LinkedHashMap;
import java.util.Map;

abstract class ConvertOneKeyBaseExpression extends ConvertBaseExpression {

	private IExpression expression;

	/**
	 * Keeps insertion order, so in partial mode earlier keys are tried first; set to null once
	 * partial-mode preparation has copied it.
	 */
	private Map<String, String> pairs = new LinkedHashMap<String, String>();
	private boolean initialized;
	private String[] keys;
	private String[] values;

	/**
	 * Both init variants run the superclass init before parsing, so the context settings are in
	 * place first.
	 */
	final void init(Context context, String input) {
		init(context);
		this.expression = Parser.parseExpression(context, input);
	}

	final void init(Context context, String input, String checkType,
			String replaceType, String prefix, String suffix) {
		init(context, checkType, replaceType, prefix, suffix);
		this.expression = Parser.parseExpression(context, input);
	}

	@Override
	public final boolean isNull() {
		return expression.isNull();
	}

	@Override
	public final String getStringValue() {

		prepare();

		String value = expression.getStringValue();

		switch (checkType) {

		case 0: // exact match
			if (pairs.containsKey(value)) {			
				return replace(value, value, pairs.get(value));		
			} else {
				return value;
			}

		case 1: // partial match
			// Example: keys "ab" then "a", value "cab": "ab" is found first and replace("cab",
			// "ab", its value) is returned.
			for (int i = 0; i < keys.length; i++) {
				if (value.indexOf(keys[i]) != -1) {
					return replace(value, keys[i], values[i]);
				}
			}
			return value;

		default:
			throw new IllegalStateException("illegal check type");
			
		}
	}

	abstract void initPairs(Map<String, String> pairs);

	private void prepare() {
		if (!initialized) {
			initPairs(pairs);
			// Partial mode only iterates, so the map is copied into parallel arrays in insertion
			// order and dropped; exact mode keeps the map for lookups.
			if (checkType == 1) {
				keys = pairs.keySet().toArray(new String[0]);
				values = pairs.values().toArray(new String[0]);
				pairs = null;
			}
			initialized = true;
		}
	}
	
}
