package com.zenlatix.ds.common.fw;

/**
 * 任意の例外を、直列化できる形で写し取った例外。
 * The message is the original's toString() ("class name: message"), the stack trace is the
 * original's, and the cause is copied the same way, so the copy can be sent where the original
 * class is unknown or not serializable.
 */
public class MarshalledException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Name of the class of the original exception.
	 */
	private final String originalClassName;

	/**
	 * @param t the original exception
	 */
	public MarshalledException(Throwable t) {
		// The cause is converted before this object exists, because super must come first. Each
		// link of the cause chain becomes its own MarshalledException.
		super(t.toString(), t.getCause() == null ? null : new MarshalledException(t.getCause()));
		this.originalClassName = t.getClass().getName();
		// Set after super, so the trace shows where the original was thrown, not where this copy
		// was made.
		setStackTrace(t.getStackTrace());
	}

	/**
	 * @return the class name of the original exception
	 */
	public String getOriginalClassName() {
		return originalClassName;
	}
}
