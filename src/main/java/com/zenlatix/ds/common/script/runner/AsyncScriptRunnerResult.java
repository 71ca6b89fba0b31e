/*
 * One thread blocks in getResult or getThrowable while another publishes through setResult or
 * setThrowable; both sides read and write the finished flag and the stored values only while
 * holding lock, and each setter wakes every waiter.
 */
package com.zenlatix.ds.common.script.runner;

import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;

/**
 * Holds the result of an asynchronous ScriptRunner execution.
 * The getters block until a result or a throwable has been set.
 */
public class AsyncScriptRunnerResult {
    
    private final ScriptRunnerParam param;
    
    private final Object lock = new Object();
    /**
     * Set by either setter and never reset; result and throwable are stored separately, so after
     * only setThrowable, getResult returns null.
     */
    private boolean finished = false;
    private ScriptRunnerResult result;
    private Throwable throwable;
    
    public AsyncScriptRunnerResult(ScriptRunnerParam param) {
        this.param = param;
    }

    public ScriptRunnerParam getScriptRunnerParam() {
        return param;
    }
    
    public boolean isFinished() {
        synchronized (lock) {
            return finished;
        }
    }
    
    public ScriptRunnerResult getResult() {
        synchronized (lock) {
            // The loop guards against spurious wake-ups; an interrupt is printed and the wait
            // resumes, so the call returns only after a setter has run.
            while (!finished) {
                try {
                    lock.wait();
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }
    
    public void setResult(ScriptRunnerResult result) {
        synchronized (lock) {
            this.result = result;
            this.finished = true;
            // notifyAll because callers of getResult and getThrowable may be waiting at the same
            // time.
            lock.notifyAll();
        }
    }
    
    public Throwable getThrowable() {
        synchronized (lock) {
            while (!finished) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return throwable;
        }
    }
    
    public void setThrowable(Throwable throwable) {
        synchronized (lock) {
            this.throwable = throwable;
            this.finished = true;
            lock.notifyAll();
        }
    }
}
