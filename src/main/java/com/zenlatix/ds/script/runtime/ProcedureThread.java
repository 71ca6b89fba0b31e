/*
 * Thread that runs one procedure and then, whether it returns or throws, clears its references and
 * wakes every waiter on the shared mutex. isRunning reads that state under the same lock, so it
 * turns false only after the run ends.
 */
package com.zenlatix.ds.script.runtime;

class ProcedureThread extends Thread {

  private final Object mutex;
  private Runnable runnable;
  private RuntimeContext context;

  ProcedureThread( final Object mutex, final Runnable runnable,
      final RuntimeContext context ) {
    this.mutex = mutex;
    this.runnable = runnable;
    this.context = context;
  }

  /**
   * @see java.lang.Runnable#run()
   */
  public void run() {
    try {
      runnable.run();
    } finally {
      synchronized ( mutex ) {
        context = null;
        runnable = null;
        mutex.notifyAll();
      }
    }
  }

  boolean isRunning() {
    synchronized ( mutex ) {
      return runnable != null;
    }
  }
}
