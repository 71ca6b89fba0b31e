/*
 * Reads IIS-style listings, where directory lines use backslashes and end in a colon, and creates
 * an IISFileInfo for each entry line.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfoFormatException;

/**
 * IIS形式のファイルリストを扱います。
 *
 */
class IISFileInfoFormat extends FileInfoFormat {

	private static final String CURRENT_DIR = ".\\";
	
	protected IISFileInfoFormat(FTPClientCompat client, boolean needDateInfo) {
		super(client, needDateInfo);
	}

	protected char getPathSeparatorChar () {
		return '\\';
	}

	protected String getDirectoryInfoSeparator () {
		return ":";		
	}
	
	protected CompatFileInfo createFileInfo (FTPClientCompat client, String parentPath, String line, 
			boolean needDateInfo, LoggingContext log) throws FileInfoFormatException {
		return new IISFileInfo(client, parentPath, line, needDateInfo, log);
	}

	/**
	 * バックスラッシュをスラッシュに置き換えます。
	 * 
	 */
	protected String toCanonicalPath (String path)  {
		char sp1 = '/';
		char sp2 = getPathSeparatorChar(); //'\\'
		// Turns "sub\x" into "sub/x" so it can be joined to the forward-slash base path.
		return path.replace(sp2, sp1);
	}
	
	/**
	 * 先頭の「.\」を取り除き、最後の区切り文字より前を返します。
	 */
	protected String getCurrentWorkingDirectory (String line) {
		if (line.startsWith(CURRENT_DIR)) {
			// Recursion removes every leading ".\" prefix, so ".\.\sub:" and ".\sub:" both end as
			// "sub".
			return getCurrentWorkingDirectory(line.substring(CURRENT_DIR.length()));
		}
		
		// The last colon ends the directory part, so "sub\x:" gives "sub\x"; a line without a
		// colon is returned whole.
		int index = line.lastIndexOf(getDirectoryInfoSeparator());
		if (index < 0) {
			return line;
		} else {
			return line.substring(0, index);
		}
	}
	
}
