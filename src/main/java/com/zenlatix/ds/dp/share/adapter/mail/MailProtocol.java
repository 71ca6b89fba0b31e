package com.zenlatix.ds.dp.share.adapter.mail;

/**
 * メールのプロトコルタイプ
 * 
 * 
 */
public interface MailProtocol {
    public static final MailProtocol IMAP4 = new IMAP4();

    public static final MailProtocol POP3 = new POP3();

    public static final MailProtocol SMTP = new SMTP();

    /**
     * Mainly used for inbound.
     * 
     * @return true if this protocol is for receiving, otherwise false.
     */
    public boolean isReceiveProtocol();

    /**
     * Mainly used for outbound.
     * 
     * @return true if this protocol is for sending, otherwise false.
     */
    public boolean isSendProtocol();

    /**
     * IMAP4 and POP3 are receive-only, and SMTP is send-only; exactly one flag is true for each.
     */
    public class IMAP4 implements MailProtocol {
        public boolean isReceiveProtocol() {
            return true;
        }

        public boolean isSendProtocol() {
            return false;
        }

        public String toString() {
            return "imap";
        }
    }

    public class POP3 implements MailProtocol {
        public boolean isReceiveProtocol() {
            return true;
        }

        public boolean isSendProtocol() {
            return false;
        }

        public String toString() {
            return "pop3";
        }
    }

    public final class SMTP implements MailProtocol {
        public boolean isReceiveProtocol() {
            return false;
        }

        public boolean isSendProtocol() {
            return true;
        }

        public String toString() {
            return "smtp";
        }
    }
}
