/*
 * Supplies empty bodies for every ScriptRunnerListener callback, so a subclass overrides only the
 * events it cares about. Its constructors pass an optional logging level on to
 * LoggingContextAdapter. The overloads that take a component id drop the id and forward to the
 * message-only version.
 */
package com.zenlatix.ds.common.script.ext;

import com.zenlatix.ds.common.fw.LoggingContextAdapter;
import com.zenlatix.ds.common.script.Failure;

import org.apache.log4j.Level;

public abstract class ScriptRunnerListenerAdapter extends LoggingContextAdapter implements ScriptRunnerListener {

  public ScriptRunnerListenerAdapter() {
    super();
  }

  /**
   * Hands the given log4j Level to LoggingContextAdapter.
   */
  public ScriptRunnerListenerAdapter(Level level) {
    super(level);
  }

  /**
   * Default no-op handlers: an event a subclass does not override is simply ignored.
   */
  public void componentEnded(String id, Failure f) { }
  public void componentStarted(String id) { }
  public void debug(String msg, Failure f) { }
  public void dev(String msg, Failure f) { }
  public void error(String msg, Failure f) { }
  public void evaluationFailed(String id, Failure f) { }
  public void evaluationSucceeded(String id, boolean ret) { }
  public void executionEnded(int exitStatus, Failure f) { }
  public void executionStarted(String id) { }
  public void finest(String msg, Failure f) { }
  public void finfo(String msg, Failure f) { }
  public void fwarn(String msg, Failure f) { }
  public void info(String msg, Failure f) { }
  public void notice(String msg, Failure f) { }
  public void scriptEnded(int exitStatus) { }
  public void scriptStarted(String id) { }
  public void transactionEnded(boolean commit, Failure f) { }
  public void transactionStarted() { }
	public void variableSet(String id, String value) { }
	public void warn(String msg, Failure f) { }

  /**
   * The id is discarded. For example, error("c1", "boom", f) becomes error("boom", f), so a
   * subclass that overrides only error(msg, f) also sees component-scoped errors.
   */
  public void error(String id, String msg, Failure f) { error(msg, f); }
  public void notice(String id, String msg, Failure f) { notice(msg, f); }
  public void warn(String id, String msg, Failure f) { warn(msg, f); }
  public void info(String id, String msg, Failure f) { info(msg, f); }
  public void fwarn(String id, String msg, Failure f) { fwarn(msg, f); }
  public void finfo(String id, String msg, Failure f) { finfo(msg, f); }
  public void finest(String id, String msg, Failure f) { finest(msg, f); }
  public void debug(String id, String msg, Failure f) { debug(msg, f); }
  public void dev(String id, String msg, Failure f) { dev(msg, f); }

}
