/*
 * Maps jxl cell types to the column type keys and localized labels used by the Excel adapter, and
 * maps stored or typed type names back to one of those types. Each constant pairs a jxl CellType,
 * a value key such as "string", and a message key for display. The type tests compare the toString
 * text of CellType values.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import jxl.CellType;

public class DSExcelType {
    private final CellType type;

    private final String dispTypeKey;

    private final String value;

    private static final String KEY_TYPE_GENERAL = "general";
    private static final String KEY_TYPE_STRING  = "string";
    private static final String KEY_TYPE_NUMERIC = "numeric";
    private static final String KEY_TYPE_DATE    = "date";
    private static final String KEY_TYPE_BOOLEAN = "boolean";
    private static final String KEY_TYPE_ERROR   = "error";
    private static final String KEY_TYPE_BLANK   = "blank";

    /**
     * GENERAL and BLANK share CellType.EMPTY and differ only in their value and message keys.
     */
    static final DSExcelType GENERAL = new DSExcelType(CellType.EMPTY, KEY_TYPE_GENERAL, "type.general");
    static final DSExcelType STRING = new DSExcelType(CellType.LABEL, KEY_TYPE_STRING, "type.string");
    static final DSExcelType NUMERIC = new DSExcelType(CellType.NUMBER, KEY_TYPE_NUMERIC, "type.numeric");
    static final DSExcelType DATE = new DSExcelType(CellType.DATE, KEY_TYPE_DATE, "type.date");
    static final DSExcelType BOOLEAN = new DSExcelType(CellType.BOOLEAN, KEY_TYPE_BOOLEAN, "type.boolean");
    static final DSExcelType ERROR = new DSExcelType(CellType.ERROR, KEY_TYPE_ERROR, "type.error");

    static final DSExcelType BLANK = new DSExcelType(CellType.EMPTY, KEY_TYPE_BLANK, "type.blank");

    CellType getType() {
        return type;
    }

    String getDispType() {
        return Messages.getString(dispTypeKey);
    }

    String getValue() {
        return value;
    }

    /**
     * Tests run in a fixed order and return the first match. Strings, booleans, errors and their
     * formula forms all map to "string"; numbers and numeric formulas map to "numeric"; dates and
     * date formulas map to "date". EMPTY cells and any other type fall back to "general". For
     * example, a NUMBER_FORMULA cell yields "numeric".
     */
    static String toValue(CellType type) {
        if(isString(type)) {
            return STRING.getValue();
        }

        if(isNumeric(type)) {
            return NUMERIC.getValue();
        }

        if(isDate(type)) {
            return DATE.getValue();
        }

        if(isBoolean(type)) {
            return STRING.getValue();
        }

        if(isError(type)) {
            return STRING.getValue();
        }

        if(isStringFormula(type)) {
            return STRING.getValue();
        }

        if(isNumericFormula(type)) {
            return NUMERIC.getValue();
        }

        if(isDateFormula(type)) {
            return DATE.getValue();
        }

        if(isBooleanFormula(type)) {
            return STRING.getValue();
        }

        if(isFormulaError(type)) {
            return STRING.getValue();
        }

        if(isBlank(type)) {
            return GENERAL.getValue();
        }

        return GENERAL.getValue();
    }

    /**
     * Accepts either the English value key or one escaped alternative literal for string, numeric
     * and date. Anything else, null included, becomes GENERAL, because the calls invoke equals on
     * the constants.
     */
    static DSExcelType toDSType(String value) {
        if(KEY_TYPE_STRING.equals(value) || "\u6587\u5b57\u5217".equals(value)) {
            return STRING;
        }
        if(KEY_TYPE_NUMERIC.equals(value) || "\u6570\u5024".equals(value)) {
            return NUMERIC;
        }
        if(KEY_TYPE_DATE.equals(value) || "\u65e5\u4ed8".equals(value)) {
            return DATE;
        }
        return GENERAL;
    }

    /**
     * STRING.toString() gives its CellType text via the overridden toString, so this matches LABEL
     * cells.
     */
    private static boolean isString(CellType type) {
        return STRING.toString().equals(type.toString());
    }

    private static boolean isNumeric(CellType type) {
        return NUMERIC.toString().equals(type.toString());
    }

    private static boolean isDate(CellType type) {
        return DATE.toString().equals(type.toString());
    }

    private static boolean isBoolean(CellType type) {
        return BOOLEAN.toString().equals(type.toString());
    }

    private static boolean isError(CellType type) {
        return ERROR.toString().equals(type.toString());
    }

    private static boolean isBlank(CellType type) {
        return BLANK.toString().equals(type.toString());
    }

    static boolean isStringFormula(CellType type) {
        return CellType.STRING_FORMULA.toString().equals(type.toString());
    }

    static boolean isNumericFormula(CellType type) {
        return CellType.NUMBER_FORMULA.toString().equals(type.toString());
    }

    static boolean isBooleanFormula(CellType type) {
        return CellType.BOOLEAN_FORMULA.toString().equals(type.toString());
    }

    static boolean isDateFormula(CellType type) {
        return CellType.DATE_FORMULA.toString().equals(type.toString());
    }

    static boolean isFormulaError(CellType type) {
        return CellType.FORMULA_ERROR.toString().equals(type.toString());
    }

    /**
     * Note the argument order: value receives the key such as "string", and dispNameKey the
     * message key such as "type.string".
     */
    private DSExcelType(CellType type, String value, String dispNameKey) {
        this.type = type;
        this.value = value;
        this.dispTypeKey = dispNameKey;
    }

    @Override
    public String toString() {
        return getType().toString();
    }
}
