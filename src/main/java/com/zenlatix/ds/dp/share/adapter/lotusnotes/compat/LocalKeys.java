/*
 * Collects, in one package-private interface, the ResourceKey constants that code in this package
 * uses to name configuration properties, the values those properties may take, database metadata
 * labels, event log messages, exception messages and application messages. Each constant is built
 * once, when the interface is initialized, by passing a dotted string identifier to the
 * ResourceKey constructor. The interface declares no methods and keeps no other state. Callers
 * refer to a constant by name instead of repeating its identifier string, so editing a string here
 * changes what every user of that constant passes on, while renaming a constant only changes the
 * Java references to it.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Having no access modifier, the interface is visible only to types in this package, which can use
 * a constant as LocalKeys.NAME or implement the interface to use the names unqualified. Interface
 * fields are implicitly public, static and final, so the explicit modifiers on each field below
 * change nothing.
 */
interface LocalKeys
{
    /* PROPERTY */
    public static final ResourceKey PROP_DOMINO_SERVER = new ResourceKey("prop.domino.server");
    public static final ResourceKey PROP_DB_FILENAME = new ResourceKey("prop.db.filename");
    public static final ResourceKey PROP_FORM_NAME = new ResourceKey("prop.form.name");
    public static final ResourceKey PROP_EXTRACTION_TYPE = new ResourceKey("prop.extraction.type");
    public static final ResourceKey PROP_EXTRACTION_DOCUMENT = new ResourceKey("prop.extraction.document");
    public static final ResourceKey PROP_EXTRACTION_FORM = new ResourceKey("prop.extraction.form");
    public static final ResourceKey PROP_KEYWORD = new ResourceKey("prop.keyword");
    public static final ResourceKey PROP_KEY_NAME = new ResourceKey("prop.key.name");
    public static final ResourceKey PROP_MAX_DOCUMENTS = new ResourceKey("prop.max.documents");
    public static final ResourceKey PROP_NOTES_FORMULA = new ResourceKey("prop.notes.formula");
    public static final ResourceKey PROP_NUMBER_OF_KEYS = new ResourceKey("prop.number.of.keys");
    public static final ResourceKey PROP_PRELOAD_LIMIT = new ResourceKey("prop.preload.limit");
    /**
     * PROP_SELECT_METHOD and PROP_UPDATE_TYPE are declared here, and the PROP_VALUE_SELECT_WITH_*
     * and PROP_VALUE_UPDATE_TYPE_* keys further down carry the same words in their names. The
     * identifier strings themselves do not link the two groups; each is an independent key.
     */
    public static final ResourceKey PROP_SELECT_METHOD = new ResourceKey("prop.select.method");
    public static final ResourceKey PROP_UPDATE_TYPE = new ResourceKey("prop.update.type");
    public static final ResourceKey PROP_VALUE = new ResourceKey("prop.value");
    public static final ResourceKey PROP_VIEW_NAME = new ResourceKey("prop.view.name");

    /**
     * These two keys share the "prop." prefix but have no matching value keys in this interface,
     * unlike the select, update type, rich text and preload level groups.
     */
    public static final ResourceKey PROP_NOT_FOUND = new ResourceKey("prop.not.found");
    public static final ResourceKey PROP_ILLEGAL_VALUE = new ResourceKey("prop.illegal.value");

    /**
     * When a constructor call wraps onto the next line, the argument is still a single string
     * literal, so the identifier is "prop.value.select.with.full.text.search" with no break or
     * space inserted. The same holds for every wrapped declaration below.
     */
    public static final ResourceKey PROP_VALUE_SELECT_WITH_FULL_TEXT_SEARCH = new ResourceKey(
    	"prop.value.select.with.full.text.search");
    public static final ResourceKey PROP_VALUE_SELECT_WITH_NOTES_FORMULA = new ResourceKey(
		"prop.value.select.with.notes.formula");
	public static final ResourceKey PROP_VALUE_SELECT_WITH_VIEW = new ResourceKey(
		"prop.value.select.with.view");
	/**
	 * The update type values come as three separate keys, for insert, update and delete. Adding a
	 * fourth value means adding another constant here with its own identifier.
	 */
	public static final ResourceKey PROP_VALUE_UPDATE_TYPE_INSERT = new ResourceKey(
		"prop.value.update.type.insert");
	public static final ResourceKey PROP_VALUE_UPDATE_TYPE_UPDATE = new ResourceKey(
		"prop.value.update.type.update");
	public static final ResourceKey PROP_VALUE_UPDATE_TYPE_DELETE = new ResourceKey(
		"prop.value.update.type.delete");
	
	/**
	 * Placed apart from the value groups, but built the same way as every other key.
	 */
	public static final ResourceKey PROP_MATCH_WITH_PROPERTY = new ResourceKey(
		"prop.match.with.property");

