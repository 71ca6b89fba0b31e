/*
 * Sends the mail messages described by an XML document through a JavaMail Transport. The
 * constructor fixes all settings from the mail properties, and send() parses the document with a
 * chain of nested handlers. Each handler accepts one element name, returns the handler for the
 * level below, and throws InvalidSchemaException on anything else. The content handler gathers the
 * addresses, subject, body and attachments of one message element. When that element closes, a
 * MimeMessage is built, optionally signed or encrypted with S/MIME, and sent. A failed S/MIME step
 * either aborts the run or only skips that message, depending on FAIL_ON_ERROR.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common;

import com.zenlatix.ds.dp.modules.adapter.mail.common.MimeUtil;

import com.zenlatix.ds.common.dp.InvalidSchemaException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.lang.ImpossibleException;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.modules.adapter.mail.common.DataSpiderFileMailContent;
import com.zenlatix.ds.dp.modules.adapter.mail.common.TemporaryMailContent;
import com.zenlatix.ds.dp.modules.adapter.mail.common.activation.MailContent;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.SMIMEException;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.SecureMailMessage;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.SecureMailMessageFactory;
import com.zenlatix.ds.dp.share.adapter.mail.MailEncoding;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelper;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeUtility;

/**
 * Every field except sentCount is set once in the constructor and shared by all the inner
 * handlers. The inner classes read them through the enclosing instance.
 */
class MessageSender {

    /**
     * Supplies the configuration keys, the logger used by every handler and the operation context
     * given to the content objects.
     */
    private final MailProperties props;

    private final OperationContext context;

    private final Session session;

    /**
     * Every message built in this class is passed to this transport's sendMessage. The class
     * itself never connects or closes it.
     */
    private final Transport transport;

    /**
     * When false, createBodyPart sets the body's Content-Transfer-Encoding explicitly instead of
     * leaving it to JavaMail.
     */
    private final boolean enableQuotedPrintable;

    /**
     * Decides whether an S/MIME failure is rethrown (true) or only logged, with the message
     * skipped (false).
     */
    private final boolean failOnError;

    private final boolean encrypt;

    private final boolean sign;

    /**
     * Built over the message data in the constructor and consumed by send().
     */
    private final XmlParser parser;

    /**
     * Charset name used for the encoded subject, the personal names in addresses, the default body
     * charset and the attachment file names.
     */
    private final String encode;

    /**
     * Counts messages actually handed to the transport, across every messages element of the
     * document. Skipped messages are not counted.
     */
    private int sentCount;

    MessageSender(SendMessage message) throws Exception {
        Assert.notNull(message, "MailMessage");

        this.props = message.getProperties();
        this.session = message.getMailConnection().getSession();
        this.transport = (Transport) message.getMailConnection().getService();
        this.parser = DataParserFactory.newXmlParser(message.getData());
        // MAIL_ENCODE is resolved through MailEncoding, with the platform's default send encoding
        // used when the key is absent.
        this.encode = MailEncoding.getEncoding(props.getProperty("MAIL_ENCODE",
                MailEncoding.getDefaultSendEncode()));
        this.context = props.getOperationContext();

        // Boolean.parseBoolean gives false for a missing key and for anything other than a
        // case-insensitive "true".
        String enableQuotedPrintableValue = props
                .getProperty("enable.quoted.printable");
        this.enableQuotedPrintable = Boolean
                .parseBoolean(enableQuotedPrintableValue);

        // The mode is compared with localized strings, so the configured value must match the text
        // Messages returns exactly.
        String smimeModeValue = props.getProperty("SMIME_MODE", Messages
                .getString("MessageSender.smime.mode.none")); //$NON-NLS-1$

        // The "encrypt and sign" value sets both flags, while the plain "encrypt" or "sign" values
        // set only one. The "none" default and any unknown value leave both false.
        if (smimeModeValue != null) {
            this.encrypt = smimeModeValue.equals(Messages
                    .getString("MessageSender.smime.mode.encrypt")) //$NON-NLS-1$
                    || smimeModeValue.equals(Messages
                            .getString("MessageSender.smime.mode.encrypt.and.sign")); //$NON-NLS-1$
            this.sign = smimeModeValue.equals(Messages
                    .getString("MessageSender.smime.mode.sign")) //$NON-NLS-1$
                    || smimeModeValue.equals(Messages
                            .getString("MessageSender.smime.mode.encrypt.and.sign")); //$NON-NLS-1$            
        } else {
            this.encrypt = false;
            this.sign = false;
        }

        // A missing key means failing on error. Any value other than the localized "no" string
        // also keeps it on.
        String failOnErrorValue = props.getProperty("FAIL_ON_ERROR"); //$NON-NLS-1$
        if (failOnErrorValue != null) {
            this.failOnError = !failOnErrorValue.equals(Messages
                    .getString("MessageSender.fail.on.error.no")); //$NON-NLS-1$
        } else {
            this.failOnError = true;
        }
    }

