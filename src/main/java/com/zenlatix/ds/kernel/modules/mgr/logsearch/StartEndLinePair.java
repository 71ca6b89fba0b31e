/*
 * Presents one script execution as a single ScriptExecutionLog by joining its start log line and
 * its end log line, either of which may be null, with an ExecutionStatus fixed at construction.
 * Fields describing the launch come from the start line and timing and exit fields come from the
 * end line. A missing start line yields null, and a missing end line yields null or 0.
 */
package com.zenlatix.ds.kernel.modules.mgr.logsearch;

import com.zenlatix.ds.common.logsearch.ScriptExecutionLog;

import java.util.Date;

class StartEndLinePair implements ScriptExecutionLog {

	private final ExecutionLogStartLine startLine;

	private final ExecutionLogEndLine endLine;

	private final ExecutionStatus status;
	
	StartEndLinePair(ExecutionLogStartLine startLine, ExecutionLogEndLine endLine, ExecutionStatus status) {
		this.startLine = startLine;
		this.endLine = endLine;
		this.status = status;
	}

	public Date getStartTime() {
		return this.startLine != null ? this.startLine.getStartTime() : null;
	}

	public String getExecutionId() {
		// This is the only value read from either line. It prefers the start line's id and falls
		// back to the end line's, so a pair holding only an end line still reports an id.
		return this.startLine != null ? this.startLine.getExecutionId() : (this.endLine != null ? this.endLine.getExecutionId() : null);
	}

	public String getVMID() {
		return this.startLine != null ? this.startLine.getVMID() : null;
	}

	public String getOwner() {
		return this.startLine != null ? this.startLine.getOwner() : null;
	}

	public String getProjectName() {
		return this.startLine != null ? this.startLine.getProjectName() : null;
	}

	public String getScriptName() {
		return this.startLine != null ? this.startLine.getScriptName() : null;
	}

	public String getType() {
		return this.startLine != null ? this.startLine.getType() : null;
	}

	public Date getEndTime() {
		return this.endLine != null ? this.endLine.getEndTime() : null;
	}

	public long getExecutionMillis() {
		// This returns 0 when there is no end line, so an unfinished execution reads like a
		// zero-length one here; check hasEnded() to tell them apart.
		return this.endLine != null ? this.endLine.getExecutionMillis() : 0;
	}

	public int getExitStatus() {
		// This also returns 0 when there is no end line, so a 0 only means a real exit status when
		// hasEnded() is true.
		return this.endLine != null ? this.endLine.getExitStatus() : 0;
	}

	public boolean hasStarted() {
		return this.startLine != null;
	}

	public boolean hasEnded() {
		return this.endLine != null;
	}

	public ExecutionStatus getExecutionStatus() {
		return this.status;
	}

	ExecutionLogEndLine getEndLine() {
		return this.endLine;
	}

	@Override
	public String toString() {
		// The parts are separated by "|", and a missing line prints as "null".
		StringBuilder builder = new StringBuilder(StartEndLinePair.class.getSimpleName() + "@" + Integer.toHexString(hashCode()));
		builder.append("|").append(this.startLine);
		builder.append("|").append(this.endLine);
		builder.append("|").append(this.status);
		return builder.toString();
	}
}
