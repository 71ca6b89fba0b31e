/*
 * Adapts MailConnection to SMTP over JavaMail. prepareSession builds a fresh Session from the
 * host, optional timeout and auth mode. prepareService reads that session through getSession and
 * builds an SMTP Transport from host, port and credentials, so it needs the session prepared
 * first. doConnect connects the transport only when not yet connected, then connects the mail
 * message; doClose closes the transport only when connected.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smtp;

import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailMessage;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailProperties;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConstants;

import java.util.Properties;

import javax.mail.Service;
import javax.mail.Session;
import javax.mail.URLName;

public class SMTPConnection extends MailConnection {
    public SMTPConnection(final MailProperties props) throws Exception {
        super(props);
    }

    @Override
    protected Session prepareSession() throws Exception {
        final MailProperties props = getProperties();

        final Properties javamailProps = new Properties();

        // Default host
        String host = props.getProperty("MAIL_HOST"); //$NON-NLS-1$

        javamailProps.setProperty("mail.host", host); //$NON-NLS-1$

        javamailProps.setProperty("mail.transport.protocol", "smtp"); //$NON-NLS-1$ //$NON-NLS-2$

        final String timeoutValue = getTimeoutValue(props);

        // Without a timeout value neither key is set, so JavaMail's own defaults apply; otherwise
        // connect and read waits share the same value.
        if (timeoutValue != null) {
            javamailProps.setProperty("mail.smtp.connectiontimeout", //$NON-NLS-1$
                timeoutValue);

            javamailProps.setProperty("mail.smtp.timeout", //$NON-NLS-1$
                timeoutValue);
        }

        final boolean useSMTPAuth = useSMTPAuth(props);
        // Auth is enabled only when SMTP_AUTH_MODE equals the LOGIN mode constant; any other or
        // missing value leaves it off.
        if (useSMTPAuth) {
            javamailProps.setProperty("mail.smtp.auth", "true"); //$NON-NLS-1$ //$NON-NLS-2$

            getProperties().log().finfo(
            		  Messages
                      .getString("SMTPConnection.smtp.auth.enabled")); //$NON-NLS-1$
        }

        // getInstance returns a new Session on each call, so each connection keeps its own
        // settings.
        return Session.getInstance(javamailProps);
    }

    @Override
    protected Service prepareService() throws Exception {
        final MailProperties props = getProperties();
        final Session session = getSession();

        final String host = props.getProperty("MAIL_HOST"); //$NON-NLS-1$

        String user = props.getProperty("SMTP_USER"); //$NON-NLS-1$

        // Blank user and password become null so the URLName carries no empty credentials.
        if ((user == null) || user.equals("")) { //$NON-NLS-1$
            user = null;
        }

        String password = props.getProperty("SMTP_PASSWORD"); //$NON-NLS-1$

        if ((password == null) || password.equals("")) { //$NON-NLS-1$
            password = null;
        }
         String portString = props.getProperty("MAIL_SEND_PORT"); //$NON-NLS-1$

            // Without MAIL_SEND_PORT the standard SMTP port 25 is used; a non-numeric value throws
            // NumberFormatException to the caller.
            int port = 25;

            if ((portString != null) && !portString.equals("")) { //$NON-NLS-1$
                port = Integer.parseInt(portString);
            }
            final URLName urlName = new URLName("smtp", host, port, null, //$NON-NLS-1$
                        user, password);

            // The returned transport is not yet connected; doConnect performs the connect.
            return session.getTransport(urlName);   
    }

    @Override
    protected MailMessage prepareMailMessage() throws Exception {
        return new SMTPMessage(this);
    }

    @Override
    protected void doConnect() throws Exception {
        final Service service = getService();

        // The message is connected even when the service was already connected.
        if (!isConnected()) {
            service.connect();

            if (getProperties().log().isDebugEnabled()) {
                getProperties().log()
                                   .debug(LOGMESSAGE_SERVICE_CONNECT);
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

            if (getProperties().log().isDebugEnabled()) {
                getProperties().log()
                                   .debug(LOGMESSAGE_SERVICE_CLOSE);
            }
        }
    }

    /**
     * A MailProperties object is passed here as Properties; a missing key gives null, and equals
     * on the constant then returns false.
     */
    private static final boolean useSMTPAuth(final Properties props) {
        final String value = props.getProperty("SMTP_AUTH_MODE"); //$NON-NLS-1$

        return MailConstants.SMTP_AUTH_MODE_LOGIN.equals(value);
    }
}
