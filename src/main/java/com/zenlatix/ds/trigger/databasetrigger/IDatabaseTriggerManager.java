package com.zenlatix.ds.trigger.databasetrigger;

import com.zenlatix.ds.trigger.ITriggerManager;

/**
 * Manager of the database triggers: runs a task's script when a watched database table changes.
 */
public interface IDatabaseTriggerManager extends ITriggerManager {

	/**
	 * @return true if the database triggers may be used (the licence allows them)
	 */
	boolean isAccept();
}
