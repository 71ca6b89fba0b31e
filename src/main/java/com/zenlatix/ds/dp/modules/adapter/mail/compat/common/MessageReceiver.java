/*
 * Reads every message in the folders supplied by a ReceiveMessage and streams them into one XML
 * document through a single XmlBuilder: a mail root, one account element per non-empty folder, and
 * one message element per message. The constructor fixes all settings from MailProperties up
 * front. receive() opens each folder, createAccountElement walks its messages, and
 * createMessageElement optionally decrypts or verifies S/MIME, sets the deletion flag, then writes
 * the header elements and the body and attachments. Text content is written as CDATA through the
 * inner writer classes, which drop CR characters and flush in 1024-character chunks; binary
 * content is base64 encoded first. The field deleteTargetFolder is set per folder and read per
 * message, so folders must be handled before their messages.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common;

import com.zenlatix.ds.dp.modules.adapter.mail.common.MimeUtil;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.lang.ImpossibleException;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.KeyManager;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.PublicKey;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.SMIMEException;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.SecureMailMessage;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.SecureMailMessageFactory;
import com.zenlatix.ds.dp.share.adapter.mail.MailEncoding;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;
import com.zenlatix.ds.xmlfw.xml.XmlBuilderConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.AddressException;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.xml.sax.SAXException;

/**
 * Keeps per-run state in receiveCount and deleteTargetFolder and owns one builder, so one instance
 * serves one receive pass; receiveCount is never reset.
 */
class MessageReceiver {

	private static final char CR = '\r';
	private static final char LF = '\n';
	/**
	 * One-character string holding LF, used as the only line separator written between body lines,
	 * so body output always uses LF whatever line ending the source had.
	 */
	private static final String LF_STR = new String(new char[] { LF });

	private final MailConnection connection;
	private final ReceiveMessage message;
	private final MailProperties props;
	/**
	 * When false, a failed S/MIME decrypt or verify is logged, the message is kept in its folder,
	 * and processing continues with the next step instead of throwing.
	 */
	private final boolean failOnError;
	private final boolean smimeSupport;
	private final boolean autoInstall;
	/**
	 * When true, application/octet-stream attachments are written as text with base64decode=false
	 * instead of being base64 encoded.
	 */
	private final boolean forceText;

	/**
	 * Charset used to reinterpret raw header bytes (subject, file names) and used as the fallback
	 * for text parts that carry no charset parameter.
	 */
	private final String encode;
	private final XmlBuilder builder;

	/**
	 * Incremented once for each message element completed, across all folders.
	 */
	private int receiveCount = 0;
	/**
	 * Assigned in createAccountElement before that folder's messages are processed;
	 * createMessageElement reads it to decide whether to set DELETED.
	 */
	private boolean deleteTargetFolder;

	MessageReceiver(ReceiveMessage message) throws Exception {
		Assert.notNull(message, "MailMessage");
		this.message = message;
		this.props = message.getProperties();
		this.connection = message.getMailConnection();

		//largeData
		boolean largeData = Boolean.parseBoolean(props.getProperty("LARGE_DATA", Boolean.FALSE.toString()));

		//ignoreInvalid
		boolean ignoreInvalidChar = Boolean.parseBoolean(props.getProperty("IGNORE_INVALID_CHAR",
				Boolean.FALSE.toString()));

		// Both flags default to false; Boolean.parseBoolean gives false for any value other than a
		// case-insensitive "true".
		this.builder = DataBuilderFactory.newXmlBuilder(largeData, ignoreInvalidChar);

		// MAIL_ENCODE is optional; when it is missing, the default receive encoding is passed
		// through the same getReceiveEncoding mapping.
		encode = MailEncoding.getReceiveEncoding(props.getProperty("MAIL_ENCODE",
				MailEncoding.getDefaultReceiveEncode()));
		String smimeSupportValue = props.getProperty("SMIME_SUPPORT");
		if (smimeSupportValue != null) {
			// S/MIME is enabled only when the value exactly equals the localized "enabled" text; a
			// missing or different value disables it.
			smimeSupport = smimeSupportValue.equals(Messages.getString("MessageReceiver.smime.support.enabled"));
		} else {
			smimeSupport = false;
		}
		String autoIntallVaiue = props.getProperty("PUBLIC_KEY_AUTO_INSTALL");
		if (autoIntallVaiue != null) {
			// Auto install works the same way: only an exact match with the localized "yes" text
			// turns it on.
			autoInstall = autoIntallVaiue.equals(Messages.getString("MessageReceiver.public.key.auto.install.yes"));
		} else {
			autoInstall = false;
		}
		String failOnErrorValue = props.getProperty("FAIL_ON_ERROR");
		if (failOnErrorValue != null) {
			// The comparison is inverted: only the exact localized "no" text disables failOnError,
			// so a missing property or any other value keeps it true.
			failOnError = !failOnErrorValue.equals(Messages.getString("MessageReceiver.fail.on.error.no"));
		} else {
			failOnError = true;
		}

		// parseBoolean(null) is false, so a missing property leaves forceText off.
		forceText = Boolean.parseBoolean(props.getProperty("force.attach.as.text"));
		if (this.forceText) {
			this.props.log().finest(Messages.getString("MessageReceiver.force.attach.as.text"));
		}
	}

