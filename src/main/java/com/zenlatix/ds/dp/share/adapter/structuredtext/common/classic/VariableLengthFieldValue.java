/*
 * Holds the text of one variable-length field together with its structured-text field type, and
 * hands the text back unchanged as the field string.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.FieldValue;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextFieldType;

/**
 * Value for Variable Length Field
 */
public final class VariableLengthFieldValue implements FieldValue {
    private final String data;
    private final StructuredTextFieldType type;

    public VariableLengthFieldValue(String data, StructuredTextFieldType type) {
        this.data = data;
        this.type = type;
    }
    
    public String getFieldString() throws Exception {
        return data;
    }

    public StructuredTextFieldType getType() {
        return type;
    }

    /**
     * Joins the text and the type with a comma; a null text prints as "null".
     */
    public String toString() {
        return data + ", " + type;
    }

}
