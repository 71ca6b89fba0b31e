/*
 * Declares the property keys for fixed-length field settings as shared constants, each pairing an
 * internal key name with a description and a required flag. Padding mode, padding, length and
 * justification are required; scale, the zone, plus and minus nibbles, sign type and newline are
 * optional.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.properties;

import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.properties.StructuredTextPropertyKey;

public class FixedLengthPropertyKey extends StructuredTextPropertyKey
{
    // field data property keys.
    public static final FixedLengthPropertyKey FIELD_PADDING_MODE =
        new FixedLengthPropertyKey("FIELD_PADDING_MODE",
                FixedLengthI18N.getString(
                    FixedLengthLocalKeys.PROP_KEY_FIELD_PADDING_MODE), true);
    public static final FixedLengthPropertyKey FIELD_PADDING = 
    	new FixedLengthPropertyKey("FIELD_PADDING", "", true);
    public static final FixedLengthPropertyKey FIELD_LENGTH =
        new FixedLengthPropertyKey("FIELD_LENGTH",
                FixedLengthI18N.getString(
                    FixedLengthLocalKeys.PROP_KEY_FIELD_LENGTH), true);
    public static final FixedLengthPropertyKey FIELD_JUSTIFICATION =
        new FixedLengthPropertyKey("FIELD_JUSTIFICATION",
                FixedLengthI18N.getString(
                    FixedLengthLocalKeys.PROP_KEY_FIELD_JUSTIFICATION), true);
    public static final FixedLengthPropertyKey FIELD_SCALE =
            new FixedLengthPropertyKey("FIELD_SCALE",
                    FixedLengthI18N.getString(
                        FixedLengthLocalKeys.PROP_KEY_FIELD_SCALE), false);
    public static final FixedLengthPropertyKey FIELD_ZONE_NIBBLE =
            new FixedLengthPropertyKey("FIELD_ZONE_NIBBLE",
                    FixedLengthI18N.getString(
                        FixedLengthLocalKeys.PROP_KEY_FIELD_ZONE_NIBBLE), false);
    /**
     * Because this key and FIELD_MINUS_NIBBLE are optional, the BinaryNumberFillin instances that
     * BinaryCodedDecimalSignType builds from them through key.isRequired() are optional too.
     */
    public static final FixedLengthPropertyKey FIELD_PLUS_NIBBLE =
            new FixedLengthPropertyKey("FIELD_PLUS_NIBBLE",
                    FixedLengthI18N.getString(
                        FixedLengthLocalKeys.PROP_KEY_FIELD_PLUS_NIBBLE), false);
    public static final FixedLengthPropertyKey FIELD_MINUS_NIBBLE =
            new FixedLengthPropertyKey("FIELD_MINUS_NIBBLE",
                    FixedLengthI18N.getString(
                        FixedLengthLocalKeys.PROP_KEY_FIELD_MINUS_NIBBLE), false);
    /**
     * Its value picks the sign handling; BinaryCodedDecimalSignType offers five values here, with
     * NONE as the initial value.
     */
    public static final FixedLengthPropertyKey FIELD_SIGN_TYPE =
            new FixedLengthPropertyKey("FIELD_SIGN_TYPE",
                    FixedLengthI18N.getString(
                        FixedLengthLocalKeys.PROP_KEY_FIELD_SIGN_TYPE), false);

    /**
     * Shares the name of the parent's NEWLINE key but carries the fixed-length description and is
     * not required.
     */
    public static final FixedLengthPropertyKey NEWLINE =
            new FixedLengthPropertyKey(StructuredTextPropertyKey.NEWLINE.getName(),
                    FixedLengthI18N.getString(
                        FixedLengthLocalKeys.PROP_KEY_NEWLINE), false);

    /**
     * no instantiation outside
     */
    protected FixedLengthPropertyKey(final String keyName, final String keyDesc, final boolean required)
    {
        // Stores the name, description and required flag in the parent; the constructor is
        // protected, so only this class, its subclasses and code in the same package can create
        // keys.
        super(keyName, keyDesc, required);
    }
}
