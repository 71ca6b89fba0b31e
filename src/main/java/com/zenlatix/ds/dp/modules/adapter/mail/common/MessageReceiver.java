/*
 * Reads messages from mail folders and turns each into a row of a table, writing attachments to
 * files through a FileManager. receive opens every folder, createAccountElement picks, orders and
 * caps that folder's messages, and each message goes to createMessageElement. That method writes
 * columns in a fixed order: message id, an optional IMAP UID, sent date, configured headers, From,
 * To, Cc, Bcc, Reply-To, subject, then body and attachment columns from the content walk. When a
 * folder is marked for deletion, each processed message gets the DELETED flag, and receiveCount
 * counts messages processed without an error. The file-name replacement characters live in a
 * static array filled by the constructor, so a constructor must run before any name is cleaned.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.mail.AttachmentWriteMode;
import com.zenlatix.ds.dp.share.adapter.mail.MailProtocol;
import com.sun.mail.imap.IMAPFolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.AddressException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.search.SearchTerm;

import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;

/**
 * One instance serves one ReceiveMessage; it reads every setting it needs from the context once,
 * in the constructor, and keeps only receiveCount as changing state.
 */
class MessageReceiver {

	private static final char LF = '\n';

	/**
	 * Line separator used when the body text is rebuilt in createBodyTextContents, so the body
	 * column always uses LF regardless of the message's own line ends.
	 */
	private static final String LF_STR = new String(new char[] { LF });

	private static final String DELIMITER_COMMA = ",";

	/**
	 * Written in place of each invalid or user-listed character in attachment directory and file
	 * names, so a cleaned name keeps its length.
	 */
	private static final char REPLACEMENT_CHAR_FOR_INVALID_FILENAME = '_';

	/**
	 * Each property in META-INF/adapter.properties whose key starts with this prefix and whose
	 * value is exactly one character adds that character to the replacement set.
	 */
	private static final String KEY_REPLACEMENT_ATTACHFILENAME_CHARS_PREFIX = "replacement.attachfilename.chars.";

	/**
	 * Shared by all instances and filled by the first constructor that finds it null;
	 * isUserSettingReplacementChar loops over it, so it must be non-null before any file name is
	 * cleaned. An empty array means only FilePath's own validity check applies.
	 */
	private static Character[] userSettingReplacementChars;

	private final MailConnection connection;

	private final ReceiveMessage message;

	private final MailContext ctx;

	private final boolean forceText;

	private final String encode;

	private final FileManager fm;

	private final AttachmentWriteMode attachmentWriteMode;

	private final LoggingContext log;

	private final boolean setMaximumCount;

	/**
	 * Only used when setMaximumCount is true, and applied to each folder on its own, so the total
	 * across folders can exceed it.
	 */
	private final int maximumCount;

	/**
	 * Summed across all folders; in skip-error mode a message whose row build or deletion failed
	 * is not counted.
	 */
	private int receiveCount = 0;

	MessageReceiver(ReceiveMessage message) throws Exception {
		Assert.notNull(message, "MailMessage");
		this.message = message;
		this.ctx = message.getContext();
		this.connection = message.getMailConnection();
		this.log = this.ctx.getLog();
		this.fm = this.ctx.getOperationContext().getProxy(
				FileManager.class);
		// encoding
		this.encode = this.ctx.getEncoding();
		// forceTextContents
		this.forceText = ctx.isForceTextEnabled();
		if (this.forceText) {
			this.log.finest(Messages
					.getString("MessageReceiver.force.attach.as.text")); //$NON-NLS-1$
		}
		// attachment write mode
		this.attachmentWriteMode = this.ctx.getAttachmentMode();
		// set-maximum-count
		this.setMaximumCount = this.ctx.getSetMaximumCount();
		this.maximumCount = this.ctx.getMaximumCount();
		// Loaded only when no earlier instance has filled the static array, so later edits to the
		// properties file are not seen by this class.
		if (userSettingReplacementChars == null) {
			userSettingReplacementChars = getUserSettingReplacementChars(this.ctx
					.getOperationContext().getClassLoader());
		}
	}

	/**
	 * Wraps the builder so that, in skip-error mode, a failed message's partial row can be
	 * dropped; startConstruction and endConstruction bracket the rows of all folders together.
	 */
	void receive(TableDataBuilder builder) throws Exception {
		RowClearableTableDataBuilder clearableBuilder = new RowClearableTableDataBuilder(builder, ctx.isSkipErrorMessageEnabled());
		clearableBuilder.startConstruction();
		Folder[] folders = this.message.getFolders();
		if (this.log.isDebugEnabled()) {
			this.log.debug(Messages.getString("MessageReceiver.folder.select.count", //$NON-NLS-1$
					Integer.toString(folders.length)));
		}
		for (int folderIndex = 0; folderIndex < folders.length; folderIndex++) {
			Folder folder = folders[folderIndex];
			if (this.log.isDebugEnabled()) {
				this.log.debug(Messages.getString("MessageReceiver.folder.select", //$NON-NLS-1$
						folder.getName()));
				this.log.debug(Messages.getString("MessageReceiver.account.host", //$NON-NLS-1$
						this.connection.getHost()));
				this.log.debug(Messages.getString("MessageReceiver.account.port", //$NON-NLS-1$
						Integer.toString(this.connection.getPort())));
				this.log.debug(Messages.getString("MessageReceiver.account.user", //$NON-NLS-1$
						this.connection.getUserName()));
			}
			// Opened read-write because later steps set DELETED and SEEN flags; a folder that is
			// already open is used in whatever mode it already has.
			if (!folder.isOpen()) {
				folder.open(Folder.READ_WRITE);
				if (this.log.isDebugEnabled()) {
					this.log.debug(Messages.getString("MessageReceiver.folder.open", folder.getName())); //$NON-NLS-1$
				}
			}
			createAccountElement(folder, clearableBuilder);
		}
		clearableBuilder.endConstruction();
	}

