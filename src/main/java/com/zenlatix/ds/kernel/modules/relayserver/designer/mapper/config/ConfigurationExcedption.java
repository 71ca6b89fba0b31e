/*
 * Checked exception carrying only a message; the factory throws it when a logic icon has no
 * constraint definition.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

public class ConfigurationExcedption extends Exception {

	private static final long serialVersionUID = -340929663298836750L;

	public ConfigurationExcedption(String message) {
		super(message);
	}
}
