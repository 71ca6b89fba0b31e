/*
 * Declares what a running script gets from its execution environment: facts about the execution,
 * runner options, loading of scripts, connections and proxies, sub-contexts and threads, control
 * of logging, transactions, and start, success and failure callbacks for components, loops,
 * branches, try blocks and PSP blocks. Components call these callbacks around their own work. For
 * example, a data processing call sets the current component ID before its operation and clears it
 * afterwards, a concurrent execution gives each child thread its own sub-context, and a foreach
 * over an operation commits its component transaction after each batch. The failure callbacks
 * return a ComponentFailedException, which the caller throws, sometimes after adding more failures
 * to it.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.script.testingfw.TestingRuntimeContext;

import java.util.concurrent.locks.Lock;
import java.util.function.Function;

public interface RuntimeContext extends LoggingContext, TestingRuntimeContext {

    String getExecutionID();

    String getExecutionOwner();

    String getExecutionProjectName();

    String getExecutionScriptName();

    ScriptRunnerExtensionalOption getScriptRunnerOption();

    String getScriptRunnerOption(String optionName);

    boolean getScriptRunnerOptionForBoolean(String optionName);

    RuntimeScript loadScript(ScriptPK scriptPK) throws ScriptException;

    DataProcessingConnection getDataProcessingConnection() throws ScriptException;

    <T> T loadProxy(Class<T> proxyType) throws ScriptException;

    /**
     * RuntimeConcurrentExecution calls this once per child so each child thread runs with its own
     * context.
     */
    RuntimeContext createSubContext() throws ScriptException;

    Lock getLock();

    Thread runConcurrently(Runnable r) throws Exception;

    boolean isConcurrentlyExecuting() throws Exception;

    /**
     * RuntimeDataProcessingCall passes the Thread that an operation returns under the Thread.class
     * key of its result.
     */
    void registerChildThread(Thread thread) throws Exception;

    void cleanupThreads();

    String getServerEnv(String envName) throws Exception;

    int getLogLevel();

    void changeLogLevel(int newLevel);

    boolean isOutputLogging();

    void suspendLogging();

    void resumeLogging();

    void scriptStart(RuntimeScript script);

    boolean isInGlobalTransaction() throws Exception;

    boolean isInPSPBlockTransaction() throws Exception;

    boolean isPSPBlockRunning();

    boolean beginTransaction(int timeout) throws Exception;

    void componentStart(RuntimeComponent c) throws Exception;

    void componentSucceeded(RuntimeComponent c) throws Exception;

    /**
     * Returns the exception instead of throwing it, so the caller can add further failures before
     * throwing; RuntimeForeachDataProcessingCall does this for loopFailed.
     */
    ComponentFailedException componentFailed(RuntimeComponent c, Throwable cause);

    /**
     * RuntimeForeachDataProcessingCall begins a component transaction before each further batch
     * and commits it after the batch is fetched.
     */
    void beginComponentTransaction(RuntimeComponent c) throws Exception;

    void commitComponentTransaction(RuntimeComponent c) throws Exception;

    void rollbackComponentTransaction(RuntimeComponent c) throws Exception;

    void loopStart(RuntimeLoop loop) throws Exception;

    void loopNext(RuntimeLoop loop) throws Exception;

    void loopSucceeded(RuntimeLoop loop) throws Exception;

    ComponentFailedException loopFailed(RuntimeLoop loop, Throwable cause);

    void branchStart(RuntimeBranch branch) throws Exception;

    void branchSucceeded(RuntimeBranch branch) throws Exception;

    ComponentFailedException branchFailed(RuntimeBranch branch, Throwable cause);

    void tryStart(RuntimeTryCatchFinally tryBlock) throws Exception;

    void trySucceeded(RuntimeTryCatchFinally tryBlock) throws Exception;

    void tryExceptionCaught(RuntimeTryCatchFinally tryBlock, String variableName, String exName, ComponentFailedException failure) throws Exception;

    ComponentFailedException tryFailed(RuntimeTryCatchFinally tryBlock, Throwable cause);

    boolean isTransactionRecursiveCleanup();

    boolean completeTransaction(boolean commit) throws Exception;

    boolean completeTransaction(boolean commit, boolean recursiveCleanup) throws Exception;

    void scriptEnded(ScriptOutput output);

    void pspBlockComponentStart(String pspBlockID);

    void pspBlockComponentEnded();

    void resumePSPBlock(String pspBlockID);

    String getPSPBlockId();

    boolean isPSPBlockTransactionCompleted(String pspBlockID);

    /**
     * Old overload without a component ID; the overload below also takes the ID.
     */
    @Deprecated
    void evaluationSucceeded(String name, boolean result);

    void evaluationSucceeded(String id, String name, boolean result);

    @Deprecated
    void evaluationFailed(String name, Throwable t);

    void evaluationFailed(String id, String name, Throwable t);

    void variableSet(String id, String name, boolean value);

    void variableSet(String id, String name, int value);

    void variableSet(String id, String name, long value);

    void variableSet(String id, String name, double value);

    void variableSet(String id, String name, String value);

    void variableSet(String id, String name, Object value);

    /**
     * The default calls the mapping function every time and stores nothing, so each call for the
     * same key computes the value again unless an implementation overrides this.
     */
    default <K, V> V computeAttributeIfAbsent(K key, Function<? super K, ? extends V> mappingFunction) {
        return mappingFunction.apply(key);
    }

    /**
     * The default ignores the ID; RuntimeDataProcessingCall sets it before running an operation
     * and clears it in a finally block.
     */
    default void setCurrentComponentID(String componentID) {};

    default void clearCurrentComponentID() {};
}
