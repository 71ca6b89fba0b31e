/*
 * Defines the message, label and property-text keys for the Lotus Notes adapter as ResourceKey
 * constants in one package-private interface. The constants are grouped by block comments into
 * labels, descriptions, connector properties and their selectable values, display texts, exception
 * messages and log messages. Code elsewhere in this package refers to the constants by name, so a
 * key string here has to match what the text lookup behind ResourceKey expects. Each constant name
 * is its key string upper-cased, with dots turned into underscores and any existing underscores
 * kept, for example "prop.db.filename.label" becomes PROP_DB_FILENAME_LABEL.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Interface fields are implicitly public, static and final. Because the interface itself has no
 * access modifier, its constants can be reached only from this package or through a type that
 * implements it. The ResourceKey values are not compile-time constants, so they are created once,
 * when the interface is first initialized. If any ResourceKey constructor throws during that step,
 * the whole interface fails to initialize, and every later access to any of its constants fails
 * too.
 */
interface LocalKeys {

	/**
	 * All keys belong to one field declaration: the declarators are separated by commas and closed
	 * by the single semicolon after the last one. To add a key, insert a comma-terminated line
	 * before the final entry, or move the semicolon. Most connector properties have three keys,
	 * ending in .label, .shortcut and .desc. The options a property offers have their own keys,
	 * named prop.value.<property>.<option>; for example, the update type offers insert, update and
	 * delete.
	 */
	static final ResourceKey
		/* LABEL */
		LABEL_GET_VIEW_DATA = new ResourceKey("label.get_view_data"),
		LABEL_NOTES_FORMULA = new ResourceKey("label.notes_formula"),
		LABEL_SEARCH_FULL_TEXT = new ResourceKey("label.search_full_text"),
		LABEL_PUT_FORM_DATA = new ResourceKey("label.put_form_data"),
		
		
		/* DESC */
		DESC_GET_VIEW_DATA = new ResourceKey("desc.get_view_data"),
		DESC_NOTES_FORMULA = new ResourceKey("desc.notes_formula"),
		DESC_SEARCH_FULL_TEXT = new ResourceKey("desc.search_full_text"),
		DESC_PUT_FORM_DATA = new ResourceKey("desc.put_form_data"),
		
		
		/* PROP */
		PROP_ACCESS_POINT_LABEL = new ResourceKey("prop.access.point.label"),
		PROP_ACCESS_POINT_SHORTCUT = new ResourceKey("prop.access.point.shortcut"),
		PROP_ACCESS_POINT_DESC = new ResourceKey("prop.access.point.desc"),

		PROP_DOMINO_SERVER_LABEL = new ResourceKey("prop.domino.server.label"),
		PROP_DOMINO_SERVER_SHORTCUT = new ResourceKey("prop.domino.server.shortcut"),
		PROP_DOMINO_SERVER_DESC = new ResourceKey("prop.domino.server.desc"),

		PROP_USER_LABEL = new ResourceKey("prop.user.label"),
		PROP_USER_SHORTCUT = new ResourceKey("prop.user.shortcut"),
		PROP_USER_DESC = new ResourceKey("prop.user.desc"),

		PROP_PASSWORD_LABEL = new ResourceKey("prop.password.label"),
		PROP_PASSWORD_SHORTCUT = new ResourceKey("prop.password.shortcut"),
		PROP_PASSWORD_DESC = new ResourceKey("prop.password.desc"),

		PROP_PRELOAD_LEVEL_LABEL = new ResourceKey("prop.preload.level.label"),
		PROP_PRELOAD_LEVEL_SHORTCUT = new ResourceKey("prop.preload.level.shortcut"),
		PROP_PRELOAD_LEVEL_DESC = new ResourceKey("prop.preload.level.desc"),

		PROP_VALIDATION_LABEL = new ResourceKey("prop.validation.label"),
		PROP_VALIDATION_SHORTCUT = new ResourceKey("prop.validation.shortcut"),
		PROP_VALIDATION_DESC = new ResourceKey("prop.validation.desc"),

		PROP_SELECT_METHOD_LABEL = new ResourceKey("prop.select.method.label"),
		PROP_SELECT_METHOD_SHORTCUT = new ResourceKey("prop.select.method.shortcut"),
		PROP_SELECT_METHOD_DESC = new ResourceKey("prop.select.method.desc"),

		PROP_VIEW_NAME_LABEL = new ResourceKey("prop.view.name.label"),
		PROP_VIEW_NAME_SHORTCUT = new ResourceKey("prop.view.name.shortcut"),
		PROP_VIEW_NAME_DESC = new ResourceKey("prop.view.name.desc"),
		
