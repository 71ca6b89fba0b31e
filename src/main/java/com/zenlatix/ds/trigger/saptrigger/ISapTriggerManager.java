package com.zenlatix.ds.trigger.saptrigger;

import com.zenlatix.ds.trigger.ITriggerManager;

/**
 * Manager of the SAP triggers: runs a task's script when an SAP system calls it.
 */
public interface ISapTriggerManager extends ITriggerManager {

	/**
	 * @return true if the SAP triggers may be used (the licence allows them)
	 */
	boolean isAccept();
}
