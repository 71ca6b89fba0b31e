/*
 * Holds a component's name, label and base name, plus capability flags. The flags start permissive
 * and are narrowed by setters that return this for chaining.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.fw.Assert;

public class OperationInfo {

	private final String componentName;
	private final String label;
	private final String baseName;
	
	/**
	 * Starts true. It is the only flag with a setter that can change it in either direction.
	 */
	private boolean inputDataFieldDisabled = true; 
	private boolean canUseStandalone = true;
	private boolean canUseParallelStreaming = true;
	private boolean migrationOnly = false;
	
	public OperationInfo(String componentName, String label, String baseName) {
		// Only componentName is checked; label and baseName may be null or blank.
		Assert.notNullNorBlank(componentName, "ComponentName");
		
		this.componentName = componentName;
		this.label = label;
		this.baseName = baseName;
	}
	
	public String getLabel() {
		return label;
	}

	public String getBaseName() {
		return baseName;
	}

	public String getName() {
		return componentName;
	}
	
	public boolean canUseStandalone() {
		return canUseStandalone;
	}

	public boolean canUseParallelStreaming() {
		return canUseParallelStreaming;
	}
	
	public boolean isMigrationOnly() {
		return migrationOnly;
	}
	
	/**
	 * This change is one-way, because no method sets the flag back to true. Calls chain, as in new
	 * OperationInfo(n, l, b).setCantUseStandalone().setMigrationOnly().
	 */
	public OperationInfo setCantUseStandalone() {
		canUseStandalone = false;
		return this;
	}
	
	public OperationInfo setCantParallelStreaming() {
		canUseParallelStreaming = false;
		return this;
	}
	
	public OperationInfo setMigrationOnly() {
		migrationOnly = true;
		return this;
	}
	
	public boolean isInputDataFieldDisabled() {
		return inputDataFieldDisabled;
	}

	public void setInputDataFieldDisabled(boolean inputDataFieldDisabled) {
		this.inputDataFieldDisabled = inputDataFieldDisabled;
	}
}