    /**
     * The whole run happens inside parse. Each handler returned from a startElement takes over the
     * elements nested in it, and messages are sent as their elements close.
     */
    void send() throws Exception {
        XmlHandler handler = new XmlParserHelper(new SendMailHandler());

        parser.parse(handler);
    }

    /**
     * Meaningful after send() returns, or after it throws, in which case it reports how many
     * messages went out before the failure.
     */
    int getSentCount() {
        return this.sentCount;
    }

    // ------------------------------------------------
    // SendMailHandler
    // ------------------------------------------------
    private class SendMailHandler implements XmlParserHelperHandler {

        /**
         * The document root must be "mail". Its only accepted child level is handled by
         * SendAccountHandler.
         */
        @Override
        public XmlParserHelperHandler startElement(String qName,
                Properties attrs) throws Exception {
            Assert.notNull(qName, "QName");

            if (qName.equals("mail")) {
                props.log().dev(qName);
                return new SendAccountHandler();
            }

            throw new InvalidSchemaException("mail", qName);
        }

        @Override
        public void endElement(String qName) throws Exception {
        }

        @Override
        public void characters(String value) throws Exception {
        }

    }

    // ------------------------------------------------
    // SendAccountHandler
    // ------------------------------------------------
    private class SendAccountHandler implements XmlParserHelperHandler {

        /**
         * Inside "mail", only an "account" element is accepted.
         */
        @Override
        public XmlParserHelperHandler startElement(String qName,
                Properties attrs) throws Exception {
            Assert.notNull(qName, "QName");

            if (qName.equals("account")) {
                props.log().dev(qName);
                return new SendMessagesHandler();
            }

            throw new InvalidSchemaException("account", qName);
        }

        @Override
        public void endElement(String qName) throws Exception {
        }

        @Override
        public void characters(String value) throws Exception {
        }

    }

    // ------------------------------------------------
    // SendMessagesHandler
    // ------------------------------------------------
    private class SendMessagesHandler implements XmlParserHelperHandler {

        /**
         * Inside "account", only a "messages" element is accepted. Each one gets a fresh
         * SendMessageHandler, so message numbering restarts for it.
         */
        @Override
        public XmlParserHelperHandler startElement(String qName,
                Properties attrs) throws Exception {
            Assert.notNull(qName, "QName");

            if (qName.equals("messages")) {
                props.log().dev(qName);
                return new SendMessageHandler();
            }

            throw new InvalidSchemaException("messages", qName);
        }

        @Override
        public void endElement(String qName) throws Exception {
        }

        @Override
        public void characters(String value) throws Exception {
        }

    }

    // ------------------------------------------------
    // SendMessageHandler
    // ------------------------------------------------
    private class SendMessageHandler implements XmlParserHelperHandler {

        /**
         * Position of the next message to be sent within this messages element. It only advances
         * after a successful send, so the log ordinals count sent messages, not elements.
         */
        private int messageCount;

        /**
         * Recreated for each message element from the shared session, and filled by createMessage
         * when that element closes.
         */
        private MimeMessage message;

        /**
         * Content handler of the current message element. createMessage reads every part of the
         * message from it.
         */
        private SendMessageContentHandler handler;

        /**
         * Set by createSecureMessage when an S/MIME step fails with failOnError off. It suppresses
         * the send of the current message only.
         */
        private boolean notSend = false;

