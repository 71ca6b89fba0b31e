/*
 * Declares the three required property keys of the variable-length text format: delimiter mode,
 * delimiter and double-quote escape. Each is built from a name, a description and a required flag.
 * DELIMITER alone has an empty description instead of a localized one.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.properties;

import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.VariableLengthLocalKeys;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.properties.StructuredTextPropertyKey;

public class VariableLengthPropertyKey extends StructuredTextPropertyKey {

    // Delimiter項目
    public static final VariableLengthPropertyKey DELIMITER_MODE =
            new VariableLengthPropertyKey(
            "DELIMITER_MODE",
            VariableLengthI18N.getString(VariableLengthLocalKeys.PROP_KEY_DELIMITER_MODE.toString()),
            true);
    /** 区切り文字 */
    public static final VariableLengthPropertyKey DELIMITER =
            new VariableLengthPropertyKey("DELIMITER", "", true);

    /** ダブルクォーテーションエスケープ */
    public static final VariableLengthPropertyKey DOUBLEQUOTE_ESCAPE =
            new VariableLengthPropertyKey(
            "DOUBLEQUOTE_ESCAPE",
            VariableLengthI18N.getString(
            VariableLengthLocalKeys.PROP_KEY_DOUBLEQUOTE_ESCAPE.toString()),
            true);

    /**
     * Passes name, description and required flag unchanged to the parent. The constructor is
     * protected, so only subclasses and this package can create further keys.
     */
    protected VariableLengthPropertyKey(String keyName, String keyDesc, boolean required) {
        super(keyName, keyDesc, required);
    }
}
