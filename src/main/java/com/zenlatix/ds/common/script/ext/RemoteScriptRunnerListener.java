package com.zenlatix.ds.common.script.ext;

import com.zenlatix.ds.common.script.Failure;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface definition for a callback to be invoked when
 * a <tt>ScriptRunner</tt> object's events occur.
 */
public interface RemoteScriptRunnerListener extends Remote {

	/**
	 *  This method is used to notify an execution start event.
	 *
	 *  @param id The ID of execution.
	 *  @throws java.rmi.RemoteException
	 */
	void executionStarted(String id) throws RemoteException;

	/**
	 * This method is used to notify a script start event.
	 * 
	 * @param id  The ID of Script.
	 * @throws java.rmi.RemoteException
	 */
	void scriptStarted(String id) throws RemoteException;

	/**
	 * This method is used to notify transaction start event.
	 * 
	 * @exception RemoteException
	 */
	void transactionStarted() throws RemoteException;
	
	/**
	 * This method is used to notify a component start event.
	 * 
	 * @param id  The ID of the component.
	 * @throws java.rmi.RemoteException
	 */
	void componentStarted(String id) throws RemoteException;
	
	/**
	 * This method is used to notify a component end event.
	 * 
	 * @param id  The ID of the component.
	 * @param f   A <code>Failure</code> object representing a fact
	 *            of failure or <code>null</code>.
	 * @throws java.rmi.RemoteException
	 */
	void componentEnded(String id, Failure f) throws RemoteException;

	/**
   * This method is used to notify transaction end event.
   * 
   * @param commit {@code true} if success, {@code false} if failure
   * @param f   A <code>Failure</code> object representing a fact
   *            of failure or <code>null</code>.
   * @exception RemoteException
   */
  void transactionEnded(boolean commit, Failure f) throws RemoteException;
	
  /**
   * This method is used to notify a script end event.
   * 
   * @param exitStatus script exit status.
   * @exception RemoteException
   */
  void scriptEnded(int exitStatus) throws RemoteException;
  
	/**
	 * This method is used to notify an execution end event.
	 * 
	 * @param exitStatus script exit status.
	 * @param f   A <code>Failure</code> object representing a fact
	 *            of failure or <code>null</code>.
	 * @throws java.rmi.RemoteException
	 */
	void executionEnded(int exitStatus, Failure f) throws RemoteException;
	
	/**
	 * This method is used to notify a evaluation success event.
	 * 
	 * @param id  The ID of relation.
	 * @param ret  A boolean representing a fact
	 *            of evaluation success.
	 * @exception RemoteException
	 */
	void evaluationSucceeded(String id, boolean ret) throws RemoteException;

	/**
	 * This method is used to notify a evaluation failure event.
	 * 
	 * @param id  The ID of relation.
	 * @param f   A <code>Failure</code> object representing a fact
	 *            of failure.
	 * @exception RemoteException
	 */
	void evaluationFailed(String id, Failure f) throws RemoteException;

	/**
	 * This method is used to notify a variable setting event.
	 * 
	 * @param id  The ID of variable.
	 * @param value  The value of variable.
	 */
	void variableSet(String id, String value) throws RemoteException;

	/**
	 * @param msg the logging message
	 * @param f   a failure object representing a fact
	 *            of failure or null.
	 */
  void error(String msg, Failure f) throws RemoteException;
  /**
   * @param msg the logging message
   * @param f   a failure object representing a fact
   *            of failure or null.
   */
  void notice(String msg, Failure f) throws RemoteException;
  /**
   * @param msg the logging message
   * @param f   a failure object representing a fact
   *            of failure or null.
   */
  void warn(String msg, Failure f) throws RemoteException;
  /**
   * @param msg the logging message
   * @param f   a failure object representing a fact
   *            of failure or null.
   */
  void info(String msg, Failure f) throws RemoteException;
  /**
   * @param msg the logging message
   * @param f   a failure object representing a fact
   *            of failure or null.
   */
  void fwarn(String msg, Failure f) throws RemoteException;
  /**
   * @param msg the logging message
   * @param f   a failure object representing a fact
   *            of failure or null.
   */
  void finfo(String msg, Failure f) throws RemoteException;
  /**
   * @param msg the logging message
   * @param f   a failure object representing a fact
   *            of failure or null.
   */
  void finest(String msg, Failure f) throws RemoteException;
  /**
   * @param msg the logging message
   * @param f   a failure object representing a fact
   *            of failure or null.
   */
  void debug(String msg, Failure f) throws RemoteException;
  /**
   * @param msg the logging message
   * @param f   a failure object representing a fact
   *            of failure or null.
   */
  void dev(String msg, Failure f) throws RemoteException;

	/**
	 * @param id  The component ID.
	 * @param msg the logging message
	 * @param f   a failure object representing a fact
	 *            of failure or null.
	 */
  void error(String id, String msg, Failure f) throws RemoteException;
  /**
   * @param id  The component ID.
   * @param msg the logging message
   * @param f   a failure object representing a fact
   *            of failure or null.
   */
  void notice(String id, String msg, Failure f) throws RemoteException;
  /**
   * @param id  The component ID.
   * @param msg the logging message
   * @param f   a failure object representing a fact
   *            of failure or null.
   */
  void warn(String id, String msg, Failure f) throws RemoteException;
  /**
   * @param id  The component ID.
   * @param msg the logging message
   * @param f   a failure object representing a fact
   *            of failure or null.
   */
  void info(String id, String msg, Failure f) throws RemoteException;
  /**
   * @param id  The component ID.
   * @param msg the logging message
   * @param f   a failure object representing a fact
   *            of failure or null.
   */
  void fwarn(String id, String msg, Failure f) throws RemoteException;
  /**
   * @param id  The component ID.
   * @param msg the logging message
   * @param f   a failure object representing a fact
   *            of failure or null.
   */
  void finfo(String id, String msg, Failure f) throws RemoteException;
  /**
   * @param id  The component ID.
   * @param msg the logging message
   * @param f   a failure object representing a fact
   *            of failure or null.
   */
  void finest(String id, String msg, Failure f) throws RemoteException;
  /**
   * @param id  The component ID.
   * @param msg the logging message
   * @param f   a failure object representing a fact
   *            of failure or null.
   */
  void debug(String id, String msg, Failure f) throws RemoteException;
  /**
   * @param id  The component ID.
   * @param msg the logging message
   * @param f   a failure object representing a fact
   *            of failure or null.
   */
  void dev(String id, String msg, Failure f) throws RemoteException;

}
