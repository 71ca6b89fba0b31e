/*
 * Builds and drives an outgoing SMTP link through JavaMail from settings held in MailProperties.
 * The session comes first, carrying the host, the timeouts and the auth flag. prepareService reads
 * getSession(), so the session must exist before the transport is made from a URLName with host,
 * port and optional credentials. prepareMailMessage ties a send message to this connection.
 * doConnect opens the transport only when not yet connected, while doClose shuts it only when
 * connected.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.smtp;

import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConnection;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailLocalKeys;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailMessage;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailProperties;

import java.util.Properties;

import javax.mail.Service;
import javax.mail.Session;
import javax.mail.URLName;

public class SMTPConnection extends MailConnection
{
	public SMTPConnection(MailProperties props) throws Exception
	{
		super(props);
	}

	@Override
	protected Session prepareSession() throws Exception
	{
		MailProperties props = getProperties();
		Properties javamailProps = new Properties();
		String	host;
		String timeoutValue;

		host = props.getProperty("MAIL_HOST");
		javamailProps.setProperty("mail.host", host);
		javamailProps.setProperty("mail.transport.protocol", "smtp");
		// A null timeout leaves JavaMail's defaults; otherwise the one value sets both the connect
		// timeout and the read timeout.
		timeoutValue = getTimeoutValue(props);
		if (timeoutValue != null)
		{
			javamailProps.setProperty("mail.smtp.connectiontimeout", timeoutValue);
			javamailProps.setProperty("mail.smtp.timeout", timeoutValue);
		}
		// Auth is switched on only when SMTP_AUTH_MODE matches the login mode constant, and the
		// switch is logged.
		boolean useSMTPAuth = useSMTPAuth(props);
		if (useSMTPAuth)
		{
			javamailProps.setProperty("mail.smtp.auth", "true");
			getProperties().log().finfo(MailConstants.getString(MailLocalKeys.SMTP_AUTH_ENABLED));
		}

		return Session.getInstance(javamailProps);
	}

	@Override
	protected Service prepareService() throws Exception
	{
		MailProperties props = getProperties();
		Session        session = getSession();
		String         host;
		String         user;
		String         password;
		String         portString;
		int            port;
		URLName        urlName;

		host     = props.getProperty("MAIL_HOST");
		user     = props.getProperty("SMTP_USER");
		// An empty user or password becomes null, so the URLName carries no credential for it.
		if (user == null || user.equals(""))
		{
			user = null;
		}
		password = props.getProperty("SMTP_PASSWORD");
		if (password == null || password.equals(""))
		{
			password = null;
		}
		portString = props.getProperty("MAIL_SEND_PORT");
		// The port falls back to 25 when MAIL_SEND_PORT is missing or empty; "587" gives 587, and
		// a non-numeric value throws NumberFormatException.
		port = 25;
		if (portString != null && ! portString.equals(""))
		{
			port = Integer.parseInt(portString);
		}
		urlName = new URLName("smtp", host, port, null, user, password);
		return session.getTransport(urlName);
	}

	@Override
	protected MailMessage prepareMailMessage() throws Exception
	{
		return new SMTPMessage(this);
	}

	@Override
	protected void doConnect() throws Exception
	{
		Service        service;
		MailMessage    message;

		service = getService();
		// A second call skips reconnecting the transport, but message.connect() still runs every
		// time.
		if (! isConnected())
		{
			service.connect();
			if (getProperties().log().isDebugEnabled())
			{
				getProperties().log().debug(MailConstants.getString(MailLocalKeys.SERVICE_CONNECT));
			}
		}
		message = getMailMessage();
		message.connect();
	}

	@Override
	protected void doClose() throws Exception
	{
		if (isConnected())
		{
			Service        service;

			service = getService();
			service.close();
			if (getProperties().log().isDebugEnabled())
			{
				getProperties().log().debug(MailConstants.getString(MailLocalKeys.SERVICE_CLOSE));
			}
		}
	}

	/**
	 * A null or different SMTP_AUTH_MODE gives false, since equals is called on the constant.
	 */
	private static final boolean useSMTPAuth (Properties props)
	{
		String value;

		//値 (value) を取得する 
		//values are acquired.
		value = props.getProperty("SMTP_AUTH_MODE");
		return MailConstants.SMTP_AUTH_MODE_LOGIN.equals(value);
	}
}
