package com.zenlatix.ds.dp.modules.adapter.mail.common.smtp;

import com.zenlatix.ds.dp.modules.adapter.mail.common.MailConnection;
import com.zenlatix.ds.dp.modules.adapter.mail.common.SendMessage;

/**
 * SMTP outgoing message; all behaviour comes from SendMessage, tied to the given connection.
 */
@SuppressWarnings({"PMD.AvoidDuplicateLiterals", "PMD.AccessorMethodGeneration"})
class SMTPMessage extends SendMessage {

    /**
     * Construct <code>SMTPMessage</code> with <code>MailConnection</code>.
     * @param connection <code>MailConnection</code>
     * @throws Exception if the message cannot be set up
     */
    protected SMTPMessage(final MailConnection connection) throws Exception {
        // Package-private class, so it is created only inside this package, as in
        // SMTPConnection.prepareMailMessage; setup failures propagate from there.
        super(connection);
    }

}
