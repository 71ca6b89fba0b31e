package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.trigger.ITriggerManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The event source of a {@link Task}: what starts the task's script and with which user and
 * arguments. Each trigger module supplies a subclass.
 */
public abstract class Trigger implements Serializable {

	/**
	 * Tasks are serialized together with their trigger, so subclass fields must be serializable or
	 * transient.
	 */
	private static final long serialVersionUID = -1296233917513860352L;

	private String triggerId;
	private String triggerName;
	/** the user the script runs as */
	private String user;
	private String password;
	/** the script input settings, by name */
	private Map<String, String> args = new HashMap<String, String>();
	/** the script output settings, by name */
	private Map<String, String> output = new HashMap<String, String>();

	public String getTriggerId() {
		return this.triggerId;
	}

	public void setTriggerId(final String triggerId) {
		this.triggerId = triggerId;
	}

	public String getTriggerName() {
		return this.triggerName;
	}

	public void setTriggerName(final String triggerName) {
		this.triggerName = triggerName;
	}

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

	/**
	 * @return the script arguments (not null.)
	 */
	public Map<String, String> getArgs() {
		return this.args;
	}

	public void setArgs(final Map<String, String> args) {
		// A non-null map is stored as given, so later changes by the caller show in the trigger.
		this.args = (args == null) ? new HashMap<String, String>() : args;
	}

	/**
	 * @return the script outputs (not null.)
	 */
	public Map<String, String> getOutput() {
		return this.output;
	}

	public void setOutput(final Map<String, String> output) {
		// Same rule as setArgs: null becomes an empty map, and any other map is kept as given.
		this.output = (output == null) ? new HashMap<String, String>() : output;
	}

	/**
	 * @return the trigger type code, which selects the trigger module
	 */
	public abstract int getTriggerType();

	/**
	 * @return the name of the trigger kind, shown as the source of a run
	 */
	public abstract String getDisplayName();

	/**
	 * @return a text telling when the trigger starts its task, e.g. the watched file or the time
	 */
	public abstract String getDescription();

	/**
	 * Copies this trigger under a new name that the trigger manager does not hold yet.
	 *
	 * @param triggerManager the trigger manager holding the existing triggers
	 * @return the copy
	 * @throws Exception if the existing triggers cannot be read
	 */
	public abstract Trigger copyTrigger(ITriggerManager triggerManager) throws Exception;
}
