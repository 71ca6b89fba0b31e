/*
 * Single-key conversion from a literal key/value table, supporting three argument forms. With more
 * than six arguments, pairs come as alternating key and value arguments from index 6. With three
 * to six, arguments[1] is a comma-separated table string using backslash escapes. Otherwise only
 * the expression and table string are used. initPairs fills the given map from whichever source
 * the constructor chose.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ConvertExpression extends ConvertOneKeyBaseExpression {


	private String table;
	private String[] keys;
	private String[] values;

	public ConvertExpression(Context context, String[] arguments) {
		super(context);
		if (6 < arguments.length) {
			init(context, arguments[0], arguments[2], arguments[3], arguments[4], arguments[5]);
			// Ten arguments give two pairs, at 6/7 and 8/9; an odd trailing argument is ignored.
			int length = (arguments.length - 6) / 2;
			this.keys = new String[length];
			this.values = new String[length];
			for (int i = 0; i < length; i++) {
				this.keys[i] = arguments[6 + i * 2];
				this.values[i] = arguments[6 + i * 2 + 1];
			}
			this.table = null;
		} else if (2 < arguments.length) {
			init(context, arguments[0], arguments[2], arguments[3], arguments[4], arguments[5]);
			this.table = arguments[1];
		} else {
			init(context, arguments[0]);
			this.table = arguments[1];
		}
	}

	@Override
	void initPairs(Map<String, String> pairs) {
		// A repeated key keeps the value given last, because put overwrites.
		if (this.table == null) {
			for (int i = 0; i < this.keys.length; i++) {
				pairs.put(this.keys[i], this.values[i]);
			}
			return;
		}
		// An empty table yields no pairs rather than one empty key.
		if ("".equals(table)) {
			return;
		}
		String[] elements = split(table);
		// An odd element count drops the last element: "a,1,b" yields only a→1.
		int length = elements.length / 2;
		for (int i = 0; i < length; i++) {
			pairs.put(elements[i * 2], elements[i * 2 + 1]);
		}
	}

	private String[] split(String value) {
		List<String> r = new ArrayList<String>();
		int len = value.length();
		int i = 0;
		int start = 0;
		while (i < len) {
			// A backslash followed by a backslash or comma is stepped over as a pair, so that
			// comma does not split. "a\,b,c" gives ["a,b","c"].
			switch (value.charAt(i)) {
			case ',':
				r.add(unescape(value.substring(start, i)));
				start = ++i;
				continue;
			case '\\':
				// skip the escaped character
				if (i + 1 < len
					&& (value.charAt(i + 1) == '\\' || value.charAt(i + 1) == ',')) {
					++i;
				}
			}
			++i;
		}
		// The last segment is always added, so "a," gives ["a",""].
		r.add(unescape(value.substring(start, i)));
		return r.toArray(new String[r.size()]);
	}

	private String unescape(String value) {
		// Turns \\ into \ and \, into , inside one split segment.
		return value.replace("\\\\", "\\").replace("\\,", ",");
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("ConvertExpression.DisplayName"); //$NON-NLS-1$
	}
}