    /**
     * Two small groups follow. First come the rich text translation key and its plaintext and HTML
     * value keys. Then comes the HTML encoding key with its plain and base64 value keys.
     */
    public static final ResourceKey PROP_RICHTEXT_TRANSLATION = new ResourceKey("prop.richtext.translation");
    public static final ResourceKey PROP_RICHTEXT_PLAINTEXT = new ResourceKey("prop.richtext.plaintext");
    public static final ResourceKey PROP_RICHTEXT_HTML = new ResourceKey("prop.richtext.html");
    public static final ResourceKey PROP_HTML_ENCODING = new ResourceKey("prop.html.encoding");
    public static final ResourceKey PROP_ENCODING_PLAIN = new ResourceKey("prop.encoding.plain");
    public static final ResourceKey PROP_ENCODING_BASE64 = new ResourceKey("prop.encoding.base64");

    /**
     * A single preload level key is followed by six value keys: none, name, form, view, form field
     * and view column. Each value identifier begins with "prop.value.preload.level." and ends with
     * the lower-case words of its constant suffix.
     */
    public static final ResourceKey PROP_KEY_PRELOAD_LEVEL = new ResourceKey("prop.key.preload.level");
    public static final ResourceKey PROP_VALUE_PRELOAD_LEVEL_NONE = new ResourceKey(
	    "prop.value.preload.level.none");
    public static final ResourceKey PROP_VALUE_PRELOAD_LEVEL_NAME = new ResourceKey(
    		"prop.value.preload.level.name");
    public static final ResourceKey PROP_VALUE_PRELOAD_LEVEL_FORM = new ResourceKey(
	    "prop.value.preload.level.form");
    public static final ResourceKey PROP_VALUE_PRELOAD_LEVEL_VIEW = new ResourceKey(
	    "prop.value.preload.level.view");
    public static final ResourceKey PROP_VALUE_PRELOAD_LEVEL_FORM_FIELD = new ResourceKey(
	    "prop.value.preload.level.form.field");
    public static final ResourceKey PROP_VALUE_PRELOAD_LEVEL_VIEW_COLUMN = new ResourceKey(
    	"prop.value.preload.level.view.column");
    
    /**
     * Stands alone after the preload level group and follows the same "prop." naming pattern.
     */
    public static final ResourceKey PROP_KEY_VALIDATION = new ResourceKey("prop.key.validation");

    /* METADATA */
    public static final ResourceKey DATABASE_DISPLAY_NAME = new ResourceKey("database.display.name");
    public static final ResourceKey DATABASE_TITLE_START_CHAR = new ResourceKey("database.title.start.char");
    public static final ResourceKey DATABASE_TITLE_END_CHAR = new ResourceKey("database.title.end.char");
    public static final ResourceKey DATABASE_FILENAME_START_CHAR = new ResourceKey("database.filename.start.char");
    public static final ResourceKey DATABASE_FILENAME_END_CHAR = new ResourceKey("database.filename.end.char");

    /** event.log.message */
    public static final ResourceKey EXTRACT_FILE_ATTACHMENT = new ResourceKey("extract.file.attachment");
    public static final ResourceKey EXTRACT_DOCUMENT = new ResourceKey("extract.document");
    public static final ResourceKey FINISH_EXTRACT_DOCUMENT = new ResourceKey("finish.extract.document");
    public static final ResourceKey DONE = new ResourceKey("done");

    /**
     * The two "documents found" keys match two of the three PROP_VALUE_SELECT_WITH_* wordings,
     * full text search and Notes formula. No key of this kind is declared for the view choice.
     */
    public static final ResourceKey DOCUMENTS_FOUND_WITH_FULL_TEXT_SEARCH = new ResourceKey(
	    "documents.found.with.full.text.search");
    public static final ResourceKey DOCUMENTS_FOUND_WITH_NOTES_FORMULA = new ResourceKey(
    	"documents.found.with.notes.formula");
    public static final ResourceKey WRONG_PASSWORD_OR_USER = new ResourceKey("wrong.password.or.user");
    public static final ResourceKey INVALID_SCHEMA_ELEMENT = new ResourceKey("invalid.schema.element");
    public static final ResourceKey INVALID_SCHEMA_ATTRIBUTE = new ResourceKey("invalid.schema.attribute");

