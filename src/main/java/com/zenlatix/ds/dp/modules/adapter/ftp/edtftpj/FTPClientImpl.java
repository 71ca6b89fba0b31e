/*
 * Wraps a plain FTP client whose login connects, authenticates, probes MDTM support and installs a
 * listing parser chosen from the server's SYST reply. Both probes send commands to the server, so
 * they must run after login, which is the order doLogin uses.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPFileFactory;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;

public class FTPClientImpl extends AbstractFTPClient {
	
	private boolean hasMDTM = false;

	protected FTPClientImpl(ProFTPClientInterface client, String username, String password,
			LoggingContext log) throws Exception {
		super(client, username, password, log);
	}

	public void doLogin() throws Exception {
		final FTPClient client = (FTPClient) getClient();
		client.connect();
		client.login(getUserName(), getPassword());
		checkMDTMCommand(client, log);
		setParser(client);
	}
	
    protected void checkMDTMCommand(FTPClient client, LoggingContext log) throws Exception {
    	if (log.isDebugEnabled()) {
    		log.debug("Checking MDTM command.");
    	}
		try {
			// A successful MDTM on "." marks support. A 550 reply also counts as support, because
			// the command was understood and refused only for that path; any other FTP reply code
			// marks it unsupported. Exceptions other than FTPException propagate.
			client.modtime(".");
			hasMDTM = true;
		} catch (FTPException e) {
			if (e.getReplyCode() == 550) {
				hasMDTM = true;
			} else {
				hasMDTM = false;
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("This FTP server " + (hasMDTM ? "supports" : "doesn't support")+ " MDTM command.");
		}
	}

	protected void setParser(FTPClient client) throws Exception {
		final String system = client.system();
		FTPFileFactory fileFactory = null;
		// A SYST reply that begins with UNIX in any case, such as "UNIX Type: L8", gets the
		// Unix/Solaris parser; for any other reply, FTPFileFactory chooses a parser from the
		// system string.
		if (system.toUpperCase().startsWith("UNIX")) {
			fileFactory = new FTPFileFactory(new UnixWithSolarisFileParser());
		} else {
			fileFactory = new FTPFileFactory(system);
		}
		client.setFTPFileFactory(fileFactory);
	}

	protected boolean supportsMDTM() {
		return hasMDTM;
	}
}
