package com.zenlatix.ds.trigger.webservices.common;

import com.zenlatix.ds.common.trigger.TriggerOperation;

import java.util.Properties;

/**
 * Operations of the web-services trigger module ("webservices_trigger") that the Studio calls
 * through {@link com.zenlatix.ds.common.trigger.TriggerProxyFactory}.
 */
public interface WebServicesTriggerOperation extends TriggerOperation {

	/**
	 * @return the settings of the trigger module (e.g. "proxy.base.url", the base URL clients
	 *         reach the server through)
	 */
	Properties getTriggerProperties();

	/**
	 * @param taskId the task being edited (its own URL does not count), or null for a new task
	 * @param url the server path of the end point
	 * @return true if another task's web-services trigger already has that URL
	 * @throws Exception if the tasks cannot be read
	 */
	boolean isRegisteredUrl(String taskId, String url) throws Exception;
}
