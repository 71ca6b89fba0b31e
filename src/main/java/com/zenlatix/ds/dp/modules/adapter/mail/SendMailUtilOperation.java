/*
 * Sends mail over SMTP from the "main_data" entry of the input map and returns a result map with a
 * "count" entry. execute chooses one of two paths from the COMPATIBILITY setting. The default path
 * builds a MailContext and drives MailConnection and SendMessage directly. The compatibility path
 * copies the same context values into a Properties set and hands them to MailCompatUtil. On either
 * path, when the SMTP auth mode is POP before SMTP, a POP connection is opened and closed before
 * the SMTP connection. Both init methods return null, so no transaction resources are offered.
 */
package com.zenlatix.ds.dp.modules.adapter.mail;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailContext;
import com.zenlatix.ds.dp.modules.adapter.mail.common.SendMessage;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.MailCompatUtil;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailProperties;
import com.zenlatix.ds.dp.share.adapter.mail.MailProtocol;
import com.zenlatix.ds.dp.share.adapter.mail.SMTPAuthMode;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailCompatConstants;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.TransactionResource;
import com.zenlatix.ds.dp.spi.Transactional;
import com.zenlatix.ds.dp.spi.XATransactional;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.transaction.xa.XAResource;

public class SendMailUtilOperation implements Operation, Transactional, XATransactional
{
	/**
	 * Configuration and context given at construction. Every send builds a fresh MailContext from
	 * them, and all connections are closed within the call, so no connection state carries over
	 * between execute calls.
	 */
	private final OperationConfiguration conf;
    private final OperationContext context;
    /**
     * Taken once from the context and passed to every MailLog call in this class.
     */
    private final LoggingContext log;

	public SendMailUtilOperation(OperationConfiguration conf, OperationContext context)
	{
		this.conf = conf;
		this.context = context;
		this.log = context.log();
	}

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.spi.Operation#execute(java.util.Map)
     */
    public Map execute(Map inputData) throws Exception
    {
    	Assert.notNull(inputData, "inputData");

    	// The false argument is the fallback, so the default path is used unless COMPATIBILITY is
    	// enabled.
    	boolean isCompat = conf.getValue("COMPATIBILITY").toBoolean(false);
    	if(isCompat)
    	{
    		return putDataCompat(inputData);
    	}
    	return putData(inputData);
    }
    
    private Map putData(Map inputData) throws Exception
    {
        Map<String ,Object> ret = new HashMap<String ,Object>();
        MailContext ctx = MailContext.newInstance(MailProtocol.SMTP,conf,context);
        // The payload is read from the "main_data" key. A missing key gives null, which the
        // POP-before-SMTP path rejects through its Assert.
        Object data = inputData.get("main_data");
       	int sendCount = 0;
       	SMTPAuthMode smtpAuthMode = ctx.getSMTPAuthMode();

        // POP before SMTP needs a POP login ahead of the SMTP connection. Every other auth mode
        // goes straight to sendMessage.
        if (SMTPAuthMode.POP_BEFORE_SMTP == smtpAuthMode)
        {
        	sendCount = sendMessageByPopBeforeSMTP(data,ctx);          
        }
        else
        {
        	sendCount = sendMessage(data,ctx);       
        }
        // Autoboxed Integer taken from SendMessage.getMessageCount after the send.
        ret.put("count", sendCount);
        return ret;
    }
    
