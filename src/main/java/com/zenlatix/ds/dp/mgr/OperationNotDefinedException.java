package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.dp.DataProcessingException;

/**
 * Thrown when a module has no operation of the requested name.
 */
public class OperationNotDefinedException extends DataProcessingException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param moduleName
	 *            the module
	 * @param operationName
	 *            the operation name that is not defined
	 */
	public OperationNotDefinedException(String moduleName, String operationName) {
		// The module name fills {0} and the operation name {1} of the bundle text, so swapping
		// them garbles the message.
		super(Messages.getString("not.defined.operation", moduleName, operationName)); //$NON-NLS-1$
	}
}
