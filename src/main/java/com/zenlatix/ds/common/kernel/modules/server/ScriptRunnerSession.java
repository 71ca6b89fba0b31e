/*
 * Contract for a session that runs a script in one of two ways. execute runs it and returns a
 * result, while enqueue returns a String instead. The session also holds an observer slot for
 * end-of-execution callbacks and ends with close.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;

import java.io.IOException;

public interface ScriptRunnerSession {
	ScriptRunnerResult execute(ScriptRunnerParam runner) throws IOException, ScriptRunnerException;
	String enqueue(ScriptRunnerParam runner) throws IOException, ScriptRunnerException;
	ScriptRunnerSessionObserver getObserver();
	void setObserver(ScriptRunnerSessionObserver observer);
	void close() throws IOException, ScriptRunnerException;
}