	private XmlBuilderConfiguration createXmlBuilderConfiguration(Properties props) throws Exception {
		XmlBuilderConfiguration conf = new XmlBuilderConfiguration();

		conf.setValidateElementName(false);
		conf.setValidateAttributeName(false);
		conf.setValidateStructure(false);

		return conf;
	}

	/**
	 * A folder with no messages produces no account element, so when no folder has messages the
	 * result is an empty mail element.
	 */
	Object receive() throws Exception {
		builder.startDocument();
		builder.startElement("mail");

		Folder[] folders = message.getFolders();
		if (props.log().isDebugEnabled()) {
			props.log().debug(
					Messages.getString("MessageReceiver.folder.select.count", Integer.toString(folders.length)));
		}
		for (int folderIndex = 0; folderIndex < folders.length; folderIndex++) {
			Folder folder = folders[folderIndex];
			if (props.log().isDebugEnabled()) {
				props.log().debug(Messages.getString("MessageReceiver.folder.select", folder.getName()));
				props.log().debug(Messages.getString("MessageReceiver.account.host", connection.getHost()));
				props.log().debug(
						Messages.getString("MessageReceiver.account.port", Integer.toString(connection.getPort())));
				props.log().debug(Messages.getString("MessageReceiver.account.user", connection.getUserName()));
			}
			// Opened READ_WRITE because setting the DELETED flag later needs write access; a
			// folder that is already open is used in whatever mode it already has.
			if (!folder.isOpen()) {
				folder.open(Folder.READ_WRITE);
				if (props.log().isDebugEnabled()) {
					props.log().debug(Messages.getString("MessageReceiver.folder.open", folder.getName()));
				}
			}
			createAccountElement(folder);
		}

		builder.endElement("mail");
		builder.endDocument();
		return builder.getResult();
	}

	/**
	 * Meaningful only after receive(); counts messages written across all folders.
	 */
	int getReceiveCount() {
		return receiveCount;
	}

	//
	// private
	//

	private void createAccountElement(Folder folder) throws Exception {
		// A null folder is skipped without writing any element.
		if (folder == null) {
			return;
		}
		int messageCount = folder.getMessageCount();
		if (props.log().isDebugEnabled()) {
			props.log().debug(
					Messages.getString("MessageReceiver.message.select.count", folder.getName(),
							Integer.toString(messageCount)));
		}
		// The account and messages elements are written only when the folder has at least one
		// message.
		if (messageCount > 0) {
			SimpleAttributes atts = new SimpleAttributes();
			atts.addAttribute("foldername", folder.getName());
			atts.addAttribute("host", connection.getHost());
			atts.addAttribute("port", Integer.toString(connection.getPort()));
			atts.addAttribute("user", connection.getUserName());
			builder.startElement("account", atts);

			builder.startElement("messages");
			// Evaluated once per folder, so each folder can have its own delete setting.
			deleteTargetFolder = message.isDeleteTargetFolder(folder);

			if (props.log().isDebugEnabled()) {
				props.log().debug(
						Messages.getString("MessageReceiver.folder.delete.flag", folder.getName(),
								Boolean.toString(deleteTargetFolder)));
			}
			for (int messageIndex = 0; messageIndex < messageCount; messageIndex++) {
				// JavaMail message numbers are 1-based, so loop position 0 maps to message 1 and
				// position messageCount-1 maps to the last message.
				int index = messageIndex + 1;
				Message message = folder.getMessage(index);
				if (props.log().isDebugEnabled()) {
					props.log().debug(Messages.getString("MessageReceiver.message.select", Integer.toString(index)));
				}
				createMessageElement(message);
				if (deleteTargetFolder && props.log().isDebugEnabled()) {
					props.log().debug(
							Messages.getString("MessageReceiver.message.delete.flag.set", Integer.toString(index)));
				}

			}
			builder.endElement("messages");
			builder.endElement("account");
		}
	}

