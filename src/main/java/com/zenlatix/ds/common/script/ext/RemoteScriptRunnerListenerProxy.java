/*
 * Exports an RMI remote object that receives script-runner events and passes each one on to a set
 * of local ScriptRunnerListener objects. It is exported on the port given by RMIPortConfiguration.
 * Every event method wraps its call in a Consumer and hands it to notify. notify takes a snapshot
 * array of the listeners while holding the set's lock, then calls each listener after releasing
 * it. A listener that throws is logged as a warning and skipped, so the remaining listeners still
 * run and the remote caller gets no exception. Listeners can be added or removed at any time, even
 * while a notification is being delivered.
 */
package com.zenlatix.ds.common.script.ext;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.RMIPortConfiguration;
import com.zenlatix.ds.common.script.Failure;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Calling a UnicastRemoteObject constructor with a port exports the object, so each instance can
 * take remote calls as soon as it is built.
 */
public class RemoteScriptRunnerListenerProxy
  extends UnicastRemoteObject
  implements RemoteScriptRunnerListener {
  
  private static final long serialVersionUID = 170289756773569329L;

  /**
   * Raw HashSet, so a listener that is equal to one already present is stored only once, and
   * listeners are called in no fixed order. Every access after construction synchronizes on this
   * set.
   */
  private final Set listeners = new HashSet();

  /**
   * Starts with no listeners. It throws RemoteException if the object cannot be exported on the
   * configured port.
   */
  public RemoteScriptRunnerListenerProxy() throws RemoteException {
    super(RMIPortConfiguration.getRMIPort());
  }

  /**
   * A null listener is quietly ignored here, whereas addScriptRunnerListener checks its argument
   * with Assert.notNull.
   */
  public RemoteScriptRunnerListenerProxy(ScriptRunnerListener l) throws RemoteException {
    super(RMIPortConfiguration.getRMIPort());
    if (l != null) listeners.add(l);
  }

  /**
   * A null array and any null elements are skipped. The constructors do not lock because the
   * object is not yet visible to other threads.
   */
  public RemoteScriptRunnerListenerProxy(ScriptRunnerListener[] l) throws RemoteException {
    super(RMIPortConfiguration.getRMIPort());
    if (l != null)
      for (int i = 0; i < l.length; i++)
        if (l[i] != null) listeners.add(l[i]);
  }

  /**
   * Adding a listener that is already present leaves the set unchanged.
   */
  public void addScriptRunnerListener(ScriptRunnerListener l) {
    Assert.notNull(l, "ScriptRunnerListener");
    synchronized (listeners) {
      listeners.add(l);
    }
  }

  /**
   * Returns true only if the listener was in the set.
   */
  public boolean removeScriptRunnerListener(ScriptRunnerListener l) {
    Assert.notNull(l, "ScriptRunnerListener");
    synchronized (listeners) {
      return listeners.remove(l);
    }
  }

  /**
   * Returns true when no listener is registered, so notifications would reach nobody.
   */
  public boolean isEmpty() {
    synchronized (listeners) {
      return listeners.isEmpty();
    }
  }

  /**
   * Returns a copy of the set, which notify can walk without holding the lock. The array is empty
   * when there are no listeners.
   */
  ScriptRunnerListener[] getScriptRunnerListeners() {
    synchronized (listeners) {
      return (ScriptRunnerListener[]) listeners.toArray(new ScriptRunnerListener[0]);
    }
  }

  /**
   * Each event method below follows the same pattern: it captures its arguments in a Consumer that
   * calls the matching listener method and delivers it to every listener through notify.
   */
  public void executionStarted(final String executionID) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.executionStarted(executionID); }
    });
  }

  public void scriptStarted(final String scriptID) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.scriptStarted(scriptID); }
    });
  }

  public void transactionStarted() {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.transactionStarted(); }
    });
  }
  
  public void componentStarted(final String id) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.componentStarted(id); }
    });
  }

  public void componentEnded(final String id, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.componentEnded(id, f); }
    });
  }

  public void transactionEnded(final boolean commit, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.transactionEnded(commit, f); }
    });
  }

  public void scriptEnded(final int exitStatus) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.scriptEnded(exitStatus); }
    });
  }

  public void executionEnded(final int exitStatus, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.executionEnded(exitStatus, f); }
    });
  }

  public void evaluationSucceeded(final String id, final boolean ret) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.evaluationSucceeded(id, ret); }
    });
  }

  public void evaluationFailed(final String id, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.evaluationFailed(id, f); }
    });
  }

  public void variableSet(final String id, final String value) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.variableSet(id, value); }
    });
  }

  public void error(final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.error(msg, f); }
    });
  }
  
  public void notice(final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.notice(msg, f); }
    });
  }
  
  public void warn(final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.warn(msg, f); }
    });
  }
  
  public void info(final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.info(msg, f); }
    });
  }
  
  public void fwarn(final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.fwarn(msg, f); }
    });
  }

  public void finfo(final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.finfo(msg, f); }
    });
  }

  public void finest(final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.finest(msg, f); }
    });
  }

  public void debug(final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.debug(msg, f); }
    });
  }

  public void dev(final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.dev(msg, f); }
    });
  }

  /**
   * The component-id overloads pass the id through unchanged. In ScriptRunnerListenerAdapter
   * subclasses, the default versions of these overloads drop it.
   */
  public void error(final String id, final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.error(id, msg, f); }
    });
  }
  
  public void notice(final String id, final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.notice(id, msg, f); }
    });
  }
  
  public void warn(final String id, final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.warn(id, msg, f); }
    });
  }
  
  public void info(final String id, final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.info(id, msg, f); }
    });
  }
  
  public void fwarn(final String id, final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.fwarn(id, msg, f); }
    });
  }
  
  public void finfo(final String id, final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.finfo(id, msg, f); }
    });
  }
  
  public void finest(final String id, final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.finest(id, msg, f); }
    });
  }
  
  public void debug(final String id, final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.debug(id, msg, f); }
    });
  }

  public void dev(final String id, final String msg, final Failure f) {
    notify(new Consumer<ScriptRunnerListener>() {
      public void accept(ScriptRunnerListener l) { l.dev(id, msg, f); }
    });
  }

  /**
   * Works on the snapshot, so a listener may add or remove listeners during delivery without a
   * ConcurrentModificationException. Such changes take effect only from the next event.
   */
  private void notify(Consumer<ScriptRunnerListener> handler) {
    ScriptRunnerListener[] l = getScriptRunnerListeners();
    for (int i = 0; i < l.length; i++)
      try {
        // Catches Throwable, Errors included, so a failure in one listener never cuts short
        // delivery to the rest.
        handler.accept(l[i]); 
      } catch (Throwable t) {
        // Logs the failure with its cause and moves on to the next listener.
        Res.common().warn("failed|notification", t);
      }
  }
}
