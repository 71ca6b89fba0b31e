package com.zenlatix.ds.common.launch;

/**
 * No launch definition of the given name exists.
 */
public class LaunchNotDefinedException extends LaunchException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param name name of the launch definition
	 */
	public LaunchNotDefinedException(String name) {
		// The name is appended as is, so a null name shows as "null".
		super("Launch is not defined: " + name); //$NON-NLS-1$
	}
}
