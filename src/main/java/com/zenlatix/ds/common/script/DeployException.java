package com.zenlatix.ds.common.script;

/**
 * Raised when a project cannot be deployed to or undeployed from the script runner.
 */
public class DeployException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param cause the failure that stopped the deployment
	 */
	public DeployException(Throwable cause) {
		// The message becomes cause.toString(), or null when cause is null.
		super(cause);
	}
}
