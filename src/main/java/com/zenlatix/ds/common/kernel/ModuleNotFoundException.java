package com.zenlatix.ds.common.kernel;

/**
 * Thrown when no module is registered under the requested name or interface.
 */
public class ModuleNotFoundException extends Exception {

	private static final long serialVersionUID = -3405786140612875342L;

	/**
	 * Constructs a new ModuleNotFoundException.
	 * 
	 * @param module the name or interface of the missing module
	 */
	public ModuleNotFoundException(String module) {
		// The message is only the module name or interface, with no prefix.
		super(module);
	}
}
