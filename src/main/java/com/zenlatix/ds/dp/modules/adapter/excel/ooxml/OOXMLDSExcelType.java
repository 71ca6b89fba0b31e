/*
 * Fixed set of cell-type descriptors, each pairing a jxl CellType with a configuration key and a
 * message key for its display name. toDSType and toWriteOptionType translate a key string into a
 * descriptor or a write-option Type. Any other string falls back to the general kind.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Excel2007WriteOption.Type;

import jxl.CellType;

public class OOXMLDSExcelType {
    private final CellType type;

    private final String dispTypeKey;

    private final String value;

    private static final String KEY_TYPE_GENERAL = "general"; //$NON-NLS-1$

    private static final String KEY_TYPE_STRING = "string"; //$NON-NLS-1$

    private static final String KEY_TYPE_NUMERIC = "numeric"; //$NON-NLS-1$

    private static final String KEY_TYPE_DATE = "date"; //$NON-NLS-1$

    public static final OOXMLDSExcelType GENERAL = new OOXMLDSExcelType(CellType.EMPTY,
            KEY_TYPE_GENERAL, "type.general"); //$NON-NLS-1$

    public static final OOXMLDSExcelType STRING = new OOXMLDSExcelType(CellType.LABEL,
            KEY_TYPE_STRING, "type.string"); //$NON-NLS-1$

    public static final OOXMLDSExcelType NUMERIC = new OOXMLDSExcelType(CellType.NUMBER,
            KEY_TYPE_NUMERIC, "type.numeric"); //$NON-NLS-1$

    public static final OOXMLDSExcelType DATE = new OOXMLDSExcelType(CellType.DATE, KEY_TYPE_DATE,
            "type.date"); //$NON-NLS-1$

    CellType getType() {
        return this.type;
    }

    String getDispType() {
        return Messages.getString(this.dispTypeKey);
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Matching is exact and case-sensitive, and null never matches because the constant is the one
     * calling equals. For example, "numeric" gives NUMERIC, while "Numeric" or null gives GENERAL.
     */
    static OOXMLDSExcelType toDSType(String value) {
        if (KEY_TYPE_STRING.equals(value)) {
            return STRING;
        } else if (KEY_TYPE_NUMERIC.equals(value)) {
            return NUMERIC;
        } else if (KEY_TYPE_DATE.equals(value)) {
            return DATE;
        }
        return GENERAL;
    }

    /**
     * Private, so the four constants above are the only instances; value holds the configuration
     * key and dispNameKey the message key.
     */
    private OOXMLDSExcelType(CellType type, String value, String dispNameKey) {
        this.type = type;
        this.value = value;
        this.dispTypeKey = dispNameKey;
    }

    @Override
    public String toString() {
        return getType().toString();
    }

    /**
     * Both "general" and any unrecognised string map to Type.STANDARD, so the first branch only
     * makes the general case explicit.
     */
    public static Type toWriteOptionType(String value) {
        if (KEY_TYPE_GENERAL.equals(value)) {
            return Type.STANDARD;
        } else if (KEY_TYPE_STRING.equals(value)) {
            return Type.STRING;
        } else if (KEY_TYPE_NUMERIC.equals(value)) {
            return Type.NUMERIC;
        } else if (KEY_TYPE_DATE.equals(value)) {
            return Type.DATE;
        }
        return Type.STANDARD;
    }
}