	/**
	 * Meaningful only after receive has returned or failed part way; it reports the messages
	 * handled so far.
	 */
	int getReceiveCount() {
		return this.receiveCount;
	}

	/**
	 * Any exception while reading or parsing the resource, including a cast failure, is swallowed
	 * and gives an empty array, even if some characters were already collected. Example: key
	 * "replacement.attachfilename.chars.1" with value "#" adds '#', while a value "ab" or an empty
	 * value is ignored; duplicate values collapse in the set.
	 */
	private Character[] getUserSettingReplacementChars(ClassLoader classLoader) {
		try {
			Set<Character> replacementCharSet = new HashSet<Character>();
			InputStream in = null;
			try {
				// load properties file
				in = classLoader
						.getResourceAsStream("META-INF/adapter.properties");
				// A missing resource is not an error: the empty set becomes an empty array.
				if (in != null) {
					Properties props = new Properties();
					props.load(in);
					Set<Map.Entry<Object, Object>> propsEntrySet = props
							.entrySet();
					for (Map.Entry<Object, Object> entry : propsEntrySet) {
						String key = (String) entry.getKey();
						if (key
								.startsWith(KEY_REPLACEMENT_ATTACHFILENAME_CHARS_PREFIX)) {
							String value = (String) entry.getValue();
							if (value.length() == 1) {
								replacementCharSet.add(value.charAt(0));
							}
						}
					}
				}

				// Returning inside the inner try still runs the finally block, so the stream is
				// closed on both the normal and the failing path.
				return replacementCharSet.toArray(new Character[replacementCharSet.size()]);
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (Exception ignore) {
		}
		return new Character[0];
	}

	/**
	 * Chooses which messages of one folder to process, in what order and how many, and routes each
	 * one to the strict or the skip-error path.
	 */
	private void createAccountElement(Folder folder,
			RowClearableTableDataBuilder builder) throws Exception {
		if (folder == null) {
			return;
		}
		// メッセージごとに行う
		Message[] messages = folder.getMessages();
		// The flags are fetched in one batch before the search, so the SEEN check in
		// UnseenMessageSearchTeam.match can use flags already loaded.
		if (ctx.isReceiveUnseenOnlyOptionEnabled()) {
			log.finest(Messages.getString("MessageReceiver.FILTERING_UNSEEN_MESSAGES"));
			// 新着メールのみ
			FetchProfile fetch = new FetchProfile();
			fetch.add(FetchProfile.Item.FLAGS);
			folder.fetch(messages, fetch);
			messages = folder.search(new UnseenMessageSearchTeam());
			log.finfo(Messages.getString("MessageReceiver.UNSEEN_MESSAGE_COUNT", Integer.toString(messages.length)));
		} else if (ctx.isKeepUnseenFlagEnabled()){
			// 全メール
			// メール取得前に既読/未読情報を取得
			FetchProfile fetch = new FetchProfile();
			// The flags are fetched before any content is read, because createMessageElement
			// checks SEEN first and reading a body can set that flag.
			fetch.add(FetchProfile.Item.FLAGS);
			folder.fetch(messages, fetch);
			
			log.finest(
				Messages
					.getString("MessageReceiver.message.select.count", //$NON-NLS-1$
						folder.getName(), Integer.toString(messages.length)));
		} else {
			// 全メール
			log.finest(Messages
					.getString("MessageReceiver.message.select.count", //$NON-NLS-1$
							folder.getName(), Integer.toString(messages.length)));
		}
		boolean deleteTargetFolder = this.message
				.isDeleteTargetFolder(folder);
		if (this.log.isDebugEnabled()) {
			this.log.debug(Messages.getString("MessageReceiver.folder.delete.flag", //$NON-NLS-1$
					folder.getName(), Boolean.toString(deleteTargetFolder)));
		}
		// The order is reversed before the cap is applied, so with a cap the latest messages are
		// kept. Example: ten messages and a maximum of three yield folder messages 10, 9 and 8.
		if (ctx.isRetrieveFromLatestMessage()) {
			// 新しいメールから取得する
			messages = reverseReceiveMessageOrder(messages);
		}
		// 最大件数
		int length = messages.length;
		// The cap only shrinks the loop. Example: a maximum of 5 with 3 messages leaves length at
		// 3.
		if (setMaximumCount && maximumCount < length) {
			length = maximumCount;
		}
		for (int i = 0; i < length; i++) {
			// 処理中断確認
			DataProcessingUtil.checkInterrupted();
			Message message = messages[i];
			this.log
					.finest(Messages.getString(
						"MessageReceiver.message.select", Integer.toString(i + 1))); //$NON-NLS-1$
			if (!ctx.isSkipErrorMessageEnabled()) {
				receiveMessage(message, builder, deleteTargetFolder);
			} else {
				receiveMessageWithoutErrorMessage(message, builder,
						deleteTargetFolder);
			}
		}
	}

	/**
	 * Any exception stops the whole receive. The delete flag is set only after the row is built,
	 * and the count rises only when both steps succeed.
	 */
	private void receiveMessage(Message message, RowClearableTableDataBuilder builder, boolean deleteTargetFolder)
			throws Exception {
		createMessageElement(message, builder);
		if (deleteTargetFolder) {
			deleteMessage(message);
		}

		this.receiveCount++;
	}

	/**
	 * Errors are caught separately for row building and for deletion; each clears the current row
	 * and is logged. Deletion is attempted whether or not the row was built, and the count rises
	 * only when neither step failed.
	 */
	private void receiveMessageWithoutErrorMessage(Message message, RowClearableTableDataBuilder builder,
			boolean deleteTargetFolder) {
		boolean errorOccurred = false;

		try {
			createMessageElement(message, builder);
		} catch (Exception e) {
			errorOccurred = true;
			processErrorMessage(message, builder, e);
		}

		if (deleteTargetFolder) {
			try {
				deleteMessage(message);
			} catch (Exception e) {
				errorOccurred = true;
				processErrorMessage(message, builder, e);
			}
		}
		
		if (!errorOccurred) {
			this.receiveCount++;
		}
	}

	/**
	 * Only marks the message; this class never expunges the folder itself.
	 */
	private void deleteMessage(Message message) throws MessagingException {
		message.setFlag(Flags.Flag.DELETED, true);
		this.log.finest(Messages.getString("MessageReceiver.message.delete.flag.set", //$NON-NLS-1$
				Integer.toString(message.getMessageNumber())));
	}

	/**
	 * Builds a new array instead of changing the input. Example: [a, b, c] becomes [c, b, a]; null
	 * gives null.
	 */
	private Message[] reverseReceiveMessageOrder(Message messages[]) {
		if (messages == null) {
			return null;
		}
		Message[] reversedMessageList = new Message[messages.length];
		int length = messages.length;
		for (int i = 0; i < length; i++) {
			reversedMessageList[length - 1 - i] = messages[i];
		}
		return reversedMessageList;
	}

	private void processErrorMessage(Message message, RowClearableTableDataBuilder builder, Exception e) {
		builder.clearRow();
		printErrorMessageToLog(message, e);
	}

	/**
	 * Each field is read in its own try block, so one unreadable header does not hide the others.
	 * A null sent date makes format throw, and the date line is skipped. The stack trace is logged
	 * separately through fwarn, under its own level check.
	 */
	private void printErrorMessageToLog(Message message, Exception cause) {
		if (log.isWarnEnabled()) {
			log.warn(Messages.getString("MessageReceiver.MESSAGE_SKIP_ERROR_MESSAGE"));
			if (message instanceof MimeMessage) {
				MimeMessage mime = (MimeMessage) message;
				try {
					String messageId = mime.getMessageID();
					log.warn("message-id:" + messageId);
				} catch (Exception ignore) {
				}
			}
			try {
				Date date = message.getSentDate();
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String dateString = format.format(date);
				log.warn("date:" + dateString);
			} catch (Exception ignore) {
			}
			try {
				Address[] fromAddresses = message.getFrom();
				String from = AddressParser.toString(fromAddresses);
				log.warn("from:" + from);
			} catch (Exception ignore) {
			}
			try {
				String subject = message.getSubject();
				log.warn("subject:" + subject);
			} catch (Exception ignore) {
			}
		}
		if (log.isFwarnEnabled()) {
			log.fwarn("", cause);
		}
	}

	/**
	 * Builds one complete row for a message; the column order here must match the table layout the
	 * builder expects.
	 */
	private void createMessageElement(Message message, TableDataBuilder builder)
			throws Exception {
		if (message == null) {
			return;
		}
		// The unseen state is captured before anything reads content, because reading the body can
		// mark the message as seen.
		boolean unseen = ctx.isKeepUnseenFlagEnabled() ? !message.isSet(Flags.Flag.SEEN) : false;
		// match Content-Type
		if (message instanceof MimeMessage) {
			MimeMessage mimeMessage = (MimeMessage) message;
			// The returned message replaces the original, so every later header and content read
			// works on the normalized copy.
			mimeMessage = InvalidContentTypeUtil
					.toValidMessage(mimeMessage);
			ContentType contentType = new ContentType(mimeMessage
					.getContentType());
			String contentTransferEncoding = mimeMessage.getEncoding();
			// MIME allows only 7bit, 8bit or binary encoding on a multipart entity; any other
			// encoding, such as base64, makes the message be rewritten. A missing encoding is left
			// as it is.
			if (contentType.match("multipart/*") && //$NON-NLS-1$
					contentTransferEncoding != null
					&& !contentTransferEncoding
							.equalsIgnoreCase("7bit") && //$NON-NLS-1$
					!contentTransferEncoding
							.equalsIgnoreCase("8bit") && //$NON-NLS-1$
					!contentTransferEncoding
							.equalsIgnoreCase("binary")) { //$NON-NLS-1$
				this.log
						.fwarn(Messages
								.getString(
									"MessageReceiver.header.content.transfer.encoding.invalid", //$NON-NLS-1$
									contentTransferEncoding));
				mimeMessage = InvalidContentTransferEncodingUtil
						.toValidMessage(mimeMessage);
			}
			message = mimeMessage;
		}
		//  Message-ID
		String messageId = MailUtil.getHeader(message, "Message-Id"); //$NON-NLS-1$
		// A missing Message-Id becomes an empty string, and that value is also used as the
		// attachment directory name.
		if (messageId == null) {
			messageId = ""; //$NON-NLS-1$
		}
		if (log.isDebugEnabled()) {
			log.debug("message id = " + messageId);
		}
		try {
			// The handler is obtained before startRow, so a failure here leaves no row started.
			DataHandler handler = message.getDataHandler();
			builder.startRow();
			builder.column(messageId);
			// The UID column exists only for IMAP with the option enabled; the cast assumes the
			// message's folder is an IMAPFolder.
			if (MailProtocol.IMAP4 == ctx.getProtocol() && ctx.isRetrieveUIDEnabled()) {
				IMAPFolder imapFolder = (IMAPFolder) message.getFolder();
				long uid = imapFolder.getUID(message);
				builder.column(uid);
			}
			//  Date
			createDateElement(message, builder);
			// Header
			createHeaderElement(message, builder);
			//  From
			createFromElement(message, builder);
			//  To
			createToElement(message, builder);
			//  Cc
			createCcElement(message, builder);
			//  Bcc
			createBccElement(message, builder);
			//  ReplyTo
			createReplyToElement(message, builder);
			//  Subject
			createSubjectElement(message, builder);
			//  Content
			createContentPartElement(messageId, handler, builder);
			builder.endRow();
		} finally {
			// restore the unseen state if reading the message marked it as seen
			if (ctx.isKeepUnseenFlagEnabled() && unseen && message.isSet(Flags.Flag.SEEN)) {
				message.setFlag(Flags.Flag.SEEN, false);
				log.debug(Messages.getString("MessageReceiver.DEBUG_SEEN_FLAG_DISABLED", Integer.toString(message.getMessageNumber())));
			}
		}
	}

	/**
	 * Like the other create*Element methods, it always writes exactly one column and uses an empty
	 * string for a null message or value, which keeps each row's column count fixed.
	 */
	private void createDateElement(Message message, TableDataBuilder builder)
			throws Exception {
		if (message == null) {
			builder.column(""); //$NON-NLS-1$
			return;
		}
		String date = getSentDate(message);
		if (this.log.isDebugEnabled()) {
			this.log.debug(Messages.getString("MessageReceiver.message.date", //$NON-NLS-1$
					date));
		}
		if (date != null) {
			builder.column(date);
		} else {
			builder.column(""); //$NON-NLS-1$
		}
	}
	
	/**
	 * Uses Date.toString, which formats in the JVM's default time zone; this differs from the
	 * fixed pattern used in the warning log.
	 */
	private static String getSentDate(Message message) throws MessagingException {
		Date sentDate = message.getSentDate();
		if (sentDate == null) {
			return null;
		} else {
			return sentDate.toString();
		}
		
	}

	private void createFromElement(Message message, TableDataBuilder builder)
			throws Exception {
		if (message == null) {
			builder.column(""); //$NON-NLS-1$
			return;
		}
		String from = getFrom(message);
		if (this.log.isDebugEnabled()) {
			this.log.debug(Messages.getString("MessageReceiver.message.from", //$NON-NLS-1$
					from));
		}
		if (from != null) {
			builder.column(from);
		} else {
			builder.column(""); //$NON-NLS-1$
		}
	}

	/**
	 * When JavaMail cannot parse the From addresses, only the first raw From header is parsed
	 * again with AddressParser; a missing header gives null.
	 */
	private String getFrom(Message message) throws MessagingException {
		try {
			Address[] fromAddrs = message.getFrom();
			if (fromAddrs == null) {
				return null;
			} else {
				return AddressParser.toString(fromAddrs,
						this.ctx.isGetEmailAddressOnly());
			}
		} catch (AddressException ae) {
			String[] fromHeaders = message.getHeader("From");
			if (fromHeaders != null && fromHeaders.length > 0) {
				Address[] fromAddrs = AddressParser.toAddressArray(fromHeaders[0]);
				return AddressParser.toString(fromAddrs, ctx
						.isGetEmailAddressOnly());
			} else {
				return null;
			}
		}
	}

	/**
	 * Follows the same fallback as getFrom, with the first raw To, Cc or Bcc header chosen by
	 * type; any other recipient type gives null on a parse error.
	 */
	private String getRecipients(Message message, Message.RecipientType type)
			throws MessagingException {
		try {
			Address[] addresses = message.getRecipients(type);
			return AddressParser.toString(addresses, ctx
				.isGetEmailAddressOnly());
		} catch (AddressException ae) {
			if (type == Message.RecipientType.TO) {
				String[] recipientsHeaders = message.getHeader("To");
				if (recipientsHeaders != null && recipientsHeaders.length > 0) {
					Address[] recipientsAddrs = AddressParser.toAddressArray(recipientsHeaders[0]);
					return AddressParser.toString(recipientsAddrs, ctx
							.isGetEmailAddressOnly());
				} else {
					return null;
				}
			} else if (type == Message.RecipientType.CC) {
				String[] recipientsHeaders = message.getHeader("Cc");
				if (recipientsHeaders != null && recipientsHeaders.length > 0) {
					Address[] recipientsAddrs = AddressParser.toAddressArray(recipientsHeaders[0]);
					return AddressParser.toString(recipientsAddrs, ctx
							.isGetEmailAddressOnly());
				} else {
					return null;
				}
			} else if (type == Message.RecipientType.BCC) {
				String[] recipientsHeaders = message.getHeader("Bcc");
				if (recipientsHeaders != null && recipientsHeaders.length > 0) {
					Address[] recipientsAddrs = AddressParser.toAddressArray(recipientsHeaders[0]);
					return AddressParser.toString(recipientsAddrs, ctx
							.isGetEmailAddressOnly());
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
	}

	private void createToElement(Message message, TableDataBuilder builder)
			throws Exception {
		if (message == null) {
			builder.column(""); //$NON-NLS-1$
			return;
		}
		String to = getRecipients(message, Message.RecipientType.TO);
		if (this.log.isDebugEnabled()) {
			this.log.debug(Messages.getString("MessageReceiver.message.to", //$NON-NLS-1$
					to));
		}
		if (to != null) {
			builder.column(to);
		} else {
			builder.column(""); //$NON-NLS-1$
		}
	}

	private void createCcElement(Message message, TableDataBuilder builder)
			throws Exception {
		if (message == null) {
			builder.column(""); //$NON-NLS-1$
			return;
		}
		String cc = getRecipients(message, Message.RecipientType.CC);
		if (this.log.isDebugEnabled()) {
			this.log.debug(Messages.getString("MessageReceiver.message.cc", //$NON-NLS-1$
					cc));
		}
		if (cc != null) {
			builder.column(cc);
		} else {
			builder.column(""); //$NON-NLS-1$
		}
	}

	private void createBccElement(Message message, TableDataBuilder builder)
			throws Exception {
		if (message == null) {
			builder.column(""); //$NON-NLS-1$
			return;
		}
		String bcc = getRecipients(message, Message.RecipientType.BCC);
		if (this.log.isDebugEnabled()) {
			this.log.debug(Messages.getString("MessageReceiver.message.bcc", //$NON-NLS-1$
					bcc));
		}
		if (bcc != null) {
			builder.column(bcc);
		} else {
			builder.column(""); //$NON-NLS-1$
		}
	}

	private void createReplyToElement(Message message, TableDataBuilder builder)
			throws Exception {
		if (message == null) {
			builder.column(""); //$NON-NLS-1$
			return;
		}
		String replyTo = getReplyTo(message);
		if (this.log.isDebugEnabled()) {
			this.log.debug(Messages.getString(
					"MessageReceiver.message.replyto", //$NON-NLS-1$
					replyTo));
		}
		if (replyTo != null) {
			builder.column(replyTo);
		} else {
			builder.column(""); //$NON-NLS-1$
		}
	}

	/**
	 * Reads only the raw Reply-To header, so a message without one gives an empty column instead
	 * of taking values from From.
	 */
	private String getReplyTo(Message message) throws MessagingException {
		String[] replyHeaders = message.getHeader("Reply-To");
		if (replyHeaders != null && replyHeaders.length > 0) {
			Address[] addresses = AddressParser.toAddressArray(replyHeaders[0]);
			return AddressParser.toString(addresses, ctx
					.isGetEmailAddressOnly());
		} else {
			return null;
		}
	}

	private void createSubjectElement(Message message, TableDataBuilder builder)
			throws Exception {
		if (message == null) {
			builder.column(""); //$NON-NLS-1$
			return;
		}
		String subject = getSubject(message);
		if (this.log.isDebugEnabled()) {
			// The undecoded header is read only for the debug line, which shows the raw and the
			// decoded subject side by side.
			String rowSubject = getRowSubject(message);
			this.log.debug(Messages
					.getString(
						"MessageReceiver.message.subject.with.row", //$NON-NLS-1$
						subject, rowSubject));
		}
		if (subject != null) {
			builder.column(subject);
		} else {
			builder.column(""); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the Subject header as stored, still in its encoded-word form.
	 */
	private String getRowSubject(Message message) throws MessagingException {
		return MailUtil.getHeader(message, "Subject"); //$NON-NLS-1$
	}

	/**
	 * Decodes encoded words through MimeUtil, so the subject column holds readable text.
	 */
	private String getSubject(Message message) throws Exception {
		String rowSubject = getRowSubject(message);
		return MimeUtil.decodeText(rowSubject);
	}

	/**
	 * Writes one column for each configured header key, in list order. A missing header gives a
	 * null column, not an empty string, because toColumValueFromHeaderValue returns null.
	 */
	private void createHeaderElement(Message message, TableDataBuilder builder)
			throws Exception {
		String[] headerKeyList = ctx.getHeaderKeyList();
		for (int i = 0, max = headerKeyList.length; i < max; i++) {
			String[] values = message.getHeader(headerKeyList[i]);
			builder.column(toColumValueFromHeaderValue(values));
		}
	}

	/**
	 * Decodes each occurrence of a header and joins them with commas. Example: two Received
	 * headers "a" and "b" give "a,b".
	 */
	private static String toColumValueFromHeaderValue(String[] headerValues)
			throws Exception {
		if (headerValues == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0, max = headerValues.length; i < max; i++) {
			if (i != 0) {
				sb.append(DELIMITER_COMMA);
			}
			String value = MimeUtility.decodeText(headerValues[i]);
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * Sends multipart content to the multipart path and text to the body path, followed by an
	 * attachment column built from an empty multipart, which holds an empty string when
	 * attachments are enabled. Any other type is wrapped in a multipart by
	 * createEmptyBodyDataHandler, and the recursive call then takes the multipart branch.
	 */
	private void createContentPartElement(String messageId,
			DataHandler handler, TableDataBuilder builder) throws Exception {
		String contentType = handler.getContentType();
		ContentType type = new ContentType(contentType);
		if (type.match("multipart/*")) {
			if (this.log.isDebugEnabled()) {
				this.log
						.debug(Messages.getString("MessageReceiver.message.multipart")); //$NON-NLS-1$
			}
			createMultipartBodyElement(messageId, handler, builder);
		} else if (type.match("text/*")) {
			if (this.log.isDebugEnabled()) {
				this.log
						.debug(Messages.getString("MessageReceiver.message.plain")); //$NON-NLS-1$
			}
			createBodyElement(handler, builder);
			createAttachedFilesElement(messageId,
					new MimeMultipart(), builder);
		} else {
			DataHandler dh = createEmptyBodyDataHandler(handler);
			createContentPartElement(messageId, dh, builder);
		}

	}

	/**
	 * Builds a multipart whose part 0 is an empty text/plain body. It then adds either every part
	 * of the original multipart or the original content as one part, so everything original lands
	 * at index 1 or later and is treated as an attachment. Example: an image/png message becomes
	 * [empty text, png], giving an empty body and one attachment.
	 */
	private DataHandler createEmptyBodyDataHandler(DataHandler handler)
			throws IOException, MessagingException {
		this.log.fwarn(Messages.getString("MessageReceiver.body.nothing")); //$NON-NLS-1$
		MimeBodyPart parent = new MimeBodyPart();
		MimeMultipart multipart = new MimeMultipart();
		MimeBodyPart body = new MimeBodyPart();
		body.setDataHandler(new DataHandler("", "text/plain")); //$NON-NLS-1$ //$NON-NLS-2$
		multipart.addBodyPart(body);
		String contentType = handler.getContentType();
		ContentType type = new ContentType(contentType);
		if (type.match("multipart/*")) { //$NON-NLS-1$
			Multipart mp = (Multipart) handler.getContent();
			for (int i = 0, length = mp.getCount(); i < length; i++) {
				BodyPart bp = mp.getBodyPart(i);
				multipart.addBodyPart(bp);
			}
		} else {
			MimeBodyPart attach = new MimeBodyPart();
			attach.setDataHandler(handler);
			multipart.addBodyPart(attach);
		}
		parent.setContent(multipart);
		return parent.getDataHandler();
	}

	/**
	 * Writes the base content type, such as text/plain without its charset, and then the body text
	 * of the first text part found by getTargetDataHandler.
	 */
	private void createBodyElement(DataHandler handler, TableDataBuilder builder) throws Exception{
		DataHandler dh = getTargetDataHandler(handler);
		String contentTypeValue = dh.getContentType();
		ContentType contentType = new ContentType(contentTypeValue);
		builder.column(contentType.getBaseType());
		createContents(dh, true, null, builder);
	}

	/**
	 * When the first part is not text, the whole multipart is wrapped so that part 0 is an empty
	 * body and every original part becomes an attachment. With zero parts no body columns are
	 * written, only the attachment column.
	 */
	private void createMultipartBodyElement(String messageId,
			DataHandler handler, TableDataBuilder builder) throws Exception {
		Multipart multipart = (Multipart) handler.getContent();
		int count = multipart.getCount();
		if (count > 0) {
			DataHandler firstBodyPartDataHandler = multipart.getBodyPart(0)
					.getDataHandler();
			String contentType = firstBodyPartDataHandler.getContentType();
			ContentType type = new ContentType(contentType);
			if (!type.match("text/*")) {
				DataHandler emptyBodyDataHander = createEmptyBodyDataHandler(handler);
				multipart = (Multipart) emptyBodyDataHander.getContent();
			}
			createBodyElement(multipart.getBodyPart(0)
					.getDataHandler(), builder);
		}
		createAttachedFilesElement(messageId, multipart, builder);
	}

	/**
	 * Part 0 is always treated as the body, and parts from index 1 on are written as files. The
	 * column holds their paths joined by commas, and is empty when there are no parts after the
	 * body. When attachments are disabled no column is written at all.
	 */
	private void createAttachedFilesElement(String messageId, Multipart multipart,
			TableDataBuilder builder) throws Exception {
		// 添付ファイル受信設定を確認
		if (!ctx.isReceiveAttachmetsEnabled()) {
			return;
		}
		int count = multipart.getCount();
		if (count > 1) {
			StringBuilder sb = new StringBuilder(""); //$NON-NLS-1$
			for (int i = 1; i < count; i++) {
				String filename = createFileElement(messageId, multipart.getBodyPart(i), builder);
				// A comma goes only between entries. Example: parts 1 and 2 give "p1,p2".
				if (i > 1) {
					sb.append(DELIMITER_COMMA );
				}
				sb.append(filename);
			}
			builder.column(sb.toString());
		} else {
			builder.column("");
		}
	}

	/**
	 * Computes the target path, writes the part's content there, and returns the path for the
	 * attachment column; a part without a file name is saved as "defaultname".
	 */
	private String createFileElement(String messageId, BodyPart bodyPart, TableDataBuilder builder)
			throws Exception {
		Assert.notNull(messageId, "messageId");
		DataHandler dh = getTargetDataHandler(bodyPart.getDataHandler());
		String filename = MimeUtil.getFileName(bodyPart);
		if (filename == null) {
			// 添付ファイル名が取得できない場合に　”defaultname"　とする
			filename = "defaultname";
			this.log
					.fwarn(Messages
							.getString("MessageReceiver.attachment.name.null", //$NON-NLS-1$
								filename));
		}
		ContentType contentType = new ContentType(dh.getContentType());
		if (contentType.match("text/*")) {
		} else if (this.forceText) {
			if (contentType.match("application/octet-stream")) {
			}
		}
		String path = getAttachFilePath(messageId, filename);
		createContents(dh, false, path, builder);
		return path;
	}

	/**
	 * The path is the attachment directory, a '/' when missing, and the message id stripped of its
	 * angle brackets and cleaned. Example: "<abc>" gives "base/abc". The directory is created when
	 * absent. In SEQUENTIAL mode a free numbered name is chosen; otherwise the same path is reused
	 * and overwritten.
	 */
	private String getAttachFilePath(String messageId, String filename) throws Exception {
		Assert.notNull(messageId, "messageId");
		Assert.notNull(filename, "filename");
		
		// get attachment file base directory
		String attachDirectory = this.ctx
				.getAttachmentFileDirectory();

		StringBuilder sb = new StringBuilder();
		sb.append(attachDirectory);
		if (!attachDirectory.endsWith(String.valueOf('/'))) {
			sb.append('/');
		}
		String newMessageId = String.valueOf(messageId.toCharArray());
		if (newMessageId.startsWith("<")) {
			newMessageId = newMessageId.substring(1);
		}
		if (newMessageId.endsWith(">")) {
			newMessageId = newMessageId.substring(0, newMessageId.length() - 1);
		}
		String dirName = repalceValidFileName(newMessageId,
				REPLACEMENT_CHAR_FOR_INVALID_FILENAME);
		// A cleaned id of "." or ".." would point at the current or parent directory, so each dot
		// is replaced: ".." becomes "__".
		if (dirName.equals(".") || dirName.equals("..")) {
			dirName = dirName.replace('.', REPLACEMENT_CHAR_FOR_INVALID_FILENAME);
		}
		sb.append(dirName);
		String path = sb.toString();
		
		if (!fm.exists(path)) {
			fm.mkdir(path, false);
		}

		String replacedFileName = repalceValidFileName(filename,
				REPLACEMENT_CHAR_FOR_INVALID_FILENAME);

		if (attachmentWriteMode == AttachmentWriteMode.SEQUENTIAL) {
			return getUniqueFilePath(path, replacedFileName, fm);
		} else {
			sb.append( '/' ).append(replacedFileName);
			return sb.toString();
		}
	}

	/**
	 * Replaces each character that FilePath rejects or that is in the user replacement set; the
	 * result has the same length as the input.
	 */
	private static String repalceValidFileName(String fileName, char replacement) {
		char[] ch = fileName.toCharArray();
		for (int i = 0, length = ch.length; i < length; i++) {
			if (!FilePath.isValidChar(ch[i])
					|| isUserSettingReplacementChar(ch[i])) {
				ch[i] = replacement;
			}
		}
		return String.valueOf(ch);
	}

	/**
	 * A linear scan of the static array, which the constructor must have filled first.
	 */
	private static boolean isUserSettingReplacementChar(char ch) {
		for (char userSettingReplaceChar : userSettingReplacementChars) {
			if (userSettingReplaceChar == ch) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns path/filename when that file does not exist; otherwise it tries numbered names from
	 * 1 upward. Example: with "a.txt" and "a_1.txt" present, the result is "a_2.txt".
	 */
	private static final String getUniqueFilePath(String path, String filename,
			FileManager manager) throws Exception {
		String absPath = path + '/' + filename;
		if (manager.exists(absPath)) {
			String baseName = getBaseName(filename);
			String extensionWithSeparator = getExtensionWithSeparator(filename);
			return getUniqueFilePath(path, baseName, extensionWithSeparator, 1,
					manager);
		} else {
			return absPath;
		}
	}

	/**
	 * Recurses once for each taken number, so the depth grows with the count of existing numbered
	 * files.
	 */
	private static final String getUniqueFilePath(String path, String baseName,
			String extensionWithSeparator, int sequentialNumber,
			FileManager manager) throws Exception {
		String absPath = path
				+ '/'
				+ createFileNameWithSequentialNumber(baseName,
						extensionWithSeparator, sequentialNumber);
		if (manager.exists(absPath)) {
			return getUniqueFilePath(path, baseName, extensionWithSeparator,
					sequentialNumber + 1, manager);
		} else {
			return absPath;
		}
	}

	/**
	 * Cuts at the last dot. Example: "archive.tar.gz" gives "archive.tar", a name without a dot is
	 * returned whole, and ".profile" gives an empty base.
	 */
	private static final String getBaseName(String filename) {
		if (filename == null) {
			return null;
		}

		int index = filename.lastIndexOf('.');

		if (index != -1) {
			return filename.substring(0, index);
		}

		return filename;
	}

	/**
	 * Keeps the dot. Example: "archive.tar.gz" gives ".gz", and a name without a dot gives "".
	 */
	private static final String getExtensionWithSeparator(String filename) {
		if (filename == null) {
			return null;
		}

		int index = filename.lastIndexOf('.');

		if (index != -1) {
			return filename.substring(index);
		}

		return "";
	}

	private static final String createFileNameWithSequentialNumber(
			String baseName, String extensionWithSeparator,
			int sequentialNumber) {
		return baseName + '_' + sequentialNumber + extensionWithSeparator;
	}

	/**
	 * Walks down through message/rfc822 content and the first part of each multipart until it
	 * reaches text. An empty multipart or any other type is returned unchanged.
	 */
	private DataHandler getTargetDataHandler(DataHandler handler)
			throws IOException, MessagingException {
		String contentTypeValue = handler.getContentType();
		ContentType contentType = new ContentType(contentTypeValue);
		if (contentType.match("text/*")) {
			return handler;
		} else if (contentType.match("message/rfc822")) {
			Message message = (Message) handler.getContent();
			return getTargetDataHandler(message.getDataHandler());
		} else if (contentType.match("multipart/*")) {
			Multipart multipart = (Multipart) handler.getContent();
			if(multipart.getCount() >0) {
				return getTargetDataHandler(multipart.getBodyPart(0)
						.getDataHandler());
			}
			return handler;
		} else {
			return handler;
		}
	}

	private void createContents(DataHandler handler, boolean isBody,
			String path, TableDataBuilder builder) throws Exception {
		String contentTypeValue = handler.getContentType();
		ContentType contentType = new ContentType(contentTypeValue);
		if (this.log.isDebugEnabled()) {
			this.log.debug(Messages.getString(
				"MessageReceiver.handler.content.type", //$NON-NLS-1$
				contentType.toString()));
		}
		// The charset parameter is mapped to its Java name; when it is absent, the text writers
		// fall back to the configured encoding.
		if (contentType.match("text/*")) {
			String charset = contentType.getParameter("charset");
			charset = MimeUtility.javaCharset(charset);
			if (isBody) {
				createBodyTextContents(handler, charset, builder);
			} else {
				createTextContents(handler, charset, path);
			}
		} else if (contentType.match("message/rfc822")) {
			// An embedded message is unwrapped and handled with the same body-or-file target.
			Message message = (Message) handler.getContent();
			createContents(message.getDataHandler(), isBody, path,
					builder);
		} else if (contentType.match("multipart/*")) {
			Multipart multipart = (Multipart) handler.getContent();
			if(multipart.getCount() <= 0) {
				return;
			}
			createContents(multipart.getBodyPart(1).getDataHandler(),
					isBody, path, builder);
		} else if (this.forceText) {
			if (contentType.match("application/octet-stream")) {
				String charset = contentType
						.getParameter("charset");
				charset = MimeUtility.javaCharset(charset);
				createTextContents(handler, charset, path);
			} else {
				createBinaryContents(handler, path);
			}
		} else {
			createBinaryContents(handler, path);
		}
	}

	/**
	 * Copies the part's bytes to the file exactly as the handler's stream supplies them; both
	 * streams are closed in nested finally blocks even when the copy fails.
	 */
	private void createTextContents(DataHandler handler, String charset,
			String path) throws Exception {
		if (charset == null) {
			charset = this.encode;
		}
		InputStream in = null;
		try {
			in = new BufferedInputStream(handler.getInputStream());
			OutputStream out = null;
			try {
				out = new BufferedOutputStream(this.fm.getOutputStream(path));
				IOUtils.copy(in, out);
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
	 * Decodes lines with the part's charset, or the configured encoding when none is given, and
	 * rejoins them with LF. It keeps the last two lines pending so that one trailing empty line
	 * can be dropped. Example: lines "a", "b", "" give "a\nb"; a single line "x" gives "x"; an
	 * empty body gives "".
	 */
	private void createBodyTextContents(DataHandler handler, String charset,
			TableDataBuilder builder) throws IOException, SAXException, Exception {
		if (charset == null) {
			charset = this.encode;
		}
		BufferedReader reader = null;
		try {
			InputStream in = handler.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in, charset));
			CharArrayWriter writer = null;
			try {
				writer = new CharArrayWriter();
				String current = null;
				String previous1 = null;
				String previous2 = null;
				// A line is written only once two newer lines have been read, so the final two
				// lines are always decided after the loop.
				while ((current = reader.readLine()) != null) {
					if (previous2 != null) {
						writer.write(previous2.toCharArray());
						writer.write(LF_STR.toCharArray());
					}
					previous2 = previous1;
					previous1 = current;
					if (log.isDebugEnabled()) {
						log.dev(current);
					}
				}
				if (previous2 != null) {
					if (previous1 != null) {
						// The last line is empty because the text ended with a line break, so the
						// separator before it is dropped together with it.
						if (previous1.equals("")) { //$NON-NLS-1$
							writer.write(previous2.toCharArray());
							if (log.isDebugEnabled()) {
								log.dev("delete 2 return\t codes.");
							}
						} else {
							writer.write(previous2.toCharArray());
							writer.write(LF_STR.toCharArray());
							writer.write(previous1.toCharArray());
						}
					}
				} else if (previous1 != null) {
					writer.write(previous1.toCharArray());
				}
				writer.flush();
				builder.column(writer.toString());
			} finally {
				if (writer != null) {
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
	 * Copies the bytes to the file and flushes before closing; both streams are closed even when
	 * the copy fails.
	 */
	private void createBinaryContents(DataHandler handler, String path)
			throws Exception {
		InputStream in = null;
		try {
			in = new BufferedInputStream(handler.getInputStream());
			OutputStream out = null;
			try {
				out = new BufferedOutputStream(this.fm.getOutputStream(path));
				IOUtils.copy(in, out);
				out.flush();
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
	 * Search condition that matches messages without the SEEN flag; a message whose flags cannot
	 * be read does not match.
	 */
	private static class UnseenMessageSearchTeam extends SearchTerm {
		private static final long serialVersionUID = 923115136164774335L;
		public boolean match(Message message) {
			try {
				Flags flags = message.getFlags();
				return !flags.contains(Flags.Flag.SEEN);
			} catch (Exception e) {
				return false;
			}
		}
	}

}
