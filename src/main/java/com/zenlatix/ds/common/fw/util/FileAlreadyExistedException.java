package com.zenlatix.ds.common.fw.util;

import java.io.File;
import java.io.IOException;

/**
 * Thrown when a file that is to be created already exists and may not be overwritten.
 */
public class FileAlreadyExistedException extends IOException {

	/**
	 * Kept constant so serialized instances stay readable after the class is recompiled.
	 */
	private static final long serialVersionUID = -2911465390472416170L;

	/**
	 * @param message the path of the file, or a message naming it
	 */
	public FileAlreadyExistedException(String message) {
		super(message);
	}

	/**
	 * @param file the file that exists; its absolute path is the message
	 */
	public FileAlreadyExistedException(File file) {
		// A null file throws NullPointerException here.
		super(file.getAbsolutePath());
	}
}
