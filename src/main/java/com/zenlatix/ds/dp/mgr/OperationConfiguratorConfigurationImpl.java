package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.dp.spi.OperationConfiguration;

import java.util.Map;

/**
 * Configuration that an operation configurator edits: values are resolved against the environment
 * variables given at creation.
 */
class OperationConfiguratorConfigurationImpl extends VariableResolvableConfigurationImpl implements OperationConfiguration {

	/**
	 * @param env
	 *            the environment variables used to resolve %name% references in values
	 */
	OperationConfiguratorConfigurationImpl(Map env) {
		// Adds nothing of its own; holding env and resolving the references is left to the
		// superclass.
		super(env);
	}
}
