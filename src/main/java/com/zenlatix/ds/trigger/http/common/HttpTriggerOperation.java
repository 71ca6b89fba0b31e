package com.zenlatix.ds.trigger.http.common;

import com.zenlatix.ds.common.trigger.TriggerOperation;

import java.util.Properties;

/**
 * Operations of the HTTP trigger module ("http_trigger") that the Studio calls through
 * {@link com.zenlatix.ds.common.trigger.TriggerProxyFactory}.
 */
public interface HttpTriggerOperation extends TriggerOperation {

	/**
	 * @return the settings of the trigger module (e.g. "proxy.base.url",
	 *         "proxy.base.url.forward.success", "proxy.base.url.forward.error": the base URLs
	 *         clients reach the trigger and its forward pages through)
	 */
	Properties getTriggerProperties();

	/**
	 * @param taskId the task being edited (its own URL does not count), or null for a new task
	 * @param url the URL path of the trigger ("/path")
	 * @return true if another task's HTTP trigger already has that URL path
	 * @throws Exception if the tasks cannot be read
	 */
	boolean isRegisteredUrl(String taskId, String url) throws Exception;
}
