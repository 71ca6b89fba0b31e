/*
 * Runs a set of Runnables on separate threads, each with its own sub-context, and blocks until
 * every one has ended or the timeout runs out. The caller and the ProcedureThreads share one mutex
 * object: the caller waits on it and, after each wait, checks which threads still run. When the
 * time is up, or when the calling thread is itself interrupted, it interrupts each thread still
 * running on every pass and then waits in one-second steps until all have ended; in the
 * interrupted case it then rethrows the InterruptedException.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;

public final class RuntimeConcurrentExecution extends RuntimeComponent {
    private static final long serialVersionUID = -2110448451081319529L;

    public RuntimeConcurrentExecution(RuntimeScript script, String id, String name) {
        super(script, id, name);
    }

    public void execute(Runnable[] children, long timeout, RuntimeContext context)
            throws InterruptedException, ScriptException {
        Object mutex = new Object();

        // All sub-contexts are created before any thread starts, so if createSubContext fails, no
        // child thread is running yet.
        ProcedureThread[] threads = new ProcedureThread[children.length];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new ProcedureThread(mutex, children[i], context.createSubContext());
        }

        try {
            for (int i = 0; i < threads.length; i++) {
                threads[i].start();
            }

            // Absolute deadline from which the remaining wait is recomputed; e.g. with a timeout
            // of 5000, a wait that returns after 2000 ms leaves 3000 for the next one. A timeout
            // of zero or less skips this loop and goes straight to interrupting the children.
            long limit = System.currentTimeMillis() + timeout;
            while (timeout > 0) {
                synchronized (mutex) {
                    if (!hasRunningChildren(threads)) {
                        // all children ended
                        return;
                    }

                    // Returns on a notify on the mutex or once the remaining time has passed, so
                    // the loop rechecks the children either way.
                    mutex.wait(timeout);
                    timeout = limit - System.currentTimeMillis();
                }
            }

            // timeout exceeded
            context.warn("Timeout detected. Interrupting subprocesses...");
            while (true) {
                for (int i = 0; i < threads.length; i++) {
                    if (threads[i] != null) {
                        context.finfo("Interrupting...");
                        // interrupt thread
                        threads[i].interrupt();
                        // Yields the processor after each interrupt so the interrupted thread gets
                        // a chance to be scheduled.
                        Thread.yield();
                    }
                }
                synchronized (mutex) {
                    if (!hasRunningChildren(threads)) {
                        // all children ended
                        return;
                    }

                    mutex.wait(1000);
                }
            }
        } catch (InterruptedException e) {
            context.warn("ConcurrentExecution was interrupted. Interrupting subprocesses...");
            while (true) {
                for (int i = 0; i < threads.length; i++) {
                    if (threads[i] != null) {
                        context.finfo("Interrupting...");
                        // interrupt thread
                        threads[i].interrupt();
                        Thread.yield();
                    }
                }
                synchronized (mutex) {
                    if (!hasRunningChildren(threads)) {
                        // all children ended
                        break;
                    }

                    // Further interruptions during this wait are swallowed so the loop still waits
                    // for every child before the original exception is rethrown.
                    try {
                        mutex.wait(1000);
                    } catch (InterruptedException ignore) {
                    }
                }
            }
            throw e;
        }
    }

    /**
     * Sets each entry whose thread no longer runs to null, so later passes skip it, and reports
     * whether any entry is still running; an empty array reports none. It changes the array, and
     * both callers hold the mutex while calling it.
     */
    private boolean hasRunningChildren(ProcedureThread[] threads)  {
        boolean stillRunning = false;
        for (int i = 0; i < threads.length; i++) {
            if (threads[i] != null) {
                if (threads[i].isRunning()) {
                    stillRunning = true;
                } else {
                    threads[i] = null;
                }
            }
        }
        return stillRunning;
    }
}
