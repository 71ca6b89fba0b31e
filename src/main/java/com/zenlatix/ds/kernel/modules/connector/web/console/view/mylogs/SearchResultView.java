package com.zenlatix.ds.kernel.modules.connector.web.console.view.mylogs;

/**
 * The result of a log search: the name of the condition and the executions found.
 */
public class SearchResultView {
	private final String conditionName;
	/**
	 * The array is kept and returned as the same object, not copied, and is never replaced after
	 * construction.
	 */
	private final ExecutionLog[] executionLogs;

	public SearchResultView(String conditionName, ExecutionLog[] executionLogs) {
		this.conditionName = conditionName;
		this.executionLogs = executionLogs;
	}

	/** Returns the name of the search condition. */
	public String getConditionName() {
		return conditionName;
	}

	/** Returns the executions found. */
	public ExecutionLog[] getExecutionLogs() {
		return executionLogs;
	}
}