        @Override
        public XmlParserHelperHandler startElement(String qName,
                Properties attrs) throws Exception {
            Assert.notNull(qName, "QName");

            if (qName.equals("message")) {
                props.log().dev(qName);

                // The first three messages use dedicated log texts. From the fourth on, a generic
                // text gets messageCount + 1, so messageCount 3 logs "4".
                switch (messageCount) {
                case 0:
                    props.log().finest(
                            Messages
                                    .getString("MessageSender.message.sending.first")); //$NON-NLS-1$
                    break;
                case 1:
                    props
                            .log()
                            .finest(
                                    Messages
                                            .getString("MessageSender.message.sending.second")); //$NON-NLS-1$
                    break;
                case 2:
                    props
                            .log()
                            .finest(
                                    Messages
                                            .getString("MessageSender.message.sending.third")); //$NON-NLS-1$
                    break;
                default:
                    props.log().finest(
                            Messages.getString(
                                    "MessageSender.message.sending",
                                    Integer.toString(messageCount + 1))); //$NON-NLS-1$
                    break;
                }

                // A new message and a new content handler per element, so no header or body state
                // carries over from the previous message.
                message = new MimeMessage(session);
                handler = new SendMessageContentHandler();

                return handler;
            }

            throw new InvalidSchemaException("message", qName);
        }

        @Override
        public void endElement(String qName) throws Exception {
            Assert.notNull(qName, "QName");

            // The closing message tag is the point where everything collected by the content
            // handler is complete and can be assembled.
            if (qName.equals("message")) {
                Assert.notNull(handler, "SendMessageContentHandler");

                // Exceptions here, such as a missing sender or recipient, propagate out of the
                // parse and stop the remaining messages.
                createMessage();

                if (!notSend) {
                    // The recipient list is taken from the finished message, so To, Cc and Bcc are
                    // all delivered.
                    transport.sendMessage(message, message.getAllRecipients());

                    // Same ordinal scheme as the sending log above, using the count before it is
                    // incremented.
                    switch (messageCount) {
                    case 0:
                        props
                                .log()
                                .finfo(
                                        Messages
                                                .getString("MessageSender.message.sent.first")); //$NON-NLS-1$
                        break;
                    case 1:
                        props
                                .log()
                                .finfo(
                                        Messages
                                                .getString("MessageSender.message.sent.second")); //$NON-NLS-1$
                        break;
                    case 2:
                        props
                                .log()
                                .finfo(
                                        Messages
                                                .getString("MessageSender.message.sent.third")); //$NON-NLS-1$
                        break;
                    default:
                        props
                                .log()
                                .finfo(
                                        Messages
                                                .getString(
                                                        "MessageSender.message.sent", Integer.toString(messageCount + 1))); //$NON-NLS-1$
                        break;
                    }

                    messageCount++;
                    sentCount++;
                } else {
                    // Resetting the flag keeps one skipped message from suppressing the next one
                    // in the same messages element.
                    notSend = false;
                }
            }
        }

        @Override
        public void characters(String value) throws Exception {
        }

