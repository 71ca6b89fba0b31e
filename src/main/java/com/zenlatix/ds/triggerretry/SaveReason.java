package com.zenlatix.ds.triggerretry;

/**
 * Why a trigger execution was saved for a retry.
 */
public enum SaveReason {
	/** The script ended with an error. */
	EXECUTION_ERROR,
	/** The script could not be started (for example the execution limit was reached). */
	EXECUTION_REFUSED
}
