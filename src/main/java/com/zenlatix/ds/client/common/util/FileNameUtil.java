package com.zenlatix.ds.client.common.util;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.common.io.FilePath;

/**
 * Checks names that become file names on the server.
 */
public final class FileNameUtil {

	private FileNameUtil() {
	}

	/**
	 * Checks that the name can be a file name: not empty and free of the characters
	 * {@link FilePath#getInvalidChars()} lists.
	 *
	 * @param name the name
	 * @param label what the name is, for the message (e.g. "File name")
	 * @return {@link Status#STATUS_OK}, or an error status naming the problem
	 */
	public static Status checkFileName(String name, String label) {
		// A blank name such as "   " counts as empty. A non-blank name is checked as given, with
		// its spaces kept.
		if (name == null || name.trim().length() == 0) {
			return new Status(Status.ERROR, Messages.getString("FileNameUtil.Empty", label)); //$NON-NLS-1$
		}
		// Stops at the first invalid character. The message names that character and lists every
		// invalid one.
		for (char c : name.toCharArray()) {
			if (!FilePath.isValidChar(c)) {
				return new Status(Status.ERROR, Messages.getString("FileNameUtil.InvalidChar", label, //$NON-NLS-1$
						String.valueOf(c), new String(FilePath.getInvalidChars())));
			}
		}
		return Status.STATUS_OK;
	}
}
