/*
 * Turns the mail context into a JavaMail SMTP session and transport, then connects and closes that
 * transport for the base connection class. prepareSession builds the session properties, and
 * prepareService builds a URLName from protocol, host, port and, in login mode, the user's
 * credentials. prepareService then asks the session for a matching transport. doConnect opens the
 * transport only if it is not already connected, and then always connects the SMTPMessage made by
 * prepareMailMessage. doClose closes the transport only while it is connected.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.smtp;

import com.zenlatix.ds.dp.modules.adapter.mail.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailContext;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailMessage;
import com.zenlatix.ds.dp.share.adapter.mail.MailProtocol;
import com.zenlatix.ds.dp.share.adapter.mail.SMTPAuthMode;

import java.util.Properties;

import javax.mail.Service;
import javax.mail.Session;
import javax.mail.URLName;

public class SMTPConnection extends MailConnection {

    public SMTPConnection(final MailContext ctx) throws Exception {
        super(ctx);
    }

    @Override
    protected Session prepareSession() throws Exception {
        final MailContext ctx = getContext();

        final Properties javamailProps = new Properties();

        final String host = ctx.getHost();
        javamailProps.setProperty("mail.host", host); //$NON-NLS-1$
        javamailProps.setProperty("mail.transport.protocol", "smtp"); //$NON-NLS-1$ //$NON-NLS-2$

        final int timeout = ctx.getTimeout();
        // A timeout of 0 sets neither timeout property, so the JavaMail defaults stay in force;
        // any other value sets both the connect and the read timeout to the same number, for
        // example 30000 gives "30000" for each.
        if (timeout != 0) {
            javamailProps.setProperty("mail.smtp.connectiontimeout", "" + timeout); //$NON-NLS-1$ //$NON-NLS-2$
            javamailProps.setProperty("mail.smtp.timeout", "" + timeout); //$NON-NLS-1$ //$NON-NLS-2$
        }

        final SMTPAuthMode smtpAuthMode = ctx.getSMTPAuthMode();
        // SMTP authentication is turned on only in login mode; in any other mode mail.smtp.auth is
        // never set, and the credentials are left out of the URLName below.
        if (SMTPAuthMode.SMTP_AUTH_LOGIN == smtpAuthMode) {
            javamailProps.setProperty("mail.smtp.auth", "true"); //$NON-NLS-1$ //$NON-NLS-2$
            getLog().finfo(Messages.getString("SMTPConnection.smtp.auth.enabled")); //$NON-NLS-1$
        }

		// SSL is checked before TLS, so when both flags are set the implicit SSL socket factory
		// wins and STARTTLS is never configured. With fallback off, a failed SSL handshake does
		// not retry over a plain socket.
		if (ctx.isSsl()) {
			javamailProps.setProperty("mail.smtp.ssl.protocols", "TLSv1 TLSv1.1 TLSv1.2");
			javamailProps.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			javamailProps.setProperty("mail.smtp.socketFactory.fallback", "false");
			javamailProps.setProperty("mail.smtp.socketFactory.port", Integer.toString(ctx.getPort()));
		} else if (ctx.isTls()) {
			javamailProps.setProperty("mail.smtp.ssl.protocols", "TLSv1 TLSv1.1 TLSv1.2");
			javamailProps.setProperty("mail.smtp.starttls.enable", "true");
			javamailProps.setProperty("mail.smtp.starttls.required", "true");
		}

        return Session.getInstance(javamailProps);
    }

    @Override
    protected Service prepareService() throws Exception {
        final MailContext ctx = getContext();

        final MailProtocol protocol = ctx.getProtocol();
        final SMTPAuthMode smtpAuthMode = ctx.getSMTPAuthMode();
        final String host = ctx.getHost();
        final int port = ctx.getPort();
        URLName urlName = null;

        if (SMTPAuthMode.SMTP_AUTH_LOGIN == smtpAuthMode) {
            final String user = ctx.getUser();
            final String password = ctx.getPassword();

            urlName = new URLName(protocol.toString(), host, port, null, user, password);
        } else {
            urlName = new URLName(protocol.toString(), host, port, null, null, null);
        }

        final Session session = getSession();
        return session.getTransport(urlName);
    }

    @Override
    protected MailMessage prepareMailMessage() throws Exception {
        return new SMTPMessage(this);
    }

    @Override
    protected void doConnect() throws Exception {
        final Service service = getService();

        // The transport connect is skipped when it is already connected, but the message connect
        // below still runs on every call.
        if (!isConnected()) {
            service.connect();
            if (getLog().isDebugEnabled()) {
                getLog().debug(getServiceConnectLogMessage());
            }
        }

        final MailMessage message = getMailMessage();
        message.connect();
    }

    @Override
    protected void doClose() throws Exception {
        if (isConnected()) {
            final Service service = getService();
            service.close();
            if (getLog().isDebugEnabled()) {
                getLog().debug(getServiceCloseLogMessage());
            }
        }
    }
}
