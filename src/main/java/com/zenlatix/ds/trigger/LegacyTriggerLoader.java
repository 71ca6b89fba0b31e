package com.zenlatix.ds.trigger;

import com.zenlatix.ds.common.trigger.Task;

/**
 * A trigger manager that can read the tasks stored in the format of earlier versions.
 */
public interface LegacyTriggerLoader {

	/**
	 * @return the tasks read from the legacy task file (empty if there is none)
	 * @throws Exception if the file cannot be read
	 */
	Task[] loadLegacyTask() throws Exception;
}
