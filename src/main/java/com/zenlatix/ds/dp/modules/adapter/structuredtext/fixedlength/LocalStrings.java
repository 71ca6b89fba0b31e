/*
 * Supplies the English texts for the keys in LocalKeys as a ListResourceBundle. Each row pairs a
 * ResourceKey's key string with its text, and getContents hands the whole table to the bundle
 * machinery, which looks texts up by that key string. Placeholders such as {0} and {1} stay in the
 * text for whoever formats the message. The multi-line prompts for padding mode, padding code and
 * newline are joined with the platform line separator.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Implementing LocalKeys brings its constants into scope, so the table below can name keys such as
 * JUSTIFY_RIGHT without a prefix.
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {
    
    
    
    /**
     * ListResourceBundle expects an Object[][] of key/value pairs. The String[][] table qualifies
     * through array covariance and is returned directly rather than copied.
     */
    public Object[][] getContents() {
        return values;
    }
    
    /**
     * The table is built once, during class initialization, so the line.separator property is read
     * at that moment, and the texts fall back to \n when it is unset. In each row the key string
     * comes first and the English text second. A key added to LocalKeys resolves only once a row
     * for it exists here; until then a bundle lookup for it fails with MissingResourceException.
     */
    public static final String[][] values = {
        {JUSTIFY_RIGHT.key, "Right-justification"},
        {JUSTIFY_LEFT.key, "Left-justification"},
        {MSG_ILLEGAL_PADDING_EXCEPTION.key, "Can't be paded with the padding character."},
        {MSG_ILLEGAL_PROPERTY_EXCEPTION_INVALID_PADDING_CHAR.key, "The padding char \"{0}\" is invalid."},
        {MSG_NUMBER_FORMAT_EXCEPTION_INVALID_DIGIT.key, "The {0} digit part \"{1}\" is invalid."},
        {MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_FIELD_NOT_NUMERIC.key, "The value of the field is not numeric."},
        {MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_ILLEGAL_FIELD_TYPE.key, "The field type \"{0}\" is illegal."},
        {MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_FIELD_LENGTH.key, "The length of the {0} field is not matched(Actual: \"{0}\" / Specified: \"{1})."},
        {MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_RECORD_LENGTH.key, "The length of the record \"{0}\" is invalid (Actual: \"{1}\" / Specified: \"{2}\")"},
        {MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_TAG.key, "The specified tag \"{0}\" is not matched with the field value \"{1}\"."},
        {PROP_KEY_FIELD_JUSTIFICATION.key, "Please choose whether the field justifies to right or left."},
        {PROP_KEY_FIELD_LENGTH.key, "Please specify the number of bytes in the field."},
        {PROP_KEY_FIELD_PADDING_MODE.key, "Please select the padding character input mode ."
                                           + System.getProperty("line.separator", "\n")
                                           + "List"
                                           + System.getProperty("line.separator", "\n")
                                           + "\tSelect padding characters from the general padding character list."
                                           + System.getProperty("line.separator", "\n")
                                           + "Direct"
                                           + System.getProperty("line.separator", "\n")
                                           + "\tEnter a padding character directly with keyboard."
                                           + System.getProperty("line.separator", "\n")
                                           + "Code"
                                           + System.getProperty("line.separator", "\n")
                                           + "\tEnter a padding character with character code."
                                           + System.getProperty("line.separator", "\n")
                                           + "\tEx. 0x20"
                                           + System.getProperty("line.separator", "\n")
                                           + ""
                                           + System.getProperty("line.separator", "\n")
                                           + "You can enter a padding character of 2 bytes or more in comma-separated notation."
                                           + System.getProperty("line.separator", "\n") + "Ex. 0x5, 0x20"},
        {PROP_KEY_FIELD_PADDING_CODE.key, "Please enter a padding character with code."
                                                 + System.getProperty("line.separator", "\n")
                                                 + "- Prefix for Dec.: "
                                                 + System.getProperty("line.separator", "\n")
                                                 + "- Prefix for Hex.: 0x or #"
                                                 + System.getProperty("line.separator", "\n")
                                                 + "- Prefix for Oct.: 0"
                                                 + System.getProperty("line.separator", "\n")
                                                 + ""
                                                 + System.getProperty("line.separator", "\n")
                                                 + "You can enter a padding character of 2 bytes or more in comma-separated notation."
                                                 + System.getProperty("line.separator", "\n")
                                                 + "Ex. 0x5, 0x20"},
        {PROP_KEY_FIELD_PADDING_DIRECT.key, "Please enter a padding character."},
        {PROP_KEY_FIELD_PADDING_LIST.key, "Please select a padding character from the list."},
        {PROP_KEY_FIELD_SCALE.key, "Please specify the scale.  If omitted, it means 0."},
        {PROP_VALUE_PADDING_CODE.key, "Code"},
        {PROP_VALUE_PADDING_DIRECT.key, "Direct"},
        {PROP_VALUE_PADDING_LIST.key, "List"},
        {PROP_VALUE_PADDING_DOUBLE_SPACE.key, "Double-byte Space"},
        {PROP_VALUE_PADDING_DOUBLE_ZERO.key, "Double-byte Zero"},
        {PROP_VALUE_PADDING_SINGLE_SPACE.key, "Space"},
        {PROP_VALUE_PADDING_SINGLE_ZERO.key, "Zero"},
        {PROP_KEY_FIELD_ZONE_NIBBLE.key, "Please specify a nibble of zone part.  If omitted, it detects from encoding automatically."},
        {PROP_KEY_FIELD_PLUS_NIBBLE.key, "Please specify a plus nibble of sign part.  If omitted, it is 0xC(1100 in binary number). "},
        {PROP_KEY_FIELD_MINUS_NIBBLE.key, "Please specify a minus nibble of sign part.  If omitted, it is 0xD(1101 in binary number). "},
        {PROP_KEY_FIELD_SIGN_TYPE.key, "Please specify type of sign."},
        {PROP_KEY_NEWLINE.key, "Please specify a newline."
                               + System.getProperty("line.separator", "\n")
                               + "AUTO: Automatic"
                               + System.getProperty("line.separator", "\n")
                               + "NONE: None"
                               + System.getProperty("line.separator", "\n")
                               + "CR: Macintosh"
                               + System.getProperty("line.separator", "\n")
                               + "LF: Unix"
                               + System.getProperty("line.separator", "\n")
                               + "CR+LF: Windows"},
        {FIELD_TYPE_ZONED_DECIMAL.key, "Numeric(Zoned Decimal)"},
        {FIELD_TYPE_PACKED_DECIMAL.key, "Numeric(Packed Decimal)"},
        {PROP_VALUE_SIGN_TYPE_NONE.key, "None"},
        {PROP_VALUE_SIGN_TYPE_LEADING.key, "Leading"},
        {PROP_VALUE_SIGN_TYPE_LEADING_SEPARATE.key, "Leading separate"},
        {PROP_VALUE_SIGN_TYPE_TRAILING.key, "Trailing"},
        {PROP_VALUE_SIGN_TYPE_TRAILING_SEPARATE.key, "Trailing separate"},
        {CONSTRAINT_BINARY_NUMBER_VIOLATION.key, "The value \"{1}\" of the {0} digit is not a binary digit."},
        {MODULE_LABEL.key, "Fixedlength"},
    };
}