	/**
	 * The child elements are always written in the same order: date, from, to, cc, bcc, replyto,
	 * subject, then the body and attachments.
	 */
	private void createMessageElement(Message message) throws Exception {
		if (message == null) {
			return;
		}

		if (message instanceof MimeMessage) {
			MimeMessage mimeMessage = (MimeMessage) message;

			// The helper may return a different message object; every later step uses the returned
			// one.
			mimeMessage = InvalidContentTypeUtil.toValidMessage(mimeMessage, props.log());

			ContentType contentType = new ContentType(mimeMessage.getContentType());
			String contentTransferEncoding = mimeMessage.getEncoding();

			// A multipart entity may only use 7bit, 8bit or binary. For example, multipart/mixed
			// with a Content-Transfer-Encoding of base64 is logged and rewritten. With 8bit it is
			// left alone, and when the header is absent (null) it is also left alone.
			if (contentType.match("multipart/*") && contentTransferEncoding != null
					&& !contentTransferEncoding.equalsIgnoreCase("7bit")
					&& !contentTransferEncoding.equalsIgnoreCase("8bit")
					&& !contentTransferEncoding.equalsIgnoreCase("binary")) {
				props.log().fwarn(
						Messages.getString("MessageReceiver.header.content.transfer.encoding.invalid",
								contentTransferEncoding));
				mimeMessage = InvalidContentTransferEncodingUtil.toValidMessage(mimeMessage);
			}
			message = mimeMessage;
		}

		SimpleAttributes atts = new SimpleAttributes();

		// The id attribute is added only when a Message-Id header exists.
		String messageId = MailUtil.getHeader(message, "Message-Id");
		if (messageId != null) {
			atts.addAttribute("id", messageId);
		}

		// Starts as the message's own content; decryption and then verification may each replace
		// it, and the final value is what the body and attachments are built from.
		DataHandler handler = message.getDataHandler();
		boolean errorOccurred = false;
		if (smimeSupport) {
			if (props.log().isDebugEnabled()) {
				props.log().debug(Messages.getString("MessageReceiver.smime.available"));
			}
			SecureMailMessage secure = SecureMailMessageFactory.createSecureMailMessage(message, props);
			// Decryption runs before verification. The encrypt and sign attributes are added only
			// on success, so a failed step leaves its attribute out.
			if (secure.isEncrypted()) {
				props.log().finest(Messages.getString("MessageReceiver.smime.decrypt.start"));
				try {
					handler = secure.decrypt();
					atts.addAttribute("encrypt", Boolean.toString(true));

					props.log().finfo(Messages.getString("MessageReceiver.smime.decrypt.success"));
				} catch (SMIMEException smimee) {
					if (failOnError) {
						throw smimee;
					} else {
						// メール削除フラグを設定しない
						props.log().fwarn(Messages.getString("MessageReceiver.smime.decrypt.fail.with.id", messageId),
								smimee);
						// errorOccurred blocks the DELETED flag from being set later in this
						// method.
						errorOccurred = true;
						// Also clears any DELETED flag the message may already carry, so the
						// undecryptable message stays in the folder.
						message.setFlag(Flags.Flag.DELETED, false);
						props.log().fwarn(Messages.getString("MessageReceiver.smime.decrypt.fail.message.not.delete"));
					}
				}
			}
			if (secure.isSigned()) {
				props.log().finest(Messages.getString("MessageReceiver.smime.verify.start"));
				try {
					handler = secure.verify();
					atts.addAttribute("sign", Boolean.toString(true));

					props.log().finfo(Messages.getString("MessageReceiver.smime.verify.success"));

				} catch (SMIMEException smimee) {
					if (failOnError) {
						throw smimee;
					} else {
						// メール削除フラグを設定しない
						props.log().fwarn(Messages.getString("MessageReceiver.smime.verify.fail.with.id", messageId),
								smimee);
						// Setting errorOccurred is enough to keep the message, because DELETED is
						// only set after both S/MIME steps.
						errorOccurred = true;
						props.log().fwarn(Messages.getString("MessageReceiver.smime.verify.fail.message.not.delete"));
					}
				}

			}
		}
		// Deletion is requested before the message element is written, and only when the folder is
		// a delete target and no S/MIME step failed.
		if (deleteTargetFolder && !errorOccurred) {
			message.setFlag(Flags.Flag.DELETED, true);
		}

		builder.startElement("message", atts);

		createDateElement(message);
		createFromElement(message);
		createToElement(message);
		createCcElement(message);
		createBccElement(message);
		createReplyToElement(message);
		createSubjectElement(message);
		createContentPartElement(handler);
		builder.endElement("message");
		// Counted only after the element is closed, so a message whose building throws is not
		// counted.
		receiveCount++;
	}

