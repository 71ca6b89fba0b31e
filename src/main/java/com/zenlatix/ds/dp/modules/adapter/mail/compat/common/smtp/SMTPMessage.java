/*
 * SMTP sending message that takes all its behaviour from SendMessage; the class is visible only
 * inside this package.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smtp;

import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.SendMessage;

class SMTPMessage extends SendMessage
{
	protected SMTPMessage(MailConnection mailConnection) throws Exception
	{
		super(mailConnection);
	}
}
