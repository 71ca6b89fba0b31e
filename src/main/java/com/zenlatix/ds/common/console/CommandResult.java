package com.zenlatix.ds.common.console;

import java.io.Serializable;

/**
 * Outcome of a command or request: its result, or the failure it ended with.
 */
public class CommandResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object result;

	private Throwable failure;

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	/** Returns the failure, or null when the command succeeded. */
	public Throwable getFailure() {
		return failure;
	}

	public void setFailure(Throwable failure) {
		this.failure = failure;
	}

	public boolean isFailed() {
		// The failure alone decides. A successful command may still have a null result.
		return failure != null;
	}
}
