package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.messagecode.MessageCode;
import com.zenlatix.ds.common.messagecode.MessageCodeHolder;
import com.zenlatix.ds.common.script.Failure;

/**
 * Thrown when a called script (local or remote) ended with a negative exit status. It carries
 * that exit status and the called script's failures, and the message code of the first failure.
 */
public class ScriptCallFailedException extends RuntimeScriptException implements MessageCodeHolder {

	private static final long serialVersionUID = 4687016315233926425L;

	private final Failure failure;

	/**
	 * @param exitStatus the called script's exit status
	 * @param failure the called script's failures, or null
	 */
	public ScriptCallFailedException(int exitStatus, Failure failure) {
		super("script call failed: exit status " + exitStatus + (failure == null ? "" : ": " + failure));
		this.failure = failure;
		setExitStatus(exitStatus);
		// Walks the whole failure chain and adds each cause that is present; entries without a
		// cause are skipped.
		for (Failure f = failure; f != null; f = f.next()) {
			if (f.getCause() != null) {
				addFailure(f.getCause());
			}
		}
	}

	/**
	 * @return the called script's failures, or null
	 */
	public Failure getFailure() {
		return failure;
	}

	public MessageCode getMessageCode() {
		// Only the first failure's code is reported, even when later failures carry other codes.
		return (failure == null) ? null : failure.getMessageCode();
	}
}
