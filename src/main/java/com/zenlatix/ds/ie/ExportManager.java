package com.zenlatix.ds.ie;

/**
 * The server module that exports the chosen settings, projects and logs into one zip file.
 */
public interface ExportManager {

	/**
	 * Exports what the info selects. Failures are not thrown but added to the info as error
	 * messages; the server path of the zip file is set with
	 * {@link ExportInfo#setExportServerTmpPath(String)}.
	 *
	 * @param info what to export
	 * @return the same info, with the messages and the path of the written file
	 */
	ExportInfo executeExport(ExportInfo info);
}
