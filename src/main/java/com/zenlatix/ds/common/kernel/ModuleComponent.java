package com.zenlatix.ds.common.kernel;

/**
 * The component class of a module. The container creates it, gives it its context, then calls
 * {@link #init()}; on shutdown it calls {@link #destroy()}.
 */
public interface ModuleComponent {

	/**
	 * Gives the module its context. Called once, before {@link #init()}.
	 * 
	 * @param context the environment of this module
	 */
	void setModuleContext(ModuleContext context) throws Exception;

	/**
	 * Initializes the module. Modules listed before this one are already initialized.
	 */
	void init() throws Exception;

	/**
	 * Releases the resources of the module. Called in the reverse order of {@link #init()}.
	 */
	void destroy() throws Exception;
}
