package com.zenlatix.ds.dp.modules.adapter.web.macro;

/**
 * One request parameter (name and value) sent with a macro rule.
 */
public class Parameter {

	private final String name;
	private final String value;

	/**
	 * @param name the parameter name, sent as it is
	 * @param value the parameter value, URL-encoded when sent
	 */
	public Parameter(String name, String value) {
		// Neither is checked for null; a null value fails later when it is URL-encoded.
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "Parameter[" + name + "=" + value + "]";
	}
}
