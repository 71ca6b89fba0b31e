package com.zenlatix.ds.kernel.modules.mgr.logsearch;

import java.util.Date;

/**
 * Start-of-execution line with its id, start time, the VM that runs it, the executing user and
 * the script.
 */
interface ExecutionLogStartLine extends ExecutionLogLine {

	/**
	 * Never null on lines built by ExecutionLogParser, which skips any line without an ID.
	 */
	String getExecutionId();

	Date getStartTime();

	/**
	 * @return the id of the VM that runs the script, or null in logs that do not record it
	 */
	String getVMID();

	String getOwner();

	String getProjectName();

	String getScriptName();

	/**
	 * @return the execution type, or null if the line has none
	 */
	String getType();
}
