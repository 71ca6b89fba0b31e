package com.zenlatix.ds.dp.modules.adapter.mail.compat;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Properties2XML {
    private final Properties props;

    private Document document;

    public Properties2XML(final Properties props) {
        if (props == null)
            throw new IllegalArgumentException("props can not be null.");
        this.props = props;
    }

    /**
     * Building happens once; a second call returns the same Document instance rather than a new
     * one.
     */
    public Document toDocument() throws Exception {
        if (document == null)
            createDocument();
        return document;
    }

    private void createDocument() throws Exception {
        document = XMLUtil.createDocument();
        appendMailToDocument(document);
    }

    private void appendMailToDocument(final Document doc) {
        final Element mail = XMLUtil.appendNewElement(doc, "mail"); //$NON-NLS-1$
        appendAccountToMail(mail);
    }

    private void appendAccountToMail(final Element mail) {
        mail.getOwnerDocument();

        final Element account = XMLUtil.appendNewElement(mail, "account"); //$NON-NLS-1$
        appendMessagesToAccount(account);
    }

    private void appendMessagesToAccount(final Element account) {
        final Element messages = XMLUtil.appendNewElement(account, "messages"); //$NON-NLS-1$
        appendMessageToMessages(messages);
    }

    /**
     * The calls run in this order, so the child elements appear in the message in this order; each
     * skipped part simply leaves no element.
     */
    private void appendMessageToMessages(final Element messages) {
        final Element message = XMLUtil.appendNewElement(messages, "message"); //$NON-NLS-1$
        appendFromToMessage(message);
        appendToToMessage(message);
        appendCcToMessage(message);
        appendBccToMessage(message);
        appendReplyToToMessage(message);
        appendSubjectToMessage(message);
        appendBodyToMessage(message);
        appendAttachedFilesToMessage(message);
    }

    private void appendFromToMessage(final Element message) {
        final String from = props.getProperty("MAIL_FROM"); //$NON-NLS-1$

        // A missing or empty MAIL_FROM adds no from element at all, rather than an empty one. The
        // value goes into a CDATA section, so characters such as < or & are kept literally instead
        // of being escaped.
        if (from != null && !from.equals("")) { //$NON-NLS-1$
            final Element fromElem = XMLUtil.appendNewElement(message, "from"); //$NON-NLS-1$
            final CDATASection fromCDATA = message.getOwnerDocument().createCDATASection(from);
            fromElem.appendChild(fromCDATA);
        }
    }

    private void appendToToMessage(final Element message) {
        final String to = props.getProperty("MAIL_TO"); //$NON-NLS-1$

        if (to != null && !to.equals("")) { //$NON-NLS-1$
            final Element toElem = XMLUtil.appendNewElement(message, "to"); //$NON-NLS-1$
            final CDATASection toCDATA = message.getOwnerDocument().createCDATASection(to);
            toElem.appendChild(toCDATA);
        }
    }

    private void appendCcToMessage(final Element message) {
        final String cc = props.getProperty("MAIL_CC"); //$NON-NLS-1$

        if (cc != null && !cc.equals("")) { //$NON-NLS-1$
            final Element ccElem = XMLUtil.appendNewElement(message, "cc"); //$NON-NLS-1$
            final CDATASection ccCDATA = message.getOwnerDocument().createCDATASection(cc);
            ccElem.appendChild(ccCDATA);
        }
    }

    private void appendBccToMessage(final Element message) {
        final String bcc = props.getProperty("MAIL_BCC"); //$NON-NLS-1$

        if (bcc != null && !bcc.equals("")) { //$NON-NLS-1$
            final Element bccElem = XMLUtil.appendNewElement(message, "bcc"); //$NON-NLS-1$
            final CDATASection bccCDATA = message.getOwnerDocument().createCDATASection(bcc);
            bccElem.appendChild(bccCDATA);
        }
    }

    private void appendReplyToToMessage(final Element message) {
        final String replyto = props.getProperty("MAIL_REPLYTO"); //$NON-NLS-1$

        if (replyto != null && !replyto.equals("")) { //$NON-NLS-1$
            final Element replytoElem = XMLUtil.appendNewElement(message, "replyto"); //$NON-NLS-1$
            final CDATASection replytoCDATA = message.getOwnerDocument().createCDATASection(replyto);
            replytoElem.appendChild(replytoCDATA);
        }
    }

    private void appendSubjectToMessage(final Element message) {
        final String subject = props.getProperty("MAIL_SUBJECT"); //$NON-NLS-1$

        if (subject != null && !subject.equals("")) { //$NON-NLS-1$
            final Element subjectElem = XMLUtil.appendNewElement(message, "subject"); //$NON-NLS-1$
            final CDATASection subjectCDATA = message.getOwnerDocument().createCDATASection(subject);
            subjectElem.appendChild(subjectCDATA);
        }
    }

    private void appendBodyToMessage(final Element message) {
        String body = props.getProperty("MAIL_MESSAGE"); //$NON-NLS-1$

        // Unlike the other parts, body is always written; a missing MAIL_MESSAGE gives a body
        // element holding an empty CDATA section.
        if (body == null)
            body = "";//$NON-NLS-1$

        final Element bodyElem = XMLUtil.appendNewElement(message, "body"); //$NON-NLS-1$
        final CDATASection bodyCDATA = message.getOwnerDocument().createCDATASection(body);
        bodyElem.appendChild(bodyCDATA);
        // The type attribute takes MAIL_CONTENT_TYPE, or "text/plain" when that property is
        // missing or empty.
        bodyElem.setAttribute("type", getContentType());
    }

    private String getContentType() {
        final String type = props.getProperty("MAIL_CONTENT_TYPE"); //$NON-NLS-1$

        if (type == null || type.equals(""))
            return "text/plain";

        return type;
    }

    private void appendAttachedFilesToMessage(final Element message) {
        final String attachedFilesValue = props.getProperty("MAIL_FILE"); //$NON-NLS-1$

        // Only a wholly missing or empty MAIL_FILE is skipped here. A value such as " , " still
        // creates an attachedfiles element, but getAttachedFiles yields no paths for it, so the
        // element ends up with no file children.
        if (attachedFilesValue == null || attachedFilesValue.equals("")) { //$NON-NLS-1$
            return;
        }

        final Element attachedFilesElem = XMLUtil.appendNewElement(message, "attachedfiles"); //$NON-NLS-1$
        appendFileToAttachedFiles(attachedFilesElem);
    }

    private void appendFileToAttachedFiles(final Element attachedFilesElement) {
        final String[] attachedFiles = getAttachedFiles();

        for (int i = 0; i < attachedFiles.length; i++) {
            // Each path becomes its own file element, with the path stored in the path attribute
            // rather than as text.
            final Element file = XMLUtil.appendNewElement(attachedFilesElement, "file"); //$NON-NLS-1$
            file.setAttribute("path", attachedFiles[i]); //$NON-NLS-1$
        }
    }

    private String[] getAttachedFiles() {
        final String attachedFilesValue = props.getProperty("MAIL_FILE"); //$NON-NLS-1$

        if (attachedFilesValue == null || attachedFilesValue.equals("")) { //$NON-NLS-1$
            return new String[0];
        }

        final List<String> l = new ArrayList<String>();
        // Splits on commas and trims each piece, dropping any piece that is blank after trimming.
        // For example, "a.txt, ,b.txt " yields the two paths "a.txt" and "b.txt".
        final StringTokenizer tokenizer = new StringTokenizer(attachedFilesValue, ","); //$NON-NLS-1$

        while (tokenizer.hasMoreTokens()) {
            final String token = tokenizer.nextToken().trim();

            if (!token.equals("")) { //$NON-NLS-1$
                l.add(token);
            }
        }

        return l.toArray(new String[0]);
    }
}
