package com.zenlatix.ds.common.script.runner;

/**
 * Writes ScriptRunner messages to the console: info and debug to standard output, errors to
 * standard error, each line as "LEVEL|SCRIPT_RUNNER|message".
 */
public class ConsoleScriptRunnerLogger implements ScriptRunnerLogger {

    private static final String TAG = "|SCRIPT_RUNNER|";

    /**
     * Fixed at construction, so debug output cannot be switched on or off later.
     */
    private final boolean debug;

    /**
     * @param debug true to print debug messages too
     */
    public ConsoleScriptRunnerLogger(boolean debug) {
        this.debug = debug;
    }

    /**
     * Prints msg only in debug mode.
     */
    public void debug(String msg) {
        if (debug) {
            System.out.println("DEBUG" + TAG + msg);
        }
    }

    public void info(String msg) {
        System.out.println("INFO" + TAG + msg);
    }

    public void error(String msg) {
        System.err.println("ERROR" + TAG + msg);
    }

    /**
     * Prints msg and then the stack trace of t to standard error.
     */
    public void error(String msg, Throwable t) {
        System.err.println("ERROR" + TAG + msg);
        // A null throwable prints only the message line.
        if (t != null) {
            t.printStackTrace(System.err);
        }
    }
}
