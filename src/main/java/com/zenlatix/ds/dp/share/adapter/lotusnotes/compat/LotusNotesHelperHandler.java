package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import static com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesSchemaConstants.*;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelperHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * LotusNotesHelperHandler parses xml based information and updates a database
 * 
 */
public class LotusNotesHelperHandler implements XmlParserHelperHandler {
    private final String dbDisplayName;

    private final String[] keys;

    private int nDocs;

    private int nFields;

    private int nAttachments;

    private int documentCount;

    private boolean isValidate;

    private Properties props;

    private NotesServer notesServer;

    private static final int MODE_INSERT = 0;

    private static final int MODE_INSERT_UPDATE = 1;

    private static final int MODE_DELETE = 2;

    /**
     * The database display name and key names are read from props once, here; later changes to
     * props do not affect them.
     */
    public LotusNotesHelperHandler(NotesServer notesServer, Properties props,
            boolean isValidate) throws Exception {
        Assert.notNull(props, "props");
        Assert.notNull(notesServer, "notesServer");
        // Collect global PutData info from the properties object
        dbDisplayName = getDBDisplayName(props);

        keys = getKeys(props);

        // setup member vars
        this.notesServer = notesServer;
        this.isValidate = isValidate;
        this.props = props;

    }

    /**
     * Called when the start tag is found for an element
     * 
     * @param tagName
     * @param atts
     * @throws Exception
     */
    public XmlParserHelperHandler startElement(String tagName, Properties atts)
            throws Exception {
        if (tagName.equals(DATABASE)) {
            String dbFilePath = null;
            // An empty or blank configured database falls back to the name attribute of the
            // database element.
            if (dbDisplayName == null || dbDisplayName.trim().equals("")) {
                // no database configured: take the name from the xml
                dbFilePath = atts.getProperty(NAME);
            } else { // Get the file path for the configured database
                // The configured display name is turned into a file path; an empty result aborts
                // parsing with the file-not-found message.
                dbFilePath = LotusNotesUtil.getFilePath(props
                        .getProperty(PropertyKey.DB_FILENAME.toString()));
                if (dbFilePath == null || dbFilePath.trim().equals("")) {
                    throw new InvalidPropertyException(I18N.getString(
                            LocalKeys.MSG_EXCEPTION_DB_FILE_NOT_FOUND,
                            new String[] { dbFilePath }));
                }
            }
            // Parsing continues into documents only below a database element; any other root tag
            // returns null.
            return new DocumentsContextHandler();
        }

        return null;
    }

    /**
     * Called when the end tag is found for an element
     * 
     * @param tagName
     * @throws Exception
     */
    public void endElement(String tagName) throws Exception {
        if (!tagName.equals(DATABASE)) {
            return;
        }

    }

    /**
     * Called to set the character data. Does nothing.
     * 
     * @param data
     */
    public void characters(String data) {
    }

    /**
     * Handles the level below database and resets the document counter when a documents element
     * starts.
     */
    private class DocumentsContextHandler implements XmlParserHelperHandler {
        /**
         * Convenience constructor
         */
        public DocumentsContextHandler() {
        }

        /**
         * Called when the start tag is found for an element
         * 
         * @param tagName
         * @param atts
         * @throws Exception
         */
        public XmlParserHelperHandler startElement(String tagName,
                Properties atts) throws Exception {
            if (tagName.equals(DOCUMENTS)) {
                nDocs = 0;
                return new DocumentContextHandler();
            }

            return null;
        }

        /**
         * Called when the end tag is found for an element
         * 
         * @param tagName
         * @throws Exception
         */
        public void endElement(String tagName) throws Exception {
            if (!tagName.equals(DOCUMENTS)) {
                return;
            }

        }

        /**
         * Called to set the character data. Does nothing.
         * 
         * @param data
         */
        public void characters(String data) {
        }
    }

    private class DocumentContextHandler implements XmlParserHelperHandler {
        private NotesDocument notesDoc;

        /**
         * Convenience constructor
         */
        public DocumentContextHandler() {
        }

        /**
         * Called when the start tag is found for an element
         * 
         * @param tagName
         * @param atts
         * @throws Exception
         */
        public XmlParserHelperHandler startElement(String tagName,
                Properties atts) throws Exception {
            // Each document element builds a fresh NotesDocument from its unid, punid and noteid
            // attributes, any of which may be null.
            if (tagName.equals(DOCUMENT)) {
                nDocs++;
                final String unid = atts.getProperty(UNID);
                final String punid = atts.getProperty(PUNID);
                final String noteid = atts.getProperty(NOTEID);
                notesDoc = new NotesDocument();
                notesDoc.setUnid(unid);
                notesDoc.setPunid(punid);
                notesDoc.setNoteid(noteid);
                return new FieldsContextHandler(notesDoc);
            }
            return null;
        }

        /**
         * Called when the end tag is found for an element
         * 
         * @param tagName
         * @throws Exception
         */
        public void endElement(String tagName) throws Exception {
            if (!tagName.equals(DOCUMENT)) {
                return;
            }

            // A document is written as soon as its end tag is reached, so documents before a parse
            // failure are already stored.
            final PutData obj = new PutData();
            obj.run(notesServer, notesDoc, props, isValidate);
        }

