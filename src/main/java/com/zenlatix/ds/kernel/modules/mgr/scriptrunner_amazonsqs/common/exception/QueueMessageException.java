/*
 * Checked exception for missing or blank queue message attributes.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.exception;

public final class QueueMessageException extends Exception {
	public QueueMessageException(String errorMessage) {
		super(errorMessage);
	}
}
