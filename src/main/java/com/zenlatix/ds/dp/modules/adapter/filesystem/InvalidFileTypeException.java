/*
 * Checked exception whose message is the localized unsupported-file-type text with the given type
 * filled in.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

public class InvalidFileTypeException extends Exception{
	public InvalidFileTypeException(String fileType) {
		super(Messages.getString("InvalidFileTypeException.UNSUPPORTED_FILE_TYPE", new String[] { fileType }));
	}
}