		PROP_NUMBER_OF_KEYS_LABEL = new ResourceKey("prop.number.of.keys.label"),
		PROP_NUMBER_OF_KEYS_SHORTCUT = new ResourceKey("prop.number.of.keys.shortcut"),
		PROP_NUMBER_OF_KEYS_DESC = new ResourceKey("prop.number.of.keys.desc"),

		PROP_KEY_NAME_LABEL = new ResourceKey("prop.key.name.label"),
		PROP_KEY_NAME_SHORTCUT = new ResourceKey("prop.key.name.shortcut"),
		PROP_KEY_NAME_DESC = new ResourceKey("prop.key.name.desc"),

		PROP_VALUE_LABEL = new ResourceKey("prop.value.label"),
		PROP_VALUE_SHORTCUT = new ResourceKey("prop.value.shortcut"),
		PROP_VALUE_DESC = new ResourceKey("prop.value.desc"),

		PROP_NOTES_FORMULA_LABEL = new ResourceKey("prop.notes.formula.label"),
		PROP_NOTES_FORMULA_SHORTCUT = new ResourceKey("prop.notes.formula.shortcut"),
		PROP_NOTES_FORMULA_DESC = new ResourceKey("prop.notes.formula.desc"),

		PROP_KEYWORD_LABEL = new ResourceKey("prop.keyword.label"),
		PROP_KEYWORD_SHORTCUT = new ResourceKey("prop.keyword.shortcut"),
		PROP_KEYWORD_DESC = new ResourceKey("prop.keyword.desc"),

		PROP_MAX_DOCUMENTS_LABEL = new ResourceKey("prop.max.documents.label"),
		PROP_MAX_DOCUMENTS_SHORTCUT = new ResourceKey("prop.max.documents.shortcut"),
		PROP_MAX_DOCUMENTS_DESC = new ResourceKey("prop.max.documents.desc"),

		PROP_UPDATE_TYPE_LABEL = new ResourceKey("prop.update.type.label"),
		PROP_UPDATE_TYPE_SHORTCUT = new ResourceKey("prop.update.type.shortcut"),
		PROP_UPDATE_TYPE_DESC = new ResourceKey("prop.update.type.desc"),

		PROP_DB_FILENAME_LABEL = new ResourceKey("prop.db.filename.label"),
		PROP_DB_FILENAME_SHORTCUT = new ResourceKey("prop.db.filename.shortcut"),
		PROP_DB_FILENAME_DESC = new ResourceKey("prop.db.filename.desc"),

		PROP_FORM_NAME_LABEL = new ResourceKey("prop.form.name.label"),
		PROP_FORM_NAME_SHORTCUT = new ResourceKey("prop.form.name.shortcut"),
		PROP_FORM_NAME_DESC = new ResourceKey("prop.form.name.desc"),

		PROP_RICHTEXT_TRANSLATION_LABEL = new ResourceKey("prop.richtext.translation.label"),
		PROP_RICHTEXT_TRANSLATION_SHORTCUT = new ResourceKey("prop.richtext.translation.shortcut"),
		PROP_RICHTEXT_TRANSLATION_DESC = new ResourceKey("prop.richtext.translation.desc"),

		PROP_RICHTEXT_PLAINTEXT = new ResourceKey("prop.richtext.plaintext"),
		PROP_RICHTEXT_HTML = new ResourceKey("prop.richtext.html"),

		PROP_HTML_ENCODING_LABEL = new ResourceKey("prop.html.encoding.label"),
		PROP_HTML_ENCODING_SHORTCUT = new ResourceKey("prop.html.encoding.shortcut"),
		PROP_HTML_ENCODING_DESC = new ResourceKey("prop.html.encoding.desc"),

		PROP_SEPARATOR_CHAR_LABEL = new ResourceKey("prop.separator.char.label"),
		PROP_SEPARATOR_CHAR_SHORTCUT = new ResourceKey("prop.separator.char.shortcut"),
		PROP_SEPARATOR_CHAR_DESC = new ResourceKey("prop.separator.char.desc"),

		PROP_ATTACHMENT_DROP_LABEL = new ResourceKey("prop.attachment.drop.label"),
		PROP_ATTACHMENT_DROP_SHORTCUT = new ResourceKey("prop.attachment.drop.shortcut"),
		PROP_ATTACHMENT_DROP_DESC = new ResourceKey("prop.attachment.drop.desc"),