	private void createDateElement(Message message) throws Exception {
		if (message == null) {
			return;
		}
		String date = getSentDate(message);
		if (props.log().isDebugEnabled()) {
			props.log().debug(Messages.getString("MessageReceiver.message.date", date));
		}
		if (date != null) {
			builder.startElement("date");
			builder.cdata(date);
			builder.endElement("date");
		}
	}

	/**
	 * Returns null when the message has no usable sent date. Otherwise the text comes from
	 * Date.toString, which uses the JVM's default time zone and format.
	 */
	private static String getSentDate(Message message) throws MessagingException {
		Date sentDate = message.getSentDate();
		if (sentDate == null) {
			return null;
		}

		return sentDate.toString();
	}

	private void createFromElement(Message message) throws Exception {
		if (message == null) {
			return;
		}
		String from = getFrom(message);
		if (props.log().isDebugEnabled()) {
			props.log().debug(Messages.getString("MessageReceiver.message.from", from));
		}
		if (from != null) {
			builder.startElement("from");
			builder.cdata(from);
			builder.endElement("from");
		}
	}

	/**
	 * Standard address parsing is tried first. On AddressException the code falls back to the
	 * first raw From header, parsed by AddressParser with logging; any further From headers are
	 * ignored.
	 */
	private String getFrom(Message message) throws MessagingException {

		try {
			Address[] fromAddrs = message.getFrom();
			if (fromAddrs == null) {
				return null;
			} else {
				return AddressParser.toString(fromAddrs);
			}
		} catch (AddressException ae) {
			String[] fromHeaders = message.getHeader("From");
			if (fromHeaders != null && fromHeaders.length > 0) {
				Address[] fromAddrs = AddressParser.toAddressArray(fromHeaders[0], props.log());
				return AddressParser.toString(fromAddrs);
			}
			return null;
		}
	}

	/**
	 * Uses the same fallback as getFrom, reading the raw To, Cc or Bcc header that matches the
	 * type; only the first header is used. Any other type yields null on a parse failure.
	 */
	private String getRecipients(Message message, RecipientType type) throws MessagingException {
		try {
			Address[] addresses = message.getRecipients(type);
			return AddressParser.toString(addresses);
		} catch (AddressException ae) {
			if (type == RecipientType.TO) {
				String[] recipientsHeaders = message.getHeader("To");
				if (recipientsHeaders != null && recipientsHeaders.length > 0) {
					Address[] recipientsAddrs = AddressParser.toAddressArray(recipientsHeaders[0], props.log());
					return AddressParser.toString(recipientsAddrs);
				}
				return null;
			} else if (type == RecipientType.CC) {
				String[] recipientsHeaders = message.getHeader("Cc");
				if (recipientsHeaders != null && recipientsHeaders.length > 0) {
					Address[] recipientsAddrs = AddressParser.toAddressArray(recipientsHeaders[0], props.log());
					return AddressParser.toString(recipientsAddrs);
				}
				return null;
			} else if (type == RecipientType.BCC) {
				String[] recipientsHeaders = message.getHeader("Bcc");
				if (recipientsHeaders != null && recipientsHeaders.length > 0) {
					Address[] recipientsAddrs = AddressParser.toAddressArray(recipientsHeaders[0], props.log());
					return AddressParser.toString(recipientsAddrs);
				}
				return null;
			}
			return null;
		}
	}

	private void createToElement(Message message) throws Exception {
		if (message == null) {
			return;
		}
		String to = getRecipients(message, RecipientType.TO);
		if (props.log().isDebugEnabled()) {
			props.log().debug(Messages.getString("MessageReceiver.message.to", to));
		}
		if (to != null) {
			builder.startElement("to");
			builder.cdata(to);
			builder.endElement("to");
		}
	}

	private void createCcElement(Message message) throws Exception {
		if (message == null) {
			return;
		}
		String cc = getRecipients(message, RecipientType.CC);
		if (props.log().isDebugEnabled()) {
			props.log().debug(Messages.getString("MessageReceiver.message.cc", cc));
		}
		if (cc != null) {
			builder.startElement("cc");
			builder.cdata(cc);
			builder.endElement("cc");
		}
	}

	private void createBccElement(Message message) throws Exception {
		if (message == null) {
			return;
		}
		String bcc = getRecipients(message, RecipientType.BCC);
		if (props.log().isDebugEnabled()) {
			props.log().debug(Messages.getString("MessageReceiver.message.bcc", bcc));
		}
		if (bcc != null) {
			builder.startElement("bcc");
			builder.cdata(bcc);
			builder.endElement("bcc");
		}
	}

