package com.zenlatix.ds.trigger.sapbc.common;

import com.zenlatix.ds.common.trigger.TriggerOperation;

import java.util.Properties;

/**
 * Operations of the SAP BC trigger module ("sapbc_trigger") that the Studio calls through
 * {@link com.zenlatix.ds.common.trigger.TriggerProxyFactory}.
 */
public interface SapBCTriggerOperation extends TriggerOperation {

	/**
	 * @return the settings of the trigger module (e.g. "proxy.base.url", the base URL clients
	 *         reach the server through)
	 */
	Properties getTriggerProperties();

	/**
	 * @param taskId the task being edited (its own URL does not count), or null for a new task
	 * @param accessUrl the server path, beginning with "/"
	 * @param compatibilityConfigurationDisabled false when the URL is of the compatibility
	 *        configuration
	 * @return true if another task's SAP BC trigger already has that URL
	 * @throws Exception if the tasks cannot be read
	 */
	boolean isRegistered(String taskId, String accessUrl, boolean compatibilityConfigurationDisabled)
			throws Exception;
}
