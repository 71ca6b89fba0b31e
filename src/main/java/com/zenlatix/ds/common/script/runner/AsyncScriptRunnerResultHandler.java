package com.zenlatix.ds.common.script.runner;

import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;

/**
 * Receives the outcome of an asynchronous execution; called on the thread that ran it.
 */
public interface AsyncScriptRunnerResultHandler {

    /**
     * The server returned a result (which may still report a failed script).
     * @param param the executed parameter
     * @param result the result
     */
    void onSucceeded(ScriptRunnerParam param, ScriptRunnerResult result);

    /**
     * The request failed before a result came back.
     * @param param the executed parameter
     * @param t the failure
     */
    void onFailed(ScriptRunnerParam param, Throwable t);
}
