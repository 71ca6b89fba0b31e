package com.zenlatix.ds.common.kernel;

/**
 * A module that holds child modules. The kernel loads the children it names, in order, before the
 * container's own {@link ModuleComponent#init()}, and destroys them after the container.
 */
public interface ModuleContainer extends ModuleComponent {

	/**
	 * Returns the configurations of the child modules.
	 */
	ModuleConfiguration[] getChildConfigurations() throws Exception;
}
