/*
 * Checked exception carrying only a message, declared by the SQS launcher's connection methods.
 */
package com.zenlatix.ds.common.kernel.modules;

@SuppressWarnings("serial")
public class AmazonSQSServiceException extends Exception {
	public AmazonSQSServiceException(final String message) {
		super(message);
	}
}
