package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.script.ScriptException;

/**
 * Thrown when a project or one of its entries cannot be read, stored, built or synchronised with
 * its repository.
 */
public class ProjectException extends ScriptException {

	/**
	 * Fixed so that serialized instances stay readable while the class keeps its shape.
	 */
	private static final long serialVersionUID = -3722829366937395567L;

	public ProjectException(String message) {
		super(message);
	}

	public ProjectException(Throwable cause) {
		super(cause);
	}

	public ProjectException(String message, Throwable cause) {
		super(message, cause);
	}
}
