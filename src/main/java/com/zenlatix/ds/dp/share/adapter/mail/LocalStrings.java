/*
 * Supplies the English texts of the mail adapters as a ListResourceBundle, with one key-text pair
 * per LocalKeys constant, keyed by that constant's key field. Lookups by key text go through the
 * bundle's getContents, which returns the values table; texts with placeholders are MessageFormat
 * patterns.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import java.util.ListResourceBundle;

/**
 * English texts of the mail adapters ({@link LocalKeys}). Texts with arguments are
 * MessageFormat patterns.
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys {

	/**
	 * Each row is {key text, English text}. The rows follow LocalKeys' order, but order has no
	 * effect on lookup. Placeholders {0}, {1} and {2} are filled in argument order, so with
	 * "alice" the ACCOUNT_USER text gives "User: alice". A single quote added to any pattern here
	 * must be doubled, because MessageFormat reads it as the start of quoted text; none of the
	 * current texts has one.
	 */
	public static final String[][] values = {
		{ACCOUNT_HOST.key, "Host: {0}"},
		{ACCOUNT_PORT.key, "Port: {0}"},
		{ACCOUNT_USER.key, "User: {0}"},
		{ADDRESS_INVALID.key, "Invalid mail address: {0}"},
		{ATTACHED_KEY_PUBLIC_NO_CERTIFICATE_INFO.key, "The attached public key has no certificate information."},
		{ATTACHMENT_NAME_NULL.key, "An attachment has no name; it is saved as {0}."},
		{BODY_NOTHING.key, "The message has no body."},
		{DESC_EMAIL_ADDRESS.key, "Mail address of the key"},
		{DESC_ENCRYPTION_ALGORITHM.key, "Encryption algorithm of S/MIME"},
		{DESC_FAIL_ON_ERROR.key, "Stop when a message cannot be processed"},
		{DESC_MAIL_PASSWORD.key, "Password for the mail server"},
		{DESC_MAIL_USER.key, "User name for the mail server"},
		{DESC_NUMBER_OF_EMAIL_ADDRESSES.key, "Number of mail addresses"},
		{DESC_SMIME_MODE.key, "S/MIME processing of the message"},
		{ENCODE_JAPANESE_AUTODETECT.key, "Japanese (auto-detect)"},
		{ENCODE_JAPANESE_EUC.key, "Japanese (EUC-JP)"},
		{ENCODE_JAPANESE_JIS.key, "Japanese (ISO-2022-JP)"},
		{ENCODE_JAPANESE_SHIFT_JIS.key, "Japanese (Shift_JIS)"},
		{ENCODE_US_ASCII.key, "US-ASCII"},
		{FOLDER_DELETE_FLAG.key, "Closing the folder {0} (expunge: {1})"},
		{FOLDER_OPEN.key, "Opened the folder {0}"},
		{FOLDER_SELECT.key, "Selected the folder {0}"},
		{FOLDER_SELECT_COUNT.key, "Messages in the folder: {0}"},
		{FORCE_ATTACH_AS_TEXT.key, "Text parts are saved as attachments."},
		{HANDLER_CONTENT_TYPE.key, "Content type: {0}"},
		{HEADER_CONTENT_TRANSFER_ENCODING_INVALID.key, "Invalid Content-Transfer-Encoding: {0}"},
		{KEY_CERT_VERIFY_INVALID_DATE.key, "The certificate of {0} is not valid on {1} (valid until {2})."},
		{KEY_PUBLIC_NO_CERTIFICATE_INFO.key, "The public key of {0} has no certificate information."},
		{MAIL_DELETE_NO.key, "Do not delete"},
		{MAIL_DELETE_YES.key, "Delete"},
		{MESSAGE_BCC.key, "Bcc: {0}"},
		{MESSAGE_CC.key, "Cc: {0}"},
		{MESSAGE_DATE.key, "Date: {0}"},
		{MESSAGE_DELETE_FLAG_SET.key, "Marked message {0} for deletion"},
		{MESSAGE_FROM.key, "From: {0}"},
		{MESSAGE_MULTIPART.key, "Multipart message"},
		{MESSAGE_PLAIN.key, "Plain text message"},
		{MESSAGE_REPLYTO.key, "Reply-To: {0}"},
		{MESSAGE_SELECT.key, "Reading message {0}"},
		{MESSAGE_SELECT_COUNT.key, "Reading message {0} of {1}"},
		{MESSAGE_SUBJECT_WITH_ROW.key, "Message {0}: subject {1}"},
		{MESSAGE_TO.key, "To: {0}"},
		{MIME_PARAMETER_VALUE_COULD_NOT_DECODE.key, "Could not decode the MIME parameter value: {0}"},
		{PUBLIC_KEY_AUTO_INSTALL_YES.key, "Public keys of signed messages are installed."},
		{SCHEMA_FROM_NULL.key, "No sender (from) is given."},
		{SCHEMA_TO_NULL.key, "No recipient (to) is given."},
		{SECURE_MAIL_MESSAGE_AUTHENTICATION_CONTEXT_NOT_FOUND.key, "No authentication context for {0}."},
		{SECURE_MAIL_MESSAGE_CLASS_NOT_SPECIFIED.key, "The secure message class is not specified: {0}"},
		{SECURE_MAIL_MESSAGE_RECIPIENT_NULL.key, "The secure message has no recipient."},
		{SECURE_MAIL_MESSAGE_SENDER_NULL.key, "The secure message has no sender."},
		{SERVICE_CLOSE.key, "Closed the connection to the mail server"},
		{SERVICE_CONNECT.key, "Connecting to the mail server"},
		{SERVICE_CREATE.key, "Created the mail service: {0}"},
		{SMIME_MODE_ENCRYPT.key, "Encrypt"},
		{SMIME_MODE_ENCRYPT_AND_SIGN.key, "Encrypt and sign"},
		{SMIME_MODE_NONE.key, "None"},
		{SMIME_MODE_SIGN.key, "Sign"},
		{SMTP_AUTH_ENABLED.key, "SMTP authentication is on."},
		{SMTP_AUTH_MODE_LOGIN.key, "SMTP authentication"},
		{SMTP_AUTH_MODE_NONE.key, "None"},
		{SMTP_AUTH_MODE_POP_BEFORE_SMTP.key, "POP before SMTP"},
		{UNSUPPORT_PROTOCOL.key, "Unsupported protocol: {0}"},
	};

	/**
	 * ListResourceBundle calls this to fill its lookup table, so a key without a row here is not
	 * found in this bundle.
	 */
	protected Object[][] getContents() {
		// Returns the public values array itself, not a copy, so the rows the bundle reads are
		// exactly those in the field.
		return values;
	}
}
