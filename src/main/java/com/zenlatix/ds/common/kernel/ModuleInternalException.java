package com.zenlatix.ds.common.kernel;

/**
 * Wraps an exception thrown by a module method called through {@link ModuleContext#invoke(ModuleName, Parameter)}.
 * The cause is the exception of the module.
 */
public class ModuleInternalException extends Exception {

	private static final long serialVersionUID = 5150931846447710829L;

	/**
	 * Constructs a new ModuleInternalException.
	 * 
	 * @param cause the exception thrown by the module
	 */
	public ModuleInternalException(Throwable cause) {
		// Callers reach the module's own exception through getCause.
		super(cause);
	}
}
