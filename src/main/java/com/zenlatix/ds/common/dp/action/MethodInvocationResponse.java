package com.zenlatix.ds.common.dp.action;

/**
 * An action result carrying the value the action computed, handed to the client's callback.
 */
public class MethodInvocationResponse implements ActionResponse {

	private static final long serialVersionUID = 6394571263617340129L;

	/**
	 * Serialized with the response, so a non-null value must be serializable to reach the client.
	 */
	private final Object callbackObject;

	/**
	 * @param callbackObject the value, may be null
	 */
	public MethodInvocationResponse(Object callbackObject) {
		this.callbackObject = callbackObject;
	}

	public Object getCallbackObject() {
		return this.callbackObject;
	}
}
