package com.zenlatix.ds.studio.cp.env;

/**
 * One environment variable as the environment manager's table shows it.
 */
class Environment {

	/**
	 * Both fields are final, so sorting moves whole rows and never changes their contents.
	 */
	private final String name;

	private final String value;

	/**
	 * @param name  the variable's name
	 * @param value the variable's value
	 */
	Environment(String name, String value) {
		this.name = name;
		this.value = value;
	}

	String getName() {
		return name;
	}

	String getValue() {
		return value;
	}
}
