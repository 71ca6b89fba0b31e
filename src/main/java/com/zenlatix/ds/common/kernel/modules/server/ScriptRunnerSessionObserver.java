/*
 * Callback that receives the ScriptRunnerResult when an execution ends.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.script.ScriptRunnerResult;

public interface ScriptRunnerSessionObserver {
	void executionEnd(ScriptRunnerResult parms);
}
