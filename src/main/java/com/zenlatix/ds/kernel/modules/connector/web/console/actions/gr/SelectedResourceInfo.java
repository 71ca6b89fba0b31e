/*
 * Immutable holder of the module name, resource name and configurator chosen for a global
 * resource; TestConnectAction reads one from the session attribute "SelectedResourceInfo" to
 * rebuild the configurator from newly entered values.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.actions.gr;

import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;

public class SelectedResourceInfo {
	private final String moduleName;
	private final String resourceName;
	private final DataProcessingResourceConfigElementProvider configurator;
	
	public SelectedResourceInfo(String moduleName, String resourceName, DataProcessingResourceConfigElementProvider configurator) {
		this.moduleName = moduleName;
		this.resourceName = resourceName;
		this.configurator = configurator;
	}

	public DataProcessingResourceConfigElementProvider getConfigurator() {
		return configurator;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getResourceName() {
		return resourceName;
	}
}
