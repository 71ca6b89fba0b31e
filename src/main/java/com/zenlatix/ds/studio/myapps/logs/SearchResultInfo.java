package com.zenlatix.ds.studio.myapps.logs;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.common.logsearch.ScriptExecutionLog;

/**
 * A finished log search handed to the search result window: the My Logs window it ran from, the
 * condition and the execution logs found.
 */
class SearchResultInfo {

	private final MyLogs myLogs;

	private final LogSearchCondition condition;

	private final ScriptExecutionLog[] results;

	/**
	 * @param myLogs    the My Logs window the search ran from
	 * @param condition the search condition
	 * @param results   the execution logs found
	 */
	SearchResultInfo(MyLogs myLogs, LogSearchCondition condition, ScriptExecutionLog[] results) {
		// Each argument goes through Assert.notNull; an empty results array still passes.
		Assert.notNull(myLogs, "MyLogs");
		Assert.notNull(condition, "LogSearchCondition");
		Assert.notNull(results, "ScriptExecutionLog[]");
		this.myLogs = myLogs;
		this.condition = condition;
		this.results = results;
	}

	MyLogs getMyLogs() {
		return myLogs;
	}

	LogSearchCondition getCondition() {
		return condition;
	}

	ScriptExecutionLog[] getResults() {
		// The stored array itself is returned, so changes to it show in every holder.
		return results;
	}
}
