package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.dp.DataProcessingException;

/**
 * Thrown when the caller may not use a resource (for example a pooled global resource it has no
 * read permission for).
 */
public class ResourceNotUsedException extends DataProcessingException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            names the resource, e.g. "resourceName=..., type=..."
	 */
	public ResourceNotUsedException(String message) {
		// Unlike the not-defined exceptions, the text is used as given and not looked up in the
		// bundle.
		super(message);
	}
}
