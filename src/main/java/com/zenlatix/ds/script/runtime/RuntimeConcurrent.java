/*
 * Runtime form of a concurrent component that runs a list of script methods, each taking a
 * RuntimeContext. Inside a global or PSP block transaction they run one after another on the
 * caller's thread with the caller's context. Otherwise each runs on a thread from
 * context.runConcurrently, with its own sub-context and transaction. The start latch holds the
 * children until all are launched, and the done latch tells the caller when all have finished. A
 * failing child interrupts the caller, which rethrows the first recorded child failure and
 * interrupts the rest.
 */
package com.zenlatix.ds.script.runtime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * コンカレントコンポーネントの実行時のコンポーネントを表します。
 * 
 *
 */
public class RuntimeConcurrent extends RuntimeComponent {
  public RuntimeConcurrent( final RuntimeScript script, final String id ) {
    super( script, id, null );
  }

  public RuntimeConcurrent( final RuntimeScript script, final String id,
      final String name ) {
    super( script, id, name );
  }

  public void start( final RuntimeContext context ) throws Exception {
    prepare();
    context.componentStart( this );
  }

  public void execute( final String[] methods, final RuntimeContext context )
      throws Throwable {
    if ( context.isInGlobalTransaction()
        || context.isInPSPBlockTransaction() ) {
      // All methods are looked up before any of them runs, so an unknown name fails with
      // NoSuchMethodException before any work is done; an exception thrown by a method reaches the
      // caller wrapped in InvocationTargetException.
      final Method[] ms = new Method[methods.length];
      for ( int i = 0; i < ms.length; i++ ) {
        ms[i] = getScript().getClass().getMethod( methods[i],
            new Class[] {
              RuntimeContext.class
            } );
      }
      for ( final Method m: ms ) {
        m.invoke( getScript(), new Object[] {
          context
        } );
      }
    } else {
      final int size = methods.length;
      final CountDownLatch startSignal = new CountDownLatch( 1 );
      final CountDownLatch doneSignal = new CountDownLatch( size );
      final Child[] children = new Child[size];
      for ( int i = 0; i < size; i++ ) {
        children[i] = new Child( Thread.currentThread(), startSignal, doneSignal,
            context, getScript().getClass().getMethod( methods[i],
                new Class[] {
                  RuntimeContext.class
                } ) );
      }
      final Thread[] threads = new Thread[size];
      try {
        try {
          try {
            for ( int i = 0; i < size; i++ ) {
              threads[i] = context.runConcurrently( children[i] );
            }
          } finally {
            // Released in finally, so children already launched are not left waiting when
            // runConcurrently throws partway.
            startSignal.countDown();
          }
          doneSignal.await();
        } catch ( final InterruptedException e ) {
          // The interrupt usually comes from a failing child; children are checked in array order
          // and the first failure found is thrown, else the interrupt itself is rethrown.
          Throwable failure = null;
          for ( final Child c: children ) {
            failure = c.getFailure();
            if ( failure != null ) {
              throw failure;
            }
          }
          throw e;
        }
      } catch ( final Throwable e ) {
        // Interrupts live children, waiting up to one second between rounds, until all have
        // counted down or none is alive. Threads never launched are null and never count down, so
        // the alive check is what ends the loop for them.
        while ( doneSignal.getCount() != 0 ) {
          boolean interrupted = false;
          for ( final Thread t: threads ) {
            if ( t != null ) {
              if ( t.isAlive() ) {
                t.interrupt();
                interrupted = true;
              }
            }
          }
          if ( !interrupted ) {
            break;
          }
          try {
            doneSignal.await( 1000, TimeUnit.MILLISECONDS );
          } catch ( final InterruptedException ee ) {
            // ignore
          }
        }
        // Clears any interrupt a child sent to this thread, so it does not leak into later work.
        Thread.interrupted();
        throw e;
      }
      // After a normal await the count is already zero, so this loop exits at once.
      while ( doneSignal.getCount() != 0 ) {
        boolean interrupted = false;
        for ( final Thread t: threads ) {
          if ( t != null ) {
            if ( t.isAlive() ) {
              t.interrupt();
              interrupted = true;
            }
          }
        }
        if ( !interrupted ) {
          break;
        }
        try {
          doneSignal.await( 1000, TimeUnit.MILLISECONDS );
        } catch ( final InterruptedException e ) {
          // ignore
        }
      }
      Thread.interrupted();
    }
  }

  public void succeeded( final RuntimeContext context ) throws Exception {
    context.componentSucceeded( this );
  }

  public void failed( final RuntimeContext context, final Throwable t )
      throws Exception {
    if ( resumeProcessingAfterFailure() ) {
      super.setFailure( context.componentFailed( this, t ) );
    } else {
      throw context.componentFailed( this, t );
    }
  }

  class Child
      implements Runnable {

    private final Thread parent;
    private final CountDownLatch startSignal;
    private final CountDownLatch doneSignal;
    private final RuntimeContext context;
    private final Method method;
    private Throwable failure;

    Child( final Thread parent, final CountDownLatch startSignal,
        final CountDownLatch doneSignal, final RuntimeContext context,
        final Method method ) {
      this.parent = parent;
      this.startSignal = startSignal;
      this.doneSignal = doneSignal;
      this.context = context;
      this.method = method;
    }

    public void run() {
      RuntimeContext subRuntimeContext = null;
      try {
        startSignal.await();
        subRuntimeContext = context.createSubContext();
        // Each child's sub-context is committed on success and rolled back on any failure,
        // including a failed commit.
        subRuntimeContext.beginTransaction( 0 );
        method.invoke( getScript(), new Object[] {
          subRuntimeContext
        } );
        subRuntimeContext.completeTransaction( true );
      } catch ( final InvocationTargetException e ) {
        // The method's own exception is stored rather than the reflection wrapper.
        failure = e.getTargetException();
        try {
          if ( subRuntimeContext != null ) {
            subRuntimeContext.completeTransaction( false );
          }
        } catch ( final Exception ex ) {
          Res.script().warn( "Failed completeTransaction(false)", ex );
        }
        // Wakes the caller from doneSignal.await, so it can pick up this failure.
        parent.interrupt();
      } catch ( final Throwable t ) {
        failure = t;
        try {
          if ( subRuntimeContext != null ) {
            subRuntimeContext.completeTransaction( false );
          }
        } catch ( final Exception ex ) {
          Res.script().warn( "Failed completeTransaction(false)", ex );
        }
        parent.interrupt();
      } finally {
        // Counted down on every path, so the caller's await can finish.
        doneSignal.countDown();
        if ( subRuntimeContext != null ) {
          subRuntimeContext.cleanupThreads();
        }
      }
    }

    Throwable getFailure() {
      return failure;
    }
  }
}