    /**
     * From here on, MSG_ constants map to identifiers beginning with "msg.", and the rest of the
     * constant name follows in lower case with dots.
     */
    public static final ResourceKey MSG_COPYRIGHT = new ResourceKey("msg.copyright");
    public static final ResourceKey MSG_DOCUMENTS_EXTRACTED = new ResourceKey("msg.documents.extracted");
    public static final ResourceKey MSG_DOCUMENTS_NOT_EXIST = new ResourceKey("msg.documents.not.exist");
    /**
     * Exception keys use the "msg.exception." prefix. Several of them match settings declared
     * earlier, such as database file name, form, view, formula, update type and search method.
     * Each is still a separate identifier, though.
     */
    public static final ResourceKey MSG_EXCEPTION_DOCUMENTS_NOT_EXIST = new ResourceKey(
	    "msg.exception.documents.not.exist");
    public static final ResourceKey MSG_EXCEPTION_DB_FILE_NOT_FOUND = new ResourceKey(
	    "msg.exception.db.file.not.found");
    public static final ResourceKey MSG_EXCEPTION_DB_NAME_IS_NULL = new ResourceKey("msg.exception.db.name.is.null");
    public static final ResourceKey MSG_EXCEPTION_DUPLICATE_KEY_FOUND = new ResourceKey(
	    "msg.exception.duplicate.key.found");
    public static final ResourceKey MSG_EXCEPTION_FORM_NOT_FOUND = new ResourceKey("msg.exception.form.not.found");
    public static final ResourceKey MSG_EXCEPTION_INPUT_DATA_NOT_FOUND = new ResourceKey(
	    "msg.exception.input.data.not.found");
    public static final ResourceKey MSG_EXCEPTION_INVALID_INPUT_TYPE = new ResourceKey(
	    "msg.exception.invalid.input.type");
    public static final ResourceKey MSG_EXCEPTION_KEY_NAME_NOT_FOUND = new ResourceKey(
	    "msg.exception.key.name.not.found");
    public static final ResourceKey MSG_EXCEPTION_SAVE_FAILED = new ResourceKey(
	    "msg.exception.save.failed");
    public static final ResourceKey MSG_EXCEPTION_VIEW_NOT_FOUND = new ResourceKey("msg.exception.view.not.found");
    public static final ResourceKey MSG_EXCEPTION_CANT_OPEN_DB = new ResourceKey("msg.exception.cant.open.db");
    public static final ResourceKey MSG_EXCEPTION_INVALID_FIELD_TYPE = new ResourceKey(
	    "msg.exception.invalid.field.type");
    public static final ResourceKey MSG_EXCEPTION_INVALID_RICHTEXT_TRANCERATION = new ResourceKey(
	    "msg.exception.invalid.richtext.tranceration");
    public static final ResourceKey MSG_EXCEPTION_INVALID_ENCODING_BASE64 = new ResourceKey(
	    "msg.exception.invalid.encoding.base64");
    public static final ResourceKey MSG_EXCEPTION_FORMULA_NOT_FOUND = new ResourceKey(
	    "msg.exception.formula.not.found");
    public static final ResourceKey MSG_EXCEPTION_INVALID_FORMULA = new ResourceKey(
	    "msg.exception.invalid.formula");
    public static final ResourceKey MSG_EXCEPTION_VIEW_COLUMN_FAILURE = new ResourceKey(
	    "msg.exception.view.column.failure");
    public static final ResourceKey MSG_EXCEPTION_TEXT_SEARCH_FAILURE = new ResourceKey(
	    "msg.exception.text.search.failure");
    public static final ResourceKey MSG_EXCEPTION_SERVER_NOT_FOUND = new ResourceKey(
	    "msg.exception.server.not.found");
    public static final ResourceKey MSG_EXCEPTION_NO_SEARCH_KEY = new ResourceKey(
	    "msg.exception.no.search.key");
    public static final ResourceKey MSG_EXCEPTION_INVALID_NOTES_ID = new ResourceKey(
	    "msg.exception.invalid.notes.id");
    public static final ResourceKey MSG_EXCEPTION_CANNOT_INSERT_WITH_UID = new ResourceKey(
	    "msg.exception.cannot.insert.with.uid");
    public static final ResourceKey MSG_EXCEPTION_CANNOT_INSERT_WITH_NOTESID = new ResourceKey(
	    "msg.exception.cannot.insert.with.notesid");
    public static final ResourceKey MSG_EXCEPTION_NOT_FOUND_TARGET_DOCUMENT = new ResourceKey(
	    "msg.exception.not.found.target.document");
    public static final ResourceKey MSG_EXCEPTION_INVALID_UNIVERSAL_ID = new ResourceKey(
	    "msg.exception.invalid.universal.id");
    public static final ResourceKey MSG_EXCEPTION_INVALID_UPDATE_TYPE_PROPERTY = new ResourceKey(
	    "msg.exception.invalid.update.type.property");
    public static final ResourceKey MSG_EXCEPTION_INVALID_SEARCH_METHOD_PROPERTY = new ResourceKey(
	    "msg.exception.invalid.search.method.property");
    /**
     * Declared with extra indentation on its wrapped line. Only the whitespace differs; the
     * identifier string is built the same way as the keys around it.
     */
    public static final ResourceKey MSG_EXCEPTION_ALREADY_SERVER_INITIALIZED = new ResourceKey(
    	    "msg.exception.already.server.initialized");
    public static final ResourceKey MSG_EXCEPTION_COLUMN_NOT_FOUND = new ResourceKey(
	    "msg.exception.column.not.found");
    public static final ResourceKey MSG_EXCEPTION_COLUMN_IS_EMPTY = new ResourceKey(
	    "msg.exception.column.is.empty");
    public static final ResourceKey MSG_EXCEPTION_CANNOT_USE_ARRAY_COLUMN = new ResourceKey(
	    "msg.exception.cannot.use.array.column");
    public static final ResourceKey MSG_EXCEPTION_SERVER_CANNOT_FOUND = new ResourceKey(
	    "msg.exception.server.cannot.found");
    public static final ResourceKey MSG_EXCEPTION_VALIDATE_FAILURE = new ResourceKey(
	    "msg.exception.validate.failure");