	private void createReplyToElement(Message message) throws Exception {
		if (message == null) {
			return;
		}
		String replyTo = getReplyTo(message);
		if (props.log().isDebugEnabled()) {
			props.log().debug(Messages.getString("MessageReceiver.message.replyto", replyTo));
		}
		if (replyTo != null) {
			builder.startElement("replyto");
			builder.cdata(replyTo);
			builder.endElement("replyto");
		}
	}

	/**
	 * Unlike From and the recipient fields, Reply-To is always parsed from the first raw header
	 * and never through message.getReplyTo.
	 */
	private String getReplyTo(Message message) throws MessagingException {

		String[] replyHeaders = message.getHeader("Reply-To");

		if (replyHeaders != null && replyHeaders.length > 0) {
			Address[] addresses = AddressParser.toAddressArray(replyHeaders[0], props.log());

			return AddressParser.toString(addresses);
		}

		return null;
	}

	private void createSubjectElement(Message message) throws Exception {
		if (message == null) {
			return;
		}

		String subject = getSubject(message);
		if (props.log().isDebugEnabled()) {
			String rowSubject = getRowSubject(message);
			props.log().debug(Messages.getString("MessageReceiver.message.subject.with.row", subject, rowSubject));
		}
		if (subject != null) {
			builder.startElement("subject");
			builder.cdata(subject);
			builder.endElement("subject");
		}
	}

	/**
	 * Returns the raw, undecoded header value; it is used for the debug log and as the input to
	 * getSubject.
	 */
	private String getRowSubject(Message message) throws MessagingException {

		return MailUtil.getHeader(message, "Subject");
	}

	/**
	 * Text containing an encoded word ("=?") is decoded by JavaMail. Otherwise each raw header
	 * character is taken as one ISO-8859-1 byte and the bytes are decoded with encode. For
	 * example, a UTF-8 subject sent unencoded arrives as one char per byte; getBytes restores
	 * those bytes, and new String with UTF-8 rebuilds the text.
	 */
	private String getSubject(Message message) throws MessagingException {

		String rowSubject = getRowSubject(message);
		if (rowSubject == null) {
			return null;
		}

		try {
			if (rowSubject.indexOf("=?") != -1) {
				return message.getSubject();
			}

			// ISO-8859-1 should always be supported by the JVM, so UnsupportedEncodingException can
			// only come from an unsupported value of encode.
			return new String(rowSubject.getBytes("ISO-8859-1"), encode);

		} catch (UnsupportedEncodingException uee) {
			throw new ImpossibleException(uee);
		}

	}

	/**
	 * Only multipart and text reach an element directly. Any other type is wrapped by
	 * createEmptyBodyDataHandler and passed through this method again. For example, a whole
	 * message of type image/png becomes an empty text/plain body plus one attachment holding the
	 * image.
	 */
	private void createContentPartElement(DataHandler handler) throws Exception {

		String contentType = handler.getContentType();
		ContentType type = new ContentType(contentType);
		if (type.match("multipart/*")) {
			if (props.log().isDebugEnabled()) {
				props.log().debug(Messages.getString("MessageReceiver.message.multipart"));
			}
			createMultipartBodyElement(handler);
		} else if (type.match("text/*")) {
			if (props.log().isDebugEnabled()) {
				props.log().debug(Messages.getString("MessageReceiver.message.plain"));
			}
			createBodyElement(handler);
		} else {
			DataHandler dh = createEmptyBodyDataHandler(handler);
			createContentPartElement(dh);
		}
	}

	// 空の本文と、元の内容を添付ファイルとする multipart を作成する
	private DataHandler createEmptyBodyDataHandler(DataHandler handler) throws MessagingException {
		props.log().fwarn(Messages.getString("MessageReceiver.body.nothing"));

		// The empty text/plain part becomes the body, because createMultipartBodyElement treats
		// part 0 as the body.
		MimeBodyPart body = new MimeBodyPart();
		body.setDataHandler(new DataHandler("", "text/plain"));

		MimeBodyPart attach = new MimeBodyPart();
		attach.setDataHandler(handler);

		MimeMultipart multipart = new MimeMultipart();
		multipart.addBodyPart(body);
		multipart.addBodyPart(attach);

		MimeBodyPart parent = new MimeBodyPart();
		// setContent with a Multipart gives the parent a multipart content type, so the recursive
		// call takes the multipart branch and does not loop.
		parent.setContent(multipart);

		return parent.getDataHandler();
	}

	/**
	 * The text part is found through getTargetDataHandler. The type attribute holds only the base
	 * type, so "text/plain; charset=UTF-8" becomes "text/plain".
	 */
	private void createBodyElement(DataHandler handler) throws Exception {
		DataHandler dh = getTargetDataHandler(handler);

		String contentTypeValue = dh.getContentType();
		ContentType contentType = new ContentType(contentTypeValue);

		SimpleAttributes atts = new SimpleAttributes();
		atts.addAttribute("type", contentType.getBaseType());

		builder.startElement("body", atts);
		createContents(dh, true);
		builder.endElement("body");

	}

