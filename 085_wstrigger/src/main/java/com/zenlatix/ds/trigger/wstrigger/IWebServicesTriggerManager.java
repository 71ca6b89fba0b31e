package com.zenlatix.ds.trigger.wstrigger;

import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.trigger.LegacyTriggerLoader;
import com.zenlatix.ds.common.trigger.Task;

import java.io.InputStream;

/**
 * Manager for web-service triggers, adding URL checks and task loading from a stream to the common
 * trigger manager.
 */
public interface IWebServicesTriggerManager extends ITriggerManager, LegacyTriggerLoader {
	
	boolean isAccept();

	boolean isRegisteredUrl(WebServicesTrigger trigger, String url)
			throws Exception;

	Task loadTaskFromStream(InputStream string) throws Exception;

}
