/*
 * Runs a blocking HttpProxy.execute on a new thread and reports the outcome to a handler, so the
 * caller returns as soon as the thread starts. Each call starts its own thread; success goes to
 * onSucceeded, and both checked and unchecked failures end in onFailed.
 */
package com.zenlatix.ds.common.script.http;

import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.runner.AsyncScriptRunnerResultHandler;

import java.io.IOException;

public class AsyncHttpProxy {
    private final HttpProxy httpProxy;

    AsyncHttpProxy(HttpProxy httpProxy) {
        this.httpProxy = httpProxy;
    }

    void runAsync(ScriptRunnerParam param,
            AsyncScriptRunnerResultHandler handler) throws IOException,
            ScriptRunnerException {

        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    ScriptRunnerResult result = httpProxy.execute(param);
                    handler.onSucceeded(param, result);
                } catch (IOException ex) {
                    handler.onFailed(param, ex);
                } catch (ScriptRunnerException sre) {
                    handler.onFailed(param, sre);
                }
            }
        });

        // Runtime exceptions and errors escape the catch blocks in run; this handler routes them
        // to onFailed as well, so the handler is told about every outcome.
        t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                handler.onFailed(param, e);
            }
        });

        t.start();
    }
}
