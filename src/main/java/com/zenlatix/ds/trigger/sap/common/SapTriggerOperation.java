package com.zenlatix.ds.trigger.sap.common;

import com.zenlatix.ds.common.trigger.TriggerOperation;

/**
 * Operations of the SAP trigger module ("sap_trigger") that the Studio calls through
 * {@link com.zenlatix.ds.common.trigger.TriggerProxyFactory}.
 */
public interface SapTriggerOperation extends TriggerOperation {

	/**
	 * @return the names of the integration components whose events a trigger can wait for
	 * @throws Exception if the SAP system cannot be asked
	 */
	String[] getIntegrationComponents() throws Exception;

	/**
	 * @param integrationComponentName an integration component of {@link #getIntegrationComponents()}
	 * @return the names of the component's business methods (events)
	 * @throws Exception if the SAP system cannot be asked
	 */
	String[] getBusinessMethods(String integrationComponentName) throws Exception;
}
