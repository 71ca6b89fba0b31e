/*
 * Data of an execution's end line, paired with its start line by execution id.
 */
package com.zenlatix.ds.kernel.modules.mgr.logsearch;

import java.util.Date;

interface ExecutionLogEndLine extends ExecutionLogLine {

	String getExecutionId();

	Date getEndTime();

	long getExecutionMillis();

	int getExitStatus();
}
