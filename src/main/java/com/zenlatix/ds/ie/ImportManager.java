package com.zenlatix.ds.ie;

/**
 * The server module that reads back a file written by the {@link ExportManager}.
 */
public interface ImportManager {

	/**
	 * Imports the file the info names. Failures are not thrown but added to the info as error
	 * messages.
	 *
	 * @param info the file to import and the import options
	 * @return the same info, with the messages
	 */
	ImportInfo executeImport(ImportInfo info);
}