    private Map putDataCompat(Map inputData) throws Exception
    {
    	MailContext ctx = MailContext.newInstance(MailProtocol.SMTP,conf,context);

    	// Values come from a MailContext built the same way as on the default path. The POP host
    	// and port come from the nested POP-before-SMTP context.
    	String protocol = ctx.getProtocol().toString();
		String host     = ctx.getHost();
		int port        = ctx.getPort();
        String user     = ctx.getUser();
		String password = ctx.getPassword();
		String encoding = ctx.getEncoding();
		String authMode = ctx.getSMTPAuthMode().toString();
        String pop3server = ctx.getPopBeforeSMTPMailContext().getHost();
        String pop3port = Integer.toString(ctx.getPopBeforeSMTPMailContext().getPort());
        String mimeParameterValueType = conf.getValue("MIME_PARAMETER_VALUE_TYPE").toString();

        // Properties.setProperty throws NullPointerException on a null value, so each context
        // value read above must be non-null for this block to complete.
        Properties props = new Properties();
        
        props.setProperty ("MAIL_PROTOCOL", protocol);
		props.setProperty ("MAIL_HOST", host);
		props.setProperty ("MAIL_SEND_PORT", String.valueOf(port));
		props.setProperty ("MAIL_USER", user);
		props.setProperty ("MAIL_PASSWORD", password);
		props.setProperty ("MAIL_ENCODE", encoding);
		props.setProperty ("SMTP_AUTH_MODE", authMode);
		props.setProperty ("POP3_SERVER",pop3server);
		props.setProperty ("POP3_PORT",pop3port);
		props.setProperty ("MIME_PARAMETER_VALUE_TYPE",mimeParameterValueType);
		// S/MIME settings from conf are added to the same Properties before MailProperties
		// receives them.
		MailCompatUtil.putSmimeProperties(conf, props);

		MailProperties mailProps = new MailProperties(this.context);
		mailProps.setProperties(props);

		Object data = inputData.get("main_data");
		// The mode is matched by its string form against the compatibility constant, because
		// authMode here is a String.
		if(MailCompatConstants.VALUE_SMTP_AUTH_MODE_POP_BEFORE_SMTP.equals(authMode))
		{
			mailProps.log().finfo(Messages.getString("SendMailOperation.pop.before.smtp.enabled"));
			MailCompatUtil.sendMessageByPopBeforeSMTP(data, mailProps);
		}
		else
		{
			MailCompatUtil.sendMessage(data, mailProps);
		}
		
		Map ret = new HashMap();
		int count = 0;
		ret.put("count", String.valueOf(count));

		return ret;
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.spi.Operation#destroy()
     */
    public void destroy()
    {
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.spi.XATransactional#initXAResource()
     */
    public XAResource initXAResource()
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.spi.Transactional#initTransactionResource()
     */
    public TransactionResource initTransactionResource()
    {
        return null;
    }

    /**
     * Returns the message count after a POP login followed by the SMTP send. The try/finally
     * blocks close resources in reverse order of opening, even when a step throws: the POP
     * connection first, then the message, then the SMTP connection.
     */
    private int sendMessageByPopBeforeSMTP(Object data,MailContext ctx) throws Exception
    {
    	Assert.notNull(data, "data");
    	Assert.notNull(ctx, "MailContext");

    	int messageCount  = 0;
		// send
        MailConnection connection = null;
        try
        {
            connection = MailConnection.getInstance(ctx);
            SendMessage message = null;
            try
            {
            	// message
            	message = (SendMessage) connection.getMailMessage();
            	message.setSendData(data);

            	// pop before smtp
            	MailContext popCtx = ctx.getPopBeforeSMTPMailContext();
            	MailConnection popConn = null;
            	// The POP session only has to log in. It is closed right after connect and before
            	// the SMTP connect, since POP before SMTP relies on that earlier POP login.
            	try
            	{
            		popConn = MailConnection.getInstance(popCtx);
                    MailLog.printConnectingLog(popConn,log);
            		popConn.connect();
            	}
            	finally
            	{
            		if(popConn != null)
					{
						popConn.close();
					}
            	}

                // send mail
            	MailLog.printConnectingLog(connection,log);
            	connection.connect();
                MailLog.printSentMessageLog(message,log);
                // The count is read only after connect returns. If connect throws, the count is
                // never read and the exception propagates once cleanup has run.
                messageCount = message.getMessageCount();
            }
            finally
            {
                if (message != null)
                {
                    message.close();
                }
            }
        }
        finally
        {
            if (connection != null)
            {
                connection.close();
            }
        }
        return messageCount;
    }

    /**
     * Same nesting as sendMessageByPopBeforeSMTP but without the POP step. Here data and ctx are
     * not null-checked first.
     */
    private int sendMessage(Object data,MailContext ctx) throws Exception
    {
    	int messageCount  = 0;
		// send
        MailConnection connection = null;
        try
        {
            connection = MailConnection.getInstance(ctx);
            SendMessage message = null;
            try
            {
            	// message
            	message = (SendMessage) connection.getMailMessage();
                message.setSendData(data);
                
                // send mail
                MailLog.printConnectingLog(connection,log);
                connection.connect();
                MailLog.printSentMessageLog(message,log);
                messageCount = message.getMessageCount();
            }
            finally
            {
                if (message != null)
                {
                    message.close();
                }
            }
        }
        finally
        {
            if (connection != null)
            {
                connection.close();
            }
        }
        return messageCount;
    }    
}
