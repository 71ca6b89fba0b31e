/*
 * Writes a Notes database as nested XML through a supplied XmlBuilder. Paired start and end calls
 * cover the database, documents, document, fields, field and attachments elements, and leaf calls
 * write field values and attachments. Callers must nest the calls in that order and close each
 * element in reverse, because each end method only names the element to close. Field attributes
 * come from the item flags of the Notes Document, and stream bodies are read line by line into one
 * CDATA block.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import static com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesSchemaConstants.*;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;
import com.ize.notes.Document;

import java.io.InputStream;

/**
 * LotusNotesHandler generates the xml output for Lotus Notes documents.
 * It delegates the actual writing to an XmlBuilder.
 * 
 */
class LotusNotesHandler {

    private final XmlBuilder builder;

    /**
     * Counts every document started over the whole output and is never reset in this class.
     */
    private int nDocs;

    /**
     * Reset by startOfFields and raised by startOfField, so it counts only the current document's
     * fields.
     */
    private int nFields;

    /**
     * Reset by startOfField and raised by each fieldValue or richTxtFieldValue call.
     */
    private int nValues;

    LotusNotesHandler(XmlBuilder builder) {
        Assert.notNull(builder, "builder");
        this.builder = builder;
    }

    void startOfDatabase(String name, String title) throws Exception {
        Assert.notNull(name, "name");
        Assert.notNull(title, "title");
        // startDocument comes before the root element, and endOfDatabase closes them in reverse
        // order.
        builder.startDocument();
        final SimpleAttributes atts = new SimpleAttributes();
        atts.addAttribute(NAME, name);
        atts.addAttribute(TITLE, title);
        builder.startElement(DATABASE, atts);
    }

    void endOfDatabase() throws Exception {
        builder.endElement(DATABASE);
        builder.endDocument();
    }

    void startOfDocuments() throws Exception {
        builder.startElement(DOCUMENTS);
    }

    void endOfDocuments() throws Exception {
        builder.endElement(DOCUMENTS);
    }

    void startOfDocument(String noteid, String unid, String punid)
            throws Exception {
        Assert.notNull(unid, "unid");
        final SimpleAttributes atts = new SimpleAttributes();
        atts.addAttribute(UNID, unid);
        // unid is required and noteid is written when non-null; punid is written only when
        // non-null and non-empty, so a punid of "" gives no punid attribute.
        if (noteid != null) {
            atts.addAttribute(NOTEID, noteid);
        }
        if (punid != null && !punid.equals("")) {
            atts.addAttribute(PUNID, punid);
        }
        builder.startElement(DOCUMENT, atts);
        nDocs++;
    }

    void endOfDocument() throws Exception {
        builder.endElement(DOCUMENT);
    }

    void startOfFields() throws Exception {
        builder.startElement(FIELDS);
        nFields = 0;
    }

    void endOfFields() throws Exception {
        builder.endElement(FIELDS);
    }

    void startOfField(String fieldName, String type, Document notesDoc)
            throws Exception {
        Assert.notNull(fieldName, "fieldName");
        Assert.notNull(type, "type");
        Assert.notNull(notesDoc, "notesDoc");
        nFields++;
        nValues = 0;
        final SimpleAttributes atts = new SimpleAttributes();
        atts.addAttribute(NAME, fieldName);
        // Only the TYPE_TEXT_HTML constant is replaced, so TYPE_HTML is written as the type
        // attribute instead.
        if (type == TYPE_TEXT_HTML) {
            type = TYPE_HTML;
        }
        atts.addAttribute(TYPE, type);
        boolean isNames = false;
        boolean isReaders = false;
        boolean isAuthors = false;

        // item flag bits: 0x40 names, 0x400 readers, 0x20 authors
        final int flags = notesDoc.getItemFlags(fieldName);
        // Each flag attribute appears only when its bit is set, and then always as true; a clear
        // bit leaves the attribute out rather than writing false.
        if ((flags & 0x40) != 0) {
            isNames = true;
            atts.addAttribute(NAMES, Boolean.toString(isNames));
        }

        if ((flags & 0x400) != 0) {
            isReaders = true;
            atts.addAttribute(READERS, Boolean.toString(isReaders));
        }

        if ((flags & 0x20) != 0) {
            isAuthors = true;
            atts.addAttribute(AUTHORS, Boolean.toString(isAuthors));
        }
        builder.startElement(FIELD, atts);
    }

    void fieldValue(String content) throws Exception {
        builder.startElement(VALUE);
        builder.cdata(content);
        builder.endElement(VALUE);
        nValues++;
    }

    void richTxtFieldValue(InputStream is, boolean isBase64Encoding) throws Exception {
        Assert.notNull(is, "InputStream");
        final SimpleAttributes atts = new SimpleAttributes();
        atts.addAttribute(BASE64ENCODING, Boolean.toString(isBase64Encoding));
        builder.startElement(VALUE, atts);
        // The boolean only sets the base64encoding attribute, and the content is read through
        // Base64Encoder whatever value is passed.
        Base64Encoder encoder = new Base64Encoder(is);
        String line = null;
        StringBuffer strBuff = null;

        strBuff = new StringBuffer();
        // Each line gets a trailing newline, so lines a and b become "a\nb\n" in a single CDATA
        // section.
        while ((line = encoder.readLine()) != null) {
           strBuff.append(line + "\n");
        }
        builder.cdata(strBuff.toString());
        builder.endElement(VALUE);
        nValues++;
    }

    void endOfField() throws Exception {
        builder.endElement(FIELD);
    }

    void startOfAttachments() throws Exception {
        builder.startElement(ATTACHMENTS);
    }

    void endOfAttachments() throws Exception {
        builder.endElement(ATTACHMENTS);
    }

    /**
     * The attachment is always marked base64encoding true, and no counter changes here.
     */
    void attachment(String name, InputStream is, String fieldName)
            throws Exception {
        Assert.notNull(fieldName, "fieldName");
        Assert.notNull(is, "InputStream");
        Assert.notNull(name, "name");
        final SimpleAttributes atts = new SimpleAttributes();
        atts.addAttribute(NAME, name);
        atts.addAttribute(FIELDNAME, fieldName);
        atts.addAttribute(BASE64ENCODING, Boolean.TRUE.toString());
        atts.addAttribute(NAME, name);
        builder.startElement(ATTACHMENT, atts);
        Base64Encoder encoder = new Base64Encoder(is);
        String line = null;
        StringBuffer strBuff = new StringBuffer();
        while ((line = encoder.readLine()) != null) {
            strBuff.append(line + "\n");
        }
        builder.cdata(strBuff.toString());
        builder.endElement(ATTACHMENT);
    }
}
