/*
 * Named XSLT parameter that collects every default registered under its name, in registration
 * order with duplicates kept; getDefaultValues returns them as a new array.
 */
package com.zenlatix.ds.mapper.model;

import java.util.ArrayList;
import java.util.List;

final class XSLTParameter {
	private final String name;
	private final List defaultValues;

	XSLTParameter(String name) {
		super();
		this.name = name;
		defaultValues = new ArrayList();
	}

	String getName() {
		return name;
	}

	void addDefaultValue(String defaultValue) {
		defaultValues.add(defaultValue);
	}

	String[] getDefaultValues() {
		return (String[]) defaultValues.toArray(new String[0]);
	}
}