        /**
         * Builds the headers first, then the body (multipart when attachments exist), then applies
         * S/MIME to the finished content, and finally stamps the date and saves changes.
         * Reordering would sign or encrypt incomplete content.
         */
        private void createMessage() throws Exception {
            if (handler == null) {
                throw new SenderNotFoundException();
            }

            Address from = handler.getFrom();
            // setFrom leaves the address null for an empty from element, so a message without a
            // usable sender fails here.
            if (from == null || from.equals("")) {
                throw new SenderNotFoundException();
            }
            message.setFrom(from);

            Address[] to = handler.getTo();
            // The getters return empty arrays instead of null, which makes the length checks safe.
            // At least one To address is required.
            if (to.length == 0) {
                throw new RecipientsNotFoundException();
            }
            message.setRecipients(Message.RecipientType.TO, to);

            // Cc, Bcc and Reply-To are optional, and their headers are only set when addresses
            // were given.
            Address[] cc = handler.getCc();
            if (cc.length > 0) {
                message.setRecipients(Message.RecipientType.CC, cc);
            }

            Address[] bcc = handler.getBcc();
            if (bcc.length > 0) {
                message.setRecipients(Message.RecipientType.BCC, bcc);
            }

            Address[] replyTo = handler.getReplyTo();
            if (replyTo.length > 0) {
                message.setReplyTo(replyTo);
            }

            String subject = handler.getSubject();
            // Encoded as a MIME encoded-word in the configured charset with the "B" (Base64)
            // scheme. An absent subject element leaves the header unset.
            if (subject != null) {
                message.setSubject(MimeUtility.encodeText(subject, encode, "B")); //$NON-NLS-1$
            }

            // The Cc, Bcc and Reply-To arrays are logged even when empty, and a null subject is
            // passed on as is.
            if (props.log().isDebugEnabled()) {
                props.log().debug(
                        Messages.getString(
                                "MessageSender.message.from", from.toString())); //$NON-NLS-1$
                props.log().debug(
                        Messages.getString("MessageSender.message.to", //$NON-NLS-1$
                                AddressParser.toString(to)));
                props.log().debug(
                        Messages.getString("MessageSender.message.cc", //$NON-NLS-1$
                                AddressParser.toString(cc)));
                props.log().debug(
                        Messages.getString("MessageSender.message.bcc", //$NON-NLS-1$
                                AddressParser.toString(bcc)));
                props.log().debug(
                        Messages.getString("MessageSender.message.replyto", //$NON-NLS-1$
                                AddressParser.toString(replyTo)));
                props.log().debug(
                        Messages.getString(
                                "MessageSender.message.subject", subject)); //$NON-NLS-1$
            }

            // Having any attachment decides the structure. Without attachments, the body goes
            // directly into the message as its single part.
            if (isMultipartMessage()) {
                props.log().finest(
                        Messages
                                .getString("MessageSender.message.create.multipart")); //$NON-NLS-1$
                createMultipartMessage();
                props
                        .log()
                        .finfo(
                                Messages
                                        .getString("MessageSender.message.create.multipart.success")); //$NON-NLS-1$
            } else {
                props.log().finest(
                        Messages
                                .getString("MessageSender.message.create.plain")); //$NON-NLS-1$                
                createBodyPart(message);
                props
                        .log()
                        .finfo(
                                Messages
                                        .getString("MessageSender.message.create.plain.success")); //$NON-NLS-1$
            }

            // Runs only after the body is complete, because the S/MIME object is created from the
            // fully built message.
            if (sign || encrypt) {
                createSecureMessage();
            }

            // Runs even when notSend was set, so the message is finalized either way.
            end();
        }

        /**
         * Signing runs before encryption when both are on. Each step replaces the message's data
         * handler with its result. When signing fails with failOnError off, encryption is still
         * attempted, but the message stays marked as not to be sent.
         */
        private void createSecureMessage() throws Exception {
            SecureMailMessage secure = SecureMailMessageFactory
                    .createSecureMailMessage(message, props);

            if (sign) {
                try {
                    // This local shadows the content handler field of the same name within the try
                    // block.
                    DataHandler handler = secure.sign();
                    props.log().finfo(
                            Messages.getString("MessageSender.smime.sign.success")); //$NON-NLS-1$
                    message.setDataHandler(handler);
                } catch (SMIMEException smimee) {
                    // With failOnError, the SMIMEException ends the whole parse. Otherwise both
                    // warnings are logged and only this message is dropped.
                    if (failOnError) {
                        throw smimee;
                    } else {
                        props.log().fwarn(
                                Messages.getString("MessageSender.smime.sign.fail"), //$NON-NLS-1$
                                smimee);
                        props
                                .log()
                                .fwarn(
                                        Messages
                                                .getString("MessageSender.smime.sign.fail.message.not.send")); //$NON-NLS-1$
                        this.notSend = true;
                    }
                }
            }

            if (encrypt) {
                try {
                    DataHandler handler = secure.encrypt();
                    props.log().finfo(
                            Messages
                                    .getString("MessageSender.smime.encrypt.success")); //$NON-NLS-1$
                    message.setDataHandler(handler);

                    // Only the encrypted result gets its disposition adjusted. Signed-only content
                    // keeps its headers unchanged.
                    updateHeaders();
                } catch (SMIMEException smimee) {
                    if (failOnError) {
                        throw smimee;
                    } else {
                        props
                                .log()
                                .fwarn(
                                        Messages
                                                .getString("MessageSender.smime.encrypt.fail"), smimee); //$NON-NLS-1$
                        props
                                .log()
                                .fwarn(
                                        Messages
                                                .getString("MessageSender.smime.encrypt.fail.message.not.send")); //$NON-NLS-1$
                        this.notSend = true;
                    }
                }
            }
        }

