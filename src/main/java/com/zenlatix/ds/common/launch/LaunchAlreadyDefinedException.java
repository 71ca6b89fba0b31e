package com.zenlatix.ds.common.launch;

/**
 * A launch definition of the given name already exists.
 */
public class LaunchAlreadyDefinedException extends LaunchException {

	/**
	 * Kept fixed so serialized instances stay compatible while it is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param name name of the launch definition
	 */
	public LaunchAlreadyDefinedException(String name) {
		// The name is appended as is, so a null name shows as "null".
		super("Launch is already defined: " + name); //$NON-NLS-1$
	}
}
