/*
 * Runs a set of the script's public methods, each taking a RuntimeContext, as one concurrent step.
 * Inside a global transaction they run in order on the calling thread. Otherwise each runs on its
 * own thread obtained from the context, with its own sub-context and transaction, and the caller
 * waits on a latch until all finish. A failing child records its cause and interrupts the caller,
 * which rethrows a recorded cause and interrupts the remaining threads.
 */
package com.zenlatix.ds.script.runtime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RuntimeConcurrent extends RuntimeComponent {


    public RuntimeConcurrent(RuntimeScript script, String id) {
        super(script, id, null);
    }

    public RuntimeConcurrent(RuntimeScript script, String id, String name) {
        super(script, id, name);
    }

    public void start(RuntimeContext context) throws Exception {
        context.componentStart(this);
    }
    

    public void execute(String[] methods, RuntimeContext context) throws Throwable {
        if (context.isInGlobalTransaction()) {
            // inside a global transaction the methods run one after another on this thread
            Method[] ms = new Method[methods.length];
            for(int i = 0; i< ms.length; i++) {
                // All methods are looked up before any is invoked, so an unknown name fails with
                // NoSuchMethodException before anything runs. An exception from a method arrives
                // wrapped in InvocationTargetException.
                ms[i] = getScript().getClass().getMethod(methods[i],new Class[] {
                        RuntimeContext.class
                });
            }
            
            for (Method m : ms) {
                m.invoke(getScript(), new Object[] {
                    context
                });
            }
        } else {
            int size = methods.length;
            // startSignal holds every child until submission ends. doneSignal starts at the method
            // count and falls by one as each started child finishes, whether it succeeded or not.
            CountDownLatch startSignal = new CountDownLatch(1);
            CountDownLatch doneSignal = new CountDownLatch(size);

            Child[] children = new Child[size];
            for (int i = 0; i < size; i++) {
                children[i] =
                    new Child(Thread.currentThread(), startSignal, doneSignal,
                          context, getScript().getClass().getMethod(methods[i], new Class[] { RuntimeContext.class }));
            }

            Thread[] threads = new Thread[size];
            Throwable failure = null;

            try {
                try {
                    try {
                        for (int i = 0; i < size; i++) {
                            threads[i] = context.runConcurrently(children[i]);
                        }
                    } finally {
                        // Released in finally, so children already started still proceed even if
                        // submitting a later one throws.
                        startSignal.countDown();
                    }

                    doneSignal.await();
                } catch (InterruptedException e) {
                    // Children are scanned in array order, so if methods a and b both failed, a's
                    // cause is thrown regardless of which failed first. With no recorded failure,
                    // the interrupt itself is rethrown.
                    for (Child c : children) {
                        failure = c.getFailure();
                        if (failure != null) {
                            throw failure;
                        }
                    }

                    throw e;
                }
            } catch (Throwable e) {
                while (doneSignal.getCount() != 0) {
                    boolean interrupted = false;
                    for (Thread t : threads) {
                        if (t != null && t.isAlive()) {
                            t.interrupt();
                            interrupted = true;
                        }
                    }
                    // Stops once no thread is alive, since children that were never submitted
                    // cannot count the latch down and waiting for them would never end.
                    if (!interrupted) {
                        break;
                    }
                    
                    try {
                        doneSignal.await(1000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException ee) {
                        // ignore
                    }
                }
                // Clears the interrupt that failing children set on this thread, so it does not
                // carry over after the exception is rethrown.
                Thread.interrupted();
                
                throw e;
            }
            
            // allow interrupting threads that are not finished yet
            while (doneSignal.getCount() != 0) {
                boolean interrupted = false;
                for (Thread t : threads) {
                    if (t != null && t.isAlive()) {
                        t.interrupt();
                        interrupted = true;
                    }
                }
                
                if (!interrupted) {
                    break;
                }
                
                try {
                    doneSignal.await(1000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ee) {
                    ;
                }
            }
            Thread.interrupted();
        }
    }

    public void succeeded(RuntimeContext context) throws Exception {
        context.componentSucceeded(this);
    }

    /**
     * With resume enabled the failure is recorded on this component, though setFailure still
     * rethrows it inside a global transaction; otherwise it is thrown at once.
     */
    public void failed(RuntimeContext context, Throwable t) throws Exception {
        if (this.resumeProcessingAfterFailure()) {
            super.setFailure(context.componentFailed(this, t));
        } else {
            throw context.componentFailed(this, t);
        }
    }

    class Child implements Runnable {
        private Thread parent;
        private CountDownLatch startSignal;
        private CountDownLatch doneSignal;
        private RuntimeContext context;
        private Method method;
        private Throwable failure;

        Child(Thread parent, CountDownLatch startSignal, CountDownLatch doneSignal, RuntimeContext context, Method method) {
            this.parent = parent;
            this.startSignal = startSignal;
            this.doneSignal = doneSignal;
            this.context = context;
            this.method = method;
        }

        /**
         * Runs the method in a fresh sub-context transaction of its own, completing it with true
         * on success and with false on any failure.
         */
        public void run() {
            RuntimeContext subRuntimeContext = null;
            try {
                this.startSignal.await();
                subRuntimeContext = context.createSubContext();
                subRuntimeContext.beginTransaction(0);
                this.method.invoke(getScript(), new Object[] { subRuntimeContext });
                subRuntimeContext.completeTransaction(true);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the parent rethrows the method's own
                // exception; the parent is interrupted to wake it from doneSignal.await.
                this.failure = e.getTargetException();
                try {
                    if(subRuntimeContext != null)
                        subRuntimeContext.completeTransaction(false);
                } catch (Exception ex) {
                    Res.script().warn("Failed completeTransaction(false)", ex);
                }
                this.parent.interrupt();
            } catch (Throwable t) {
                this.failure = t;
                try {
                    if(subRuntimeContext != null)
                        subRuntimeContext.completeTransaction(false);
                } catch (Exception ex) {
                    Res.script().warn("Failed completeTransaction(false)", ex);
                }
                this.parent.interrupt();
            } finally {
                this.doneSignal.countDown();
            }
        }

        Throwable getFailure() {
            return this.failure;
        }
    }
}