        /**
         * Copies the "name" parameter of the new content type into an attachment
         * Content-Disposition. For example, "application/pkcs7-mime; name=smime.p7m" yields
         * "attachment; filename=smime.p7m". Without a content type or without a name, nothing is
         * changed.
         */
        private void updateHeaders() throws Exception {
            DataHandler handler = message.getDataHandler();
            String contentTypeValue = handler.getContentType();

            String name = null;
            if (contentTypeValue != null) {
                ContentType contentType = new ContentType(contentTypeValue);
                name = contentType.getParameter("name");
            }

            if (name != null) {
                ParameterList plist = new ParameterList();
                plist.set("filename", name);
                ContentDisposition disposition = new ContentDisposition(
                        Part.ATTACHMENT, plist);

                props.log().dev("Content-Disposition: " + disposition.toString());
                message.setDisposition(disposition.toString());
            }
        }

        /**
         * saveChanges makes JavaMail recompute headers such as Content-Type after the content or
         * data handler was replaced, so it has to come after the S/MIME step.
         */
        private void end() throws MessagingException {
            message.setSentDate(new Date());
            message.saveChanges();
        }

        /**
         * Reads the content handler's list, which is empty when no attachedfiles element appeared
         * or every file element in it was dropped.
         */
        private boolean isMultipartMessage() {
            return handler.getAttachedFilesContents().length > 0;
        }

        /**
         * The text body always becomes the first part, followed by the attachments in document
         * order.
         */
        private void createMultipartMessage() throws Exception {
            Multipart multipart = new MimeMultipart();

            MimeBodyPart bodyPart = new MimeBodyPart();
            createBodyPart(bodyPart);
            multipart.addBodyPart(bodyPart);

            createAttachedFilesContents(multipart);

            message.setContent(multipart);
        }

        /**
         * Used both for the message itself and for the first part of a multipart. A missing body
         * element produces an empty text part in the configured charset.
         */
        private void createBodyPart(MimePart part) throws Exception {
            MailContent bodyContent = handler.getBodyContent();

            if (bodyContent == null) {
                part.setText("", encode); //$NON-NLS-1$
            } else {
                part.setContent(bodyContent, bodyContent.getContentType());

                // MimeUtil picks the transfer encoding from the body's data source. With
                // quoted-printable enabled, the header is left unset and JavaMail chooses the
                // encoding when headers are updated.
                if (!enableQuotedPrintable) {
                    DataSource ds = bodyContent.getDataSource();
                    String ctenc = MimeUtil.getContentTransferEncoding(ds);
                    part.setHeader("Content-Transfer-Encoding", ctenc);
                }
            }
        }

        /**
         * Each attachment becomes its own body part with the attachment's own content type and a
         * Content-Disposition built from its name.
         */
        private void createAttachedFilesContents(Multipart multipart)
                throws Exception {
            MailContent[] attachedFilesContents = handler
                    .getAttachedFilesContents();

            for (int i = 0; i < attachedFilesContents.length; i++) {
                MimeBodyPart body = new MimeBodyPart();
                body.setContent(attachedFilesContents[i],
                        attachedFilesContents[i].getContentType());

                setFileName(body, attachedFilesContents[i].getName());

                multipart.addBodyPart(body);
            }
        }

        private void setFileName(Part part, String filename) throws IOException,
                MessagingException {
            // Any value other than "LOOSE", including a different letter case, selects the strict
            // mode.
            String mode = props.getProperty("MIME_PARAMETER_VALUE_TYPE", "LOOSE");

            // last argument selects the parameter value encoding mode: 2 = loose, 1 = strict
            if (mode.equals("LOOSE")) {
                part.setHeader("Content-Disposition", MimeUtil
                        .getContentDisposition("attachment", filename, encode,
                                2));
            } else {
                part.setHeader("Content-Disposition", MimeUtil
                        .getContentDisposition("attachment", filename, encode,
                                1));
            }
        }

        /**
         * Calls cleanup on the body content and on every collected attachment of the current
         * content handler. It requires handler to be non-null.
         */
        private void cleanup() {
            MailContent bodyContent = handler.getBodyContent();

            if (bodyContent != null) {
                bodyContent.cleanup();
            }

            MailContent[] attachedFilesContents = handler
                    .getAttachedFilesContents();
            for (int i = 0; i < attachedFilesContents.length; i++) {
                attachedFilesContents[i].cleanup();
            }
        }
    }