	/**
	 * Part 0 is always treated as the body and the remaining parts as attachments. With 3 parts,
	 * part 0 becomes the body and parts 1 and 2 become files; with 0 parts, no body element is
	 * written.
	 */
	private void createMultipartBodyElement(DataHandler handler) throws Exception {
		Multipart multipart = (Multipart) handler.getContent();
		int count = multipart.getCount();

		if (count > 0) {
			createBodyElement(multipart.getBodyPart(0).getDataHandler());
		}
		createAttachedFilesElement(multipart);
	}

	private void createAttachedFilesElement(Multipart multipart) throws Exception {
		int count = multipart.getCount();
		// A multipart with a single part (the body) writes no attachedfiles element.
		if (count > 1) {
			builder.startElement("attachedfiles");
			for (int i = 1; i < count; i++) {
				createFileElement(multipart.getBodyPart(i));
			}
			builder.endElement("attachedfiles");
		}
	}

	private void createFileElement(BodyPart bodyPart) throws Exception {

		// The content type comes from the handler found by descending into nested message/rfc822
		// or multipart parts, so an attached mail is described by its first text part.
		DataHandler dh = getTargetDataHandler(bodyPart.getDataHandler());

		SimpleAttributes atts = new SimpleAttributes();
		String filename = getName(bodyPart);

		if (filename == null) {
			// A missing name becomes "defaultname" and a warning is logged; two unnamed
			// attachments therefore share that name.
			filename = "defaultname";
			props.log().fwarn(Messages.getString("MessageReceiver.attachment.name.null", filename));
		}
		ContentType contentType = new ContentType(dh.getContentType());
		atts.addAttribute("content-type", contentType.getBaseType());
		atts.addAttribute("name", filename);

		if (contentType.match("text/*")) {
			atts.addAttribute("base64decode", Boolean.toString(false));
		} else {
			if (forceText && contentType.match("application/octet-stream")) {
				atts.addAttribute("base64decode", Boolean.toString(false));
			} else {
				atts.addAttribute("base64decode", Boolean.toString(true));
			}
		}
		builder.startElement("file", atts);
		createContents(dh, false);
		builder.endElement("file");
	}

	/**
	 * The name is looked up in this order: Content-Disposition decoded by MimeUtil with encode,
	 * then the raw filename or name parameter, then JavaMail's getFileName. The first non-null
	 * result wins.
	 */
	private String getName(BodyPart body) throws IOException, MessagingException {

		String contentDisposition = MailUtil.getHeader(body, "Content-Disposition");
		String name = MimeUtil.getFileNameFromContentDisposition(contentDisposition, encode);
		if (name != null) {
			return name;
		}

		name = getFileNameFromBodyPart(body);
		if (name != null) {
			// Encoded words are decoded by MimeUtility. A plain raw name gets the same ISO-8859-1
			// to encode reinterpretation as the subject, and an unsupported encode propagates here
			// as an IOException.
			if (name.startsWith("=?")) {
				return MimeUtility.decodeText(name);
			} else {
				return new String(name.getBytes("ISO-8859-1"), encode);
			}
		}

		return body.getFileName();
	}

	/**
	 * The filename parameter of Content-Disposition takes precedence over the name parameter of
	 * Content-Type; an empty disposition header is skipped.
	 */
	private String getFileNameFromBodyPart(BodyPart body) throws MessagingException {

		String contentDisposition = MailUtil.getHeader(body, "Content-Disposition");
		if (contentDisposition != null && !contentDisposition.equals("")) {
			ContentDisposition cd = new ContentDisposition(contentDisposition);
			String filename = cd.getParameter("filename");
			if (filename != null) {
				return filename;
			}
		}

		DataHandler handler = body.getDataHandler();
		String contentType = handler.getContentType();
		if (contentType != null) {
			ContentType ct = new ContentType(contentType);
			String filename = ct.getParameter("name");
			if (filename != null) {
				return filename;
			}
		}
		return null;
	}

	/**
	 * Descends through message/rfc822 content and the first part of each multipart until it
	 * reaches text or some other leaf type. An empty multipart returns its own handler unchanged.
	 */
	private DataHandler getTargetDataHandler(DataHandler handler) throws IOException, MessagingException {

		String contentTypeValue = handler.getContentType();
		ContentType contentType = new ContentType(contentTypeValue);

		if (contentType.match("text/*")) {
			return handler;
		} else if (contentType.match("message/rfc822")) {
			Message message = (Message) handler.getContent();
			return getTargetDataHandler(message.getDataHandler());
		} else if (contentType.match("multipart/*")) {
			Multipart multipart = (Multipart) handler.getContent();
			if (multipart.getCount() > 0) {
				return getTargetDataHandler(multipart.getBodyPart(0).getDataHandler());
			}
			return handler;
		} else {
			return handler;
		}
	}

