/*
 * Base for mail protocol connections; getInstance picks the POP3, IMAP4 or SMTP subclass from the
 * MAIL_PROTOCOL property. Construction runs the subclass hooks prepareSession and then
 * prepareService, and both must return non-null. The mail message is created lazily through
 * prepareMailMessage and cached, and close closes it before the subclass doClose. With debug
 * logging on, session debug output is captured in memory and written to the log as one entry on
 * close.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.mail.common.Messages;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.imap4.IMAP4Connection;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.pop3.POP3Connection;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smtp.SMTPConnection;
import com.zenlatix.ds.dp.share.adapter.mail.MailProtocol;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import javax.mail.Service;
import javax.mail.Session;
import javax.mail.URLName;

public abstract class MailConnection {

    protected static final String LOGMESSAGE_SERVICE_CONNECT = Messages
            .getString("MailConnection.service.connect");

    protected static final String LOGMESSAGE_SERVICE_CLOSE = Messages
            .getString("MailConnection.service.close");

    private static final String DEBUG_ENCODING = "UTF-8";

    private final MailProperties props;

    /**
     * Collects session debug output from construction onward; it is read only by debugOut.
     */
    private final ByteArrayOutputStream bout = new ByteArrayOutputStream();

    private final PrintStream debugOut = new PrintStream(bout, true,
            DEBUG_ENCODING);

    private Session session;

    private Service service;

    private MailMessage message;

    /**
     * init calls the abstract hooks from this constructor. Subclass implementations therefore run
     * before the subclass's own field initializers and constructor body.
     */
    protected MailConnection(final MailProperties props) throws Exception {
        Assert.notNull(props, "MailProperties");
        this.props = props;
        init();
    }

    private void init() throws Exception {
        session = prepareSession();
        Assert.notNull(session, "Session");
        // Only when the logger has debug enabled is the session's debug output routed to the
        // in-memory stream instead of the console.
        if (props.log().isDebugEnabled()) {
            session.setDebugOut(debugOut);
            session.setDebug(true);
        }
        service = prepareService();
        Assert.notNull(service, "Service");
        if (props.log().isDebugEnabled()) {
            final URLName urlName = service.getURLName();
            String info = null;
            // A service without a URLName is logged with an empty string.
            if (urlName != null) {
                info = urlName.toString();
            } else {
                info = "";
            }
            props.log().debug(
                    Messages.getString("MailConnection.service.create", info));
        }
    }

    public static MailConnection getInstance(final MailProperties props)
            throws Exception {

        Assert.notNull(props, "MailProperties");
        // The value is compared exactly, case included, with each MailProtocol constant's
        // toString. Null or any other value ends in UnsupportedProtocolException.
        final String protocolValue = props.getProperty("MAIL_PROTOCOL");
        if (protocolValue != null) {
            if (protocolValue.equals(MailProtocol.POP3.toString())) {
                return new POP3Connection(props);
            } else if (protocolValue.equals(MailProtocol.IMAP4.toString())) {
                return new IMAP4Connection(props);
            } else if (protocolValue.equals(MailProtocol.SMTP.toString())) {
                return new SMTPConnection(props);
            }
        }

        throw new UnsupportedProtocolException(Messages.getString(
                "MailConnection.unsupport.protocol", protocolValue));
    }

    protected abstract Session prepareSession() throws Exception;

    protected abstract Service prepareService() throws Exception;

    protected abstract MailMessage prepareMailMessage() throws Exception;

    /**
     * Created on the first call; the same instance is returned afterwards.
     */
    public MailMessage getMailMessage() throws Exception {
        if (message == null) {
            message = prepareMailMessage();
        }
        return message;
    }

    protected Session getSession() {
        return session;
    }

    protected Service getService() {
        return service;
    }

    /**
     * Returns a shallow copy, so adding or removing entries on it doesn't change this connection's
     * properties.
     */
    protected MailProperties getProperties() {
        return (MailProperties) props.clone();
    }

    /**
     * Returns the CONNECTION_TIMEOUT text unchanged when it parses as an int, so "30000" gives
     * "30000". Null props or a missing or blank value give null, and "30s" throws
     * NumberFormatException.
     */
    protected final String getTimeoutValue(final Properties props) {
        if (props == null) {
            return null;
        }
        final String timeoutValue = props
                .getProperty("CONNECTION_TIMEOUT");
        if (timeoutValue == null || timeoutValue.trim().equals("")) {
            return null;
        } else {
            // throws NumberFormatException if the value is not numeric
            Integer.parseInt(timeoutValue);
            return timeoutValue;
        }
    }

    public void connect() throws Exception {
        if (service == null) {
            throw new IllegalStateException(
                    "Service have not prepared yet.");
        }
        doConnect();
    }

    protected abstract void doConnect() throws Exception;

    public void close() throws Exception {
        if (service == null) {
            throw new IllegalStateException(
                    "Service have not prepared yet.");
        }

        try {
            // The message is closed only while connected. getMailMessage may create it here if it
            // was never requested.
            if (isConnected()) {
                final MailMessage message = getMailMessage();
                message.close();
            }
        } finally {
            // doClose and the debug dump run even if closing the message throws.
            doClose();
            if (props.log().isDebugEnabled()) {
                debugOut();
            }
        }
    }

    /**
     * A failure while dumping is logged as a warning rather than thrown, so it can't mask an error
     * from close.
     */
    private void debugOut() {
        try {
            bout.flush();
            final String debug = new String(bout.toByteArray(),
                    DEBUG_ENCODING);
            props.log().debug(debug);
        } catch (final Exception e) {
            props.log().fwarn(
                    Messages.getString("MailConnection.ERROR_DEBUG_LOG"), e);
        }
    }

    public boolean isConnected() {
        return getService().isConnected();
    }

    protected abstract void doClose() throws Exception;

    /**
     * Host, port, user and password come from the service's URLName; getPort returns -1 when no
     * port is set.
     */
    public String getHost() {
        return getService().getURLName().getHost();
    }

    public int getPort() {
        return getService().getURLName().getPort();
    }

    public String getUserName() {
        return getService().getURLName().getUsername();
    }

    public String getPassword() {
        return getService().getURLName().getPassword();
    }

}
