/*
 * Checked exception for trigger failures, carrying a message and optionally a cause.
 */
package com.zenlatix.ds.trigger.appfabrictrigger;

public class AppFabricTriggerException extends Exception {
	public AppFabricTriggerException(String msg, Throwable cause) {
		super(msg, cause);
	}
	public AppFabricTriggerException(String msg) {
		super(msg);
	}
}
