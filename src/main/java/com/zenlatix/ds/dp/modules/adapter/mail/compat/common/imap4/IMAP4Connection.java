/*
 * Opens an IMAP store through the JavaMail API by filling in the MailConnection hooks.
 * prepareSession builds a session with optional timeouts, and prepareService reads that session
 * through getSession() to get a store for the configured host, port, user and folder. doConnect
 * connects the store if needed and then always connects the IMAP4Message made by
 * prepareMailMessage. doClose closes only the store.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.imap4;

import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailMessage;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailProperties;

import java.util.Properties;

import javax.mail.Service;
import javax.mail.Session;
import javax.mail.URLName;

public class IMAP4Connection extends MailConnection {
	
	public IMAP4Connection(MailProperties props) throws Exception {
		super(props);
	}

	@Override
	protected Session prepareSession() {
		MailProperties props = getProperties();
		Properties javamailProps = new Properties();
		// When no timeout value is returned, neither property is set and JavaMail's own defaults
		// apply.
		String timeoutValue = getTimeoutValue(props);
		if(timeoutValue != null) {
			javamailProps.setProperty("mail.imap.connectiontimeout", timeoutValue);
			javamailProps.setProperty("mail.imap.timeout", timeoutValue);
		}
		return Session.getInstance(javamailProps);
	}

	@Override
	protected Service prepareService() throws Exception{
		MailProperties props = getProperties();
		String host = props.getProperty("MAIL_HOST");
		String user = props.getProperty("MAIL_USER");
		String password = props.getProperty("MAIL_PASSWORD");
		// A non-numeric IMAP4_PORT makes parseInt throw NumberFormatException out of this method.
		int port = 143; // 기본 포트
		String portString = props.getProperty("IMAP4_PORT");
		if(portString != null && !portString.equals("")) {
			port = Integer.parseInt(portString);
		}
		
		String folder = props.getProperty("FOLDER_NAME");
		if(folder == null || folder.equals("")) {
			// An absent or empty FOLDER_NAME falls back to "inbox".
			folder = "inbox";
		}
		URLName urlName = new URLName("imap",host,port,folder,user,password);
		return getSession().getStore(urlName);
	}

	@Override
	protected MailMessage prepareMailMessage() throws Exception {
		return new IMAP4Message(this);
	}

	@Override
	protected void doConnect() throws Exception {
		Service service = getService();
		// The store connects only once, but message.connect() runs on every call.
		if (!isConnected()) {
			service.connect();
			if (getProperties().log().isDebugEnabled())
				getProperties().log().debug(LOGMESSAGE_SERVICE_CONNECT);
		}
		MailMessage message = getMailMessage();
		message.connect();
	}

	@Override
	protected void doClose() throws Exception {
		Service service = getService();
		if (isConnected()) {
			service.close();
			if (getProperties().log().isDebugEnabled())
				getProperties().log().debug(LOGMESSAGE_SERVICE_CLOSE);
		}
	}
}
