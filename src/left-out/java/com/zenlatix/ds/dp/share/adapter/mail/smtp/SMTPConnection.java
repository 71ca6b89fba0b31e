/*
 * Sets up JavaMail for SMTP from the mail context. prepareSession builds a Session from the host,
 * timeout and authentication settings. prepareService reads that session's auth flag to pick a
 * transport URL with or without credentials, so it needs the session to exist first.
 * prepareMailMessage wraps this connection in an SMTPMessage. doConnect opens the transport only
 * when not yet connected and then connects the message; doClose closes the transport only while
 * connected.
 */
package com.zenlatix.ds.dp.share.adapter.mail.smtp;

import com.zenlatix.ds.dp.share.adapter.mail.MailConnection;
import com.zenlatix.ds.dp.share.adapter.mail.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.MailContext;
import com.zenlatix.ds.dp.share.adapter.mail.MailLocalKeys;
import com.zenlatix.ds.dp.share.adapter.mail.MailMessage;
import com.zenlatix.ds.dp.share.adapter.mail.MailProtocol;
import com.zenlatix.ds.dp.share.adapter.mail.SMTPAuthMode;

import java.util.Properties;

import javax.mail.Service;
import javax.mail.Session;
import javax.mail.URLName;

@SuppressWarnings({"PMD.AccessorMethodGeneration", "PMD.AvoidDuplicateLiterals"})
public class SMTPConnection extends MailConnection {

	/**
	 * Construct <code>SMTPConnection</code> with the mail context.
	 * @param ctx the mail context
	 * @throws Exception if the connection cannot be set up
	 */
	public SMTPConnection(final MailContext ctx) throws Exception {
		super(ctx);
	}

	@Override
	protected  Session prepareSession() throws Exception {
		final MailContext ctx = getContext();

		final Properties javamailProps = new Properties();
		final String host = ctx.getHost();
		javamailProps.setProperty("mail.host", host);
		// default transport.protocol
        javamailProps.setProperty("mail.transport.protocol", "smtp");

		final int timeout = ctx.getTimeout();
		// Zero leaves both JavaMail timeouts unset; any other value, for example 5000, is written
		// as the string "5000" to the connect and read timeouts alike.
		if (timeout != 0) {
			javamailProps.setProperty("mail.smtp.connectiontimeout", timeout + "");
			javamailProps.setProperty("mail.smtp.timeout", timeout + "");
		}

		final SMTPAuthMode smtpAuthMode = ctx.getSMTPAuthMode();
		// Only LOGIN mode turns on SMTP authentication, and this property is what prepareService
		// later reads to decide whether to pass credentials.
		if (SMTPAuthMode.SMTP_AUTH_LOGIN == smtpAuthMode) {
			javamailProps.setProperty("mail.smtp.auth", "true");
			getLog().finfo(MailConstants.getString(MailLocalKeys.SMTP_AUTH_ENABLED));
		}

		return Session.getInstance(javamailProps);
	}

	@Override
	protected Service prepareService() throws Exception {
		final MailContext ctx = getContext();
		final MailProtocol protocol = ctx.getProtocol();
		final String host = ctx.getHost();
		final String user = ctx.getUser();
		final String password = ctx.getPassword();
		final int port = ctx.getPort();

		final Session session = getSession();
		// A missing property parses as false, so credentials go into the URL only when
		// prepareSession set mail.smtp.auth.
		final boolean smtpAuthEnabled = Boolean.valueOf(session.getProperties().getProperty("mail.smtp.auth")).booleanValue();
		if (smtpAuthEnabled) {
			final URLName urlName = new URLName(protocol.toString(), host, port, null, user, password);
			return session.getTransport(urlName);
		}
		// Without authentication the URL carries no user or password, so the configured
		// credentials are never sent.
		return session.getTransport(new URLName(protocol.toString(), host, port, null, null, null));
	}

	@Override
	protected MailMessage prepareMailMessage() throws Exception {
		return new SMTPMessage(this);
	}

	@Override
	protected void doConnect() throws Exception {
		final Service service = getService();
		// An already open transport is not reconnected, but the message is connected in either
		// case.
		if (!isConnected()) {
			service.connect();
			if (getLog().isDebugEnabled()) {
				getLog().debug(MailConstants.getString(MailLocalKeys.SERVICE_CONNECT));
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
				getLog().debug(MailConstants.getString(MailLocalKeys.SERVICE_CLOSE));
			}
		}
	}
}
