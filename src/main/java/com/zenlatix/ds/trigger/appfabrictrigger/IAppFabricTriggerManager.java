/*
 * Adds to the trigger manager a service registration check with issuer credentials and an
 * acceptance flag.
 */
package com.zenlatix.ds.trigger.appfabrictrigger;

import com.zenlatix.ds.trigger.ITriggerManager;

public interface IAppFabricTriggerManager extends ITriggerManager {
	boolean isRegisteredService(AppFabricTrigger appFabricTrigger,
			String issseName, String secret) throws Exception;

	public boolean isAccept();
}
