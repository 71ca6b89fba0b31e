/*
 * Builds and opens a JavaMail POP3 store from the connection's MailProperties. prepareSession
 * copies one timeout value into both the POP3 connect and read timeouts, and prepareService builds
 * a pop3 URLName from host, user, password and port and gets the store from the session. doConnect
 * connects that store if needed, then always connects the message object. doClose closes the store
 * only when connected.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.pop3;

import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConnection;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailLocalKeys;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailMessage;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailProperties;

import java.util.Properties;

import javax.mail.Service;
import javax.mail.Session;
import javax.mail.URLName;

public class POP3Connection extends MailConnection {
    
    public POP3Connection(MailProperties props) throws Exception {
        super(props);
    }
    
    protected Session prepareSession() {
        MailProperties props = getProperties();
        Properties javamailProps = new Properties();
        
        // With no timeout configured, the session keeps JavaMail's default timeouts.
        String timeoutValue = getTimeoutValue(props);
        if (timeoutValue != null) {
            javamailProps.setProperty("mail.pop3.connectiontimeout", timeoutValue);
            javamailProps.setProperty("mail.pop3.timeout", timeoutValue);
        }
        
        return Session.getInstance(javamailProps);
    }
    
    protected Service prepareService() throws Exception {
        MailProperties props = getProperties();
        
        String host = (String) props.getProperty("MAIL_HOST");
        String user = (String) props.getProperty("MAIL_USER");
        String password = (String) props.getProperty("MAIL_PASSWORD");
        
        // 110 is the standard POP3 port, used when POP3_PORT is missing or empty; any other text
        // must parse as an int or NumberFormatException is thrown.
        int port = 110; //Default
        String portString = (String)props.getProperty("POP3_PORT");
        if(portString!=null&&!portString.equals("")){
            port = Integer.parseInt(portString);
        }
        
        // POP3 offers a single mailbox, so the folder is fixed here rather than read from
        // FOLDER_NAME.
        URLName urlName = new URLName("pop3", host, port, "inbox", user, password);
        return getSession().getStore(urlName);
    }
    
    protected MailMessage prepareMailMessage() throws Exception {
        return new POP3Message(this);
    }
    
    protected void doConnect() throws Exception {
        Service service = getService();
        if (!isConnected()) {
            service.connect();
            
            if (getProperties().log().isDebugEnabled()) {
                getProperties().log().debug(MailConstants.getString(MailLocalKeys.SERVICE_CONNECT));
            }
            
        }
        
        // Called whether or not the store was connected just now.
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
