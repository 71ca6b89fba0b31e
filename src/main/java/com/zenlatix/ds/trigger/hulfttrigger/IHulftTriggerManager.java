package com.zenlatix.ds.trigger.hulfttrigger;

import com.zenlatix.ds.trigger.ITriggerManager;

/**
 * Manager of the HULFT triggers: runs a task's script when a HULFT file transfer ends.
 */
public interface IHulftTriggerManager extends ITriggerManager {

	/**
	 * @return true if the HULFT triggers may be used (the licence allows them)
	 */
	boolean isAccept();
}
