/*
 * Base class for the mapping processors. It holds the parsed Properties model and offers typed
 * readers over it. A missing key reads as an empty string, so hasProperty treats an absent key and
 * an empty value alike.
 */
package com.zenlatix.ds.vp_compat.impl;

import com.zenlatix.ds.script.variable.Processor;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * マッピング処理を担当する機能のインタフェースを定義したクラス
 */
abstract class Mapper implements Processor {
	private final Properties properties;

	Mapper(Properties properties) {
		this.properties = properties;
	}

	final Properties getProperties() {
		return properties;
	}

	/**
	 * Propertyの値が存在しているかを判定する
	 */
	final boolean hasProperty(String key) {
		return ! "".equals(getProperty(key));
	}

	final String getProperty(String key) {
		String value = (String) properties.get(key);
		if(value == null) {
			value = "";
		}

		return value;
	}

	final boolean getBooleanProperty(String key) {
		String value = getProperty(key);
		return Boolean.parseBoolean(value);
	}

	/**
	 * Returns 0 for a missing, empty or non-numeric value, for example "" or "12a".
	 */
	final int getIntProperty(String key) {
		try {
			String value = getProperty(key);
			return Integer.parseInt(value);

		} catch (NumberFormatException e) {
			return 0;
		}
	}

	final String[] getStringArrayProperty(String key) {
		String value = getProperty(key);
		return splitByComma(value);
	}

	/**
	 * Splits on commas, where a backslash makes the next character literal: "a\,b,c" gives ["a,b",
	 * "c"]. The last segment is always added, so "" gives [""] and "a," gives ["a", ""].
	 */
	private String[] splitByComma(String expression) {
		List<String> result = new ArrayList<String>();

		char[] array = expression.toCharArray();

		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			switch(array[i]) {
			case '\\':
				buffer.append(array[++i]);
				break;

			case ',':
				result.add(buffer.toString());
				buffer = new StringBuilder();
				break;

			default:
				buffer.append(array[i]);
				break;
			}
		}
		result.add(buffer.toString());

		return result.toArray(new String[result.size()]);
	}

}
