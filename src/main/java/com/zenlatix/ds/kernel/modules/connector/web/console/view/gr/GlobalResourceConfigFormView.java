package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr;

import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.ConfigElementForm;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.ExecutionType;

/**
 * The settings form of one global resource: the module's setting tabs, the pool settings and the
 * permissions. Kept in the HTTP session while the user edits it.
 */
public class GlobalResourceConfigFormView {
	/**
	 * Form type, label, execution types and pool support are fixed at construction. Everything
	 * else changes through setters while the form sits in the session.
	 */
	private final String formType;
	private final String resourceTypeLabel;
	private final ExecutionType[] executionTypes;
	private final boolean poolSupported;
	/**
	 * Array fields start empty rather than null, so pages can iterate them before any setter runs.
	 * The setters still accept and store null.
	 */
	private ConfigElementForm[] forms = new ConfigElementForm[0];
	private String poolConfName;
	/**
	 * Held apart from poolConfName, so the name from before editing survives when the user changes
	 * poolConfName.
	 */
	private String originalPoolConfName;
	/**
	 * Starts enabled even when poolSupported is false. Nothing here ties the two flags together.
	 */
	private boolean poolEnabled = true;
	private int currentLoad;
	/**
	 * Capacities, lifetime and timeout are kept as the entered text, so an entry goes back into
	 * the form exactly as typed. Nothing here parses or checks it.
	 */
	private String initialCapacity = "0";
	private String maxCapacity = "10";
	/**
	 * 2 means limited, so a new form starts with a bounded maximum capacity.
	 */
	private int maxLimitType = 2;
	private String lifetime = "0";
	private String timeout = "0";
	private String owner;
	private String group;
	/**
	 * Octal literal: 0640 equals 416 decimal (6×64 + 4×8 + 0). Dropping the leading zero would
	 * give decimal 640, a different mode.
	 */
	private int mode = 0640;
	private String[] users = new String[0];
	private String[] groups = new String[0];
	private String actionUrl;
	private String completeButtonLabel;
	/**
	 * Defaults to true, so a form allows changes unless a caller sets it false.
	 */
	private boolean modifiable = true;

	/**
	 * @param formType "create", "edit" or "duplicate"
	 * @param resourceTypeLabel label of the module and resource type
	 * @param executionTypes the execution types the form offers
	 * @param poolSupported whether the resource type supports pooling
	 */
	public GlobalResourceConfigFormView(String formType, String resourceTypeLabel, ExecutionType[] executionTypes,
			boolean poolSupported) {
		this.formType = formType;
		this.resourceTypeLabel = resourceTypeLabel;
		this.executionTypes = executionTypes;
		this.poolSupported = poolSupported;
	}

	/** Returns "create", "edit" or "duplicate". */
	public String getFormType() { return formType; }
	/** Returns the label of the module and resource type. */
	public String getResourceTypeLabel() { return resourceTypeLabel; }
	/** Returns the execution types offered. */
	public ExecutionType[] getExecutionTypes() { return executionTypes; }
	/** Returns whether the resource type supports pooling. */
	public boolean isPoolSupported() { return poolSupported; }
	/** Returns the setting tabs. */
	public ConfigElementForm[] getForms() { return forms; }
	/** Sets the setting tabs. */
	public void setForms(ConfigElementForm[] forms) { this.forms = forms; }
	/** Returns the resource name entered. */
	public String getPoolConfName() { return poolConfName; }
	/** Sets the resource name. */
	public void setPoolConfName(String poolConfName) { this.poolConfName = poolConfName; }
	/** Returns the name the resource had before editing. */
	public String getOriginalPoolConfName() { return originalPoolConfName; }
	/** Sets the name the resource had before editing. */
	public void setOriginalPoolConfName(String originalPoolConfName) { this.originalPoolConfName = originalPoolConfName; }
	/** Returns whether pooling is enabled. */
	public boolean isPoolEnabled() { return poolEnabled; }
	/** Sets whether pooling is enabled. */
	public void setPoolEnabled(boolean poolEnabled) { this.poolEnabled = poolEnabled; }
	/** Returns the number of connections in use. */
	public int getCurrentLoad() { return currentLoad; }
	/** Sets the number of connections in use. */
	public void setCurrentLoad(int currentLoad) { this.currentLoad = currentLoad; }
	/** Returns the initial capacity text. */
	public String getInitialCapacity() { return initialCapacity; }
	/** Sets the initial capacity text. */
	public void setInitialCapacity(String initialCapacity) { this.initialCapacity = initialCapacity; }
	/** Returns the maximum capacity text. */
	public String getMaxCapacity() { return maxCapacity; }
	/** Sets the maximum capacity text. */
	public void setMaxCapacity(String maxCapacity) { this.maxCapacity = maxCapacity; }
	/** Returns the maximum limit type (1: unlimited, 2: limited). */
	public int getMaxLimitType() { return maxLimitType; }
	/** Sets the maximum limit type. */
	public void setMaxLimitType(int maxLimitType) { this.maxLimitType = maxLimitType; }
	/** Returns the lifetime text. */
	public String getLifetime() { return lifetime; }
	/** Sets the lifetime text. */
	public void setLifetime(String lifetime) { this.lifetime = lifetime; }
	/** Returns the timeout text. */
	public String getTimeout() { return timeout; }
	/** Sets the timeout text. */
	public void setTimeout(String timeout) { this.timeout = timeout; }
	/** Returns the owner. */
	public String getOwner() { return owner; }
	/** Sets the owner. */
	public void setOwner(String owner) { this.owner = owner; }
	/** Returns the group. */
	public String getGroup() { return group; }
	/** Sets the group. */
	public void setGroup(String group) { this.group = group; }
	/** Returns the permission mode. */
	public int getMode() { return mode; }
	/** Sets the permission mode. */
	public void setMode(int mode) { this.mode = mode; }
	/** Returns the user names offered as owner. */
	public String[] getUsers() { return users; }
	/** Sets the user names offered as owner. */
	public void setUsers(String[] users) { this.users = users; }
	/** Returns the group names offered. */
	public String[] getGroups() { return groups; }
	/** Sets the group names offered. */
	public void setGroups(String[] groups) { this.groups = groups; }
	/** Returns the URL the form submits to. */
	public String getActionUrl() { return actionUrl; }
	/** Sets the URL the form submits to. */
	public void setActionUrl(String actionUrl) { this.actionUrl = actionUrl; }
	/** Returns the label of the submit button. */
	public String getCompleteButtonLabel() { return completeButtonLabel; }
	/** Sets the label of the submit button. */
	public void setCompleteButtonLabel(String completeButtonLabel) { this.completeButtonLabel = completeButtonLabel; }
	/** Returns whether the user may change the resource. */
	public boolean isModifiable() { return modifiable; }
	/** Sets whether the user may change the resource. */
	public void setModifiable(boolean modifiable) { this.modifiable = modifiable; }
}
