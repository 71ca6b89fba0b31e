package com.zenlatix.ds.common.script.ext;

import com.zenlatix.ds.common.script.Failure;

/**
 * Local callback for the events of a script execution. It has the same events as
 * {@link RemoteScriptRunnerListener}; a {@link RemoteScriptRunnerListenerProxy} hands the remote
 * events on to objects of this type.
 */
public interface ScriptRunnerListener {

	/**
	 * An execution has started.
	 * @param id the execution ID
	 */
	void executionStarted(String id);

	/**
	 * A script has started.
	 * @param id the script ID
	 */
	void scriptStarted(String id);

	/**
	 * A transaction has started.
	 */
	void transactionStarted();

	/**
	 * A component has started.
	 * @param id the component ID
	 */
	void componentStarted(String id);

	/**
	 * A component has ended.
	 * @param id the component ID
	 * @param f the failure, or null on success
	 */
	void componentEnded(String id, Failure f);

	/**
	 * A transaction has ended.
	 * @param commit true if committed, false if rolled back
	 * @param f the failure, or null
	 */
	void transactionEnded(boolean commit, Failure f);

	/**
	 * A script has ended.
	 * @param exitStatus the script's exit status
	 */
	void scriptEnded(int exitStatus);

	/**
	 * An execution has ended.
	 * @param exitStatus the exit status
	 * @param f the failure, or null on success
	 */
	void executionEnded(int exitStatus, Failure f);

	/**
	 * A relation's condition was evaluated.
	 * @param id the relation ID
	 * @param ret the result of the evaluation
	 */
	void evaluationSucceeded(String id, boolean ret);

	/**
	 * A relation's condition could not be evaluated.
	 * @param id the relation ID
	 * @param f the failure
	 */
	void evaluationFailed(String id, Failure f);

	/**
	 * A variable was set.
	 * @param id the variable ID
	 * @param value the new value
	 */
	void variableSet(String id, String value);

	/** Log message at ERROR level; f is the failure or null. */
	void error(String msg, Failure f);

	/** Log message at NOTICE level; f is the failure or null. */
	void notice(String msg, Failure f);

	/** Log message at WARN level; f is the failure or null. */
	void warn(String msg, Failure f);

	/** Log message at INFO level; f is the failure or null. */
	void info(String msg, Failure f);

	/** Log message at FWARN level; f is the failure or null. */
	void fwarn(String msg, Failure f);

	/** Log message at FINFO level; f is the failure or null. */
	void finfo(String msg, Failure f);

	/** Log message at FINEST level; f is the failure or null. */
	void finest(String msg, Failure f);

	/** Log message at DEBUG level; f is the failure or null. */
	void debug(String msg, Failure f);

	/** Log message at DEV level; f is the failure or null. */
	void dev(String msg, Failure f);

	/** Log message of component id at ERROR level; f is the failure or null. */
	void error(String id, String msg, Failure f);

	/** Log message of component id at NOTICE level; f is the failure or null. */
	void notice(String id, String msg, Failure f);

	/** Log message of component id at WARN level; f is the failure or null. */
	void warn(String id, String msg, Failure f);

	/** Log message of component id at INFO level; f is the failure or null. */
	void info(String id, String msg, Failure f);

	/** Log message of component id at FWARN level; f is the failure or null. */
	void fwarn(String id, String msg, Failure f);

	/** Log message of component id at FINFO level; f is the failure or null. */
	void finfo(String id, String msg, Failure f);

	/** Log message of component id at FINEST level; f is the failure or null. */
	void finest(String id, String msg, Failure f);

	/** Log message of component id at DEBUG level; f is the failure or null. */
	void debug(String id, String msg, Failure f);

	/** Log message of component id at DEV level; f is the failure or null. */
	void dev(String id, String msg, Failure f);
}
