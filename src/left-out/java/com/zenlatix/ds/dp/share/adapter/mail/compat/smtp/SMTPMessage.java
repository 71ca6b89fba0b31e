/*
 * Send message used by SMTP connections; it adds nothing to SendMessage and only passes the
 * connection up.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.smtp;

import com.zenlatix.ds.dp.share.adapter.mail.compat.MailConnection;
import com.zenlatix.ds.dp.share.adapter.mail.compat.SendMessage;

class SMTPMessage extends SendMessage
{
	protected SMTPMessage(MailConnection mailConnection) throws Exception
	{
		super(mailConnection);
	}
}
