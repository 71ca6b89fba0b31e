package com.zenlatix.ds.trigger.scheduler;

import com.zenlatix.ds.trigger.ITriggerManager;

/**
 * Manager of the schedule triggers: runs each task's script at the times its
 * {@link ScheduleTrigger} works out.
 */
public interface IScheduleTriggerManager extends ITriggerManager {

	/**
	 * @return true if the schedule triggers may be used (the licence allows them)
	 */
	boolean isAccept();
}