    // ------------------------------------------------
    // SendMessageContentHandler
    // ------------------------------------------------
    private class SendMessageContentHandler implements XmlParserHelperHandler {

        /**
         * Null until a non-empty from element ends, and createMessage rejects a null sender.
         */
        private Address from;

        /**
         * The address arrays stay null until their element ends, and the getters turn null into an
         * empty array.
         */
        private Address[] to;

        private Address[] cc;

        private Address[] bcc;

        private Address[] replyTo;

        private String subject;

        private AttachedFilesHandler attachedFilesHandler;

        /**
         * Name of the open element whose text is being collected, or null between elements.
         * endElement uses it to decide which field receives the buffered text.
         */
        private String currentContext;

        private MailContent bodyContent;

        /**
         * Holds the text of the current simple element. It is cleared at every start tag, so text
         * from one element never leaks into the next.
         */
        private final StringBuffer buf = new StringBuffer();

        @Override
        public XmlParserHelperHandler startElement(String qName,
                Properties attrs) throws Exception {
            Assert.notNull(qName, "QName");

            buf.delete(0, buf.length());

            props.log().dev(qName);

            // from, to, cc, bcc, replyto and subject only record the context here. Their text is
            // converted when the element ends.
            if (qName.equals("from")) { //$NON-NLS-1$
                currentContext = qName;
            } else if (qName.equals("to")) { //$NON-NLS-1$
                currentContext = qName;
            } else if (qName.equals("cc")) { //$NON-NLS-1$
                currentContext = qName;
            } else if (qName.equals("bcc")) { //$NON-NLS-1$
                currentContext = qName;
            } else if (qName.equals("replyto")) { //$NON-NLS-1$
                currentContext = qName;
            } else if (qName.equals("subject")) { //$NON-NLS-1$
                currentContext = qName;
            } else if (qName.equals("body")) { //$NON-NLS-1$
                currentContext = qName;

                // A missing or empty type attribute becomes text/plain with the configured
                // charset. A given type gets that charset added only when it has none, so type
                // "text/html" becomes "text/html; charset=" plus encode.
                ContentType contentType = null;
                String type = attrs.getProperty("type");
                if (type == null || type.equals("")) { //$NON-NLS-1$
                    contentType = new ContentType("text/plain");
                    contentType.setParameter("charset", encode);
                } else {
                    contentType = new ContentType(type);
                    String charset = contentType.getParameter("charset");

                    if (charset == null) {
                        contentType.setParameter("charset", encode);
                    }
                }

                // The body text is streamed into this temporary content by characters(), not into
                // buf.
                bodyContent = new TemporaryMailContent(contentType.toString(),
                        context);
            } else if (qName.equals("attachedfiles")) { //$NON-NLS-1$
                // The attachedfiles element is handed to its own handler, whose file list is later
                // read through getAttachedFilesContents.
                attachedFilesHandler = new AttachedFilesHandler();
                return attachedFilesHandler;
            }

            // Unrecognized child names are not rejected. They keep this handler and leave
            // currentContext as it was.
            return this;
        }

        @Override
        public void endElement(String qName) throws Exception {
            // The "body" context matches none of the branches, because its text was written
            // directly into bodyContent. It is only reset here.
            if (currentContext != null) {
                if (currentContext.equals("from")) { //$NON-NLS-1$
                    setFrom(buf.toString());
                } else if (currentContext.equals("to")) { //$NON-NLS-1$
                    setTo(buf.toString());
                } else if (currentContext.equals("cc")) { //$NON-NLS-1$
                    setCc(buf.toString());
                } else if (currentContext.equals("bcc")) { //$NON-NLS-1$
                    setBcc(buf.toString());
                } else if (currentContext.equals("replyto")) { //$NON-NLS-1$
                    setReplyTo(buf.toString());
                } else if (currentContext.equals("subject")) { //$NON-NLS-1$
                    subject = buf.toString();
                }

                currentContext = null;
            }
        }

