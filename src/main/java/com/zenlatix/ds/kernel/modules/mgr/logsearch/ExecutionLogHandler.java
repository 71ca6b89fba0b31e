/*
 * Callback for parsed start and end lines; by default a handler never asks parsing to stop early.
 */
package com.zenlatix.ds.kernel.modules.mgr.logsearch;

interface ExecutionLogHandler {

	void executionStartLog(ExecutionLogStartLine startLine);

	void executionEndLog(ExecutionLogEndLine endLine);

	default boolean handleFinished() {
		return false;
	}
}
