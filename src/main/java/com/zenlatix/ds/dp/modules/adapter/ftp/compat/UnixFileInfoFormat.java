/*
 * Supplies the Unix listing conventions to FileInfoFormat: '/' as path separator, ':' ending
 * directory header lines, paths left unchanged, and a UnixFileInfo for each entry line.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfoFormatException;

class UnixFileInfoFormat extends FileInfoFormat {
	private static final String CURRENT_DIR = "./";

	protected UnixFileInfoFormat(FTPClientCompat client, boolean needDateInfo) {
		super(client, needDateInfo);
	}

	@Override
	protected char getPathSeparatorChar() {
		return '/';
	}

	@Override
	protected String getDirectoryInfoSeparator() {
		return ":";
	}

	@Override
	protected CompatFileInfo createFileInfo(FTPClientCompat client,
			String parentPath, String line, boolean needDateInfo,
			LoggingContext log) throws FileInfoFormatException {

		return new UnixFileInfo(client, parentPath, line, needDateInfo, log);
	}

	@Override
	protected String toCanonicalPath(String path) {
		return path;
	}

	/**
	 * Strips every leading "./" and then drops everything from the last ':' onward. For example,
	 * "././data/in:" gives "data/in", and a line without ':' is returned as it is.
	 */
	@Override
	protected String getCurrentWorkingDirectory(String line) {
		if (line.startsWith(CURRENT_DIR)) {
			return getCurrentWorkingDirectory(line.substring(CURRENT_DIR
					.length()));
		}
		int index = line.lastIndexOf(getDirectoryInfoSeparator());
		if (index < 0) {
			return line;
		}
		return line.substring(0, index);
	}
}
