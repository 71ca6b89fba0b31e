/*
 * Opens an IMAP store from the settings in MailContext as one implementation of MailConnection's
 * hooks. prepareSession builds a fresh JavaMail session with timeouts and optional SSL.
 * prepareService turns host, port, user, password and folder into a URLName and gets the matching
 * store from that session, so a session must already be available. prepareMailMessage supplies an
 * IMAP4Message. doConnect and doClose check isConnected so the store is opened or closed only when
 * needed.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.imap4;

import com.zenlatix.ds.dp.modules.adapter.mail.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailContext;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailMessage;
import com.zenlatix.ds.dp.share.adapter.mail.MailProtocol;

import java.util.Properties;

import javax.mail.Service;
import javax.mail.Session;
import javax.mail.URLName;

public class IMAP4Connection extends MailConnection {

    public IMAP4Connection(MailContext ctx) throws Exception {
        super(ctx);
    }

    protected Session prepareSession() {
        MailContext ctx = getContext();
        Properties javamailProps = new Properties();

        // connection and read timeout(ms); 0 keeps the JavaMail defaults
        int timeout = ctx.getTimeout();

        if (timeout != 0) {
            // The same value bounds both connection setup and each socket read.
            javamailProps.setProperty("mail.imap.connectiontimeout", "" + timeout);
            javamailProps.setProperty("mail.imap.timeout", "" + timeout);
        }

        if (ctx.isSsl()) {
            // Allows only the listed TLS versions; disabling fallback stops a plain socket from
            // being used when the SSL one cannot be made, and the factory port matches the
            // configured port.
            javamailProps.setProperty("mail.imap.ssl.protocols", "TLSv1 TLSv1.1 TLSv1.2");
            javamailProps.setProperty("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            javamailProps.setProperty("mail.imap.socketFactory.fallback", "false");
            javamailProps.setProperty("mail.imap.socketFactory.port", Integer.toString(ctx.getPort()));
        }

        // Session.getInstance returns a new session rather than the shared default, so properties
        // from other connections do not mix in.
        return Session.getInstance(javamailProps);
    }

    protected Service prepareService() throws Exception {
        MailContext ctx = getContext();

        MailProtocol protocol = ctx.getProtocol();
        String host = ctx.getHost();
        String user = ctx.getUser();
        String password = ctx.getPassword();
        int port = ctx.getPort();
        String folder = ctx.getFolderName();


        // The protocol string becomes the URL scheme, which getStore uses to pick the store
        // provider.
        URLName urlName = new URLName(protocol.toString(), host, port, folder, user, password);

        return getSession().getStore(urlName);
    }

    protected MailMessage prepareMailMessage() throws Exception {
        return new IMAP4Message(this);
    }

    protected void doConnect() throws Exception {
        Service service = getService();

        if (!isConnected()) {
            service.connect();

            if (getLog().isDebugEnabled()) {
                getLog().debug(getServiceConnectLogMessage());
            }
        }

        MailMessage message = getMailMessage();
        // The message is connected on every call, even when the store was already open.
        message.connect();
    }

    protected void doClose() throws Exception {
        Service service = getService();

        if (isConnected()) {
            // Only the store is closed here; the message is not closed by this method.
            service.close();

            if (getLog().isDebugEnabled()) {
                getLog().debug(getServiceCloseLogMessage());
            }
        }
    }
}