	/**
	 * Mirrors the descent in getTargetDataHandler, so a handler already returned by it normally
	 * goes straight to the text or binary branch. An empty multipart writes nothing.
	 */
	private void createContents(DataHandler handler, boolean isBody) throws Exception {
		String contentTypeValue = handler.getContentType();
		ContentType contentType = new ContentType(contentTypeValue);

		if (props.log().isDebugEnabled()) {
			props.log().debug(Messages.getString("MessageReceiver.handler.content.type", contentType.toString()));
		}

		if (contentType.match("text/*")) {
			String charset = contentType.getParameter("charset");

			// A missing charset parameter stays null here; the text writers then fall back to
			// encode.
			charset = MimeUtility.javaCharset(charset);

			// The body uses line-based handling that trims trailing line breaks; attachments are
			// copied unchanged apart from dropped CRs.
			if (isBody) {
				createBodyTextContents(handler, charset);
			} else {
				createTextContents(handler, charset);
			}
		} else if (contentType.match("message/rfc822")) {
			Message message = (Message) handler.getContent();
			createContents(message.getDataHandler(), isBody);
		} else if (contentType.match("multipart/*")) {
			Multipart multipart = (Multipart) handler.getContent();
			if (multipart.getCount() <= 0) {
				return;
			}
			createContents(multipart.getBodyPart(0).getDataHandler(), isBody);
		} else {
			if (forceText && contentType.match("application/octet-stream")) {
				String charset = contentType.getParameter("charset");
				charset = MimeUtility.javaCharset(charset);

				createTextContents(handler, charset);
			} else {
				createBinaryContents(handler);
			}
		}
	}

