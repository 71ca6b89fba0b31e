/*
 * Base for protocol-specific mail connections, which getInstance chooses from the context's
 * protocol. The constructor builds the session and then the service through subclass hooks. It
 * routes JavaMail debug output into an in-memory buffer or a discarding stream, depending on the
 * log's debug level. connect and close check that a service exists, then call subclass hooks.
 * close first closes the lazily created message and, when debugging, writes the buffered protocol
 * trace to the log.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.mail.common.imap4.IMAP4Connection;
import com.zenlatix.ds.dp.modules.adapter.mail.common.pop3.POP3Connection;
import com.zenlatix.ds.dp.modules.adapter.mail.common.smtp.SMTPConnection;
import com.zenlatix.ds.dp.share.adapter.mail.MailProtocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.mail.Service;
import javax.mail.Session;
import javax.mail.URLName;

public abstract class MailConnection {

	private static final String DEBUG_ENCODING = "us-ascii";

    protected static final String getServiceConnectLogMessage(){
        return Messages.getString("MailConnection.service.connect");
    }

    protected static final String getServiceCloseLogMessage(){
        return Messages.getString("MailConnection.service.close");
    }

	/**
	 * Shared sink used when debug is off, so session tracing goes nowhere.
	 */
	private static final PrintStream NULL_PRINTSTREAM = new PrintStream(
			new NullOutputStream());

	// context
	private final MailContext ctx;

	// logging
	private final LoggingContext log;

	// debug out stream
	private final ByteArrayOutputStream bout = new ByteArrayOutputStream();

	/**
	 * Autoflushing us-ascii stream into bout. Its contents are read out at close.
	 */
	private final PrintStream debugOut;

	// for mail session
	private Session session;

	private Service service;

	private MailMessage message;

	protected MailConnection(MailContext ctx) throws Exception {
		super();
		// Assigned before init because init hands it to the session.
		debugOut = new PrintStream(bout, true, DEBUG_ENCODING);

		Assert.notNull(ctx, "MailContext");
		this.ctx = ctx;
		this.log = ctx.getLog();
		Assert.notNull(log, "log");
		// init calls prepareSession and prepareService from this constructor, so those hooks run
		// before subclass field initializers.
		init();
	}

	private void init() throws Exception {
		this.session = prepareSession();
		Assert.notNull(session, "Session");
		// The debug level is read once here, so a later change does not redirect session tracing.
		if (log.isDebugEnabled()) {
			session.setDebugOut(debugOut);
			session.setDebug(true);
		} else {
			session.setDebugOut(NULL_PRINTSTREAM);
			session.setDebug(false);
		}
		this.service = prepareService();
		Assert.notNull(service, "Service");
        if(log.isDebugEnabled()){
            URLName urlName = service.getURLName();
            String info = null;
            if(urlName != null){
                info = urlName.toString();
            }else{
                info = "";
            }
		    log.debug(Messages.getString(  "MailConnection.service.create", info));
        }
	}

	/**
	 * Each of the three supported protocols maps to its connection class. A null or any other
	 * protocol raises UnsupportedProtocolException.
	 */
	public static MailConnection getInstance(MailContext ctx) throws Exception {
		Assert.notNull(ctx, "MailContext");
		MailProtocol protocol = ctx.getProtocol();
		if (MailProtocol.POP3 == protocol) {
			return new POP3Connection(ctx);
		}
		if (MailProtocol.IMAP4 == protocol) {
			return new IMAP4Connection(ctx);
		}

		if (MailProtocol.SMTP == protocol) {
			return new SMTPConnection(ctx);
		}
        if(protocol == null){
		    throw new UnsupportedProtocolException(Messages.getString("MailConnection.unsupport.protocol",(String) null));
        }else{
		    throw new UnsupportedProtocolException(Messages.getString("MailConnection.unsupport.protocol", protocol.toString()));
        }
	}

	protected abstract Service prepareService() throws Exception;

	protected abstract Session prepareSession() throws Exception;

	protected abstract MailMessage prepareMailMessage() throws Exception;

	/**
	 * Created on first request and cached. Later calls return the same instance.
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

	protected MailContext getContext() {
		return ctx;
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

		// The message is closed only while connected. doClose runs in finally even if that step
		// fails, and the debug trace is written after it.
		try {

			if (isConnected()) {
				MailMessage message = getMailMessage();
				message.close();
			}

		} finally {

			doClose();

			if (log.isDebugEnabled()) {
				debugOut();
			}

		}

	}

	/**
	 * Flushes and decodes the whole trace as us-ascii into one debug entry. A failure is only
	 * logged as a warning, so close is unaffected.
	 */
	private void debugOut() {
		try {
			bout.flush();
			String debug = new String(bout.toByteArray(), DEBUG_ENCODING);
			log.debug(debug);
		} catch (Exception e) {
			log.fwarn( Messages.getString("MailConnection.ERROR_DEBUG_LOG"), e);
		}
	}

	public boolean isConnected() {
		return getService().isConnected();
	}

	protected abstract void doClose() throws Exception;

	/**
	 * Host, port, user name and password are read from the service's URLName on each call.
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

	protected LoggingContext getLog() {
		return log;
	}

	/**
	 * OutputStream that discards every write. It backs NULL_PRINTSTREAM.
	 */
	private static class NullOutputStream extends OutputStream {

		public void write(int b) throws IOException {
		}

		public void write(byte[] b) throws IOException {
		}

		public void write(byte[] b, int off, int len) throws IOException {
		}

		public void flush() throws IOException {
		}

		public void close() throws IOException {
		}

	}

}
