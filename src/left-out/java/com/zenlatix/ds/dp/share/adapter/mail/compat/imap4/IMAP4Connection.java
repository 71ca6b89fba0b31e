/*
 * Builds and opens a JavaMail IMAP store from the connection's MailProperties. prepareSession puts
 * one timeout value into both the IMAP connect and read timeouts, and prepareService turns host,
 * user, password, port and folder into an imap URLName and asks the session for the store.
 * doConnect connects the store only when it is not yet connected, then always connects the message
 * object. doClose closes the store only when connected and leaves the message alone.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.imap4;

import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConnection;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailLocalKeys;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailMessage;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailProperties;

import java.util.Properties;

import javax.mail.Service;
import javax.mail.Session;
import javax.mail.URLName;

public class IMAP4Connection extends MailConnection {

    public IMAP4Connection(MailProperties props) throws Exception {
        super(props);
    }
    
    protected Session prepareSession() {
        MailProperties props = getProperties();
        Properties javamailProps = new Properties();
        
        // A null result adds no timeout keys, so JavaMail's own default timeouts stay in force.
        String timeoutValue = getTimeoutValue(props);
        if (timeoutValue != null) {
            javamailProps.setProperty("mail.imap.connectiontimeout", timeoutValue);
            javamailProps.setProperty("mail.imap.timeout", timeoutValue);
        }
        
        return Session.getInstance(javamailProps);
    }

    protected Service prepareService() throws Exception {
        MailProperties props = getProperties();
        
        String host = (String) props.getProperty("MAIL_HOST");
        String user = (String) props.getProperty("MAIL_USER");
        String password = (String) props.getProperty("MAIL_PASSWORD");
        
        // 143 is the standard IMAP port, kept when IMAP4_PORT is missing or empty; a value such as
        // "993" becomes 993, and non-numeric text throws NumberFormatException.
        int port = 143; //Default
        String portString = (String)props.getProperty("IMAP4_PORT");
        if(portString!=null&&!portString.equals("")){
            port = Integer.parseInt(portString);
        }
        
        String folder = (String)props.getProperty("FOLDER_NAME");
        // An empty or missing FOLDER_NAME falls back to the inbox, as it does in IMAP4Message.
        if(folder==null||folder.equals("")){
            folder = "inbox";
        }
        
        URLName urlName = new URLName("imap", host, port, folder, user, password);
        // getStore only picks the imap provider for this URL; no network traffic happens until
        // doConnect calls connect.
        return getSession().getStore(urlName);
    }

    protected MailMessage prepareMailMessage() throws Exception {
        return new IMAP4Message(this);
    }
    
    protected void doConnect() throws Exception {
        Service service = getService();
        if (!isConnected()) {
            service.connect();
            
            if (getProperties().log().isDebugEnabled()) {
                getProperties().log().debug(MailConstants.getString(MailLocalKeys.SERVICE_CONNECT));
            }
        }
        
        // Runs even when the store was already connected, so the message object's connect is
        // called on every doConnect.
        MailMessage message = getMailMessage();
        message.connect();
    }

    protected void doClose() throws Exception {
        Service service = getService();
        if (isConnected()) {
            service.close();
            
            if (getProperties().log().isDebugEnabled()) {
                getProperties().log().debug(MailConstants.getString(MailLocalKeys.SERVICE_CLOSE));
            }
        }
    }
    
}
