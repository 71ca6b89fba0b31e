/*
 * Implements every callback of DesignerScriptRunnerEventPlayer as a no-op, so a subclass overrides
 * only the events it cares about. The three-argument logging overloads drop the id and forward to
 * the matching two-argument method. Overriding one two-argument level, such as warn(String,
 * FailureInfo), therefore also receives the id-bearing calls for that level.
 */
package com.zenlatix.ds.designer;

import com.zenlatix.ds.client.common.log.trace.FailureInfo;

public class DesignerScriptRunnerEventPlayerAdapter implements DesignerScriptRunnerEventPlayer {
    /**
     * The mode is ignored, and the adapter keeps no state of its own.
     */
    public void setMode(int mode) {
    }

    public void executionStarted(long timeStamp) {
    }

    public void executionEnded(long timeStamp, int exitValue, FailureInfo throwableInfo) {
    }

    public void scriptStarted(long timeStamp, String scriptID, String version, String repositoryPath, String projectName, String scriptName) {
    }

    public void scriptEnded(long timeStamp, int exitValue) {
    }

    public void transactionStarted() {
    }

    public void transactionEnded(long timeStamp, boolean commit, FailureInfo throwableInfo) {
    }

    public void componentStarted(long timeStamp, String id, String message) {
    }

    public void componentEnded(long timeStamp, String id, FailureInfo throwableInfo) {
    }

    public void loopStarted(long timeStamp, String id, String message) {
    }

    public void loopEnded(long timeStamp, String id, int size, FailureInfo throwableInfo) {
    }

    public void branchStarted(long timeStamp, String id, String message) {
    }

    public void branchEnded(long timeStamp, String id, FailureInfo throwableInfo) {
    }

    public void tryStarted(long timeStamp, String id, String message) {
    }

    public void exceptionCaught(long timeStamp, String id, String message, FailureInfo throwableInfo) {
    }

    public void tryEnded(long timeStamp, String id, FailureInfo throwableInfo) {
    }

    /**
     * The evaluation and variable callbacks carry no timestamp, unlike the started/ended pairs.
     */
    public void evaluationSucceeded(String id, String message, boolean value) {
    }

    public void evaluationFailed(String id, String message, FailureInfo throwableInfo) {
    }

    public void variableSet(String id, String message, String value) {
    }

    public void error(String message, FailureInfo throwableInfo) {
    }

    public void notice(String message, FailureInfo throwableInfo) {
    }

    public void warn(String message, FailureInfo throwableInfo) {
    }

    public void info(String message, FailureInfo throwableInfo) {
    }

    public void fwarn(String message, FailureInfo throwableInfo) {
    }

    public void finfo(String message, FailureInfo throwableInfo) {
    }

    public void finest(String message, FailureInfo throwableInfo) {
    }

    public void debug(String message, FailureInfo throwableInfo) {
    }

    public void dev(String message, FailureInfo throwableInfo) {
    }

    /**
     * The call is virtual, so a subclass override of error(String, FailureInfo) receives this
     * message too. The id is discarded on the way.
     */
    public void error(String id, String message, FailureInfo throwableInfo) {
        error(message, throwableInfo);
    }

    public void notice(String id, String message, FailureInfo throwableInfo) {
        notice(message, throwableInfo);
    }

    public void warn(String id, String message, FailureInfo throwableInfo) {
        warn(message, throwableInfo);
    }

    public void info(String id, String message, FailureInfo throwableInfo) {
        info(message, throwableInfo);
    }

    public void fwarn(String id, String message, FailureInfo throwableInfo) {
        fwarn(message, throwableInfo);
    }

    public void finfo(String id, String message, FailureInfo throwableInfo) {
        finfo(message, throwableInfo);
    }

    public void finest(String id, String message, FailureInfo throwableInfo) {
        finest(message, throwableInfo);
    }

    public void debug(String id, String message, FailureInfo throwableInfo) {
        debug(message, throwableInfo);
    }

    public void dev(String id, String message, FailureInfo throwableInfo) {
        dev(message, throwableInfo);
    }
}
