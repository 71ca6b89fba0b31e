package com.zenlatix.ds.trigger.wstrigger;

import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.trigger.LegacyTriggerLoader;
import com.zenlatix.ds.common.trigger.Task;

import java.io.InputStream;
import java.util.Properties;

/**
 * Manager for web-service triggers, adding URL checks and task loading from a stream to the common
 * trigger manager.
 */
public interface IWebServicesTriggerManager extends ITriggerManager, LegacyTriggerLoader {
	
	boolean isAccept();

	boolean isRegisteredUrl(WebServicesTrigger trigger, String url)
			throws Exception;

	Task loadTaskFromStream(InputStream string) throws Exception;

	/**
	 * @return the settings of the web-services trigger module (e.g. "proxy.base.url")
	 */
	Properties getTriggerProperties();

	/**
	 * @param taskId the task being edited (its own path does not count), or null for a new task
	 * @param url the server path of an end point
	 * @return true if another task already serves that path
	 */
	boolean isRegisteredUrl(String taskId, String url) throws Exception;

}
