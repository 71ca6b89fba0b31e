/*
 * Adapts an SSHFTPClient to AbstractFTPClient. Login is only a connect call, and an unknown host
 * is rethrown with a localized message that names the host and keeps the original exception as
 * cause. The server is always reported to support modification times, without probing it.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;
import com.enterprisedt.net.ftp.ssh.SSHFTPClient;

import java.net.UnknownHostException;

public class SSHFTPClientImpl extends AbstractFTPClient {

    protected SSHFTPClientImpl(ProFTPClientInterface client, String username, String password, LoggingContext log) {
        super(client, username, password, log);
    }

    @Override
    protected void doLogin() throws Exception {
        // getClient must return an SSHFTPClient, otherwise this cast throws ClassCastException.
        SSHFTPClient client = (SSHFTPClient)getClient();
        try {
            client.connect();
        } catch (UnknownHostException e) {
            UnknownHostException uhe = new UnknownHostException(Messages.getString("FTPClientFactory.error.unknown.host", new String[] {client.getRemoteHost()}));
            uhe.initCause(e);
            throw uhe;
        }
    }

    @Override
    protected boolean supportsMDTM() {
        return true;
    }

}
