package com.zenlatix.ds.studio.pe;

/**
 * Thrown when a property needs a resource (e.g. a global resource of its adapter) and none is
 * available.
 */
public class AvailableResourceNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs the exception.
	 */
	public AvailableResourceNotFoundException() {
		// No message or cause is carried; the exception type alone signals that no resource was
		// available.
		super();
	}
}