    /** application messages */
    public static final ResourceKey MSG_OPEN_TEST_NOTES_VERSION = new ResourceKey("msg.open.test.notes.version");
    public static final ResourceKey MSG_OPEN_TEST_SERVER = new ResourceKey("msg.open.test.server");
    public static final ResourceKey MSG_OPEN_TEST_USER = new ResourceKey("msg.open.test.user");
    public static final ResourceKey MSG_CREATE_NEW_DOCUMENT = new ResourceKey("msg.create.new.document");
    public static final ResourceKey MSG_DELETE_DOCUMENT = new ResourceKey("msg.delete.document");
    public static final ResourceKey MSG_EXTRACT_DOCUMENT = new ResourceKey("msg.extract.document");
    public static final ResourceKey MSG_UPDATE_DOCUMENT = new ResourceKey("msg.update.document");
    public static final ResourceKey MSG_EXTRACT_FIELD = new ResourceKey("msg.extract.field");
    public static final ResourceKey MSG_UPDATE_FIELD = new ResourceKey("msg.update.field");
    public static final ResourceKey MSG_SUCCEEDED = new ResourceKey("msg.succeeded");
    public static final ResourceKey MSG_FAILED = new ResourceKey("msg.failed");
    /**
     * The document, id and field label keys form a set of short identifiers. Each is the constant
     * suffix after MSG_, in lower case with dots, as in MSG_FIELD_NAME giving "msg.field.name".
     */
    public static final ResourceKey MSG_DOCUMENT = new ResourceKey("msg.document");
    public static final ResourceKey MSG_UNID = new ResourceKey("msg.unid");
    public static final ResourceKey MSG_NOTEID = new ResourceKey("msg.noteid");
    public static final ResourceKey MSG_PUNID = new ResourceKey("msg.punid");
    public static final ResourceKey MSG_FIELD_VALUE = new ResourceKey("msg.field.value");
    public static final ResourceKey MSG_FIELD_NAME = new ResourceKey("msg.field.name");
    public static final ResourceKey MSG_FIELD_TYPE = new ResourceKey("msg.field.type");
    public static final ResourceKey MSG_NOT_SPECIFIED = new ResourceKey("msg.not.specified");
    public static final ResourceKey MSG_FORMULA = new ResourceKey("msg.formula");
    public static final ResourceKey MSG_ATTACH_OBJ = new ResourceKey("msg.attach.obj");
    public static final ResourceKey MSG_ALREADY_DELETED = new ResourceKey("msg.already.deleted");
    /**
     * Warning keys carry the "msg.warn." prefix, and the last two carry "msg.fwarn.". Each
     * identifier keeps the exact spelling of its constant name, so spelling a new constant
     * differently from its string breaks the name-to-identifier pattern that the rest of the
     * interface keeps.
     */
    public static final ResourceKey MSG_WARN_FIELD_NAME_NOT_SPECIFIED = new ResourceKey("msg.warn.field.name.not.specified");
    public static final ResourceKey MSG_WARN_FIELD_NAME_STARTS_WITH_DOLLER = new ResourceKey("msg.warn.field.name.starts.with.doller");
    public static final ResourceKey MSG_WARN_FIELD_NOT_FOUND = new ResourceKey("msg.warn.field.not.found");
    public static final ResourceKey MSG_WARN_FIELD_TYPE_NOT_SPECIFIED = new ResourceKey("msg.warn.field.type.not.specified");
    public static final ResourceKey MSG_WARN_FIELD_TYPE_NOT_SUPPORTED = new ResourceKey("msg.warn.field.type.not.supported");
    public static final ResourceKey MSG_FWARN_PUNID_NOT_FOUND = new ResourceKey("msg.fwarn.punid.not.found");
    public static final ResourceKey MSG_FWARN_CANNOT_GET_VIEW_META = new ResourceKey("msg.fwarn.cannot.get.view.meta");
}