        @Override
        public void characters(String value) throws Exception {
            // Text outside a known element is dropped because currentContext is null there.
            if (currentContext != null) {
                // Each chunk opens the data source's stream, writes in the charset from its
                // content type (us-ascii when none is given, mapped to the Java charset name) and
                // closes the writer again.
                if (currentContext.equals("body")) { //$NON-NLS-1$
                    Assert.notNull(bodyContent, "BodyContent");

                    BufferedWriter writer = null;
                    try {
                        DataSource source = bodyContent.getDataSource();

                        ContentType contentType = new ContentType(source
                                .getContentType());
                        String charset = contentType.getParameter("charset");

                        if (charset == null) {
                            charset = "us-ascii";
                        }
                        charset = MimeUtility.javaCharset(charset);

                        OutputStream out = source.getOutputStream();
                        writer = new BufferedWriter(new OutputStreamWriter(out,
                                charset));
                        writer.write(value, 0, value.length());
                        writer.flush();
                    } finally {
                        if (writer != null) {
                            writer.close();
                        }
                    }
                } else {
                    // Text can arrive in several chunks, so it is appended and only converted in
                    // endElement.
                    buf.append(value);
                }
            }
        }

        /**
         * The raw text is parsed once to split the address from the personal name. The address is
         * then rebuilt so that the personal name is encoded in the configured charset.
         */
        private void setFrom(String from) throws Exception {
            if (from == null || from.equals("")) { //$NON-NLS-1$
                return;
            }

            try {
                InternetAddress addr = new InternetAddress(from);

                String address = addr.getAddress();
                String personal = addr.getPersonal();

                try {
                    this.from = new InternetAddress(address, personal, encode);
                } catch (UnsupportedEncodingException uee) {
                    throw new ImpossibleException(uee);
                }
            } catch (AddressException ae) {
                // A malformed sender is reported with the original text through
                // InvalidMailAddressException.
                throw new InvalidMailAddressException(from, ae);
            }
        }

        Address getFrom() {
            return from;
        }

        /**
         * AddressParser turns the element text into an address array using the configured charset
         * and logger. An unsupported charset is treated as impossible and wrapped.
         */
        private void setTo(String to) throws MessagingException {
            try {
                this.to = AddressParser.toAddressArray(to, encode,
                        props.log());
            } catch (UnsupportedEncodingException uee) {
                throw new ImpossibleException(uee);
            }
        }

        Address[] getTo() {
            // The empty-array fallback lets createMessage test lengths without null checks. The
            // same holds for the Cc, Bcc and Reply-To getters.
            return to == null ? new Address[0] : to;
        }

        private void setCc(String cc) throws MessagingException {
            try {
                this.cc = AddressParser.toAddressArray(cc, encode,
                        props.log());
            } catch (UnsupportedEncodingException uee) {
                throw new ImpossibleException(uee);
            }
        }

        Address[] getCc() {
            return cc == null ? new Address[0] : cc;
        }

        private void setBcc(String bcc) throws MessagingException {
            try {
                this.bcc = AddressParser.toAddressArray(bcc, encode,
                        props.log());
            } catch (UnsupportedEncodingException uee) {
                throw new ImpossibleException(uee);
            }
        }

        Address[] getBcc() {
            return bcc == null ? new Address[0] : bcc;
        }

        private void setReplyTo(String replyTo) throws MessagingException {
            try {
                this.replyTo = AddressParser.toAddressArray(replyTo, encode,
                        props.log());
            } catch (UnsupportedEncodingException uee) {
                throw new ImpossibleException(uee);
            }
        }

        Address[] getReplyTo() {
            return replyTo == null ? new Address[0] : replyTo;
        }

        String getSubject() {
            return subject == null ? null : subject;
        }

        MailContent getBodyContent() {
            return bodyContent;
        }

        /**
         * Without an attachedfiles element, an empty array is returned, which makes
         * isMultipartMessage false.
         */
        MailContent[] getAttachedFilesContents() {
            if (attachedFilesHandler != null) {
                return attachedFilesHandler.getAttachedFilesContents();
            } else {
                return new MailContent[0];
            }
        }
    }

    // ------------------------------------------------
    // AttachedFilesHandler
    // ------------------------------------------------
    private class AttachedFilesHandler implements XmlParserHelperHandler {

        /**
         * Holds the accepted attachments in document order. Temporary contents judged invalid are
         * never added.
         */
        private final List attachedFilesList = new ArrayList();

