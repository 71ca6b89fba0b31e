package com.zenlatix.ds.studio.myapps;

import com.zenlatix.ds.common.io.FilePath;

import java.io.IOException;

/**
 * The path of an object shown by a My Apps window (a project, service, log search condition or
 * trigger) below the window's root directory.
 */
public class MyAppsFilePath extends FilePath {

	private static final long serialVersionUID = 1L;

	/**
	 * @param absPath the absolute path ("/" for the root)
	 * @throws IOException if the path is not absolute or not valid
	 */
	public MyAppsFilePath(String absPath) throws IOException {
		// All checks on the path are left to FilePath. This class adds no state or rules of its
		// own.
		super(absPath);
	}
}