		PROP_ATTACHMENT_DIRECTORY_LABEL = new ResourceKey("prop.attachment.directory.label"),
		PROP_ATTACHMENT_DIRECTORY_SHORTCUT = new ResourceKey("prop.attachment.directory.shortcut"),
		PROP_ATTACHMENT_DIRECTORY_DESC = new ResourceKey("prop.attachment.directory.desc"),
		
		PROP_VALUE_ACCESS_POINT_NOTES = new ResourceKey("prop.value.access.point.notes"),
		PROP_VALUE_ACCESS_POINT_DOMINO_SERVER = new ResourceKey("prop.value.access.point.domino.server"),
		
		PROP_GROUP_VIEW = new ResourceKey("prop.group.view"),
		PROP_GROUP_KEY = new ResourceKey("prop.group.key"),
		
		PROP_VALUE_SELECT_WITH_VIEW = new ResourceKey("prop.value.select.with.view"),
		PROP_VALUE_SELECT_WITH_NOTES_FORMULA = new ResourceKey("prop.value.select.with.notes.formula"),
		PROP_VALUE_SELECT_WITH_FULL_TEXT_SEARCH = new ResourceKey("prop.value.select.with.full.text.search"),

		PROP_VALUE_UPDATE_TYPE_INSERT = new ResourceKey("prop.value.update.type.insert"),
		PROP_VALUE_UPDATE_TYPE_UPDATE = new ResourceKey("prop.value.update.type.update"),
		PROP_VALUE_UPDATE_TYPE_DELETE = new ResourceKey("prop.value.update.type.delete"),

		PROP_VALUE_PRELOAD_LEVEL_NONE = new ResourceKey("prop.value.preload.level.none"),
		PROP_VALUE_PRELOAD_LEVEL_NAME = new ResourceKey("prop.value.preload.level.name"),
		PROP_VALUE_PRELOAD_LEVEL_FORM = new ResourceKey("prop.value.preload.level.form"),
		PROP_VALUE_PRELOAD_LEVEL_VIEW = new ResourceKey("prop.value.preload.level.view"),
		PROP_VALUE_PRELOAD_LEVEL_FORM_FIELD = new ResourceKey("prop.value.preload.level.form.field"),
		PROP_VALUE_PRELOAD_LEVEL_VIEW_COLUMN = new ResourceKey("prop.value.preload.level.view.column"),


		PROP_MATCH_WITH_PROPERTY_LABEL = new ResourceKey("prop.match.with.property.label"),
		PROP_MATCH_WITH_PROPERTY_SHORTCUT = new ResourceKey("prop.match.with.property.shortcut"),
		PROP_MATCH_WITH_PROPERTY_DESC = new ResourceKey("prop.match.with.property.desc"),
		PROP_VALUE_MATCH_WITH_PROPERTY_TRUE = new ResourceKey("prop.value.match.with.property.true"),
		PROP_VALUE_MATCH_WITH_PROPERTY_FALSE = new ResourceKey("prop.value.match.with.property.false"),
		
		
		/* PROPERTY */
		PROP_EXTRACTION_TYPE = new ResourceKey("prop.extraction.type"),
		PROP_EXTRACTION_DOCUMENT = new ResourceKey("prop.extraction.document"),
		PROP_EXTRACTION_FORM = new ResourceKey("prop.extraction.form"),
		PROP_PRELOAD_LIMIT = new ResourceKey("prop.preload.limit"),
		PROP_VALUE = new ResourceKey("prop.value"),
		PROP_VIEW_NAME = new ResourceKey("prop.view.name"),
		PROP_NOT_FOUND = new ResourceKey("prop.not.found"),
		PROP_ILLEGAL_VALUE = new ResourceKey("prop.illegal.value"),
		PROP_ENCODING_PLAIN = new ResourceKey("prop.encoding.plain"),
		PROP_ENCODING_BASE64 = new ResourceKey("prop.encoding.base64"),
		PROP_KEY_PRELOAD_LEVEL = new ResourceKey("prop.key.preload.level"),
		PROP_KEY_VALIDATION = new ResourceKey("prop.key.validation"),
		
		
		/* DISPLAY */
		DATABASE_DISPLAY_NAME = new ResourceKey("database.display.name"),
		DATABASE_TITLE_START_CHAR = new ResourceKey("database.title.start.char"),
		DATABASE_TITLE_END_CHAR = new ResourceKey("database.title.end.char"),
		DATABASE_FILENAME_START_CHAR = new ResourceKey("database.filename.start.char"),
		DATABASE_FILENAME_END_CHAR = new ResourceKey("database.filename.end.char"),
		EXTRACT_FILE_ATTACHMENT = new ResourceKey("extract.file.attachment"),
		EXTRACT_DOCUMENT = new ResourceKey("extract.document"),
		FINISH_EXTRACT_DOCUMENT = new ResourceKey("finish.extract.document"),
		DONE = new ResourceKey("done"),
		DOCUMENTS_FOUND_WITH_FULL_TEXT_SEARCH = new ResourceKey("documents.found.with.full.text.search"),
		DOCUMENTS_FOUND_WITH_NOTES_FORMULA = new ResourceKey("documents.found.with.notes.formula"),
		WRONG_PASSWORD_OR_USER = new ResourceKey("wrong.password.or.user"),
		INVALID_SCHEMA_ELEMENT = new ResourceKey("invalid.schema.element"),
		INVALID_SCHEMA_ATTRIBUTE = new ResourceKey("invalid.schema.attribute"),
		MSG_COPYRIGHT = new ResourceKey("msg.copyright"),
		
		
		/* EXCEPTION */
		MSG_DOCUMENTS_EXTRACTED = new ResourceKey("msg.documents.extracted"),
		MSG_DOCUMENTS_NOT_EXIST = new ResourceKey("msg.documents.not.exist"),
		
