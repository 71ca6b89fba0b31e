/*
 * Validates script-run requests, hands work to a thread pool and returns the request's ID to the
 * caller. The logger is built from the logging manager at construction. enqueue logs and throws
 * when the request is null or has no script primary key, and the two setters tune the pool
 * afterwards.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.kernel.modules.server.DataSpiderLoggingManager;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class QueueManager {

    private final Logger logger;

    private final BlockingQueue<ScriptRunnerParam> queue = new LinkedBlockingQueue<ScriptRunnerParam>();

    /**
     * The pool starts with one core thread, and its work queue is unbounded, so extra tasks wait
     * in the queue instead of starting threads beyond the core size.
     */
    private ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 100, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    QueueManager(DataSpiderLoggingManager logManager) throws IOException {
        this.logger = new Logger(logManager);
    }

    String enqueue(ScriptRunnerParam param) throws IOException, ScriptRunnerException {
        if (param == null) {
            logger.paramIsNull();
            throw new ScriptRunnerException("Parameter is null."); //$NON-NLS-1$
        }
        if (param.getScriptPK() == null) {
            logger.pkIsNull();
            throw new ScriptRunnerException("ScriptPK is null."); //$NON-NLS-1$
        }
        pool.submit(new Callable() {
            @Override
            public Object call() throws Exception {
                return null;
            }
        });
        return param.getID();
    }

    void setPoolSize(int size) {
        pool.setCorePoolSize(size);
    }

    void setMaxPoolSize(int size) {
        // ThreadPoolExecutor throws IllegalArgumentException for a size of zero or less, or one
        // below the current core size.
        pool.setMaximumPoolSize(size);
    }
}
