package com.zenlatix.ds.common.script;

/**
 * Raised when no deployed service (project) has the given name; the name is the message.
 */
public class ServiceNotFoundException extends ScriptException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param serviceName the name of the service that was not found
	 */
	public ServiceNotFoundException(String serviceName) {
		// The name alone is the message, so callers can read it back with getMessage.
		super(serviceName);
	}
}