		MSG_EXCEPTION_DOCUMENTS_NOT_EXIST = new ResourceKey("msg.exception.documents.not.exist"),
		MSG_EXCEPTION_DB_FILE_NOT_FOUND = new ResourceKey("msg.exception.db.file.not.found"),
		MSG_EXCEPTION_DB_NAME_IS_NULL = new ResourceKey("msg.exception.db.name.is.null"),
		MSG_EXCEPTION_DUPLICATE_KEY_FOUND = new ResourceKey("msg.exception.duplicate.key.found"),
		MSG_EXCEPTION_FORM_NOT_FOUND = new ResourceKey("msg.exception.form.not.found"),
		MSG_EXCEPTION_INPUT_DATA_NOT_FOUND = new ResourceKey("msg.exception.input.data.not.found"),
		MSG_EXCEPTION_INVALID_INPUT_TYPE = new ResourceKey("msg.exception.invalid.input.type"),
		MSG_EXCEPTION_KEY_NAME_NOT_FOUND = new ResourceKey("msg.exception.key.name.not.found"),
		MSG_EXCEPTION_SAVE_FAILED = new ResourceKey("msg.exception.save.failed"),
		MSG_EXCEPTION_VIEW_NOT_FOUND = new ResourceKey("msg.exception.view.not.found"),
		MSG_EXCEPTION_CANT_OPEN_DB = new ResourceKey("msg.exception.cant.open.db"),
		MSG_EXCEPTION_INVALID_FIELD_TYPE = new ResourceKey("msg.exception.invalid.field.type"),
		MSG_EXCEPTION_INVALID_RICHTEXT_TRANSLATION = new ResourceKey("msg.exception.invalid.richtext.translation"),
		MSG_EXCEPTION_INVALID_ENCODING_BASE64 = new ResourceKey("msg.exception.invalid.encoding.base64"),
		MSG_EXCEPTION_FORMULA_NOT_FOUND = new ResourceKey("msg.exception.formula.not.found"),
		MSG_EXCEPTION_INVALID_FORMULA = new ResourceKey("msg.exception.invalid.formula"),
		MSG_EXCEPTION_VIEW_COLUMN_FAILURE = new ResourceKey("msg.exception.view.column.failure"),
		MSG_EXCEPTION_TEXT_SEARCH_FAILURE = new ResourceKey("msg.exception.text.search.failure"),
		MSG_EXCEPTION_SERVER_NOT_FOUND = new ResourceKey("msg.exception.server.not.found"),
		MSG_EXCEPTION_NO_SEARCH_KEY = new ResourceKey("msg.exception.no.search.key"),
		MSG_EXCEPTION_INVALID_NOTES_ID = new ResourceKey("msg.exception.invalid.notes.id"),
		MSG_EXCEPTION_CANNOT_INSERT_WITH_UID = new ResourceKey("msg.exception.cannot.insert.with.uid"),
		MSG_EXCEPTION_CANNOT_INSERT_WITH_NOTESID = new ResourceKey("msg.exception.cannot.insert.with.notesid"),
		MSG_EXCEPTION_NOT_FOUND_TARGET_DOCUMENT = new ResourceKey("msg.exception.not.found.target.document"),
		MSG_EXCEPTION_INVALID_UNIVERSAL_ID = new ResourceKey("msg.exception.invalid.universal.id"),
		MSG_EXCEPTION_INVALID_UPDATE_TYPE_PROPERTY = new ResourceKey("msg.exception.invalid.update.type.property"),
		MSG_EXCEPTION_INVALID_SEARCH_METHOD_PROPERTY = new ResourceKey("msg.exception.invalid.search.method.property"),
		MSG_EXCEPTION_ALREADY_SERVER_INITIALIZED = new ResourceKey("msg.exception.already.server.initialized"),
		MSG_EXCEPTION_COLUMN_NOT_FOUND = new ResourceKey("msg.exception.column.not.found"),
		MSG_EXCEPTION_COLUMN_IS_EMPTY = new ResourceKey("msg.exception.column.is.empty"),
		MSG_EXCEPTION_CANNOT_USE_ARRAY_COLUMN = new ResourceKey("msg.exception.cannot.use.array.column"),
		MSG_EXCEPTION_SERVER_CANNOT_FOUND = new ResourceKey("msg.exception.server.cannot.found"),
		MSG_EXCEPTION_VALIDATE_FAILURE = new ResourceKey("msg.exception.validate.failure"),
		MSG_EXCEPTION_MISMATCH_COUNT_TABLEDATA_AND_COLUMN = new ResourceKey("msg.exception.mismatch.count.tabledata.and.column"),
		MSG_EXCEPTION_INVALID_FIELD_VALUE = new ResourceKey("msg.exception.invalid.field.value"),
		
		
		/* MESSAGE */
		MSG_OPEN_TEST_NOTES_VERSION = new ResourceKey("msg.open.test.notes.version"),
		MSG_OPEN_TEST_SERVER = new ResourceKey("msg.open.test.server"),
		MSG_OPEN_TEST_USER = new ResourceKey("msg.open.test.user"),

