/*
 * Static logging helpers for the mail operations. One reports the host and port about to be
 * connected, and the others report how many messages a MailMessage holds, read through
 * getMessageCount. The private constructor stops instances from being made.
 */
package com.zenlatix.ds.dp.modules.adapter.mail;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailMessage;

/*
 * メールオペレーションでのログ出力 
 *
 */
final class MailLog {

	private MailLog() {
	}

	static final void printConnectingLog(MailConnection connection, LoggingContext log) {
		log.finfo(Messages.getString("MailAdapterUtil.Connecting",//$NON-NLS-1$
				connection.getHost() + ":" + connection.getPort()));//$NON-NLS-1$
	}

	static final void printGottenMessageLog(MailMessage message, LoggingContext log) throws Exception {
		int count = message.getMessageCount();
		// The count goes in front of the localized text with no separator, so three messages give
		// "3" followed directly by the RECEIVED message.
		log.info(count+Messages.getString("MailAdapterUtil.RECEIVED"));//$NON-NLS-1$
	}

	static final void printSentMessageLog(MailMessage message, LoggingContext log) throws Exception {
		int count = message.getMessageCount();
		log.info(count+Messages.getString("MailAdapterUtil.SENT"));//$NON-NLS-1$
	}
}
