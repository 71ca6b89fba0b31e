package com.zenlatix.ds.trigger.database.common;

import com.zenlatix.ds.common.trigger.TriggerOperation;

/**
 * Operations of the database trigger module ("database_trigger") that the Studio calls through
 * {@link com.zenlatix.ds.common.trigger.TriggerProxyFactory}.
 */
public interface DatabaseTriggerOperation extends TriggerOperation {

	/**
	 * @return the lowest status column value the trigger module reserves for the runs it
	 *         executes (the reserved range is minimum inclusive, maximum exclusive)
	 */
	int getMinimumID();

	/**
	 * @return the end of the status column values the trigger module reserves (exclusive)
	 */
	int getMaximumID();
}
