package com.zenlatix.ds.dp.modules.adapter.mail.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailMessage;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailProperties;
import com.zenlatix.ds.dp.share.adapter.mail.ConfigurationUtil;
import com.zenlatix.ds.dp.share.adapter.mail.MailProtocol;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;

public class MailCompatUtil {

    /**
     * The operation settings the compatibility S/MIME classes read, under the labels of the
     * compat.common.smime constraints, and the two implementation class names their factories read.
     */
    private static final String[] SMIME_KEYS = { "SMIME_MODE", "SMIME_SUPPORT", "ENCRYPTIION_ALGORITHM", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            "FAIL_ON_ERROR", "PUBLIC_KEY_AUTO_INSTALL", "mail.smime.secure.mail.message.class", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            "mail.compat.smime.key.manager.class" }; //$NON-NLS-1$

    /**
     * Copies the operation's S/MIME settings that are set into the compatibility mail properties:
     * the keys above, then NUMBER_OF_EMAIL_ADDRESSES pairs of EMAIL_ADDRESS-n and
     * PRIVATEKEY_PASSWORD-n (decrypted), which MailProperties pairs by their "-n" suffix.
     */
    public static void putSmimeProperties(final Configuration conf, final Properties props) {
        for (int i = 0; i < SMIME_KEYS.length; i++) {
            if (!conf.getValue(SMIME_KEYS[i]).isNull())
                props.setProperty(SMIME_KEYS[i], conf.getValue(SMIME_KEYS[i]).toString());
        }
        final int count = conf.getValue("NUMBER_OF_EMAIL_ADDRESSES").toInt(0); //$NON-NLS-1$
        for (int i = 1; i <= count; i++) {
            props.setProperty("EMAIL_ADDRESS-" + i, conf.getValue("EMAIL_ADDRESS-" + i).toString()); //$NON-NLS-1$ //$NON-NLS-2$
            props.setProperty("PRIVATEKEY_PASSWORD-" + i, ConfigurationUtil.getDecryptValue(conf, "PRIVATEKEY_PASSWORD-" + i)); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * This method send a mail message data via mail connection.
     * @param data
     * @param props
     */
    public static void sendMessageByPopBeforeSMTP(final Object data, final MailProperties props) throws Exception {
        MailConnection connection = null;

        try {
            connection = MailConnection.getInstance(props);
            printPreparingSendingMessageLog(props.log());

            MailMessage message = null;
            try {
                message = connection.getMailMessage();
                message.setData(data);

                // Pop before SMTP
                final Properties popProps = new Properties();
                // The POP connection reuses every SMTP setting and overrides only the host and
                // protocol; properties such as the user, password and port carry over unchanged.
                popProps.putAll(props);

                final String pop3Server = props.getProperty("POP3_SERVER"); //$NON-NLS-1$
                popProps.put("MAIL_HOST", pop3Server); //$NON-NLS-1$
                popProps.put("MAIL_PROTOCOL", MailProtocol.POP3.toString()); //$NON-NLS-1$

                final MailProperties popMailProps = new MailProperties(props.getOperationContext(), popProps);

                MailConnection popConn = null;

                // The POP login must finish, and is closed again, before the SMTP connect below,
                // because POP-before-SMTP relies on that earlier login. The connection is closed
                // even if the login fails, and that failure skips sending.
                try {
                    popConn = MailConnection.getInstance(popMailProps);
                    printConnectingLog(popConn, props.log());
                    popConn.connect();

                } finally {
                    if (popConn != null)
                        popConn.close();
                }

                printConnectingLog(connection, props.log());
                // The send count is logged only after connect returns, so a failed connect
                // produces no send log.
                connection.connect();

                printSentMessageLog(message, props.log());

            } finally {
                if (message != null) {
                    message.close();
                }
            }
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

    /**
     * This method send a mail message data via mail connection.
     * @param data
     * @param props
     */
    public static void sendMessage(final Object data, final MailProperties props) throws Exception {
        MailConnection connection = null;

        try {
            connection = MailConnection.getInstance(props);
            printPreparingSendingMessageLog(props.log());

            MailMessage message = null;
            try {
                message = connection.getMailMessage();
                message.setData(data);

                printConnectingLog(connection, props.log());
                connection.connect();

                printSentMessageLog(message, props.log());

            } finally {
                if (message != null) {
                    message.close();
                }
            }

        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

    /**
     * This outputs log data when connecting to server.
     *
     * @param connection
     * @param log
     */
    public static void printConnectingLog(final MailConnection connection, final LoggingContext log) {
        log.finest(Messages.getString("MailCompatUtil.connecting.server", connection.getHost(), Integer.toString(connection.getPort()))); //$NON-NLS-1$
    }

    /**
     * This outputs log data when getting messages from server.
     *
     * @param log
     */
    public static void printGettingMessageLog(final LoggingContext log) {
        log.finest(Messages.getString("MailCompatUtil.getting.message")); //$NON-NLS-1$
    }

    /**
     * This outputs log data when getting messages from server.
     *
     * @param message
     * @param log
     */
    public static void printGottenMessageLog(final MailMessage message, final LoggingContext log) throws Exception {
        final int count = message.getMessageCount();

        // A count of zero or below logs the no-message text.
        if (count > 1)
            log.info(Messages.getString("MailCompatUtil.get.new.messages", Integer.toString(count))); //$NON-NLS-1$
        else if (count == 1)
            log.info(Messages.getString("MailCompatUtil.get.one.new.message")); //$NON-NLS-1$
        else
            log.info(Messages.getString("MailCompatUtil.get.no.new.message")); //$NON-NLS-1$
    }

    /**
     * This outputs log data when sending messages to server.
     *
     * @param message
     * @param log
     */
    public static void printSentMessageLog(final MailMessage message, final LoggingContext log) throws Exception {
        final int count = message.getMessageCount();

        if (count > 1)
            log.info(Messages.getString("MailCompatUtil.sending.messages", Integer.toString(count))); //$NON-NLS-1$
        else if (count == 1)
            log.info(Messages.getString("MailCompatUtil.sending.one.message")); //$NON-NLS-1$
        else
            log.info(Messages.getString("MailCompatUtil.sending.no.message")); //$NON-NLS-1$
    }

    /**
     * This outputs log data when preparing to send messages.
     *
     * @param log
     */
    public static void printPreparingSendingMessageLog(final LoggingContext log) {
        log.finest(Messages.getString("MailCompatUtil.preparing.sending.message")); //$NON-NLS-1$
    }

    public static void printConvertedDocument(final Document doc, final LoggingContext log) {
        if (doc == null) {
            return;
        }

        StringWriter writer = null;

        try {
            writer = new StringWriter();
            // The document is serialised even when debug is off; only the output is skipped.
            // Serialisation errors are logged at debug level and otherwise ignored.
            XMLUtil.print(writer, doc, "UTF-8"); //$NON-NLS-1$
            if (log.isDebugEnabled()) {
                log.debug(writer.toString());
            }

        } catch (final XMLException xmle) {
            if (log.isDebugEnabled()) {
                log.debug(xmle.toString(), xmle);
            }

        } finally {
            if (writer != null) {
                try {
                    writer.close();

                } catch (final IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

	/**
	 * Null or empty input gives an empty string. Elements are joined without quoting, so a comma
	 * or a null inside an element passes through as is; for example {"a","b"} gives "a,b".
	 */
	public static final String toCSV(final String[] s) {
		if (s == null || s.length == 0) return ""; //$NON-NLS-1$

		final StringBuilder buf = new StringBuilder();
		final int max = s.length;

		for (int i = 0; i < max; i++) {
			if (i != 0) buf.append(","); //$NON-NLS-1$

			buf.append(s[i]);
		}

		return buf.toString();
	}

	/**
	 * Each row needs at least two entries: the type at index 0 and the address at index 1. A
	 * shorter row throws ArrayIndexOutOfBoundsException. Rows whose address is null or empty are
	 * dropped, and the original order is kept.
	 */
	public static final String[] extractRecepient(final String type, final String[][] recepients) {
		Assert.notNull(type, "type");
		Assert.notNull(recepients, "recepients");

		final List<String> list = new ArrayList<String>();

		for (int i = 0; i < recepients.length; i++) {
			final String typeRecepient = recepients[i][0];
			final String addrRecepient = recepients[i][1];

			if (type.equals(typeRecepient) && addrRecepient != null && !addrRecepient.equals(""))
				list.add(addrRecepient);
		}

		return list.toArray(new String[0]);
	}
}
