package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.enterprisedt.net.ftp.FTPFile;
import com.enterprisedt.net.ftp.UnixFileParser;

import java.text.ParseException;

/**
 * UNIX listing parser that also reads the listings of Solaris servers: the "total N" line is
 * skipped, and the ACL/extended attribute mark after the permissions ('+', '@' or '.') is
 * removed before the line is parsed as a UNIX listing.
 */
public class UnixWithSolarisFileParser extends UnixFileParser {

	/**
	 * Parses one line of a UNIX or Solaris directory listing.
	 *
	 * @param raw the line as the server sent it
	 * @return the file, or null for a line that names no file
	 */
	public FTPFile parse(String raw) throws ParseException {
		// Trimming first means a blank or whitespace-only line also returns null.
		String line = raw.trim();
		if (line.length() == 0 || line.startsWith("total ")) {
			return null;
		}
		int end = line.indexOf(' ');
		// A first space at index 11 means a 10-character permission field plus one mark, e.g.
		// "drwxr-xr-x+ 2 ..." becomes "drwxr-xr-x 2 ...".
		if (end == 11) {
			char mark = line.charAt(10);
			if (mark == '+' || mark == '@' || mark == '.') {
				line = line.substring(0, 10) + line.substring(11);
			}
		}
		return super.parse(line);
	}
}
