package com.zenlatix.ds.common.script.runner;

/**
 * Receives the progress messages of a ScriptRunner client (login, execution, logout).
 */
public interface ScriptRunnerLogger {

    /**
     * @param msg message shown only in debug mode
     */
    void debug(String msg);

    /**
     * @param msg progress message
     */
    void info(String msg);

    /**
     * @param msg error message
     */
    void error(String msg);

    /**
     * @param msg error message
     * @param t the cause, printed after the message
     */
    void error(String msg, Throwable t);
}
