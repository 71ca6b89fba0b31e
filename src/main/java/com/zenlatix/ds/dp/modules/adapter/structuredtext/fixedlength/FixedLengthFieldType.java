/*
 * Extends the inherited field types with zoned and packed decimal, each with a fixed name and a
 * localized display name.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextFieldType;

public class FixedLengthFieldType extends StructuredTextFieldType {

    public static final FixedLengthFieldType ZONED = new FixedLengthFieldType(
            "zoned", FixedLengthI18N.getString(FixedLengthLocalKeys.FIELD_TYPE_ZONED_DECIMAL));

    public static final FixedLengthFieldType PACKED = new FixedLengthFieldType(
            "packed", FixedLengthI18N.getString(FixedLengthLocalKeys.FIELD_TYPE_PACKED_DECIMAL));
    
    /**
     * Both tests delegate to the inherited isType with the matching constant, so their matching
     * rules are those of the superclass.
     */
    public static boolean isZoned(String type) throws Exception {
        return isType(ZONED, type);
    }

    public static boolean isPacked(String type) throws Exception {
        return isType(PACKED, type);
    }

    protected FixedLengthFieldType(String name, String dispName) {
        super(name, dispName);
    }

}
