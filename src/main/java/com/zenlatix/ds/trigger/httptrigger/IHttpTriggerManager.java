package com.zenlatix.ds.trigger.httptrigger;

import com.zenlatix.ds.trigger.ITriggerManager;

import java.util.Properties;

/**
 * Manager of the HTTP triggers: runs a task's script when an HTTP request reaches its URL.
 */
public interface IHttpTriggerManager extends ITriggerManager {

	/**
	 * @return true if the HTTP triggers may be used (the licence allows them)
	 */
	boolean isAccept();

	/**
	 * @return the settings of the HTTP trigger module (e.g. "proxy.base.url")
	 */
	Properties getTriggerProperties();

	/**
	 * @param taskId the task being edited (its own URL does not count), or null for a new task
	 * @param url the URL path of an HTTP trigger ("/path")
	 * @return true if another task already serves that URL path
	 */
	boolean isRegisteredUrl(String taskId, String url);
}
