package com.zenlatix.ds.mapper.model;

/**
 * Thrown when a stored mapping file cannot be read: unknown format, bad values, classes that
 * cannot be made. Unchecked: the readers' static entry points throw it without declaring it.
 */
public class MapFileFormatException extends RuntimeException {

	/**
	 * A fixed serial version keeps serialized instances readable across recompiles that do not
	 * change the class shape.
	 */
	private static final long serialVersionUID = 1L;

	public MapFileFormatException(String message) {
		super(message);
	}

	public MapFileFormatException(Throwable cause) {
		super(cause);
	}

	public MapFileFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
