package com.zenlatix.ds.trigger.hulft.common;

import java.util.Map;

/**
 * The script execution settings of a new {@link HulftTrigger}: the user the script runs as, its
 * password and the script's input and output settings.
 */
public class HulftConfiguration {

	private String user;
	private String password;
	/** the script input settings, by name */
	private Map<String, String> args;
	/** the script output settings, by name */
	private Map<String, String> output;

	public String getUser() {
		return this.user;
	}

	public void setUser(final String user) {
		this.user = user;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public Map<String, String> getArgs() {
		return this.args;
	}

	/**
	 * The map is kept as given. HulftTrigger's constructor passes it on to the trigger without
	 * copying it here.
	 */
	public void setArgs(final Map<String, String> args) {
		this.args = args;
	}

	public Map<String, String> getOutput() {
		return this.output;
	}

	/**
	 * The map is kept as given. Only HulftTrigger.copyTrigger copies output into a new map.
	 */
	public void setOutput(final Map<String, String> output) {
		this.output = output;
	}
}
