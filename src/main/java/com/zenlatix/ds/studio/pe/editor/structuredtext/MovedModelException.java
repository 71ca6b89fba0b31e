package com.zenlatix.ds.studio.pe.editor.structuredtext;

/**
 * Thrown when a group, record or field dragged in the structure definition tree cannot be put at
 * its new place.
 */
class MovedModelException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message names the model that could not be moved
	 */
	MovedModelException(String message) {
		super(message);
	}
}
