package com.zenlatix.ds.dp.share.adapter.mail;

/**
 * Property name keys of mail adapter.
 */
public interface PropertyKey {

    /**
     * [RECEIVE/SEND] Mail mail host name.
     */
    public static final String MAIL_HOST = "HOST";

    /**
     * [RECEIVE/SEND] Mail mail port number.
     */
    public static final String MAIL_PORT = "PORT";

    /**
     * [RECEIVE] Mail server.
     */
    public static final String RECEIVE_POP3_SERVER = "RECV_POP3_SERVER";

    /**
     * [SEND] Mail server.
     */
    public static final String SEND_POP3_SERVER = "POP3_SERVER";

    /**
     * SMTP server key for sending; unlike the receive keys it has no RECV_ prefix.
     */
    public static final String SEND_SMTP_SERVER = "SERVER";

    /**
     * [RECEIVE] IMAP4 Server
     */
    public static final String IMAP4_SERVER = "RECV_IMAP4_SERVER";

    /**
     * [RECEIVE] IMAP4 Port number
     */
    public static final String IMAP4_PORT = "IMAP4_PORT";

    /**
     * [RECEIVE/SEND] Mail server connection timeout
     */
    public static final String CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";

    /**
     * [RECEIVE] Mail user.
     */
    public static final String RECEIVE_USER = "RECV_USER";

    /**
     * [SEND] Mail user.
     */
    public static final String SEND_USER = "USER";

    /**
     * [RECEIVE] Mail user.
     */
    public static final String MAIL_USER_DEFAULT = "MAIL_USER";

    /**
     * [RECEIVE] Mail password.
     */
    public static final String RECEIVE_PASSWORD = "RECV_PASSWORD";

    /**
     * [SEND] Mail password.
     */
    public static final String SEND_PASSWORD = "PASSWORD";

    /**
     * [RECEIVE] Mail password.
     */
    public static final String MAIL_PASSWORD_DEFAULT = "MAIL_PASSWORD";

    /**
     * [RECEIVE] Deletes the mail on the pop3 server.
     */
    public static final String MAIL_DELETE = "RECV_DELETE";

    /**
     * Values for the MAIL_DELETE setting.
     */
    public static final String MAIL_DELETE_YES = "MAIL_DELETE_YES";
    public static final String MAIL_DELETE_NO = "MAIL_DELETE_NO";

    /**
     * Key selecting the receive protocol.
     */
    public static final String MAIL_PROTOCOL = "MAIL_PROTOCOL";

    /**
     * [RECEIVE] Mails encoding.
     */
    public static final String RECEIVE_ENCODE = "RECV_ENCODE";

    /**
     * [SEND] Mails encoding.
     */
    public static final String SEND_ENCODE = "ENCODING";

    /**
     * Name of the table holding extra mail headers, each row a HEADER and HEADER_VALUE pair.
     */
    public static final String HEADER_TABLE = "HEADER_TABLE";

    /**
     * Mail header column.
     */
    public static final String HEADER = "HEADER";

    public static final String HEADER_VALUE = "HEADER_VALUE";

    /**
     * [RECEIVE] Only Receive UNSEEN Message
     */
    public static final String RECEIVE_UNSEEN_ONLY = "RECEIVE_UNSEEN_ONLY";

    /**
     * Key controlling whether a message that fails is skipped instead of stopping the receive.
     */
    public static final String SKIP_ERROR_MESSAGE = "SKIP_ERROR_MESSAGE";

    /**
     * [RECEIVE] Set Maximum Message Count
     */
    public static final String SET_MAXIMUM_COUNT = "SET_MAXIMUM_COUNT";

    /**
     * [RECEIVE] Maximum Message Count
     */
    public static final String MAXIMUM_COUNT = "MAXIMUM_COUNT";

    /**
     * [RECEIVE] Receive From The Latest Message
     */
    public static final String RECEIVE_FROM_LATEST_MESSAGE = "RECEIVE_FROM_LATEST_MESSAGE";

    /**
     * [RECEIVE] IMAP Folder Name
     */
    public static final String IMAP4_FOLDER_NAME = "FOLDER";

    /**
     * [RECEIVE] Set Message Seen When Received
     */
    public static final String SEEN_ON_RECEIVE = "SEEN_ON_RECEIVE";

    /**
     * [RECEIVE] Check UID of message
     */
    public static final String RETRIEVE_UID = "RETRIEVE_UID";

    /**
     * Key value for SMTP Authentication mode.
     */
    public static final String SMTP_AUTH_MODE = "SMTP_AUTHENTICATION_MODE";

    /**
     * Key value for no SMTP authentication.
     */
    public static final String SMTP_AUTH_MODE_NONE = "SMTP_AUTH_MODE_NONE";

