package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.dp.DataProcessingException;

/**
 * Thrown when a module has no resource of the requested name.
 */
public class ResourceNotDefinedException extends DataProcessingException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param moduleName
	 *            the module
	 * @param resourceName
	 *            the resource name that is not defined
	 */
	public ResourceNotDefinedException(String moduleName, String resourceName) {
		// The module name fills {0} and the resource name {1} of the bundle text, so swapping them
		// garbles the message.
		super(Messages.getString("not.defined.resource", moduleName, resourceName)); //$NON-NLS-1$
	}
}