        /**
         * Content of the file element currently open, or null between file elements.
         */
        private MailContent currentMailContent;

        private String currentContext;

        @Override
        public XmlParserHelperHandler startElement(String qName,
                Properties attrs) throws Exception {
            Assert.notNull(qName, "QName");

            props.log().dev(qName);

            if (qName.equals("file")) {
                currentContext = qName;

                // Boolean.valueOf gives false for a missing attribute, so base64 decoding is off
                // unless the attribute says "true".
                String decodeValue = attrs.getProperty("base64decode");
                boolean decode = Boolean.valueOf(decodeValue).booleanValue();

                String contentTypeValue = attrs.getProperty("content-type");
                String nameValue = attrs.getProperty("name");
                String pathValue = attrs.getProperty("path");

                if (props.log().isDebugEnabled()) {
                    // A 1-based index for the log lines, taken as the next list position, so
                    // dropped file elements do not advance it.
                    String count = Integer.toString(attachedFilesList.size() + 1);

                    props.log().debug(
                            Messages.getString(
                                    "MessageSender.attachment.base64decode", count, //$NON-NLS-1$
                                    Boolean.toString(decode)));
                    props.log().debug(
                            Messages.getString(
                                    "MessageSender.attachment.contenttype", //$NON-NLS-1$
                                    count, contentTypeValue));
                    props.log().debug(
                            Messages.getString(
                                    "MessageSender.attachment.filename", count, //$NON-NLS-1$
                                    nameValue));
                    props.log().debug(
                            Messages.getString(
                                    "MessageSender.attachment.path", count, //$NON-NLS-1$
                                    pathValue));
                }

                // A non-empty path makes the attachment refer to a file named by that path, and
                // any inline text is ignored. Otherwise, the element's text becomes the attachment
                // data, with the decode flag and charset passed along.
                if (pathValue != null && !pathValue.equals("")) {
                    currentMailContent = new DataSpiderFileMailContent(
                            pathValue, nameValue, contentTypeValue, context);
                } else {
                    currentMailContent = new TemporaryMailContent(nameValue,
                            contentTypeValue, context, decode, encode);
                }

                return this;
            }

            throw new InvalidSchemaException("file", qName);
        }

        @Override
        public void endElement(String qName) throws Exception {
            // Temporary contents are kept only if isValidMailContent accepts them. Path-based
            // contents are always added.
            if (currentMailContent != null
                    && currentMailContent instanceof TemporaryMailContent) {
                TemporaryMailContent tmc = (TemporaryMailContent) currentMailContent;

                if (tmc.isValidMailContent()) {
                    attachedFilesList.add(currentMailContent);
                } else {
                    if (props.log().isDebugEnabled()) {
                        props.log()
                                .dev(
                                        "this file element ignored. because name==null data==null");
                    }
                }
            } else {
                attachedFilesList.add(currentMailContent);
            }

            // Clearing both fields makes text outside a file element be ignored by characters().
            currentMailContent = null;
            currentContext = null;
        }

        @Override
        public void characters(String value) throws Exception {
            // Empty chunks are skipped before any stream is opened.
            if (value != null && !value.equals("")) {
                if (currentContext != null && currentContext.equals("file")) {
                    Assert.notNull(currentMailContent, "AttachedFilesContent");

                    // Only inline attachments take text. For path-based files, the characters are
                    // discarded.
                    if (currentMailContent instanceof TemporaryMailContent) {
                        BufferedWriter writer = null;

                        try {
                            DataSource source = currentMailContent
                                    .getDataSource();

                            ContentType contentType = new ContentType(source
                                    .getContentType());
                            String charset = contentType.getParameter("charset");

                            if (charset == null) {
                                charset = "us-ascii";
                            }
                            charset = MimeUtility.javaCharset(charset);

                            OutputStream out = source.getOutputStream();
                            writer = new BufferedWriter(new OutputStreamWriter(
                                    out, charset));
                            writer.write(value, 0, value.length());
                            writer.flush();
                        } finally {
                            if (writer != null) {
                                writer.close();
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns the accepted attachments in the order their file elements appeared.
         */
        MailContent[] getAttachedFilesContents() {
            return (MailContent[]) attachedFilesList
                    .toArray(new MailContent[0]);
        }
    }
}