	private void createTextContents(DataHandler handler, String charset) throws IOException, SAXException {
		Reader reader = null;

		if (charset == null) {
			charset = encode;
		}

		try {
			// InputStreamReader throws UnsupportedEncodingException when the charset name is not
			// known to the JVM.
			reader = new InputStreamReader(handler.getInputStream(), charset);
			Writer writer = null;
			try {
				int bufsiz = 1024;
				char[] buf = new char[bufsiz];
				writer = new TextContentsWriter(builder, bufsiz);
				builder.startCDATA();
				for (int readBytes = reader.read(buf); readBytes != -1; readBytes = reader.read(buf)) {
					writer.write(buf, 0, readBytes);
				}
				// The final partial chunk must be flushed before endCDATA, or its characters would
				// land outside the CDATA section.
				writer.flush();
				builder.endCDATA();
			} finally {
				if (writer != null) {
					// The writer is closed before the reader because of the nested finally blocks.
					writer.close();
				}
			}
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * Output lags two lines behind the input so the last lines can be treated specially. Lines A,
	 * B, C give "A\nB\nC", and the final line break is not written. Lines A, B, "" give "A\nB", so
	 * one trailing empty line is dropped as well. readLine accepts CR, LF and CRLF, so the output
	 * uses only LF.
	 */
	private void createBodyTextContents(DataHandler handler, String charset) throws IOException, SAXException {

		BufferedReader reader = null;

		if (charset == null) {
			charset = encode;
		}

		try {
			InputStream in = handler.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in, charset));

			String current = null;
			String previous1 = null;
			String previous2 = null;

			builder.startCDATA();
			while ((current = reader.readLine()) != null) {
				// Only lines that are at least two positions behind the current line are written
				// inside the loop.
				if (previous2 != null) {
					builder.characters(previous2.toCharArray());
					builder.characters(LF_STR.toCharArray());
				}
				previous2 = previous1;
				previous1 = current;
				if (props.log().isDebugEnabled()) {
					// Each raw line is logged at dev level when debug is on.
					props.log().dev(current);
				}
			}

			// At this point previous1 is the last line and previous2 is the one before it. A
			// single-line input leaves previous2 null and is handled by the else branch; empty
			// input writes nothing.
			if (previous2 != null) {
				if (previous1 != null) {
					if (previous1.equals("")) { // 前１行が”空行”の場合
						builder.characters(previous2.toCharArray());

						props.log().dev("delete 2 return codes.");
					} else {	// 前１行が”空行”以外
						builder.characters(previous2.toCharArray());
						builder.characters(LF_STR.toCharArray());
						builder.characters(previous1.toCharArray());
					}
				}
			} else if (previous1 != null) {
				builder.characters(previous1.toCharArray());
			}
			builder.endCDATA();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	private void createBinaryContents(DataHandler handler) throws Exception {
		// Before encoding, a part recognised as a public key may be stored by the KeyManager when
		// shouldInstallPublicKey agrees; the content is still written as a file either way.
		if (autoInstall) {
			KeyManager manager = this.props.getKeyManager();
			if (manager.isPublicKey(handler)) {
				PublicKey publicKey = manager.toPublicKey(handler);
				Object key = publicKey.getKey();
				String address = publicKey.getAddress();
				if (manager.shouldInstallPublicKey(address, key)) {
					manager.storePublicKey(address, key);
				}
			}
		}

		InputStream in = null;
		try {
			in = handler.getInputStream();
			OutputStream out = null;
			try {
				int bufsiz = 1024;
				byte[] buf = new byte[bufsiz];
				// MimeUtility's base64 encoder breaks its output into CRLF-terminated lines;
				// BinaryContentsOutputStream drops the CR, so the CDATA holds LF-separated base64
				// lines.
				out = MimeUtility.encode(new BinaryContentsOutputStream(builder, bufsiz), "base64");
				builder.startCDATA();
				for (int readBytes = in.read(buf); readBytes != -1; readBytes = in.read(buf)) {
					out.write(buf, 0, readBytes);
				}
				out.flush();
				builder.endCDATA();
			} finally {
				if (out != null) {
					out.close();
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Converts each byte to a char, which is valid for the ASCII base64 output it receives. It
	 * buffers up to bufsiz characters and pushes them to the shared builder. A SAXException is
	 * rethrown as the cause of an IOException because OutputStream methods may only throw
	 * IOException.
	 */
	private class BinaryContentsOutputStream extends OutputStream {

		private final int bufsiz;
		private final XmlBuilder builder;
		private final StringBuffer buf;

		private BinaryContentsOutputStream(XmlBuilder builder, int bufsiz) {
			this.builder = builder;
			this.bufsiz = bufsiz;
			this.buf = new StringBuffer(bufsiz);
		}

		@Override
		public void flush() throws IOException {
			try {
				this.builder.characters(this.buf.toString());
			} catch (SAXException saxe) {
				IOException ioe = new IOException();
				ioe.initCause(saxe);
				throw ioe;
			}
			// The buffer is cleared only after the builder accepted its text, so a failed flush
			// keeps the characters.
			this.buf.delete(0, this.buf.length());
			super.flush();
		}

		@Override
		public void write(int b) throws IOException {
			char c = (char) b;
			if (c != CR) {
				this.buf.append(c);
			}
			// Checked after each byte, so a chunk is sent as soon as it reaches bufsiz characters;
			// CR bytes do not count toward that size.
			if (this.buf.length() >= this.bufsiz) {
				flush();
			}
		}

		@Override
		public void close() throws IOException {
			// Pushes any remaining characters but does not end the builder, which stays open for
			// the rest of the document.
			flush();
			super.close();
		}
	}

	/**
	 * Character counterpart of BinaryContentsOutputStream for text attachments: it drops CR
	 * characters and sends text to the builder in chunks of bufsiz.
	 */
	private class TextContentsWriter extends Writer {

		private final int bufsiz;
		private final XmlBuilder builder;
		private final StringBuffer buf;

		private TextContentsWriter(XmlBuilder builder, int bufsiz) {
			this.builder = builder;
			this.bufsiz = bufsiz;
			this.buf = new StringBuffer(bufsiz);
		}

		@Override
		public void flush() throws IOException {
			try {
				this.builder.characters(this.buf.toString());
			} catch (SAXException saxe) {
				IOException ioe = new IOException();
				ioe.initCause(saxe);
				throw ioe;
			}
			this.buf.delete(0, this.buf.length());
		}

		@Override
		public void write(char[] cbuf, int off, int len) throws IOException {
			// off and len select the slice of cbuf to copy; a chunk is flushed as soon as it
			// reaches bufsiz, even in the middle of the slice.
			int max = off + len;
			for (int i = off; i < max; i++) {
				if(cbuf[i] != CR) {
					this.buf.append(cbuf[i]);
				}
				if (this.buf.length() >= this.bufsiz) {
					flush();
				}
			}
		}

		@Override
		public void write(int b) throws IOException {
			char c = (char) b;
			if (c != CR) {
				this.buf.append(c);
			}
			if (this.buf.length() >= this.bufsiz) {
				flush();
			}
		}

		@Override
		public void close() throws IOException {
			// Only flushes; the shared builder stays open for the rest of the document.
			flush();
		}
	}
}
