/*
 * Declares the string keys shared by the structured-text code: field type names, four
 * record-format level names, message keys for parsing progress, property checks and parse errors,
 * property keys and values, result messages and wizard texts. Every multi-word value is the
 * constant's name in lower case with underscores turned into dots, so a key can be traced from its
 * constant and back. Being interface fields, all of them are implicitly public static final
 * compile-time constants.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

/**
 * Because these are compile-time constants, Java copies each value into every class that reads it,
 * so a changed value only reaches classes recompiled against it and a stale class keeps the old
 * string. A class can also implement this interface to use the names without qualification.
 */
public interface StructuredTextLocalKeys {

    // field type
    public static final String FIELD_TYPE_DATE = "field.type.date"; //$NON-NLS-1$

    /**
     * The field-type keys share the field.type prefix followed by one type word: date, numeric,
     * string or tag.
     */
    public static final String FIELD_TYPE_NUMERIC = "field.type.numeric"; //$NON-NLS-1$

    public static final String FIELD_TYPE_STRING = "field.type.string"; //$NON-NLS-1$

    public static final String FIELD_TYPE_TAG = "field.type.tag"; //$NON-NLS-1$

    // record format
    public static final String FIELD = "field";

    /**
     * These record-format names, like INFINITE further down, are bare words without dots, so they
     * cannot equal any of the dotted keys here. The absent NON-NLS marker on such lines changes
     * nothing at runtime; it only affects the Eclipse warning for strings that are not
     * externalized.
     */
    public static final String RECORD = "record";

    public static final String GROUP = "group";

    public static final String TRANSACTION = "transaction";

    // string of message
    public static final String MSG_PARSING_RECORD = "msg.parsing.record";  //$NON-NLS-1$

    /**
     * The parsing-progress keys come in threes: a base key, then the same key with .failed and
     * then .succeeded appended, for record, next record, group, next group, transaction and next
     * transaction in that order.
     */
    public static final String MSG_PARSING_RECORD_FAILED = "msg.parsing.record.failed";  //$NON-NLS-1$

    public static final String MSG_PARSING_RECORD_SUCCEEDED = "msg.parsing.record.succeeded";  //$NON-NLS-1$

    public static final String MSG_PARSING_NEXT_RECORD = "msg.parsing.next.record";  //$NON-NLS-1$

    public static final String MSG_PARSING_NEXT_RECORD_FAILED = "msg.parsing.next.record.failed";  //$NON-NLS-1$

    public static final String MSG_PARSING_NEXT_RECORD_SUCCEEDED = "msg.parsing.next.record.succeeded";  //$NON-NLS-1$

    public static final String MSG_PARSING_GROUP = "msg.parsing.group";  //$NON-NLS-1$

    public static final String MSG_PARSING_GROUP_FAILED = "msg.parsing.group.failed";  //$NON-NLS-1$

    public static final String MSG_PARSING_GROUP_SUCCEEDED = "msg.parsing.group.succeeded";  //$NON-NLS-1$

    public static final String MSG_PARSING_NEXT_GROUP = "msg.parsing.next.group";  //$NON-NLS-1$

    public static final String MSG_PARSING_NEXT_GROUP_FAILED = "msg.parsing.next.group.failed";  //$NON-NLS-1$

    public static final String MSG_PARSING_NEXT_GROUP_SUCCEEDED = "msg.parsing.next.group.succeeded";  //$NON-NLS-1$

    public static final String MSG_PARSING_TRANSACTION = "msg.parsing.transaction";  //$NON-NLS-1$

    public static final String MSG_PARSING_TRANSACTION_FAILED = "msg.parsing.transaction.failed";  //$NON-NLS-1$

    public static final String MSG_PARSING_TRANSACTION_SUCCEEDED = "msg.parsing.transaction.succeeded";  //$NON-NLS-1$

    public static final String MSG_PARSING_NEXT_TRANSACTION = "msg.parsing.next.transaction";  //$NON-NLS-1$

    public static final String MSG_PARSING_NEXT_TRANSACTION_FAILED = "msg.parsing.next.transaction.failed";  //$NON-NLS-1$

    public static final String MSG_PARSING_NEXT_TRANSACTION_SUCCEEDED = "msg.parsing.next.transaction.succeeded";  //$NON-NLS-1$

    /**
     * Keys with the msg.invalid.property.exception prefix are named for property conditions:
     * duplicate group, record or transaction names, names used but not defined, impossible types
     * or values, loop bounds out of order or below zero, and field counts.
     */
    public static final String MSG_INVALID_PROPERTY_EXCEPTION_DUPLICATE_GROUP_NAME = "msg.invalid.property.exception.duplicate.group.name";  //$NON-NLS-1$

