package com.zenlatix.ds.common.kernel;

/**
 * Thrown when a changed module attribute cannot be written to its store.
 */
public class AttributeStoreFailedException extends RuntimeException {

	private static final long serialVersionUID = -2292337263361556318L;

	/**
	 * Constructs a new AttributeStoreFailedException.
	 * 
	 * @param message the detail message
	 * @param cause the failure of the store
	 */
	public AttributeStoreFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
