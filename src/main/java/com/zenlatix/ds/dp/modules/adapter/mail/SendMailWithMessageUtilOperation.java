/*
 * Sends a mail over SMTP whose content is built from the operation's configuration rather than
 * from the input map, then reports a count. execute builds a MailContext and turns it into send
 * data with Properties2TableData.convert. It then takes the POP-before-SMTP path or the plain path
 * according to the configured auth mode. Both paths take a message from the SMTP connection,
 * attach the data, connect, log, and close everything in finally blocks. getOutput describes the
 * single count output.
 */
package com.zenlatix.ds.dp.modules.adapter.mail;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailContext;
import com.zenlatix.ds.dp.modules.adapter.mail.common.SendMessage;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.mail.MailProtocol;
import com.zenlatix.ds.dp.share.adapter.mail.SMTPAuthMode;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.TransactionResource;
import com.zenlatix.ds.dp.spi.Transactional;
import com.zenlatix.ds.dp.spi.XATransactional;

import java.util.HashMap;
import java.util.Map;

import javax.transaction.xa.XAResource;

public class SendMailWithMessageUtilOperation implements Operation, Transactional, XATransactional
{

	private final OperationConfiguration conf;
    private final OperationContext context;
    private final LoggingContext log;

	public SendMailWithMessageUtilOperation(OperationConfiguration conf, OperationContext context)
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
    	// inputData is never read, so all content comes from conf through the MailContext.
    	Map<String ,Object> ret = new HashMap<String ,Object>();
    	MailContext ctx = MailContext.newInstance(MailProtocol.SMTP,conf,context);
    	// Converts the context's settings into the data object that is later passed to
    	// setSendData.
    	Object data = Properties2TableData.convert(ctx);

        if (SMTPAuthMode.POP_BEFORE_SMTP == ctx.getSMTPAuthMode())
        {
        	sendMessageByPopBeforeSMTP(data,ctx);
        }
        else
        {
        	sendMessage(data,ctx);
        }

        // Fixed at 1, because neither send method here returns a count.
        ret.put("count", 1);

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
        // Returns null, so this operation provides no XA resource.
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
     * Package-private description of the output: one count constraint from IOConstraint, matching
     * the "count" key that execute fills.
     */
    static OutputValueConstraint[] getOutput()
    {
        return new OutputValueConstraint[]
        {
            IOConstraint.createCountOutputConstraint()
        };
    }

    /**
     * Logs in to POP, closes that session, then connects to SMTP. Resources close in reverse order
     * of opening even on failure.
     */
    private void sendMessageByPopBeforeSMTP(Object data,MailContext ctx) throws Exception
    {
    	Assert.notNull(data, "data");
    	Assert.notNull(ctx, "ctx");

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
    }

    /**
     * Same steps without the POP login. Unlike the POP path, data and ctx are not null-checked
     * first.
     */
    private void sendMessage(Object data,MailContext ctx) throws Exception
    {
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
    }

}