    public static final String MSG_INVALID_PROPERTY_EXCEPTION_DUPLICATE_RECORD_NAME = "msg.invalid.property.exception.duplicate.record.name";  //$NON-NLS-1$

    public static final String MSG_INVALID_PROPERTY_EXCEPTION_DUPLICATE_TRANSACTION_NAME = "msg.invalid.property.exception.duplicate.transaction.name";  //$NON-NLS-1$

    public static final String MSG_INVALID_PROPERTY_EXCEPTION_GROUP_NAME_NOT_DEFINED = "msg.invalid.property.exception.group.name.not.defined";  //$NON-NLS-1$

    public static final String MSG_INVALID_PROPERTY_EXCEPTION_GROUP_NAME_IN_TRANSACTION_NOT_DEFINED = "msg.invalid.property.exception.group.name.in.transaction.not.defined";  //$NON-NLS-1$

    public static final String MSG_INVALID_PROPERTY_EXCEPTION_IMPOSSIBLE_TYPE = "msg.invalid.property.exception.impossible.type";  //$NON-NLS-1$

    public static final String MSG_INVALID_PROPERTY_EXCEPTION_IMPOSSIBLE_VALUE = "msg.invalid.property.exception.impossible.value";  //$NON-NLS-1$

    public static final String MSG_INVALID_PROPERTY_EXCEPTION_MAX_LOOP_LESS_THAN_MIN_LOOP = "msg.invalid.property.exception.max.loop.less.than.min.loop";  //$NON-NLS-1$

    public static final String MSG_INVALID_PROPERTY_EXCEPTION_MIN_LOOP_LESS_THAN_ZERO = "msg.invalid.property.exception.min.loop.less.than.zero";  //$NON-NLS-1$

    public static final String MSG_INVALID_PROPERTY_EXCEPTION_RECORD_NAME_IN_GROUP_NOT_DEFINED = "msg.invalid.property.exception.record.name.in.group.not.defined";  //$NON-NLS-1$

    public static final String MSG_INVALID_PROPERTY_EXCEPTION_RECORD_NAME_NOT_DEFINED = "msg.invalid.property.exception.record.name.not.defined";  //$NON-NLS-1$

    public static final String MSG_INVALID_PROPERTY_EXCEPTION_NUMBER_OF_FIELDS_EXCEED_MAX = "msg.invalid.property.exception.number.of.fields.exceed.max";  //$NON-NLS-1$

    public static final String MSG_INVALID_PROPERTY_EXCEPTION_INVALID_NUMBER_OF_FIELDS = "msg.invalid.property.exception.invalid.number.of.fields";  //$NON-NLS-1$

    /**
     * Keys with the msg.structuredtext.parse.exception prefix are named for conditions met while
     * parsing: end of file, fields that are not numeric or not dates, illegal field types, invalid
     * tags, occurrence and loop counts, and a format that could not be applied.
     */
    public static final String MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_EOF = "msg.structuredtext.parse.exception.eof";  //$NON-NLS-1$

    public static final String MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_FIELD_NOT_NUMERIC = "msg.structuredtext.parse.exception.field.not.numeric";  //$NON-NLS-1$

    public static final String MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_FIELD_NOT_DATE = "msg.structuredtext.parse.exception.field.not.date";  //$NON-NLS-1$

    public static final String MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_ILLEGAL_FIELD_TYPE = "msg.structuredtext.parse.exception.illegal.field.type";  //$NON-NLS-1$

    public static final String MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_TAG = "msg.structuredtext.parse.exception.invalid.tag";  //$NON-NLS-1$

    public static final String MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_RECORD_OCCURRENCE = "msg.structuredtext.parse.exception.invalid.record.occurrence";  //$NON-NLS-1$

    public static final String MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_GROUP_LOOP = "msg.structuredtext.parse.exception.invalid.group.loop";  //$NON-NLS-1$

    public static final String MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_TRANSACTION_OCCURRENCE = "msg.structuredtext.parse.exception.invalid.transaction.occurrence";  //$NON-NLS-1$

    public static final String MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_FAILED_TO_APPLY_FORMAT = "msg.structuredtext.parse.exception.failed.to.apply.format";  //$NON-NLS-1$

    public static final String MSG_UNSUPPORTED_ENCODING_EXCEPTION = "msg.unsupported.encoding.exception";  //$NON-NLS-1$

    public static final String MSG_FILE_ALREADY_EXISTED_EXCEPTION = "msg.file.already.existed.exception";  //$NON-NLS-1$

    public static final String MSG_WARN_CHARSET_COMPATIBILITY = "msg.warn.charset.compatibility";

