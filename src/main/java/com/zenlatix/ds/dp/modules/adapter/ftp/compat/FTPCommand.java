/*
 * Defines the fixed set of FTP command names as constants and builds the text line sent for each
 * command. getCommand joins the name and each non-empty argument with single spaces, adds CRLF,
 * and logs the line at finest level, replacing the password with a mask for PASS. The constructor
 * is private, so the constants declared here are the only instances.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;

public class FTPCommand {
	/**
	 * FTP control lines must end with CRLF.
	 */
	static final String EOL = "\r\n";

	private final String name;

	static final FTPCommand USER = new FTPCommand("USER");

	static final FTPCommand PASS = new FTPCommand("PASS");

	static final FTPCommand ACCT = new FTPCommand("ACCT");

	static final FTPCommand CWD = new FTPCommand("CWD");

	static final FTPCommand CDUP = new FTPCommand("CDUP");

	static final FTPCommand SMNT = new FTPCommand("SMNT");

	static final FTPCommand REIN = new FTPCommand("REIN");

	static final FTPCommand QUIT = new FTPCommand("QUIT");

	static final FTPCommand PORT = new FTPCommand("PORT");

	static final FTPCommand PASV = new FTPCommand("PASV");

	static final FTPCommand TYPE = new FTPCommand("TYPE");

	static final FTPCommand STRU = new FTPCommand("STRU");

	static final FTPCommand MODE = new FTPCommand("MODE");

	static final FTPCommand RETR = new FTPCommand("RETR");

	static final FTPCommand STOR = new FTPCommand("STOR");

	static final FTPCommand STOU = new FTPCommand("STOU");

	static final FTPCommand APPE = new FTPCommand("APPE");

	static final FTPCommand ALLO = new FTPCommand("ALLO");

	static final FTPCommand REST = new FTPCommand("REST");

	static final FTPCommand RNFR = new FTPCommand("RNFR");

	static final FTPCommand ABOR = new FTPCommand("ABOR");

	static final FTPCommand DELE = new FTPCommand("DELE");

	static final FTPCommand RMD = new FTPCommand("RMD");

	static final FTPCommand MKD = new FTPCommand("MKD");

	static final FTPCommand PWD = new FTPCommand("PWD");

	static final FTPCommand LIST = new FTPCommand("LIST");

	static final FTPCommand NLST = new FTPCommand("NLST");

	static final FTPCommand SITE = new FTPCommand("SITE");

	static final FTPCommand SYST = new FTPCommand("SYST");

	static final FTPCommand STAT = new FTPCommand("STAT");

	static final FTPCommand HELP = new FTPCommand("HELP");

	static final FTPCommand NOOP = new FTPCommand("NOOP");

	static final FTPCommand MDTM = new FTPCommand("MDTM");


	String getCommand(String[] args, LoggingContext log) {
		Assert.notNull(args, "args");

		// Example: RETR with {"a.txt"} yields "RETR a.txt\r\n". Empty strings are skipped, so LIST
		// with {""} yields "LIST\r\n". Arguments are appended as given, with no quoting.
		StringBuffer cmdBuf = new StringBuffer(name);
		for(int i = 0; i < args.length; i++) {
			if(!args[i].equals("")) {
				cmdBuf.append(" ");
				cmdBuf.append(args[i]);
			}
		}
		// Compares by name, so a PASS line's argument never reaches the log, while the returned
		// line still contains it.
		if(name.equals(PASS.toString())) {
			log.finest("> [" + PASS.toString() + " *******]");
		} else {
			log.finest("> [" + cmdBuf.toString() + "]");
		}

		return cmdBuf.append(EOL).toString();
	}

	/**
	 * Sends the bare command name, as used for PWD, CDUP, NOOP and QUIT.
	 */
	String getCommand(LoggingContext log) {
		return getCommand(new String[0], log);
	}

	@Override
	public String toString() {
		return name;
	}

	private FTPCommand(String name) {
		Assert.notNull(name, "name");
		this.name = name;
	}
}
