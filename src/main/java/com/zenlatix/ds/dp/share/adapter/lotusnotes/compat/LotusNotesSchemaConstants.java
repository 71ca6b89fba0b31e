package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

/**
 * Constant for schema definition
 * 
 */
public class LotusNotesSchemaConstants {

    /* Xml tag and attribute names */

    /** Xml attribute name for database title */
    public static final String TITLE = "title";

    /** Xml tag name for a database. */
    public static final String DATABASE = "database";

    /** Xml tag name for a documents. */
    public static final String DOCUMENTS = "documents";

    /** Xml tag name for a document. */
    public static final String DOCUMENT = "document";

    /** Xml tag name for fields */
    public static final String FIELDS = "fields";

    /** Xml tag name for attachments */
    public static final String ATTACHMENTS = "attachments";

    /** Xml tag name for a field */
    public static final String FIELD = "field";

    /** Xml tag name for a value */
    public static final String VALUE = "value";

    /** Xml attribute name */
    public static final String NAME = "name";

    /** Xml attribute name */
    public static final String FIELDNAME = "fieldname";

    /** Xml attribute name */
    public static final String UNID = "unid";

    /** Xml attribute name */
    public static final String NOTEID = "noteid";
    
    /** Xml attribute name */
    public static final String PUNID = "punid";
    
    /** Xml attribute name */
    public static final String TYPE = "type";

    /** Xml attribute name */
    public static final String AUTHORS = "authors";

    /** Xml attribute name */
    public static final String NAMES = "names";

    /** Xml attribute name */
    public static final String READERS = "readers";

    /** Xml attribute name */
    public static final String BASE64ENCODING = "base64encoding";

    /** Xml attribute name */
    public static final String SUBJECT = "subject";

    public static final String ATTACHMENT = "attachment";

    public static final String CONTENTTYPE = "contenttype";
    
    public static final String RESOURCE_NAME = "resourcename";

    /* Possible type values */

    /** Data type is a string */
    public static final String TYPE_STRING = "string";

    /** Data type is a integer */
    public static final String TYPE_INTEGER = "integer";

    /** Data type is a double */
    public static final String TYPE_DOUBLE = "double";

    /** Data type is a datetime */
    public static final String TYPE_DATETIME = "datetime";

    /** Data type is text/html */
    public static final String TYPE_TEXT_HTML = "text/html";

    /** Data type is html */
    public static final String TYPE_HTML = "html";

}
