package com.zenlatix.ds.client.common.log.trace;

/**
 * Receives the events of a script run, either while the script runs or when a recorded
 * execution log is replayed ({@link ScriptExecutionTrace}). Times are milliseconds since the
 * epoch; IDs are those of the script's components and relations. Failures come as
 * {@link FailureInfo}, null when there was none. Log messages come with the ID of the component
 * that was running when they were written, or without one.
 */
public interface ScriptRunnerEventPlayer {

	/** Mode of a player that receives the events of a running script. */
	int MODE_EXECUTION = 0;

	/** Mode of a player that receives the events of a recorded execution log. */
	int MODE_REPLAY = 1;

	/** Tells the player whether the events come from a run or a replay (MODE_*). */
	void setMode(int mode);

	void executionStarted(long timeStamp);

	/**
	 * exitValue is the run's status; throwableInfo is the failure that ended it, or null.
	 */
	void executionEnded(long timeStamp, int exitValue, FailureInfo throwableInfo);

	/**
	 * repositoryPath is the one used to load the project of the script named by scriptName.
	 */
	void scriptStarted(long timeStamp, String scriptID, String version, String repositoryPath, String projectName,
			String scriptName);

	void scriptEnded(long timeStamp, int exitValue);

	/**
	 * Carries no time and no ID.
	 */
	void transactionStarted();

	/**
	 * commit false means the transaction was rolled back.
	 */
	void transactionEnded(long timeStamp, boolean commit, FailureInfo throwableInfo);

	/** @param message the component name, or null */
	void componentStarted(long timeStamp, String id, String message);

	void componentEnded(long timeStamp, String id, FailureInfo throwableInfo);

	/**
	 * message is the loop name, or null.
	 */
	void loopStarted(long timeStamp, String id, String message);

	/** @param size the number of times the loop ran */
	void loopEnded(long timeStamp, String id, int size, FailureInfo throwableInfo);

	/**
	 * message is the branch name, or null.
	 */
	void branchStarted(long timeStamp, String id, String message);

	void branchEnded(long timeStamp, String id, FailureInfo throwableInfo);

	/**
	 * message is the try block's name, or null.
	 */
	void tryStarted(long timeStamp, String id, String message);

	/** @param id the ID of the relation that caught the exception */
	void exceptionCaught(long timeStamp, String id, String message, FailureInfo throwableInfo);

	void tryEnded(long timeStamp, String id, FailureInfo throwableInfo);

	/** @param id the ID of the relation whose condition was evaluated */
	void evaluationSucceeded(String id, String message, boolean value);

	void evaluationFailed(String id, String message, FailureInfo throwableInfo);

	/** @param message the variable name */
	void variableSet(String id, String message, String value);

	/**
	 * These nine take messages written while no component was running.
	 */
	void error(String message, FailureInfo throwableInfo);

	void notice(String message, FailureInfo throwableInfo);

	void warn(String message, FailureInfo throwableInfo);

	void info(String message, FailureInfo throwableInfo);

	void fwarn(String message, FailureInfo throwableInfo);

	void finfo(String message, FailureInfo throwableInfo);

	void finest(String message, FailureInfo throwableInfo);

	void debug(String message, FailureInfo throwableInfo);

	void dev(String message, FailureInfo throwableInfo);

	/**
	 * These nine take the ID of the innermost running component first.
	 */
	void error(String id, String message, FailureInfo throwableInfo);

	void notice(String id, String message, FailureInfo throwableInfo);

	void warn(String id, String message, FailureInfo throwableInfo);

	void info(String id, String message, FailureInfo throwableInfo);

	void fwarn(String id, String message, FailureInfo throwableInfo);

	void finfo(String id, String message, FailureInfo throwableInfo);

	void finest(String id, String message, FailureInfo throwableInfo);

	void debug(String id, String message, FailureInfo throwableInfo);

	void dev(String id, String message, FailureInfo throwableInfo);
}
