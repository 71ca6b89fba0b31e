/*
 * Callback interface for script runs: one method receives the ScriptModel when a run starts, the
 * other receives a remaining count and a FailureInfo when it ends.
 */
package com.zenlatix.ds.designer.service;

import com.zenlatix.ds.client.common.log.trace.FailureInfo;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.util.EventListener;

public interface SimpleScriptRunnerListener extends EventListener {
	public void executionStarted(ScriptModel sm);
	public void executionEnded(int remained, FailureInfo cause);
}
