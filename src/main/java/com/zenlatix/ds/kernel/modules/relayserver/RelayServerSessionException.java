/*
 * Checked exception that only passes a message string to Exception.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

/**
 * RelayServerSessionException
 * 
 */
public class RelayServerSessionException extends Exception {
	public RelayServerSessionException(String message) {
		super(message);
	}
	
}