    /**
     * MSG_EOF_FOUND and MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_EOF are separate keys with different
     * values, not aliases of each other.
     */
    public static final String MSG_EOF_FOUND = "msg.eof.found";

    public static final String MSG_NEWLINE_NOT_FOUND = "msg.newline.not.found";

    // property key
    public static final String PROP_KEY_APPEND_MODE = "prop.key.append.mode";

    /**
     * The property keys share the prop.key prefix and are listed in alphabetical order of their
     * values; group and transaction each have name, number, member name, member number and support
     * keys, record and transaction have occurrence keys, and only group has minimum and maximum
     * loop keys.
     */
    public static final String PROP_KEY_DATA_FILE = "prop.key.data.file";

    public static final String PROP_KEY_ENCODING = "prop.key.encoding";

    public static final String PROP_KEY_FIELD_DATE_FORMAT = "prop.key.field.date.format";

    public static final String PROP_KEY_FIELD_NAME = "prop.key.field.name";

    public static final String PROP_KEY_FIELD_NUMBER = "prop.key.field.number";

    public static final String PROP_KEY_FIELD_TAG = "prop.key.field.tag";

    public static final String PROP_KEY_FIELD_TYPE = "prop.key.field.type";

    public static final String PROP_KEY_GROUP_MAXLOOP = "prop.key.group.maxloop";

    public static final String PROP_KEY_GROUP_MEMBER_NAME = "prop.key.group.member.name";

    public static final String PROP_KEY_GROUP_MEMBER_NUMBER = "prop.key.group.member.number";

    public static final String PROP_KEY_GROUP_MINLOOP = "prop.key.group.minloop";

    public static final String PROP_KEY_GROUP_NAME = "prop.key.group.name";

    public static final String PROP_KEY_GROUP_NUMBER = "prop.key.group.number";

    public static final String PROP_KEY_GROUP_SUPPORT = "prop.key.group.support";

    public static final String PROP_KEY_NEWLINE = "prop.key.newline";

    public static final String PROP_KEY_OVERWRITE_MODE = "prop.key.overwrite.mode";

    public static final String PROP_KEY_RECORD_NAME = "prop.key.record.name";

    public static final String PROP_KEY_RECORD_NUMBER = "prop.key.record.number";

    public static final String PROP_KEY_RECORD_OCCURRENCE = "prop.key.record.occurrence";

    public static final String PROP_KEY_SCHEMA_TYPE = "prop.key.schema.type";

    public static final String PROP_KEY_TRANSACTION_MEMBER_NAME = "prop.key.transaction.member.name";

    public static final String PROP_KEY_TRANSACTION_MEMBER_NUMBER = "prop.key.transaction.member.number";

    public static final String PROP_KEY_TRANSACTION_NAME = "prop.key.transaction.name";

    public static final String PROP_KEY_TRANSACTION_NUMBER = "prop.key.transaction.number";

    public static final String PROP_KEY_TRANSACTION_OCCURRENCE = "prop.key.transaction.occurrence";

    public static final String PROP_KEY_TRANSACTION_SUPPORT = "prop.key.transaction.support";

    /**
     * The prop.value keys come in two pairs, supported or not supported and append on or off.
     */
    public static final String PROP_VALUE_NOT_SUPPORTED = "prop.value.not.supported";

    public static final String PROP_VALUE_SUPPORTED = "prop.value.supported";

    public static final String PROP_VALUE_APPEND_ON = "prop.value.append.on";

    public static final String PROP_VALUE_APPEND_OFF = "prop.value.append.off";

    public static final String INFINITE = "infinite";

    /**
     * The to-string keys are named for the group, record and transaction parsers, and the result
     * keys that follow are named for add, update, start, apply and remove.
     */
    public static final String MSG_TO_STRING_GROUP_PARSER = "msg.to.string.group.parser";

    public static final String MSG_TO_STRING_RECORD_PARSER = "msg.to.string.record.parser";

    public static final String MSG_TO_STRING_TRANSACTION_PARSER = "msg.to.string.transaction.parser";

    public static final String MSG_ADD_RESULT = "msg.add.result";

    public static final String MSG_UPDATE_RESULT = "msg.update.result";

    public static final String MSG_START_RESULT = "msg.start.result";

    public static final String MSG_APPLY_RESULT = "msg.apply.result";

    public static final String MSG_REMOVE_RESULT = "msg.remove.result";

    public static final String MSG_READ_LINE = "msg.read.line";

    // wizard
    public static final String WIZARD_LABEL = "wizard.label";

    /**
     * The wizard keys, label, title and subtitle, close the interface.
     */
    public static final String WIZARD_TITLE = "wizard.title";

    public static final String WIZARD_SUBTITLE = "wizard.subtitle";

}
