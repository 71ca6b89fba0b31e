/*
 * Checks that the configured mail server can be reached by opening one connection and then closing
 * it. On success it returns an empty map. Any failure surfaces as the exception thrown by
 * getInstance or connect.
 */
package com.zenlatix.ds.dp.modules.adapter.mail;

import com.zenlatix.ds.dp.modules.adapter.mail.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailContext;
import com.zenlatix.ds.dp.share.adapter.mail.MailProtocol;
import com.zenlatix.ds.dp.share.adapter.mail.SMTPAuthMode;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

public class SendTestConnectOperation implements Operation
{

	private final OperationConfiguration conf;
	private final OperationContext context;

	public SendTestConnectOperation(OperationConfiguration conf, OperationContext context)
	{
		this.conf = conf;
		this.context = context;
	}

	public Map execute(Map inputData) throws Exception
	{
		MailContext mailContext = MailContext.newInstance(MailProtocol.SMTP,conf,context);
		// The auth mode is read straight from conf. For POP before SMTP, only the POP server is
		// tested, not the SMTP server.
		SMTPAuthMode smtpAuthMode = SMTPAuthMode.getSMTPAuthMode(conf);
		if (SMTPAuthMode.POP_BEFORE_SMTP.equals(smtpAuthMode))
		{
			mailContext = mailContext.getPopBeforeSMTPMailContext();
		}
		MailConnection conn = null;
		try
		{
			conn = MailConnection.getInstance(mailContext);
			conn.connect();
		}
		finally
		{
			// Closes only if getInstance succeeded, since a failed getInstance leaves nothing to
			// close.
			if(conn != null)
			{
				conn.close();
			}
		}

		return new HashMap();
	}

	public void destroy() throws Exception
	{
	}

}
