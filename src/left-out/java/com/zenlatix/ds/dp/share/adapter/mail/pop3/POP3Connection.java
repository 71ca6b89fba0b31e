/*
 * Builds and drives a POP3 store connection through JavaMail from MailContext values. The session
 * is prepared first, with optional POP3 timeouts, because prepareService asks getSession() for the
 * store. prepareMailMessage binds a receive message to this connection. doConnect connects the
 * store only when not yet connected and then always connects the message. doClose closes the store
 * only while it is connected.
 */
package com.zenlatix.ds.dp.share.adapter.mail.pop3;

import com.zenlatix.ds.dp.share.adapter.mail.MailConnection;
import com.zenlatix.ds.dp.share.adapter.mail.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.MailContext;
import com.zenlatix.ds.dp.share.adapter.mail.MailLocalKeys;
import com.zenlatix.ds.dp.share.adapter.mail.MailMessage;
import com.zenlatix.ds.dp.share.adapter.mail.MailProtocol;

import java.util.Properties;

import javax.mail.Service;
import javax.mail.Session;
import javax.mail.URLName;

public class POP3Connection extends MailConnection {
	
	public POP3Connection(MailContext context) throws Exception {

		super(context);
	}

	@Override
	protected Session prepareSession () {

		MailContext context = getContext();
		Properties  props   = new Properties();

		int  ctx_timeout = context.getTimeout();
		// A timeout of 0 means no timeout properties are set; 5000 gives "5000" for both the
		// connect timeout and the read timeout.
		if (ctx_timeout != 0) {
			props.setProperty("mail.pop3.connectiontimeout", "" + ctx_timeout);
			props.setProperty("mail.pop3.timeout",           "" + ctx_timeout);
		}
		return Session.getInstance(props);
	}

	@Override
	protected Service prepareService () throws Exception {

		MailContext  context  = getContext();
		MailProtocol protocol = context.getProtocol();
		String host        = context.getHost();
		String user        = context.getUser();
		String password    = context.getPassword();
		int  ctx_port      = context.getPort();
		// The folder in the URL is always "inbox"; unlike the IMAP connection, this one ignores
		// any folder name in the context.
		URLName name       = new URLName(
				              protocol.toString(), host, ctx_port, "inbox", user, password);
		
		return getSession().getStore(name);
	}

	@Override
	protected MailMessage prepareMailMessage () throws Exception {

		return new POP3Message(this);
	}

	@Override
	protected void doConnect() throws Exception {

		Service        service = getService();

		// Repeated calls reuse the open store, but message.connect() runs on every call.
		if (! isConnected()) {
			service.connect();
			if (getLog().isDebugEnabled()) {
				getLog().debug(MailConstants.getString(MailLocalKeys.SERVICE_CONNECT));
			}
		}
		MailMessage message = getMailMessage();
		message.connect();
	}

	@Override
	protected void doClose() throws Exception {

		Service        service = getService();

		if (isConnected()) {
			service.close();
			if (getLog().isDebugEnabled()) {
				getLog().debug(MailConstants.getString(MailLocalKeys.SERVICE_CLOSE));
			}
		}
	}
}
