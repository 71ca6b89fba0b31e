/*
 * FTPS variant of FTPClientImpl. doLogin connects, negotiates TLS, then logs in with the stored
 * credentials, checks MDTM support on the live session and sets the listing parser. Any
 * SSLFTPException during negotiation becomes an SSLHandshakeException that carries only a
 * localized certificate-validation message.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;
import com.enterprisedt.net.ftp.ssl.SSLFTPClient;
import com.enterprisedt.net.ftp.ssl.SSLFTPException;

import javax.net.ssl.SSLHandshakeException;

public class SSLFTPClientImpl extends FTPClientImpl {

    protected SSLFTPClientImpl(ProFTPClientInterface client, String username, String password, LoggingContext log) throws Exception {
        super(client, username, password, log);
    }

    @Override
    public void doLogin() throws Exception {
        SSLFTPClient client = (SSLFTPClient)getClient();
        // The control connection must be open before security negotiation. Explicit FTPS sends
        // AUTH with "SSL", while implicit FTPS uses the character overload with 'P'.
        client.connect();
        try {
            if (!client.isImplicitFTPS())
                client.auth("SSL");
            else
                client.auth('P');
        } catch (SSLFTPException e) {
            SSLHandshakeException ssle = new SSLHandshakeException(Messages.getString("SSLFTPClientImpl.error.validate.server.certificate"));
            throw ssle;
        }
        client.login(getUserName(), getPassword());

        // Runs after login because the MDTM probe and parser setup need an authenticated session.
        checkMDTMCommand(client, log);
        setParser(client);
    }
}
