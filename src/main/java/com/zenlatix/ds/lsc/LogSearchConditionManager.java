package com.zenlatix.ds.lsc;

import com.zenlatix.ds.common.kernel.Module;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;

/**
 * Keeps the execution-log search conditions of the calling user ("my" conditions), by name.
 */
public interface LogSearchConditionManager extends Module {

	/**
	 * Returns every search condition of the calling user.
	 */
	LogSearchCondition[] getMyLogSearchConditions() throws Exception;

	/**
	 * Returns the calling user's condition of the name, or null when there is none.
	 */
	LogSearchCondition getMyLogSearchCondition(String name) throws Exception;

	/**
	 * Adds a condition for the calling user; its name must not be in use.
	 */
	void addLogSearchCondition(LogSearchCondition condition) throws Exception;

	/**
	 * Replaces the calling user's condition of the name (the new one may carry a new name).
	 */
	void updateLogSearchCondition(String name, LogSearchCondition condition) throws Exception;

	/**
	 * Removes the calling user's condition of the name.
	 */
	void removeLogSearchCondition(String name) throws Exception;
}
