package com.zenlatix.ds.common.script.runner;

import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;

import java.io.IOException;

/**
 * A logged-in connection to a ScriptRunner server, made by a
 * {@link ScriptRunnerConnectionFactory}.
 */
public interface ScriptRunnerConnection {

    /**
     * Runs a script and waits for its result.
     * @param param the script and its input and options
     * @return the result
     * @throws IOException if the server cannot be reached
     * @throws ScriptRunnerException if the server rejects the request
     * @throws IllegalStateException if the connection is closed
     */
    ScriptRunnerResult execute(ScriptRunnerParam param) throws IOException, ScriptRunnerException;

    /**
     * Runs a script on another thread.
     * @param param the script and its input and options
     * @return a holder whose getters wait for the result
     */
    AsyncScriptRunnerResult executeAsync(ScriptRunnerParam param) throws IOException, ScriptRunnerException;

    /**
     * Runs a script on another thread and reports the outcome to handler.
     * @param param the script and its input and options
     * @param handler receives the result or the failure
     */
    void executeAsync(ScriptRunnerParam param, AsyncScriptRunnerResultHandler handler) throws IOException, ScriptRunnerException;

    /**
     * Logs out; later executions fail. Closing twice does nothing.
     */
    void close() throws IOException, ScriptRunnerException;
}
