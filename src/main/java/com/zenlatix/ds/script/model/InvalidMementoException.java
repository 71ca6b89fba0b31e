package com.zenlatix.ds.script.model;

/**
 * Thrown when a memento cannot be used (not of this package, or not copyable).
 */
public class InvalidMementoException extends ScriptModelException {
	private static final long serialVersionUID = -4149226585622287918L;

	/**
	 * @param msg the memento class or ID
	 */
	public InvalidMementoException(String msg) {
		super(msg);
	}

	/**
	 * @param id the memento ID
	 * @param t the cause
	 */
	public InvalidMementoException(String id, Throwable t) {
		// Keeps the failure as the cause, with the memento ID as the message, as MementoImpl.copy
		// does.
		super(id, t);
	}
}
