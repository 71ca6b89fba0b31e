package com.zenlatix.ds.trigger.httptrigger;

import com.zenlatix.ds.trigger.ITriggerManager;

/**
 * Manager of the HTTP triggers: runs a task's script when an HTTP request reaches its URL.
 */
public interface IHttpTriggerManager extends ITriggerManager {

	/**
	 * @return true if the HTTP triggers may be used (the licence allows them)
	 */
	boolean isAccept();
}
