package com.zenlatix.ds.common.kernel.modules;

import java.io.Serializable;

/**
 * A script of a deployed service, named by service and script name.
 */
public class DeployedScript implements Serializable {

	/**
	 * Fixed so serialized instances stay readable across compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	private final String serviceName;

	private final String scriptName;

	public DeployedScript(String serviceName, String scriptName) {
		this.serviceName = serviceName;
		this.scriptName = scriptName;
	}

	public String getServiceName() {
		return this.serviceName;
	}

	public String getScriptName() {
		return this.scriptName;
	}

	@Override
	public String toString() {
		// Joins the two names with a slash, e.g. service "orders" with script "load" gives
		// "orders/load".
		return this.serviceName + "/" + this.scriptName; //$NON-NLS-1$
	}
}