        /**
         * Called to set the character data. Does nothing.
         * 
         * @param data
         */
        public void characters(String data) {
        }
    }

    private class FieldsContextHandler implements XmlParserHelperHandler {
        private final NotesDocument document;

        private final List fieldList = new ArrayList();

        /**
         * Convenience constructor
         * 
         * @param notesDoc
         */
        FieldsContextHandler(NotesDocument notesDoc) {
            document = notesDoc;
        }

        /**
         * Called when the start tag is found for an element
         * 
         * @param tagName
         * @param atts
         * @throws Exception
         */
        public XmlParserHelperHandler startElement(String tagName,
                Properties atts) throws Exception {
            if (tagName.equals(FIELDS)) {
                nFields = 0;
                return new FieldContextHandler(document);
            }
            return null;
        }

        /**
         * Called when the end tag is found for an element
         * 
         * @param tagName
         * @throws Exception
         */
        public void endElement(String tagName) throws Exception {
            // The field counter is reset on every end tag, whatever the tag is.
            nFields = 0;
            if (!tagName.equals(FIELDS)) {
                return;
            }
            if (!tagName.equals(ATTACHMENTS)) {
                return;
            }
        }

        /**
         * Called to set the character data. Does nothing.
         * 
         * @param data
         */
        public void characters(String data) {
        }
    }

    /**
     * FieldContextHandler builds a field and adds it to the document
     */
    private class FieldContextHandler implements XmlParserHelperHandler {
        private NotesDocument notesDoc;

        private NotesField notesField;

        /**
         * Convenience constructor
         */
        FieldContextHandler(NotesDocument notesDoc) {
            this.notesDoc = notesDoc;
        }

        /**
         * Called when the start tag is found for an element
         * 
         * @param tagName
         * @param atts
         * @throws Exception
         */
        public XmlParserHelperHandler startElement(String tagName,
                Properties atts) throws Exception {
            // Counted for every start tag at this level, not only field elements.
            nFields++;
            if (tagName.equals(FIELD)) {
                notesField = null;
                final String fieldType = atts.getProperty(TYPE);
                // A field without a type or name is skipped; its values are not collected.
                if (fieldType == null || fieldType.equals("")) {
                    return null;
                }
                final String fieldName = atts.getProperty(NAME);
                if (fieldName == null || fieldName.equals("")) {
                    return null;
                }
                notesField = new NotesField(fieldName, fieldType);
                return new ValueContextHandler(notesField);
            }

            return null;
        }

        /**
         * Called when the end tag is found for an element
         * 
         * @param tagName
         * @throws Exception
         */
        public void endElement(String tagName) throws Exception {
            if (!tagName.equals(FIELD) || notesField == null) {
                return;
            }
            final String fieldName = notesField.getName();

            // Fields whose names start with "$" are parsed but never added to the document.
            if (!fieldName.startsWith("$")) {
                notesDoc.addField(notesField);
            }
        }

        /**
         * Called to set the character data. Does nothing.
         * 
         * @param data
         */
        public void characters(String data) {
        }
    }

    /**
     * ValueContextHandler accumulates the values of a field.
     */
    private class ValueContextHandler implements XmlParserHelperHandler {
        private final NotesField notesField;

        private boolean inValueElement;

        private StringBuffer buf;

        /**
         * Convenience constructor
         */
        public ValueContextHandler(NotesField notesField) {
            this.notesField = notesField;
            inValueElement = false;
        }

        /**
         * Called when the start tag is found for an element
         * 
         * @param tagName
         * @param atts
         * @throws Exception
         */
        public XmlParserHelperHandler startElement(String tagName,
                Properties atts) throws Exception {
            if (tagName.equals(VALUE)) {
                inValueElement = true;
                buf = new StringBuffer();
                // Returning this lets nested value elements collect characters into the same
                // handler.
                return this; // reuse object
            }

            return null;
        }

        /**
         * Called when the end tag is found for an element
         * 
         * @param tagName
         * @throws Exception
         */
        public void endElement(String tagName) throws Exception {
            if (!tagName.equals(VALUE)) {
                return;
            }
            if (inValueElement) {
                // Each value element adds one content entry, empty when the element had no text.
                notesField.addContent(buf.toString());
                inValueElement = false;
            }
        }

        /**
         * Called to set the character data. Collects it while inside a value
         * element.
         * 
         * @param data
         */
        public void characters(String data) {
            // Text outside a value element, such as whitespace between tags, is dropped.
            if (inValueElement) {
                buf.append(data);
            }
        }
    }

    private static String getDBDisplayName(Properties props) throws Exception {
        // The database display name is stored under the DB_FILENAME key.
        return PropertyUtil.getProperty(props, PropertyKey.DB_FILENAME);
    }

    /**
     * Key names come from the KEY_NAME entries, counted by NUMBER_OF_KEYS.
     */
    private static String[] getKeys(Properties props) throws Exception {
        return PropertyUtil.getValues(props, PropertyKey.NUMBER_OF_KEYS,
                PropertyKey.KEY_NAME);
    }
}
