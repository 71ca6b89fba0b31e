/*
 * Opens a POP3 store from MailContext settings as one implementation of MailConnection's hooks.
 * The session carries POP3 timeouts and optional SSL. The store is looked up from a URLName built
 * from the connection settings, and POP3Message handles messages. Connecting opens the store only
 * when it is not already connected and then connects the message; closing closes only an open
 * store.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.pop3;

import com.zenlatix.ds.dp.modules.adapter.mail.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailContext;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailMessage;
import com.zenlatix.ds.dp.share.adapter.mail.MailProtocol;

import java.util.Properties;

import javax.mail.Service;
import javax.mail.Session;
import javax.mail.URLName;

public class POP3Connection extends MailConnection {

	public POP3Connection(MailContext ctx) throws Exception {
		super(ctx);
	}
	
    protected Session prepareSession() {
		MailContext ctx = getContext();
		Properties javamailProps = new Properties();
		
		// 0 keeps the JavaMail default timeouts
		int timeout = ctx.getTimeout();
		if (timeout != 0) {
			// Bounds both connection setup and socket reads, in milliseconds.
			javamailProps.setProperty("mail.pop3.connectiontimeout", "" + timeout);
			javamailProps.setProperty("mail.pop3.timeout", "" + timeout);
		}
		
		if (ctx.isSsl()) {
            // Limits the TLS versions and forbids falling back to a plain socket; the SSL factory
            // uses the configured port.
            javamailProps.setProperty("mail.pop3.ssl.protocols", "TLSv1 TLSv1.1 TLSv1.2");
			javamailProps.setProperty("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			javamailProps.setProperty("mail.pop3.socketFactory.fallback", "false");
			javamailProps.setProperty("mail.pop3.socketFactory.port", Integer.toString(ctx.getPort()));
		}
		
		// A new session on each call keeps these properties apart from other connections.
		return Session.getInstance(javamailProps);
	}

	protected Service prepareService() throws Exception {
		MailContext ctx = getContext();

        MailProtocol protocol = ctx.getProtocol();
        String host = ctx.getHost();
        String user = ctx.getUser();
        String password = ctx.getPassword();
        int port = ctx.getPort();
        // The folder is fixed to inbox rather than read from the context, since POP3 servers
        // expose only that folder.
        String folder = "inbox";

        URLName urlName = new URLName(protocol.toString(), host, port, folder, user, password);

        return getSession().getStore(urlName);
    }

    protected MailMessage prepareMailMessage() throws Exception {
        return new POP3Message(this);
    }

    protected void doConnect() throws Exception {
        Service service = getService();

        if (!isConnected()) {
            service.connect();

            if (getLog().isDebugEnabled()) {
            	getLog().debug(getServiceConnectLogMessage());
            }
        }
        
        MailMessage message = getMailMessage();
        // The message is connected on each call, whether or not the store was already open.
        message.connect();
    }

    protected void doClose() throws Exception {
        
    	Service service = getService();
    	
    	if (isConnected()) {
    	    // Only the store is closed here; the message is not closed by this method.
    	    service.close();
    	    
    	    if (getLog().isDebugEnabled()) {
    	    	getLog().debug(getServiceCloseLogMessage());
    	    }
    	}
    }
}
