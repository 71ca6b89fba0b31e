package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.util.Map;

/**
 * Configuration that a resource configurator edits: values are resolved against the environment
 * variables given at creation.
 */
class ResourceConfiguratorConfigurationImpl extends VariableResolvableConfigurationImpl implements ResourceConfiguration {

	/**
	 * @param env
	 *            the environment variables used to resolve %name% references in values
	 */
	ResourceConfiguratorConfigurationImpl(Map env) {
		// Adds nothing of its own; holding env and resolving the references is left to the
		// superclass.
		super(env);
	}
}
