package com.zenlatix.ds.trigger.sapbctrigger;

import com.zenlatix.ds.trigger.ITriggerManager;

/**
 * Manager of the SAP BC triggers: runs a task's script when an SAP Business Connector calls it.
 */
public interface ISapBCTriggerManager extends ITriggerManager {

	/**
	 * @return true if the SAP BC triggers may be used (the licence allows them)
	 */
	boolean isAccept();
}