		MSG_CREATE_NEW_DOCUMENT = new ResourceKey("msg.create.new.document"),
		MSG_DELETE_DOCUMENT = new ResourceKey("msg.delete.document"),
		MSG_EXTRACT_DOCUMENT = new ResourceKey("msg.extract.document"),
		MSG_UPDATE_DOCUMENT = new ResourceKey("msg.update.document"),
		MSG_EXTRACT_FIELD = new ResourceKey("msg.extract.field"),
		MSG_UPDATE_FIELD = new ResourceKey("msg.update.field"),
		
		MSG_SUCCEEDED = new ResourceKey("msg.succeeded"), 
		MSG_FAILED = new ResourceKey("msg.failed"),
		
		MSG_DOCUMENT = new ResourceKey("msg.document"),
		MSG_UNID = new ResourceKey("msg.unid"),
		MSG_NOTEID = new ResourceKey("msg.noteid"),
		MSG_PUNID = new ResourceKey("msg.punid"),
		MSG_FIELD_VALUE = new ResourceKey("msg.field.value"),
		MSG_FIELD_NAME = new ResourceKey("msg.field.name"),
		MSG_FIELD_TYPE = new ResourceKey("msg.field.type"),
		MSG_NOT_SPECIFIED = new ResourceKey("msg.not.specified"),
		MSG_FORMULA = new ResourceKey("msg.formula"),
		MSG_ATTACH_OBJ = new ResourceKey("msg.attach.obj"),
		MSG_ALREADY_DELETED = new ResourceKey("msg.already.deleted"),
		
		MSG_WARN_FIELD_NAME_NOT_SPECIFIED = new ResourceKey("msg.warn.field.name.not.specified"),
		MSG_WARN_FIELD_NAME_STARTS_WITH_DOLLER = new ResourceKey("msg.warn.field.name.starts.with.doller"),
		MSG_WARN_FIELD_NOT_FOUND = new ResourceKey("msg.warn.field.not.found"),
		MSG_WARN_FIELD_TYPE_NOT_SPECIFIED = new ResourceKey("msg.warn.field.type.not.specified"),
		MSG_WARN_FIELD_TYPE_NOT_SUPPORTED= new ResourceKey("msg.warn.field.type.not.supported"),
		
		MSG_FWARN_PUNID_NOT_FOUND = new ResourceKey("msg.fwarn.punid.not.found"),
		MSG_FWARN_CANNOT_GET_VIEW_META = new ResourceKey("msg.fwarn.cannot.get.view.meta");
}
