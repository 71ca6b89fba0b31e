/*
 * Static helpers shared by the compat FTP executors. They map a force condition to the status and
 * warning text used when a target already exists, find a remote file's size, and detect wildcards
 * in a path.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceCondition;

class FTPAdapterUtil {
	private static final char[] wildcardChar = new char[] { '*', '?' };
	
	/**
	 * UNKNOWN and MODIFIED both map to UPTODATED; any other value throws IllegalStateException.
	 */
	static String getExistsStatusValue(int forceCondition) {
		switch (forceCondition) {
		case ForceCondition.UNKNOWN:
			return FTPSchema.SchemaConstants.UPTODATED.toString();
		case ForceCondition.MODIFIED:
			return FTPSchema.SchemaConstants.UPTODATED.toString();
		case ForceCondition.EXISTANCE:
			return FTPSchema.SchemaConstants.EXISTS.toString();
		default:
			throw new IllegalStateException("Unknown force condition : " + forceCondition);
		}
	}
	
	static String getExistsMessage(int forceCondition) {		
		switch (forceCondition) {
		case ForceCondition.UNKNOWN:
			return LocalKeys.WARN_FILE_NOT_UPDATED.toString();
		case ForceCondition.MODIFIED:
			return LocalKeys.WARN_FILE_NOT_UPDATED.toString();
		case ForceCondition.EXISTANCE:
			return LocalKeys.WARN_FILE_EXISTS.toString();
		default:
			throw new IllegalStateException("Unknown force condition : " + forceCondition);
		}
	}
	
	/**
	 * Returns -1 for a directory or when the non-recursive listing is empty; otherwise returns the
	 * size of the first listed entry.
	 */
	static int getRemotePathSize(Pathname remote, LoggingContext log) throws Exception {
		if (remote.isDirectory(log)) {
			return -1;
		}
		
		CompatFileInfo[] rfis = remote.getFileInfoList(false, false, log);
		return rfis.length > 0 ? rfis[0].getSize() : -1; 
	}
	
	static boolean hasWildcard(String path) {
		for (int i = 0; i < FTPAdapterUtil.wildcardChar.length; i++) {
			if (path.indexOf(FTPAdapterUtil.wildcardChar[i]) != -1) {
				return true;
			}
		}
		
		return false;
	}
}
