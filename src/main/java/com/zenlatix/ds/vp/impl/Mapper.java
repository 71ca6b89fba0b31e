/*
 * Base class for the mapper processors. It keeps the parsed property set and offers typed readers
 * over it that never return null, since a missing key reads as an empty string, so subclasses test
 * presence with hasProperty and parse values without null checks.
 */
package com.zenlatix.ds.vp.impl;

import com.zenlatix.ds.script.variable.Processor;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
  * data mapper 타입의 프로세서가 상속받고 있으며, {@link com.zenlatix.ds.script.variable.Processor} 인터페이스를 구현하고 있다.
  * 속성 파일의 파싱을 담당한다.
  */
abstract class Mapper implements Processor {
	private final Properties properties;
	
	Mapper(Properties properties) {
		this.properties = properties;
	}

	final Properties getProperties() {
		return properties;
	}
	
	final boolean hasProperty(String name) {
		// A key set to an empty value counts as absent, the same as a missing key.
		return !"".equals(getProperty(name));
	}

	final String getProperty(String name) {
		String value = (String) properties.get(name);
		if (value == null) {
			value = "";
		}
		return value;
	}

	final boolean getBooleanProperty(String name) {
		return Boolean.parseBoolean(getProperty(name));
	}

	final int getIntProperty(String name) {
		try {
			return Integer.parseInt(getProperty(name));
		} catch (NumberFormatException e) {
			// A missing key and a non-numeric value such as "abc" both yield 0.
			return 0;
		}
	}

	final String[] getStringArrayProperty(String name) {
		return splitByComma(getProperty(name));
	}
	
	//====================================================================================
	
	private String[] splitByComma(String expression) {
		// Splits on commas, with a backslash escaping the next character: "a\,b,c" gives ["a,b",
		// "c"], and an empty string gives one empty element.
		List<String> r = new ArrayList<String>();
		char[] array = expression.toCharArray();
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			switch (array[i]) {
			case ',':
				r.add(buffer.toString());
				buffer = new StringBuilder();
				break;
			case '\\':
				i++;
				buffer.append(array[i]);
				break;
			default:
				buffer.append(array[i]);
				break;
			}
		}
		r.add(buffer.toString());
		return r.toArray(new String[r.size()]);
	}

}
