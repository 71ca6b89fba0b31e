package com.zenlatix.ds.lsc;

import com.zenlatix.ds.common.logsearch.LogSearchCondition;

/**
 * Keeps the log search conditions each user saves, by name. Every method works on the
 * conditions of the session user.
 */
public interface LogSearchConditionManager {

	/**
	 * @return the saved conditions of the session user (not null)
	 * @throws Exception if the conditions cannot be read
	 */
	LogSearchCondition[] getMyLogSearchConditions() throws Exception;

	/**
	 * @param name the condition name
	 * @return the saved condition of that name, or null if there is none
	 * @throws Exception if the conditions cannot be read
	 */
	LogSearchCondition getMyLogSearchCondition(String name) throws Exception;

	/**
	 * Saves a new condition under its name.
	 *
	 * @param condition the condition
	 * @throws Exception if a condition of that name exists or it cannot be stored
	 */
	void addLogSearchCondition(LogSearchCondition condition) throws Exception;

	/**
	 * Replaces the condition saved under a name (the new condition may have another name).
	 *
	 * @param name the name of the saved condition
	 * @param condition the new condition
	 * @throws Exception if there is no such condition or it cannot be stored
	 */
	void updateLogSearchCondition(String name, LogSearchCondition condition) throws Exception;

	/**
	 * @param name the name of the saved condition to remove
	 * @throws Exception if it cannot be removed
	 */
	void removeLogSearchCondition(String name) throws Exception;
}