    /**
     * Key value for POP Before SMTP authentication.
     */
    public static final String SMTP_AUTH_MODE_POP_BEFORE_SMTP = "SMTP_AUTH_MODE_POP_BEFORE_SMTP";

    /**
     * Key value for SMTP authentication(AUTH LOGIN).
     */
    public static final String SMTP_AUTH_MODE_SMTP_AUTH_LOGIN = "SMTP_AUTH_MODE_SMTP_AUTH_LOGIN";

    /**
     * POP SERVER for SMTP authentication.
     */
    public static final String POP_BEFORE_SMTP_POP3_SERVER = "POP3_SERVER";

    /**
     * POP PORT for SMTP authentication.
     */
    public static final String POP_BEFORE_SMTP_POP3_PORT = "POP3_PORT";

    public static final String FROM_ADDR = "FROM_ADDRESS";
    public static final String SUBJECT = "SUBJECT";
    public static final String BODY = "BODY";

    /**
     * Both the key name and its string are used as written; the string "PEPLYTO_TABLE" must match
     * what stored configurations hold.
     */
    public static final String REPLY_TO_TABLE = "PEPLYTO_TABLE";
    public static final String REPLY_TO = "REPLYTO_COLUMN";

    /**
     * Recipient table: each row gives a SEND_KIND of TO, CC or BCC and an address.
     */
    public static final String RECEPIENTS_TABLE = "TO_ADDRESS";
    public static final String RECEPIENT_TYPE = "SEND_KIND";
    public static final String RECEPIENT_ADDR = "SEND_ADDRESS";

    public static final String CONTENT_TYPE = "CONTENT_TYPE";

    public static final String TO = "TO";
    public static final String CC = "CC";
    public static final String BCC = "BCC";

    /**
     * Key for how MIME parameter values are written, matching ParameterList's STRICT and LOOSE
     * modes.
     */
    public static final String MIME_PARAMETER_VALUE_TYPE = "MIME_PARAMETER_VALUE_TYPE";

    public static final String RECEIVE_ATTACHMENTS = "RECV_ATTACHMENTS";

    public static final String RECEIVE_ATTACH_DIRECTORY = "RECV_ATTACHMENT_DIRECTORY";

    /**
     * [RECEIVE] Receive Attachments Overwrite File Mode
     */
    public static final String RECEIVE_ATTACH_OVERWRITE = "RECEIVE_ATTACH_OVERWRITE";

    /**
     * [RECEIVE] Attachments File Overwrite Mode
     */
    public static final String ATTACH_MODE_OVERWRITE = "ATTACH_OVERWRITE";

    /**
     * [RECEIVE] Attachments File Sequential Mode
     */
    public static final String ATTACH_MODE_SEQUENTIAL = "ATTACH_MODE_SEQUENTIAL";

    /**
     * [SEND] Attachments table name
     */
    public static final String SEND_ATTACH_TABLE = "ATTACH";

    /**
     * [SEND] Attachments file path.
     */
    public static final String SEND_ATTACH_FILE_PATH = "FILE_PATH";

    /**
     * [RECEIVE] S/MIME encrytion support
     */
    public static final String RECEIVE_SMIME_SUPPORT = "RECV_SMIME";

    /**
     * [SEND/RECEIVE] S/MIME encryption algorithm
     */
    public static final String ENCRYPTION_ALGORITHM = "ENCRYPTIION_ALGORITHM";

    /**
     * S/MIME mode : [SEND] enveloped-data(Encryption), signed-data(Digital Signature).
     */
    public static final String SMIME_MODE = "SMIME_MODE";

    /**
     * Key deciding whether an error fails the operation.
     */
    public static final String FAIL_ON_ERROR = "FAIL_ON_ERROR";

    /**
     * Encrypted email addresses
     */
    public static final String NUMBER_OF_EMAIL_ADDRESSES = "NUMBER_OF_EMAIL_ADDRESSES";

    /**
     * Encrypted email address column
     */
    public static final String EMAIL_ADDRESS = "EMAIL_ADDRESS";

    /**
     * password for private key
     */
    public static final String PRIVATEKEY_PASSWORD = "PRIVATEKEY_PASSWORD";

    /**
     * add digital signature
     */
    public static final String ADD_DIGITAL_SIGN = "ADD_DIGITAL_SIGN";

    /**
     * Auto install public key
     */
    public static final String PUBLIC_KEY_AUTO_INSTALL = "PUBLIC_KEY_AUTO_INSTALL";

    /**
     * These two keys use dotted names, unlike the upper-case keys above.
     */
    public static final String FORCE_TEXT = "force.attach.as.text";

    public static final String ENABLE_QUOTED_PRINTABLE = "enable.quoted.printable";
}
