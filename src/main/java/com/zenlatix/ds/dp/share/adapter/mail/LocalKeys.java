/*
 * Names the keys of the mail adapters' texts as ResourceKey constants; LocalStrings pairs each
 * constant's key field with its English text. Each key text is "mail." followed by the constant's
 * name in lower case, with dots for underscores, so MAIL_DELETE_NO gives "mail.mail.delete.no".
 * Each constant here has one entry in LocalStrings, so a new key needs its own entry there, and
 * changing a key text needs the same change in both.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Resource keys of the mail adapters' messages, labels and descriptions; the texts are in
 * {@link LocalStrings}.
 */
public interface LocalKeys {

	/**
	 * The three account keys each take one argument, as in "Host: {0}".
	 */
	public static final ResourceKey ACCOUNT_HOST = new ResourceKey("mail.account.host");

	public static final ResourceKey ACCOUNT_PORT = new ResourceKey("mail.account.port");

	public static final ResourceKey ACCOUNT_USER = new ResourceKey("mail.account.user");

	public static final ResourceKey ADDRESS_INVALID = new ResourceKey("mail.address.invalid");

	/**
	 * Takes no argument; KEY_PUBLIC_NO_CERTIFICATE_INFO has the same message with a {0}
	 * placeholder.
	 */
	public static final ResourceKey ATTACHED_KEY_PUBLIC_NO_CERTIFICATE_INFO = new ResourceKey("mail.attached.key.public.no.certificate.info");

	/**
	 * Takes one argument, the name the attachment is saved as.
	 */
	public static final ResourceKey ATTACHMENT_NAME_NULL = new ResourceKey("mail.attachment.name.null");

	public static final ResourceKey BODY_NOTHING = new ResourceKey("mail.body.nothing");

	/**
	 * The DESC_ keys are setting descriptions with no arguments.
	 */
	public static final ResourceKey DESC_EMAIL_ADDRESS = new ResourceKey("mail.desc.email.address");

	public static final ResourceKey DESC_ENCRYPTION_ALGORITHM = new ResourceKey("mail.desc.encryption.algorithm");

	public static final ResourceKey DESC_FAIL_ON_ERROR = new ResourceKey("mail.desc.fail.on.error");

	public static final ResourceKey DESC_MAIL_PASSWORD = new ResourceKey("mail.desc.mail.password");

	public static final ResourceKey DESC_MAIL_USER = new ResourceKey("mail.desc.mail.user");

	public static final ResourceKey DESC_NUMBER_OF_EMAIL_ADDRESSES = new ResourceKey("mail.desc.number.of.email.addresses");

	public static final ResourceKey DESC_SMIME_MODE = new ResourceKey("mail.desc.smime.mode");

	/**
	 * The ENCODE_ keys are labels of character encodings, with no arguments.
	 */
	public static final ResourceKey ENCODE_JAPANESE_AUTODETECT = new ResourceKey("mail.encode.japanese.autodetect");

	public static final ResourceKey ENCODE_JAPANESE_EUC = new ResourceKey("mail.encode.japanese.euc");

	public static final ResourceKey ENCODE_JAPANESE_JIS = new ResourceKey("mail.encode.japanese.jis");

	public static final ResourceKey ENCODE_JAPANESE_SHIFT_JIS = new ResourceKey("mail.encode.japanese.shift.jis");

	public static final ResourceKey ENCODE_US_ASCII = new ResourceKey("mail.encode.us.ascii");

	/**
	 * Takes two arguments in order: the folder, then the expunge value.
	 */
	public static final ResourceKey FOLDER_DELETE_FLAG = new ResourceKey("mail.folder.delete.flag");

	public static final ResourceKey FOLDER_OPEN = new ResourceKey("mail.folder.open");

	public static final ResourceKey FOLDER_SELECT = new ResourceKey("mail.folder.select");

	/**
	 * One argument, the message count.
	 */
	public static final ResourceKey FOLDER_SELECT_COUNT = new ResourceKey("mail.folder.select.count");

	public static final ResourceKey FORCE_ATTACH_AS_TEXT = new ResourceKey("mail.force.attach.as.text");

	public static final ResourceKey HANDLER_CONTENT_TYPE = new ResourceKey("mail.handler.content.type");

	public static final ResourceKey HEADER_CONTENT_TRANSFER_ENCODING_INVALID = new ResourceKey("mail.header.content.transfer.encoding.invalid");

	/**
	 * Takes three arguments in order: whose certificate it is, the date checked and the end of
	 * validity, as {0}, {1} and {2} of the text.
	 */
	public static final ResourceKey KEY_CERT_VERIFY_INVALID_DATE = new ResourceKey("mail.key.cert.verify.invalid.date");

	public static final ResourceKey KEY_PUBLIC_NO_CERTIFICATE_INFO = new ResourceKey("mail.key.public.no.certificate.info");

	/**
	 * Labels with no arguments, as are the SMIME_MODE_ and SMTP_AUTH_MODE_ labels below.
	 */
	public static final ResourceKey MAIL_DELETE_NO = new ResourceKey("mail.mail.delete.no");

