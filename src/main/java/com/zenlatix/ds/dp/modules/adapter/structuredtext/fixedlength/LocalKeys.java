/*
 * Declares the resource keys for this module's localized texts. These cover labels for the two
 * justifications, exception messages, prompts for field properties, choice values for padding and
 * sign settings, a constraint message and the module label. Each ResourceKey wraps the string that
 * LocalStrings uses as its bundle key, so a key added here needs a matching row there. The
 * interface is package-private, and LocalStrings implements it to use the constants without
 * qualification.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.fw.log.ResourceKey;

interface LocalKeys {
    /**
     * Labels for the two justification directions.
     */
    ResourceKey JUSTIFY_RIGHT    = new ResourceKey("justify.right"); //$NON-NLS-1$
    ResourceKey JUSTIFY_LEFT     = new ResourceKey("justify.left"); //$NON-NLS-1$

    // Exceptions
    ResourceKey MSG_ILLEGAL_PADDING_EXCEPTION
    = new ResourceKey("msg.illegal.padding.exception"); //$NON-NLS-1$
    /**
     * Its message takes the rejected padding character as {0}.
     */
    ResourceKey MSG_ILLEGAL_PROPERTY_EXCEPTION_INVALID_PADDING_CHAR
    = new ResourceKey("msg.illegal.property.exception.invalid.padding.char"); //$NON-NLS-1$
    /**
     * Its message takes a description of the digit part as {0} and the offending text as {1}.
     */
    ResourceKey MSG_NUMBER_FORMAT_EXCEPTION_INVALID_DIGIT
    = new ResourceKey("msg.number.format.exception.invalid.digit"); //$NON-NLS-1$
    ResourceKey MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_FIELD_NOT_NUMERIC
    = new ResourceKey("msg.structuredtext.parse.exception.field.not.numeric"); //$NON-NLS-1$
    ResourceKey MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_ILLEGAL_FIELD_TYPE
    = new ResourceKey("msg.structuredtext.parse.exception.illegal.field.type"); //$NON-NLS-1$
    ResourceKey MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_FIELD_LENGTH
    = new ResourceKey("msg.structuredtext.parse.exception.invalid.field.length"); //$NON-NLS-1$
    /**
     * Its message takes the record as {0}, the actual length as {1} and the specified length as
     * {2}.
     */
    ResourceKey MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_RECORD_LENGTH
    = new ResourceKey("msg.structuredtext.parse.exception.invalid.record.length"); //$NON-NLS-1$
    /**
     * Its message takes the tag as {0} and the field value as {1}.
     */
    ResourceKey MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_TAG
    = new ResourceKey("msg.structuredtext.parse.exception.invalid.tag"); //$NON-NLS-1$

    // Property keys
    ResourceKey PROP_KEY_FIELD_JUSTIFICATION
    = new ResourceKey("prop.key.field.justification"); //$NON-NLS-1$
    ResourceKey PROP_KEY_FIELD_LENGTH
    = new ResourceKey("prop.key.field.length"); //$NON-NLS-1$
    /**
     * Prompt for choosing how a padding character is entered, with the choices labelled by the
     * List, Direct and Code values further down.
     */
    ResourceKey PROP_KEY_FIELD_PADDING_MODE
    = new ResourceKey("prop.key.field.padding.mode"); //$NON-NLS-1$
    /**
     * Prompt for entering a padding character by numeric code, with decimal, hexadecimal and octal
     * prefixes and comma-separated codes for multi-byte padding.
     */
    ResourceKey PROP_KEY_FIELD_PADDING_CODE
    = new ResourceKey("prop.key.field.padding.code"); //$NON-NLS-1$
    ResourceKey PROP_KEY_FIELD_PADDING_DIRECT
    = new ResourceKey("prop.key.field.padding.direct"); //$NON-NLS-1$
    ResourceKey PROP_KEY_FIELD_PADDING_LIST
    = new ResourceKey("prop.key.field.padding.list"); //$NON-NLS-1$
    ResourceKey PROP_KEY_FIELD_SCALE
    = new ResourceKey("prop.key.field.scale"); //$NON-NLS-1$

    // Property value keys
    ResourceKey PROP_VALUE_PADDING_CODE    = new ResourceKey("prop.value.padding.code"); //$NON-NLS-1$
    /**
     * Labels of the three padding input modes, followed by the four named padding characters
     * offered in the list.
     */
    ResourceKey PROP_VALUE_PADDING_DIRECT    = new ResourceKey("prop.value.padding.direct"); //$NON-NLS-1$
    ResourceKey PROP_VALUE_PADDING_LIST    = new ResourceKey("prop.value.padding.list"); //$NON-NLS-1$
    ResourceKey PROP_VALUE_PADDING_DOUBLE_SPACE
    = new ResourceKey("prop.value.padding.double.space"); //$NON-NLS-1$
    ResourceKey PROP_VALUE_PADDING_DOUBLE_ZERO
    = new ResourceKey("prop.value.padding.double.zero"); //$NON-NLS-1$
    ResourceKey PROP_VALUE_PADDING_SINGLE_SPACE
    = new ResourceKey("prop.value.padding.single.space"); //$NON-NLS-1$
    ResourceKey PROP_VALUE_PADDING_SINGLE_ZERO
    = new ResourceKey("prop.value.padding.single.zero"); //$NON-NLS-1$

    // Property keys for binary fields
    ResourceKey PROP_KEY_FIELD_ZONE_NIBBLE = new ResourceKey("prop.key.field.zone.nibble"); //$NON-NLS-1$
    /**
     * The prompt texts state that the plus and minus nibbles default to 0xC and 0xD when omitted.
     */
    ResourceKey PROP_KEY_FIELD_PLUS_NIBBLE = new ResourceKey("prop.key.field.plus.nibble"); //$NON-NLS-1$
    ResourceKey PROP_KEY_FIELD_MINUS_NIBBLE = new ResourceKey("prop.key.field.minus.nibble"); //$NON-NLS-1$
    /**
     * The sign type is chosen from the five values declared below: None, Leading, Leading
     * separate, Trailing and Trailing separate.
     */
    ResourceKey PROP_KEY_FIELD_SIGN_TYPE = new ResourceKey("prop.key.field.sign.type"); //$NON-NLS-1$

    // Property keys for appearance
    ResourceKey PROP_KEY_NEWLINE    = new ResourceKey("prop.key.newline"); //$NON-NLS-1$

    // Property values for binary fields
    ResourceKey FIELD_TYPE_ZONED_DECIMAL = new ResourceKey("field.type.zoned.decimal"); //$NON-NLS-1$
    ResourceKey FIELD_TYPE_PACKED_DECIMAL = new ResourceKey("field.type.packed.decimal"); //$NON-NLS-1$
    ResourceKey PROP_VALUE_SIGN_TYPE_NONE = new ResourceKey("prop.value.sign.type.none"); //$NON-NLS-1$
    ResourceKey PROP_VALUE_SIGN_TYPE_LEADING = new ResourceKey("prop.value.sign.type.leading"); //$NON-NLS-1$
    ResourceKey PROP_VALUE_SIGN_TYPE_LEADING_SEPARATE = new ResourceKey("prop.value.sign.type.leading.separate"); //$NON-NLS-1$
    ResourceKey PROP_VALUE_SIGN_TYPE_TRAILING = new ResourceKey("prop.value.sign.type.trailing"); //$NON-NLS-1$
    ResourceKey PROP_VALUE_SIGN_TYPE_TRAILING_SEPARATE = new ResourceKey("prop.value.sign.type.trailing.separate"); //$NON-NLS-1$

    // Constraints
    ResourceKey CONSTRAINT_BINARY_NUMBER_VIOLATION = new ResourceKey("constraint.binary.number.violation"); //$NON-NLS-1$

    /**
     * Label shown for the module itself.
     */
    ResourceKey MODULE_LABEL
    = new ResourceKey("module.label"); //$NON-NLS-1$
}
