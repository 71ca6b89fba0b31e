/*
 * Static helpers for tolerating certain FTP listing errors and for checking local write access;
 * the private constructor prevents instances.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.OutputStream;

public class FTPWorkaround {
	
	private FTPWorkaround() {;}
	
	public static boolean canIgnoreFTPExceptionForNLST(Exception ftpe, LoggingContext log) {
		final String errorMessage = ftpe.getMessage();
		
		// Returns true only when the message begins with the 550 reply code and contains one of
		// three no-file phrases. For example, "550 No files found" returns true and "450 No files
		// found" returns false; a null or shorter message returns false.
		if (errorMessage != null && errorMessage.length() >= 3) {
			String code = errorMessage.substring(0, 3);
			if ("550".equals(code)) {
				if (errorMessage.indexOf("No files found") > 0) return true;
				if (errorMessage.indexOf("No such file or directory") > 0) return true;
				if (errorMessage.indexOf("Bad directory components") > 0) return true;
			}
		}
		
		return false;
	}

	/** check write permission by the passed FileManager and filepath. */
	public static void checkWritePermission(FileManager fm, String filepath) throws Exception {
		// Opens and at once closes an output stream for the path, so a failure to open surfaces as
		// an exception to the caller.
		OutputStream out = null;
		try {
			out = fm.getOutputStream(filepath, true, null);
		} finally {
			if (out != null) {
				out.close();
			}
		}
		
	}

}
