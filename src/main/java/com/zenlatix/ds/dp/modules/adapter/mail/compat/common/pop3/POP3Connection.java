/*
 * Opens a POP3 store through the JavaMail API by filling in the MailConnection hooks.
 * prepareSession adds optional timeouts, and prepareService reads that session through
 * getSession() to get a store for the configured host, port and user. doConnect connects the store
 * if needed and always connects the POP3Message from prepareMailMessage. doClose closes only the
 * store.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.pop3;

import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailMessage;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailProperties;

import java.util.Properties;

import javax.mail.Service;
import javax.mail.Session;
import javax.mail.URLName;

public class POP3Connection extends MailConnection {
	
	public POP3Connection(MailProperties props) throws Exception {
		super(props);
	}

	@Override
	protected Session prepareSession() {
		MailProperties props = getProperties();
		Properties javamailProps = new Properties();
		String timeoutValue = getTimeoutValue(props);
		if(timeoutValue != null) {
			javamailProps.setProperty("mail.pop3.connectiontimeout", timeoutValue);
			javamailProps.setProperty("mail.pop3.timeout", timeoutValue);
		}
		return Session.getInstance(javamailProps);
	}

	@Override
	protected Service prepareService() throws Exception{
		MailProperties props = getProperties();
		String host = props.getProperty("MAIL_HOST");
		String user = props.getProperty("MAIL_USER");
		String password = props.getProperty("MAIL_PASSWORD");
		// A non-numeric POP3_PORT makes parseInt throw NumberFormatException out of this method.
		int port = 110; // 기본 포트
		String portString = props.getProperty("POP3_PORT");
		if(portString != null && !portString.equals("")) {
			port = Integer.parseInt(portString);
		}
		
		// The folder is always "inbox"; no folder property is read here.
		URLName urlName = new URLName("pop3",host,port,"inbox",user,password);
		return getSession().getStore(urlName);
	}

	@Override
	protected MailMessage prepareMailMessage() throws Exception {
		return new POP3Message(this);
	}

	@Override
	protected void doConnect() throws Exception {
		Service service = getService();
		// The store connects only when not yet connected, while the message is connected on every
		// call.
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
