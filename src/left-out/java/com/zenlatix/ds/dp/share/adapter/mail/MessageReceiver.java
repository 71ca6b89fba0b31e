/*
 * Reads mail from one or more folders and turns each message into one row of a table builder, in a
 * fixed column order: message id, optional IMAP UID, sent date, configured headers, from, to, cc,
 * bcc, reply-to, subject, body content type, body text and, when enabled, a comma-joined list of
 * attachment file paths. receive opens each folder read-write and hands it to
 * createAccountElement, which filters, orders and caps the messages before createMessageElement
 * builds each row. Attachments are written through the FileManager under a per-message directory.
 * A failure on one message either aborts the whole run or clears the partial row and is logged,
 * depending on the skip-error option, and receiveCount counts only rows that were completed.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.dp.modules.adapter.mail.common.MimeUtil;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.sun.mail.imap.IMAPFolder;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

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

import org.apache.commons.io.CopyUtils;
import org.xml.sax.SAXException;

class MessageReceiver {
	
	private static final char CR = '\r';
	private static final char LF = '\n';
	/**
	 * One-character string used as the line separator when body lines are rejoined, so bodies
	 * always use LF whatever line endings the message had.
	 */
	private static final String LF_STR = new String(new char[] {LF});
	
	/**
	 * Separator used both for joining repeated header values and for joining attachment paths
	 * within one column.
	 */
	private static final String DELIMITER_COMMA = ",";	
	/**
	 * Substituted for every character FilePath rejects, in both the message-id directory name and
	 * the attachment file name.
	 */
	private static final char REPLACEMENT_CHAR_FOR_INVALID_FILENAME = '_';
	
	private final MailConnection connection;
	private final ReceiveMessage receiveMessage;
	private final MailContext ctx;
	private final boolean forceText;
	private final String encode;
	private final String attachDirectory;
	private final FileManager fm;
	private final AttachmentWriteMode attachmentWriteMode;
	private final LoggingContext log;
	private final boolean setMaximumCount;
	private final int maximumCount;
	
	/**
	 * Incremented only after a row is ended, so messages skipped on error are not counted.
	 */
	private int receiveCount = 0;
	
	/**
	 * Reads every setting from the context once, so later changes to the context do not affect a
	 * receiver already built; the FileManager is obtained as a proxy from the operation context.
	 */
	MessageReceiver(ReceiveMessage message) throws Exception {
		Assert.notNull(message, "MailMessage");
		receiveMessage = message;
		ctx = message.getContext();
		connection = message.getMailConnection();
		log = ctx.getLog();
		fm = (FileManager)ctx.getOperationContext().getProxy(FileManager.class);
        attachDirectory = ctx.getAttachmentFileDirectory();
        encode = ctx.getEncoding();
        forceText = ctx.isForceTextEnabled();
        if (forceText) {
            log.finest(Res.getString(MailLocalKeys.FORCE_ATTACH_AS_TEXT));
        }
        attachmentWriteMode = ctx.getAttachmentMode();
        setMaximumCount = ctx.getSetMaximumCount();
        maximumCount = ctx.getMaximumCount();
	}
	
	/**
	 * Wraps the builder so a half-built row can be discarded when error skipping is on, and
	 * brackets all folders in a single startConstruction/endConstruction pair, so every folder's
	 * messages land in one table. Folders already open are used as they are; none are closed here.
	 */
	void receive(TableDataBuilder builder) throws Exception {
		RowClearableTableDataBuilder clearableBuilder = new RowClearableTableDataBuilder(builder, ctx.isSkipErrorMessageEnabled());
		clearableBuilder.startConstruction();
		Folder[] folders = receiveMessage.getFolders();
		if (log.isDebugEnabled()) {
			log.debug(Res.getString(LocalKeys.FOLDER_SELECT_COUNT, new String[] {Integer.toString(folders.length)}));
		}
		for (int folderIndex = 0; folderIndex < folders.length; folderIndex++) {
			Folder folder = folders[folderIndex];
			if (log.isDebugEnabled()) {
				log.debug(Res.getString(LocalKeys.FOLDER_SELECT, new String[] {folder.getName()}));
				log.debug(Res.getString(LocalKeys.ACCOUNT_HOST, new String[] {connection.getHost()}));
				log.debug(Res.getString(LocalKeys.ACCOUNT_PORT, new String[] {Integer.toString(connection.getPort())}));
				log.debug(Res.getString(LocalKeys.ACCOUNT_USER, new String[] {connection.getUserName()}));
			}
			if (!folder.isOpen()) {
				// Read-write access is needed because the loop later sets DELETED and may clear
				// SEEN on messages.
				folder.open(Folder.READ_WRITE);
				if (log.isDebugEnabled()) {
					log.debug(Res.getString(LocalKeys.FOLDER_OPEN, new String[] {
							folder.getName()}));
				}
			}
			createAccountElement(folder, clearableBuilder);
		}
		clearableBuilder.endConstruction();
	}
	
	int getReceiveCount() {
		return receiveCount;
	}

	/**
	 * Selects the messages to read from one folder, then builds a row for each and optionally
	 * marks it deleted. A null folder adds nothing.
	 */
	private void createAccountElement(Folder folder, RowClearableTableDataBuilder builder) throws Exception {
		if (folder == null) {
			return;
		}
		Message[] messages = folder.getMessages();
		if (ctx.isReceiveUnseenOnlyOptionEnabled()) {
            log.finest(Messages.getString("MessageReceiver.FILTERING_UNSEEN_MESSAGES"));
		    // Flags are prefetched in one round trip so the unseen search term, which reads each
		    // message's flags, does not fetch them one message at a time.
		    FetchProfile fetch = new FetchProfile();
		    fetch.add(FetchProfile.Item.FLAGS);
		    folder.fetch(messages, fetch);
		    // The search result replaces the full list, so ordering and the maximum count below
		    // apply only to unseen messages.
		    messages = folder.search(new UnseenMessageSearchTeam());
		    log.finfo(Messages.getString("MessageReceiver.UNSEEN_MESSAGE_COUNT", new String[] {Integer.toString(messages.length)}));
		} else {
	        // With keep-unseen on, createMessageElement reads SEEN on every message, so flags are
	        // prefetched here as well.
	        if (ctx.isKeepUnseenFlagEnabled()) {
	            FetchProfile fetch = new FetchProfile();
	            fetch.add(FetchProfile.Item.FLAGS);
	            folder.fetch(messages, fetch);
	        }
	        log.finest(Res.getString(
	                LocalKeys.MESSAGE_SELECT_COUNT, new String[] {folder.getName(), Integer.toString(messages.length)}));
		}
		boolean deleteTargetFolder = receiveMessage.isDeleteTargetFolder(folder);
		if (log.isDebugEnabled()) {
			log.debug(Res.getString(
					LocalKeys.FOLDER_DELETE_FLAG, new String[] {folder.getName(), Boolean.toString(deleteTargetFolder)}));
		}
		
		// Reversal happens before the cap, so the cap keeps the newest messages: with 10 messages
		// and a maximum of 3, messages 10, 9 and 8 are read.
		if (ctx.isRetrieveFromLatestMessage()) {
		    messages = reverseReceiveMessageOrder(messages);
		}
		
		int length = messages.length;
		
		// The cap applies per folder, not across all folders; with the option off every selected
		// message is read.
		if (setMaximumCount && maximumCount < length) {
		    length = maximumCount;
		}
		
		for (int i = 0; i < length; i++) {
			// Lets a cancelled run stop between messages rather than in the middle of a row.
			DataProcessingUtil.checkInterrupted();
			Message message = messages[i];
			log.finest(Res.getString(LocalKeys.MESSAGE_SELECT, new String[] {Integer.toString(i + 1)}));
			try {
				createMessageElement(message, builder);
			} catch (Exception e) {
				processErrorMessage(message, builder, e);
			}
			// Kept in its own try so that, when errors are skipped, a message whose row failed is
			// still flagged for deletion. Only the flag is set; nothing here expunges the folder.
			try {
				if (deleteTargetFolder) {
					message.setFlag(Flags.Flag.DELETED, true);
					log.finest(Res.getString(LocalKeys.MESSAGE_DELETE_FLAG_SET, new String[] {Integer.toString(message.getMessageNumber())}));
				}
			} catch (Exception e) {
				processErrorMessage(message, builder, e);
			}
		}
	}

    /**
     * Returns a new array in reverse order and leaves the input untouched; null stays null.
     */
    private Message[] reverseReceiveMessageOrder(Message[] messages) {
        if (null == messages) {
            return null;
        }
        Message[] reversedMessageList = new Message[messages.length];
        int length = messages.length;
        for (int i=0; i<length; i++) {
            reversedMessageList[length - 1 - i] = messages[i];
        }
        return reversedMessageList;
    }

	/**
	 * When skipping, clearRow drops whatever columns of the current row were already written, so
	 * the table never holds a partial row; otherwise the original exception is rethrown unchanged.
	 */
	private void processErrorMessage(Message message, RowClearableTableDataBuilder builder, Exception e) throws Exception {
		if (ctx.isSkipErrorMessageEnabled()) {
			builder.clearRow();
			printErrorMessageToLog(message, e);
		} else {
			throw e;
		}
	}
	
	/**
	 * Logs the identifying fields of a failed message at warn level, then the cause separately at
	 * the fwarn level.
	 */
	private void printErrorMessageToLog(Message message, Exception cause) {
		if (log.isWarnEnabled()) {
			log.warn(Messages.getString("MessageReceiver.MESSAGE_SKIP_ERROR_MESSAGE"));
			if (message instanceof MimeMessage) {
				MimeMessage mime = (MimeMessage) message;
				// Each field is read in its own try so that an unreadable header does not hide the
				// others; a missing sent date makes format throw and the date line is simply left
				// out.
				try {
					String messageId = mime.getMessageID();
					log.warn("message-id:" + messageId);
				} catch (Exception t) {
					// ignore
				}
			}
			try {
				Date date = message.getSentDate();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateString = format.format(date);
				log.warn("date:" + dateString);
			} catch (Exception t) {
				// ignore
			}
			try {
				Address[] fromAddresses = message.getFrom();
				String from = AddressParser.toString(fromAddresses);
				log.warn("from:" + from);
			} catch (Exception t) {
				// ignore
			}
			try {
				String subject = message.getSubject();
				log.warn("subject:" + subject);
			} catch (Exception t) {
				// ignore
			}
		}
		if (log.isFwarnEnabled()) {
			log.fwarn("", cause);
		}
	}

	/**
	 * Builds one full row for a message. The SEEN state is captured before any content is read,
	 * because reading the body can set SEEN on the server; it is restored at the end when
	 * keep-unseen is on.
	 */
	private void createMessageElement(Message message, TableDataBuilder builder) throws Exception {
		if (message == null) {
			return;
		}
		boolean unseen = ctx.isKeepUnseenFlagEnabled()?!message.isSet(Flags.Flag.SEEN):false;
		
		if ( message instanceof MimeMessage ) {
			MimeMessage mimeMessage = (MimeMessage) message;
			// The message is replaced by a corrected copy where needed, and that copy is used for
			// every column below.
			mimeMessage = InvalidContentTypeUtil.toValidMessage(mimeMessage);
	        ContentType contentType = new ContentType(mimeMessage.getContentType());
            String contentTransferEncoding = mimeMessage.getEncoding();
	        // Multipart entities only allow 7bit, 8bit or binary as transfer encoding under MIME;
	        // any other value is logged and the message is rewritten before its parts are parsed.
	        // A missing header is left alone.
	        if (contentType.match("multipart/*")
	                && contentTransferEncoding != null
	                && !contentTransferEncoding.equalsIgnoreCase("7bit")
	                && !contentTransferEncoding.equalsIgnoreCase("8bit")
	                && !contentTransferEncoding.equalsIgnoreCase("binary")) {
	            log.fwarn(Res.getString(LocalKeys.HEADER_CONTENT_TRANSFER_ENCODING_INVALID, new String[] { contentTransferEncoding }));
	            mimeMessage = InvalidContentTransferEncodingUtil.toValidMessage(mimeMessage);
	        }
			message = mimeMessage;
		}
		String messageId = MailUtil.getHeader(message, "Message-Id");
		// An empty string keeps the id column present and satisfies the not-null checks in the
		// attachment path code.
		if (messageId == null) {
			messageId = "";
		}
		if (log.isDebugEnabled()) {
			log.debug("message id = " + messageId);
		}
		// Taken before startRow, so a failure here leaves no row open.
		DataHandler handler = message.getDataHandler();
		builder.startRow();
		builder.column(messageId);
		// The UID column exists only for IMAP4 with the option on, so the column layout depends on
		// these two settings; the cast relies on the message coming from an IMAP folder.
		if (MailProtocol.IMAP4 == ctx.getProtocol() && ctx.isRetrieveUIDEnabled()) {
		    IMAPFolder imapFolder = (IMAPFolder)message.getFolder();
		    long uid = imapFolder.getUID(message);
		    builder.column(uid);
		}
		// The order of these calls is the column order of the row; changing it shifts every later
		// column.
		createDateElement(message, builder);
		createHeaderElement(message, builder);
		createFromElement(message, builder);
		createToElement(message, builder);
		createCcElement(message, builder);
		createBccElement(message, builder);
		createReplyToElement(message, builder);
		createSubjectElement(message, builder);
		createContentPartElement(messageId, handler, builder);
		builder.endRow();
		receiveCount++;
		// SEEN is cleared only if it was unset before this method ran and reading set it, so
		// messages that were already read keep their flag.
		if (ctx.isKeepUnseenFlagEnabled() && unseen && message.isSet(Flags.Flag.SEEN)) {
		    message.setFlag(Flags.Flag.SEEN, false);
		    log.debug(Messages.getString("MessageReceiver.DEBUG_SEEN_FLAG_DISABLED", new String[] {Integer.toString(message.getMessageNumber())}));
		}
	}

	/**
	 * Every create*Element writes exactly one column, an empty string when the message or value is
	 * null, so column positions stay fixed.
	 */
	private void createDateElement(Message message, TableDataBuilder builder) throws Exception {
		if (message == null) {
			builder.column("");
			return;
		}
		String date = getSentDate(message);
		if (log.isDebugEnabled()) {
			log.debug(Res.getString(MailLocalKeys.MESSAGE_DATE, new String[] {date}));
		}
		if (date != null) {
			builder.column(date);
		} else {
			builder.column("");
		}
	}

    /**
     * Uses Date.toString, so the text follows the JVM default time zone and differs from the
     * pattern used in the error log.
     */
    private static String getSentDate(Message message) throws MessagingException {
        Date sentDate = message.getSentDate();
        if (sentDate == null) {
            return null;
        } else {
            return sentDate.toString();
        }
    }

	private void createFromElement(Message message, TableDataBuilder builder) throws Exception {
		if (message == null) {
			builder.column("");
			return;
		}
		String from = getFrom(message);
		if (log.isDebugEnabled()) {
			log.debug(Res.getString(MailLocalKeys.MESSAGE_FROM, new String[] {from}));
		}
		if (from != null) {
			builder.column(from);
		} else {
			builder.column("");
		}
	}
	
	/**
	 * If the From header cannot be parsed strictly, the first raw From header is parsed again with
	 * AddressParser; any later From headers are ignored.
	 */
	private static String getFrom(Message message) throws MessagingException {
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
                Address[] fromAddrs = AddressParser.toAddressArray(fromHeaders[0]);
                return AddressParser.toString(fromAddrs);
            } else {
                return null;
            }
        }
    }
	
	/**
	 * Same fallback as getFrom, per recipient type: on an AddressException only the first raw To,
	 * Cc or Bcc header is reparsed. Other recipient types give null in that case.
	 */
	private static String getRecipients(Message message, Message.RecipientType type) throws MessagingException {
	    try {
	        Address[] addresses = message.getRecipients(type);
	        return AddressParser.toString(addresses);
	    } catch (AddressException ae) {
	        String recipients = null;
	        if (type == Message.RecipientType.TO) {
	            String[] recipientsHeaders = message.getHeader("To");
                if (recipientsHeaders != null && recipientsHeaders.length > 0) {
                    Address[] recipientsAddrs = AddressParser.toAddressArray(recipientsHeaders[0]);
                    return AddressParser.toString(recipientsAddrs);
                } else {
                    return null;
                }
	        } else if (type == Message.RecipientType.CC) {
	            String[] recipientsHeaders = message.getHeader("Cc");
                if (recipientsHeaders != null && recipientsHeaders.length > 0) {
                    Address[] recipientsAddrs = AddressParser.toAddressArray(recipientsHeaders[0]);
                    return AddressParser.toString(recipientsAddrs);
                } else {
                    return null;
                }
            } else if (type == Message.RecipientType.BCC) {
	            String[] recipientsHeaders = message.getHeader("Bcc");
                if (recipientsHeaders != null && recipientsHeaders.length > 0) {
                    Address[] recipientsAddrs = AddressParser.toAddressArray(recipientsHeaders[0]);
                    return AddressParser.toString(recipientsAddrs);
                } else {
                    return null;
                }
            } else {
                return null;
            }
	    }
	}

	private void createToElement(Message message, TableDataBuilder builder) throws Exception {
		if (message == null) {
			builder.column("");
			return;
		}
		String to = getRecipients(message, Message.RecipientType.TO);
		if (log.isDebugEnabled()) {
			log.debug(Res.getString(MailLocalKeys.MESSAGE_TO, new String[] {to}));
		}
		if (to != null) {
			builder.column(to);
		} else {
			builder.column("");
		}
	}

	private void createCcElement(Message message, TableDataBuilder builder) throws Exception {
		if (message == null) {
			builder.column("");
			return;
		}
		String cc = getRecipients(message, Message.RecipientType.CC);
		if (log.isDebugEnabled()) {
			log.debug(Res.getString(MailLocalKeys.MESSAGE_CC, new String[] {cc}));
		}
		if (cc != null) {
			builder.column(cc);
		} else {
			builder.column("");
		}
	}

	private void createBccElement(Message message, TableDataBuilder builder) throws Exception {
		if (message == null) {
			builder.column("");
			return;
		}
		String bcc = getRecipients(message, Message.RecipientType.BCC);
		if (log.isDebugEnabled()) {
			log.debug(Res.getString(MailLocalKeys.MESSAGE_BCC, new String[] {bcc}));
		}
		if (bcc != null) {
			builder.column(bcc);
		} else {
			builder.column("");
		}
	}

	private void createReplyToElement(Message message, TableDataBuilder builder) throws Exception {
		if (message == null) {
			builder.column("");
			return;
		}
		String replyTo = getReplyTo(message);
		if (log.isDebugEnabled()) {
			log.debug(Res.getString(MailLocalKeys.MESSAGE_REPLYTO, new String[] {replyTo}));
		}
		if (replyTo != null) {
			builder.column(replyTo);
		} else {
			builder.column("");
		}
	}
	
	/**
	 * Always parses the raw first Reply-To header with AddressParser, without trying the Message
	 * address methods first.
	 */
	private static String getReplyTo(Message message) throws MessagingException {
        String[] replyHeaders = message.getHeader("Reply-To");
        if (replyHeaders != null && replyHeaders.length > 0) {
            Address[] addresses = AddressParser.toAddressArray(replyHeaders[0]);
            return AddressParser.toString(addresses);
        } else {
            return null;
        }
    }

	/**
	 * The undecoded header is read a second time only for the debug log, so the log shows both
	 * forms.
	 */
	private void createSubjectElement(Message message, TableDataBuilder builder) throws Exception {
		if (message == null) {
			builder.column("");
			return;
		}
		String subject = getSubject(message);
		if (log.isDebugEnabled()) {
			String rowSubject = getRowSubject(message);
			log.debug(Res.getString(MailLocalKeys.MESSAGE_SUBJECT_WITH_ROW, new String[] {subject, rowSubject}));
		}
		if (subject != null) {
			builder.column(subject);
		} else {
			builder.column("");
		}
	}
	
	private String getRowSubject(Message message) throws MessagingException {
        return MailUtil.getHeader(message, "Subject");
    }

	/**
	 * Decodes encoded words in the raw Subject header through MimeUtil.
	 */
	private String getSubject(Message message) throws Exception {
		String rowSubject = getRowSubject(message);
		return MimeUtil.decodeText(rowSubject);
	}
	
	/**
	 * Writes one column per configured header key, in configured order; a header the message lacks
	 * gives a null column value.
	 */
	private void createHeaderElement(Message message, TableDataBuilder builder) throws Exception {
        String[] headerKeyList = ctx.getHeaderKeyList();
        int max = headerKeyList.length;
        for (int i=0; i< max; i++) {
            String[] values = message.getHeader(headerKeyList[i]);
            builder.column(toColumValueFromHeaderValue(values));
        }
	}
	
	/**
	 * Decodes each occurrence and joins them with commas; for two Received headers "a" and "b" the
	 * result is "a,b".
	 */
	private static String toColumValueFromHeaderValue(String[] headerValues) throws Exception {
	    if (headerValues == null) {
	        return null;
	    }
	    StringBuilder sb = new StringBuilder();
	    int max = headerValues.length;
	    for (int i=0; i<max; i++) {
	        if (i != 0) {
	            sb.append(DELIMITER_COMMA);
	        }
	        String value = MimeUtility.decodeText(headerValues[i]);
	        sb.append(value);
	    }
	    return sb.toString();
	}
	
	/**
	 * Ensures every message yields body columns. Multipart content splits into body and
	 * attachments; text content is a body with an empty attachment set; anything else is wrapped
	 * into a multipart and sent through this method again, which then takes the multipart branch,
	 * so the recursion is one level deep.
	 */
	private void createContentPartElement(String messageId, DataHandler handler, TableDataBuilder builder) throws Exception {
		String contentType = handler.getContentType();
		ContentType type = new ContentType(contentType);
		if (type.match("multipart/*")) {
			if (log.isDebugEnabled()) {
				log.debug(Res.getString(MailLocalKeys.MESSAGE_MULTIPART));
			}
			createMultipartBodyElement(messageId, handler, builder);
		} else if (type.match("text/*")) {
			if (log.isDebugEnabled()) {
				log.debug(Res.getString(MailLocalKeys.MESSAGE_PLAIN));
			}
			createBodyElement(handler, builder);
		    // An empty MimeMultipart has a count of zero, so the attachment column, if enabled,
		    // becomes an empty string.
		    createAttachedFilesElement(messageId, new MimeMultipart(), builder);
		} else {
		    // wrap the content as an attachment behind an empty text body and process it again
		    DataHandler dh = createEmptyBodyDataHandler(handler);
		    createContentPartElement(messageId, dh, builder);
		}
	}
	
	/**
	 * Builds a multipart whose first part is an empty text/plain body and whose second part is the
	 * original content; an image-only message thus gets an empty text body and its image as an
	 * attachment file.
	 */
	private DataHandler createEmptyBodyDataHandler(DataHandler handler) throws MessagingException {
	    log.fwarn(Res.getString(LocalKeys.BODY_NOTHING));
	    MimeBodyPart body = new MimeBodyPart();
        body.setDataHandler(new DataHandler("", "text/plain"));
        MimeBodyPart attach = new MimeBodyPart();
        attach.setDataHandler(handler);
        MimeMultipart multipart = new MimeMultipart();
        multipart.addBodyPart(body);
        multipart.addBodyPart(attach);
        MimeBodyPart parent = new MimeBodyPart();
        parent.setContent(multipart);
        return parent.getDataHandler();
	}
	
	/**
	 * Writes two columns: the base content type without parameters, and the body text. Nested
	 * multiparts and attached messages are followed down to their first part first.
	 */
	private void createBodyElement(DataHandler handler, TableDataBuilder builder) throws Exception {
		DataHandler dh = getTargetDataHandler(handler);
		String contentTypeValue = dh.getContentType();
		ContentType contentType = new ContentType(contentTypeValue);
		builder.column(contentType.getBaseType());
		if (contentType.match("text/*") || contentType.match("multipart/*")) {
			createContents(dh, true, null, builder);
		} else {
			builder.column("");
		}
	}

	/**
	 * Only the first part is treated as the body; the remaining parts are handled as attachments.
	 */
	private void createMultipartBodyElement(String messageId, DataHandler handler, TableDataBuilder builder) throws Exception {
		Multipart multipart = (Multipart) handler.getContent();
		int count = multipart.getCount();
		if (count > 0) {
			createBodyElement(multipart.getBodyPart(0).getDataHandler(), builder);
		}
		createAttachedFilesElement(messageId, multipart, builder);
	}
	
	/**
	 * When attachments are disabled, no column is written at all, so the row has one column fewer.
	 */
	private void createAttachedFilesElement(String messageId, Multipart multipart, TableDataBuilder builder) throws Exception {
		if (!ctx.isReceiveAttachmetsEnabled()) {
			return;
		}
		int count = multipart.getCount();
		if ( count > 1 ) {
		    // the first part is the body; the rest are written out as files
		    StringBuffer sb = new StringBuffer("");
			// With three parts, parts 1 and 2 are saved and the column becomes "path1,path2".
			for (int i = 1; i < count; i++) {
			    String filename = createFileElement(messageId, multipart.getBodyPart(i), builder);
			    if (i > 1) {
			        sb.append(DELIMITER_COMMA);
			    }
			    sb.append(filename);
			}
			builder.column(sb.toString());
        } else {
            // if there are no attachment files, set the empty string to the data of the column.
            builder.column("");
		}
	}

	/**
	 * Saves one part to disk and returns the path it was written to. Nested content is followed
	 * down to its first part, so only that leaf is stored. A part without a file name is saved as
	 * "defaultname".
	 */
	private String createFileElement(String messageId, BodyPart bodyPart, TableDataBuilder builder)
			throws Exception {
		Assert.notNull(messageId, "messageId");
		DataHandler dh = getTargetDataHandler(bodyPart.getDataHandler());
		String filename = MimeUtil.getFileName(bodyPart);
		if (filename == null) {
			filename = "defaultname";
			log.fwarn(Res.getString(LocalKeys.ATTACHMENT_NAME_NULL, new String[] {filename}));
		}
		ContentType contentType = new ContentType(dh.getContentType());
		if (contentType.match("text/*") || !forceText || contentType.match("application/octet-stream")) {
		}
		String path = getAttachFilePath(messageId, filename);
		createContents(dh, false, path, builder);
		return path;
	}

	/**
	 * Builds attachDirectory, then a directory named after the message id, then the file name; the
	 * directory is created when it does not exist yet.
	 */
	private String getAttachFilePath(String messageId, String filename) throws Exception {
		Assert.notNull(messageId, "messageId");
		Assert.notNull(filename, "filename");
		// <attachDirectory>/<messageId>/<filename>
		StringBuffer sb = new StringBuffer();
		sb.append(attachDirectory);
		if (!attachDirectory.endsWith(String.valueOf('/'))) {
		}
		sb.append('/');
		// strip the surrounding angle brackets of the message id
		String newMessageId = String.valueOf(messageId.toCharArray());
		// The angle brackets around a message id are removed, so "<abc@host>" becomes "abc@host"
		// before invalid characters are replaced.
		if (newMessageId.startsWith("<")) {
			newMessageId = newMessageId.substring(1);
		}
		if (newMessageId.endsWith(">")) {
			newMessageId = newMessageId.substring(0, newMessageId.length() - 1);
		}
		String dirName = repalceInvalidFileName(newMessageId, REPLACEMENT_CHAR_FOR_INVALID_FILENAME);
		// A bare "." or ".." would point at the current or parent directory, so they become "_"
		// and "__".
		if (dirName.equals(".") || dirName.equals("..")) {
			dirName = dirName.replace('.', REPLACEMENT_CHAR_FOR_INVALID_FILENAME);
		}
		sb.append(dirName);
		String path = sb.toString();
		if (!fm.exists(path)) {
			fm.mkdir(path, false);
		}
		String replacedFileName = repalceInvalidFileName(filename, REPLACEMENT_CHAR_FOR_INVALID_FILENAME);
		// In SEQUENTIAL mode an existing file gets a numbered sibling; in any other mode the same
		// path is returned even if a file already exists there.
		if (attachmentWriteMode == AttachmentWriteMode.SEQUENTIAL) {
		    return getUniqueFilePath(path, replacedFileName, fm);
		} else {
		    sb.append('/').append(replacedFileName);
		    return sb.toString();
		}
	}
	
	/**
	 * Replaces each character FilePath rejects with the replacement; the replacement is validated
	 * first so the result can never keep an invalid character.
	 */
	private final static String repalceInvalidFileName(String fileName, char replacement) {
		if (fileName == null) {
			return null;
		}
        if (!FilePath.isValidChar(replacement)) {
            throw new IllegalArgumentException(
                    "'" + replacement + "' is an invalid character for a file name");
        }
		char ch[] = fileName.toCharArray();
		final int length = ch.length;
		for (int i = 0; i < length; i++) {
			if (!FilePath.isValidChar(ch[i])) {
				ch[i] = replacement;
			}
		}
		return String.valueOf(ch);
	}
	
	/**
	 * Returns path/filename when it is free; otherwise it tries numbered names starting at 1.
	 */
	private final static String getUniqueFilePath(String path, String filename, FileManager manager) throws Exception {
	    String absPath = path + '/' + filename;
        if (manager.exists(absPath)) {
            // create path with sequential number
            String baseName = getBaseName(filename);
            String extensionWithSeparator = getExtensionWithSeparator(filename);
            return getUniqueFilePath(path, baseName, extensionWithSeparator, 1, manager);
        } else {
            return absPath;
        }
	}
	
	/**
	 * Tries one number and recurses with the next while the name is taken: if report.pdf and
	 * report_1.pdf exist, report_2.pdf is returned. The recursion depth grows with the number of
	 * taken names.
	 */
	private final static String getUniqueFilePath(String path, String baseName, String extensionWithSeparator, int sequentialNumber, FileManager manager) throws Exception {
	    String absPath = path + '/' + createFileNameWithSequentialNumber(baseName, extensionWithSeparator, sequentialNumber);
	    if (manager.exists(absPath)) {
            return getUniqueFilePath(path, baseName, extensionWithSeparator, sequentialNumber + 1, manager);
        } else {
            return absPath;
        }
	}
	
	/**
	 * Splits at the last dot, so "a.tar.gz" has base "a.tar" and extension ".gz", and becomes
	 * "a.tar_1.gz" when numbered.
	 */
	private final static String getBaseName(String filename) {
	    if (filename == null) {
	        return null;
	    }
	    int index = filename.lastIndexOf('.');
	    if (index != -1) {
	        return filename.substring(0, index);
	    } else {
	        return filename;
	    }
	}
	
    /**
     * The extension keeps its dot, and a name without a dot gives "", so "notes" is numbered as
     * "notes_1".
     */
    private final static String getExtensionWithSeparator(String filename) {
        if (filename == null) {
            return null;
        }
        int index = filename.lastIndexOf('.');
        if (index != -1) {
            return filename.substring(index);
        } else {
            return "";
        }
    }

	private final static String createFileNameWithSequentialNumber(String baseName, String extensionWithSeparator, int sequentialNumber) {
	    return baseName + "_" + sequentialNumber + extensionWithSeparator;
	}

	private String getName(BodyPart body) throws IOException, MessagingException {
		String contentDisposition = MailUtil.getHeader(body, "Content-Disposition");
		String name = MimeUtil.getFileNameFromContentDisposition(contentDisposition, encode);
		if ( name != null ) {
			return name;
		}
		name = getFileNameFromBodyPart(body);
		if ( name != null ) {
			if (name.startsWith("=?")) {
				return MimeUtility.decodeText(name);
			} else {
				return new String(name.getBytes("ISO-8859-1"), encode);
			}
		}
		return body.getFileName();
	}
	
	private String getFileNameFromBodyPart(BodyPart body) throws MessagingException {
		String contentDisposition = MailUtil.getHeader(body, "Content-Disposition");
		if (contentDisposition != null && !contentDisposition.equals("")) {
			javax.mail.internet.ContentDisposition cd = new javax.mail.internet.ContentDisposition(contentDisposition);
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
	 * Follows attached messages and the first part of each multipart until it reaches text or
	 * another leaf type; an empty multipart is returned as it is.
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
			} else {
				return handler;
			}
		} else {
			return handler;
		}
	}

	/**
	 * Routes content by type: text goes into the body column when isBody is true, or into the file
	 * at path otherwise; attached messages and multiparts recurse into their first part;
	 * octet-stream is saved as text only when forceText is on; every other type is copied as
	 * binary.
	 */
	private void createContents(DataHandler handler, boolean isBody, String path, TableDataBuilder builder) throws Exception {
		String contentTypeValue = handler.getContentType();
		ContentType contentType = new ContentType(contentTypeValue);
		if (log.isDebugEnabled()) {
			log.debug(Res.getString(MailLocalKeys.HANDLER_CONTENT_TYPE, new String[] {contentType.toString()}));
		}
		if (contentType.match("text/*")) {
			String charset = contentType.getParameter("charset");
			// Converts the MIME charset name to a Java name; a missing parameter stays null and
			// the callee falls back to the configured encoding.
			charset = MimeUtility.javaCharset(charset);
			if (isBody) {
				createBodyTextContents(handler, charset, builder);
			} else {
				createTextContents(handler, charset, path);
			}
		} else if (contentType.match("message/rfc822")) {
			Message message = (Message) handler.getContent();
			createContents(message.getDataHandler(), isBody, path, builder);
		} else if (contentType.match("multipart/*")) {
			Multipart multipart = (Multipart) handler.getContent();
			if (multipart.getCount() <= 0) {
				return;
			}
			createContents(multipart.getBodyPart(0).getDataHandler(), isBody, path, builder);
		} else if (forceText && contentType.match("application/octet-stream")) {
			String charset = contentType.getParameter("charset");
			charset = MimeUtility.javaCharset(charset);
			createTextContents(handler, charset, path);
		} else {
			createBinaryContents(handler, path);
		}
	}

	/**
	 * Copies the part's bytes to the FileManager stream; the nested finally blocks close the
	 * output before the input, even when the copy fails.
	 */
	private void createTextContents(DataHandler handler, String charset, String path) throws IOException, SAXException, Exception {
		if (charset == null) {
			charset = encode;
		}
        InputStream in = null;
        try {
            in = handler.getInputStream();
            OutputStream out = null;
            try {
                out = fm.getOutputStream(path);
                CopyUtils.copy(in, out);
            } finally {
                if (out != null) {
                    out.close();
                }
            }

        }finally {
            if (in != null) {
                in.close();
            }
        }
	}
	
	/**
	 * Decodes the body with the given charset or the configured encoding, rejoins its lines with
	 * LF and drops one trailing empty line. Because readLine strips CR and LF, "a\r\nb\r\n\r\n"
	 * yields lines "a", "b", "" and the column becomes "a\nb".
	 */
	private void createBodyTextContents(DataHandler handler, String charset, TableDataBuilder builder) throws IOException, SAXException, Exception {
		char[] body = new char[0];
		if (charset == null) {
			charset = encode;
		}
		BufferedReader reader=null;
		try{
			InputStream in = handler.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in, charset));
			CharArrayWriter writer = null;
			try{
				writer = new CharArrayWriter();
				
				// lines are written two behind the reader so that trailing line breaks can be dropped
				String current = null;
	            String p1 = null;
	            String p2 = null;
	            while ((current = reader.readLine()) != null) {
	                // Each line is written only once two newer lines exist, so the last two lines
	                // are still held when the input ends and can be trimmed.
	                if (p2 != null) {
	                	writer.write(p2.toCharArray());
	                	writer.write(LF_STR.toCharArray());
	                }
	                p2 = p1;
	                p1 = current;
	                if (log.isDebugEnabled()) {
	                	log.dev(current);
	                }
	            }
	            // With three lines "a", "", "" the loop writes "a\n", leaves p2 "" and p1 "", and
	            // this branch writes nothing more, giving "a\n". Only one final empty line is
	            // removed.
	            if (p2 != null) {
		            if (p1 != null) {
		            	if (p1.equals("")) {
		            		writer.write(p2.toCharArray());
		            		if (log.isDebugEnabled()) {
		            			log.dev("delete 2 return\t codes.");
		            		}
		            	} else {
		                	writer.write(p2.toCharArray());
		                	writer.write(LF_STR.toCharArray());
		                	writer.write(p1.toCharArray());
		            	}
		            }
	            } else {
		            // A single line is written without a separator; an empty body gives an empty
		            // column.
		            if ( p1 != null ) {
		            	writer.write(p1.toCharArray());
		            }
	            }
	            writer.flush();
				builder.column(writer.toString());
			}finally{
				if(writer!=null)writer.close();
			}
		}finally{
			if(reader!=null)reader.close();
		}
	}

	/**
	 * Copies the part's bytes unchanged into the file at path and flushes before closing; both
	 * streams are closed even on failure.
	 */
	private void createBinaryContents(DataHandler handler, String path) throws Exception {
		InputStream in = null;
		try{
			in = handler.getInputStream();
			OutputStream out = null;
			try{
				out = fm.getOutputStream(path);
				CopyUtils.copy(in, out);
				out.flush();
			}finally{
				if(out!=null)out.close();
			}
		}finally{
			if(in!=null)in.close();
		}
	}
	
	/**
	 * Search term that matches messages whose flags lack SEEN; a message whose flags cannot be
	 * read is left out of the result instead of failing the search.
	 */
	private static class UnseenMessageSearchTeam extends SearchTerm {

        private static final long serialVersionUID = 923115136164774335L;

        @Override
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
