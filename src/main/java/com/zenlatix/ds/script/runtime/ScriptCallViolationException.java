/*
 * A checked exception that carries only a message.
 */
package com.zenlatix.ds.script.runtime;

public class ScriptCallViolationException extends Exception {

	public ScriptCallViolationException(String message) {
		super(message);
	}
}
