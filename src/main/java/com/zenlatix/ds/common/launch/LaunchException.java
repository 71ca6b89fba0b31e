/*
 * Checked exception for a failed launch: the message-and-exit-status form builds a localized
 * message from both, while the other constructors pass a message or cause straight through.
 */
package com.zenlatix.ds.common.launch;

public class LaunchException extends Exception {

	private static final long serialVersionUID = -8238515003628174516L;

	public LaunchException(String msg) {
		super(msg);
	}

	public LaunchException(String msg, int exitStatus) {
		super(Messages.getString("LaunchException.ERROR_MESSAGE", msg, String.valueOf(exitStatus))); //$NON-NLS-1$
	}

	public LaunchException(Throwable t) {
		super(t);
	}

	public LaunchException(String msg, Throwable t) {
		super(msg, t);
	}
}
