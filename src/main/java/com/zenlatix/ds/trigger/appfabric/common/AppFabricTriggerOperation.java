package com.zenlatix.ds.trigger.appfabric.common;

import com.zenlatix.ds.common.trigger.TriggerOperation;

/**
 * Operations of the AppFabric trigger module ("appfabric_trigger") that the Studio calls through
 * {@link com.zenlatix.ds.common.trigger.TriggerProxyFactory}.
 */
public interface AppFabricTriggerOperation extends TriggerOperation {

	/**
	 * @param taskId the task being edited (its own service does not count), or null for a new task
	 * @param serviceNamespace the service bus namespace of the service
	 * @param servicePath the path of the service in the namespace
	 * @return true if another task's AppFabric trigger already listens on that service
	 * @throws Exception if the tasks cannot be read
	 */
	boolean isRegisteredService(String taskId, String serviceNamespace, String servicePath) throws Exception;
}
