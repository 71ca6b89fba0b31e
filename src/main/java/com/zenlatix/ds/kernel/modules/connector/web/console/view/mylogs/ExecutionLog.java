package com.zenlatix.ds.kernel.modules.connector.web.console.view.mylogs;

import com.zenlatix.ds.common.logsearch.ScriptExecutionLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One execution found by a log search, as a result page shows it. {@link #getLogId()} is the key
 * the text log download takes: "yyyyMMdd:executionID:project:script".
 */
public class ExecutionLog {
	/**
	 * Every getter reads through to this object; nothing is copied or cached here.
	 */
	private final ScriptExecutionLog log;

	public ExecutionLog(ScriptExecutionLog log) {
		this.log = log;
	}

	/** Returns the key of the execution's log. */
	public String getLogId() {
		// A new SimpleDateFormat is made per call, since instances are not thread-safe. The day
		// uses the JVM's default time zone, and the parts are joined with ':' without escaping.
		return new SimpleDateFormat("yyyyMMdd").format(log.getStartTime()) + ":" + log.getExecutionId() + ":"
				+ log.getProjectName() + ":" + log.getScriptName();
	}

	/** Returns the execution ID. */
	public String getExecutionId() {
		return log.getExecutionId();
	}

	/** Returns the project (service) name. */
	public String getServiceName() {
		return log.getProjectName();
	}

	/** Returns the script name. */
	public String getScriptName() {
		return log.getScriptName();
	}

	/** Returns the user who ran the script. */
	public String getOwner() {
		return log.getOwner();
	}

	/** Returns the execution type. */
	public String getType() {
		return log.getType();
	}

	/** Returns the start time. */
	public Date getStartTime() {
		return log.getStartTime();
	}

	/** Returns the end time, or null while running. */
	public Date getEndTime() {
		return log.getEndTime();
	}

	/** Returns the exit status. */
	public int getExitStatus() {
		return log.getExitStatus();
	}

	/** Returns whether the execution has ended. */
	public boolean isEnded() {
		return log.hasEnded();
	}
}