	public static final ResourceKey MAIL_DELETE_YES = new ResourceKey("mail.mail.delete.yes");

	/**
	 * MESSAGE_BCC, _CC, _DATE, _FROM, _REPLYTO and _TO each take one argument after a header
	 * label, as in "Cc: {0}".
	 */
	public static final ResourceKey MESSAGE_BCC = new ResourceKey("mail.message.bcc");

	public static final ResourceKey MESSAGE_CC = new ResourceKey("mail.message.cc");

	public static final ResourceKey MESSAGE_DATE = new ResourceKey("mail.message.date");

	public static final ResourceKey MESSAGE_DELETE_FLAG_SET = new ResourceKey("mail.message.delete.flag.set");

	public static final ResourceKey MESSAGE_FROM = new ResourceKey("mail.message.from");

	/**
	 * MESSAGE_MULTIPART and MESSAGE_PLAIN take no arguments.
	 */
	public static final ResourceKey MESSAGE_MULTIPART = new ResourceKey("mail.message.multipart");

	public static final ResourceKey MESSAGE_PLAIN = new ResourceKey("mail.message.plain");

	public static final ResourceKey MESSAGE_REPLYTO = new ResourceKey("mail.message.replyto");

	public static final ResourceKey MESSAGE_SELECT = new ResourceKey("mail.message.select");

	/**
	 * Takes two arguments, the position and the total: with 3 and 10 the text formats as "Reading
	 * message 3 of 10".
	 */
	public static final ResourceKey MESSAGE_SELECT_COUNT = new ResourceKey("mail.message.select.count");

	/**
	 * Takes two arguments, the message number and the subject.
	 */
	public static final ResourceKey MESSAGE_SUBJECT_WITH_ROW = new ResourceKey("mail.message.subject.with.row");

	public static final ResourceKey MESSAGE_TO = new ResourceKey("mail.message.to");

	public static final ResourceKey MIME_PARAMETER_VALUE_COULD_NOT_DECODE = new ResourceKey("mail.mime.parameter.value.could.not.decode");

	public static final ResourceKey PUBLIC_KEY_AUTO_INSTALL_YES = new ResourceKey("mail.public.key.auto.install.yes");

	/**
	 * The SCHEMA_ keys take no arguments.
	 */
	public static final ResourceKey SCHEMA_FROM_NULL = new ResourceKey("mail.schema.from.null");

	public static final ResourceKey SCHEMA_TO_NULL = new ResourceKey("mail.schema.to.null");

	/**
	 * One argument; the two SECURE_MAIL_MESSAGE_ keys ending in _NULL take none.
	 */
	public static final ResourceKey SECURE_MAIL_MESSAGE_AUTHENTICATION_CONTEXT_NOT_FOUND = new ResourceKey("mail.secure.mail.message.authentication.context.not.found");

	public static final ResourceKey SECURE_MAIL_MESSAGE_CLASS_NOT_SPECIFIED = new ResourceKey("mail.secure.mail.message.class.not.specified");

	public static final ResourceKey SECURE_MAIL_MESSAGE_RECIPIENT_NULL = new ResourceKey("mail.secure.mail.message.recipient.null");

	public static final ResourceKey SECURE_MAIL_MESSAGE_SENDER_NULL = new ResourceKey("mail.secure.mail.message.sender.null");

	/**
	 * SERVICE_CLOSE and SERVICE_CONNECT take no argument; SERVICE_CREATE takes one.
	 */
	public static final ResourceKey SERVICE_CLOSE = new ResourceKey("mail.service.close");

	public static final ResourceKey SERVICE_CONNECT = new ResourceKey("mail.service.connect");

	public static final ResourceKey SERVICE_CREATE = new ResourceKey("mail.service.create");

	public static final ResourceKey SMIME_MODE_ENCRYPT = new ResourceKey("mail.smime.mode.encrypt");

	public static final ResourceKey SMIME_MODE_ENCRYPT_AND_SIGN = new ResourceKey("mail.smime.mode.encrypt.and.sign");

	/**
	 * Shares the English text "None" with SMTP_AUTH_MODE_NONE, yet the two keys are separate.
	 */
	public static final ResourceKey SMIME_MODE_NONE = new ResourceKey("mail.smime.mode.none");

	public static final ResourceKey SMIME_MODE_SIGN = new ResourceKey("mail.smime.mode.sign");

	public static final ResourceKey SMTP_AUTH_ENABLED = new ResourceKey("mail.smtp.auth.enabled");

	public static final ResourceKey SMTP_AUTH_MODE_LOGIN = new ResourceKey("mail.smtp.auth.mode.login");

	public static final ResourceKey SMTP_AUTH_MODE_NONE = new ResourceKey("mail.smtp.auth.mode.none");

	public static final ResourceKey SMTP_AUTH_MODE_POP_BEFORE_SMTP = new ResourceKey("mail.smtp.auth.mode.pop.before.smtp");

	/**
	 * One argument, the protocol.
	 */
	public static final ResourceKey UNSUPPORT_PROTOCOL = new ResourceKey("mail.unsupport.protocol");
}
