/*
 * Checked exception whose localized message is built from the timeout value it reports.
 */
package com.zenlatix.ds.common.launch;

public class LaunchTimeoutException extends Exception {

	public LaunchTimeoutException(long timeout) {
		super(Messages.getString("LaunchTimeoutException.ERROR_MESSAGE", Long.valueOf(timeout))); //$NON-NLS-1$
	}
}
