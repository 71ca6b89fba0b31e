/*
 * Models a mapper icon that converts input values by looking them up in a database table, and
 * renders its settings as a convertByDB(...) expression string. It keeps one input link point per
 * key column: a listener on the key-column array adds or removes points whenever the array's
 * length changes. Setting the reference clears the table name, and setting the table name resets
 * the key and value columns, so callers set reference, table, then columns in that order. Each
 * optimizer path gathers one expression per key-column input link and hands them, with escaped
 * settings, to a shared static builder. The static file-optimizer methods build the same string
 * from a saved property map instead of fields.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.util.Map;

import org.w3c.dom.Element;

public final class ConvertByDBIcon extends ConvertBaseIcon {

    public static final String FIELD_REFERENCE_NAME = "referenceName";
    public static final String FIELD_TABLE_NAME = "tableName";
    public static final String FIELD_TABLE_KEY_COLUMN = "tableKeyColumn";
    public static final String FIELD_TABLE_VALUE_COLUMN = "tableValueColumn";
    public static final String FIELD_NO_SUCH_RECORD_MODE = "noSuchRecordMode";
    public static final String FIELD_NO_SUCH_RECORD_SUBSTITUTE = "noSuchRecordSubstitute";
    public static final String FIELD_MULTIPLE_SUCH_RECORDS_MODE = "multipleSuchRecordsMode";
    /**
     * Mode names indexed by the NO_SUCH_RECORD_* constants below, so mode 1 is written as
     * "substitute" in the expression.
     */
    private static final String[] NO_SUCH_RECORD_MODE = { "exception", "substitute", "firstKey" };
    public static final int NO_SUCH_RECORD_EXCEPTION = 0;
    public static final int NO_SUCH_RECORD_SUBSTITUTE = 1;
    public static final int NO_SUCH_RECORD_FIRST_KEY = 2;
    /**
     * Mode names indexed by the MULTIPLE_SUCH_RECORDS_* constants below, so mode 2 is written as
     * "lastRecord".
     */
    private static final String[] MULTIPLE_SUCH_RECORDS_MODE = { "exception", "firstRecord", "lastRecord" };
    public static final int MULTIPLE_SUCH_RECORDS_EXCEPTION = 0;
    public static final int MULTIPLE_SUCH_RECORDS_FIRST_RECORD = 1;
    public static final int MULTIPLE_SUCH_RECORDS_LAST_RECORD = 2;

    private StringField referenceName = addField(new StringField(FIELD_REFERENCE_NAME));
    private StringField tableName = addField(new StringField(FIELD_TABLE_NAME));
    /**
     * One column name per lookup key; its length sets how many input link points the icon has,
     * kept in step by the listener registered in the constructor.
     */
    private StringArrayField tableKeyColumns = addField(new StringArrayField(FIELD_TABLE_KEY_COLUMN));
    private StringField tableValueColumn = addField(new StringField(FIELD_TABLE_VALUE_COLUMN));
    /**
     * A new icon starts in NO_SUCH_RECORD_FIRST_KEY mode, value 2.
     */
    private IntField noSuchRecordMode = addField(new IntField(FIELD_NO_SUCH_RECORD_MODE, NO_SUCH_RECORD_FIRST_KEY));
    private StringField noSuchRecordSubstitute = addField(new StringField(FIELD_NO_SUCH_RECORD_SUBSTITUTE));
    /**
     * A new icon starts in MULTIPLE_SUCH_RECORDS_FIRST_RECORD mode, value 1.
     */
    private IntField multipleSuchRecordsMode = addField(new IntField(FIELD_MULTIPLE_SUCH_RECORDS_MODE, MULTIPLE_SUCH_RECORDS_FIRST_RECORD));

    public ConvertByDBIcon() {
        // Set before the listener is added, so this initial one-column value does not trigger
        // changeInputLinkPoint.
        tableKeyColumns.setValue(new String[] { "" });
        tableKeyColumns.addFieldValueChangeListener(new FieldValueChangeListener() {

            @Override
            public void fieldValueChanged(FieldValueChangeEvent e) {
                // Only events for the key-column field count; the old and new array lengths decide
                // how many link points change, so going from 1 to 3 columns adds points 1 and 2.
                if (e.getId().equals(FIELD_TABLE_KEY_COLUMN)) {
                    String[] newArrays = ((String[]) e.getNewValue());
                    String[] oldArrays = ((String[]) e.getOldValue());
                    changeInputLinkPoint(newArrays.length, oldArrays.length);
                }
            }
        });
    }

    /**
     * Clearing the table name also resets the key and value columns through setTableName, so a new
     * reference never keeps columns from the old one.
     */
    public void setReferenceName(String newValue) {
        referenceName.setValue(newValue);
        setTableName("");
    }

    public String getReferenceName() {
        return referenceName.getValue();
    }

    /**
     * The key array is replaced by a one-element array holding null, so the column count becomes 1
     * and the value column is emptied.
     */
    public void setTableName(String newValue) {
        tableName.setValue(newValue);
        tableKeyColumns.setValue(new String[1]);
        tableValueColumn.setValue("");
    }

    public String getTableName() {
        return tableName.getValue();
    }

    public String[] getTableKeyColumns() {
        return tableKeyColumns.getValue();
    }

    /**
     * A new array length changes the number of input link points through the constructor's
     * listener.
     */
    public void setTableKeyColumns(String[] tableKeyColumns) {
        this.tableKeyColumns.setValue(tableKeyColumns);
    }

    public String getTableValueColumn() {
        return tableValueColumn.getValue();
    }

    public void setTableValueColumn(String tableValueColumn) {
        this.tableValueColumn.setValue(tableValueColumn);
    }

    public int getNoSuchRecordMode() {
        return noSuchRecordMode.getValue();
    }

    public int getMultipleSuchRecordsMode() {
        return multipleSuchRecordsMode.getValue();
    }

    public String getNoSuchRecordSubstitute() {
        return noSuchRecordSubstitute.getValue();
    }

    /**
     * Equal counts change nothing. When shrinking, points are removed from the highest index
     * downward and the handler types are then set for the smaller count; when growing, handler
     * types are set for the new count before points old through new-1 are added. For example 3 to
     * 1 removes point 2, then point 1.
     */
    private void changeInputLinkPoint(int keyColumnCount, int oldKeyColumnCount) {
        if (keyColumnCount == oldKeyColumnCount) {
            return;
        }

        if (keyColumnCount < oldKeyColumnCount) {
            for (int i = oldKeyColumnCount - 1; keyColumnCount <= i; i--) {
                removeInputLinkPoint(i);
            }

            setInputLinkHandlerTypes(createHandlerTypes(keyColumnCount));

        } else if (oldKeyColumnCount < keyColumnCount) {
            setInputLinkHandlerTypes(createHandlerTypes(keyColumnCount));

            for (int i = oldKeyColumnCount; i < keyColumnCount; i++) {
                addInputLinkPoint(i);
            }
        }
    }

    private int getKeyColumnCount() {
        return tableKeyColumns.getValue().length;
    }

    /**
     * Every key input is handled as a string; zero key columns give an empty array.
     */
    private static HandlerType[] createHandlerTypes(int keyColumnCount) {
        HandlerType[] types = new HandlerType[keyColumnCount];
        for (int i = 0; i < keyColumnCount; i++) {
            types[i] = HandlerType.STRING;
        }
        return types;
    }

    @Override
    boolean isTemplateExpression() {
        return true;
    }

    /**
     * An expression is possible only with at least one key column and when every key input link,
     * index 0 to count-1, can supply one.
     */
    @Override
    public boolean canGetExpression() {
        if (getKeyColumnCount() == 0) {
            return false;
        }

        for (int i = 0; i < getKeyColumnCount(); i++) {
            if (!canGetExpressionByInputLink(i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Input expressions are collected in key-column order so that they line up with the key
     * columns in the final string.
     */
    @Override
    public String getExpressionForTable2TableOptimizer() {
        int count = getKeyColumnCount();
        String[] expressions = new String[count];
        for (int i = 0; i < count; i++) {
            expressions[i] = getExpressionForTable2TableOptimizerByInputLink(i);
        }
        return getExpression(expressions);
    }

    /**
     * Each input link is resolved against the current input and output elements, and every string
     * setting uses the XML-to-XML escaping instead of escapeForExpression.
     */
    @Override
    public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
        int count = getKeyColumnCount();
        String[] expressions = new String[count];
        for (int i = 0; i < count; i++) {
            expressions[i] = getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, i);
        }

        // This path escapes the value column, as the shared getExpression below also does.
        return getExpression(expressions, escapeForXML2XMLExpression(getReferenceName()),
                escapeForXML2XMLExpression(getTableName()), escapeForXML2XMLExpression(getTableKeyColumns()),
                escapeForXML2XMLExpression(getTableValueColumn()), getCheckType(), getReplaceType(),
                escapeForXML2XMLExpression(getPrefix()), escapeForXML2XMLExpression(getSuffix()),
                getNoSuchRecordMode(), escapeForXML2XMLExpression(getNoSuchRecordSubstitute()),
                getMultipleSuchRecordsMode());
    }

    @Override
    public String getExpressionForVariablesOptimizer() {
        int count = getKeyColumnCount();
        String[] expressions = new String[count];
        for (int i = 0; i < count; i++) {
            expressions[i] = getExpressionForVariablesOptimizerByInputLink(i);
        }
        return getExpression(expressions);
    }

    @Override
    public String getExpressionForMerge(ElementInputIcon current) {
        int count = getKeyColumnCount();
        String[] expressions = new String[count];
        for (int i = 0; i < count; i++) {
            expressions[i] = getExpressionForMergeByInputLink(current, i);
        }
        return getExpression(expressions);
    }

    /**
     * Shared by the table, variables and merge paths: each string setting goes through
     * escapeForExpression, while the three integer settings pass unchanged.
     */
    private String getExpression(String[] inputExpressions) {
        return getExpression(inputExpressions, escapeForExpression(getReferenceName()), escapeForExpression(getTableName()),
                escapeForExpression(getTableKeyColumns()), escapeForExpression(getTableValueColumn()), getCheckType(), getReplaceType(),
                escapeForExpression(getPrefix()), escapeForExpression(getSuffix()), getNoSuchRecordMode(),
                escapeForExpression(getNoSuchRecordSubstitute()), getMultipleSuchRecordsMode());
    }

    /**
     * The reference name is the only global resource reported; a null or empty name gives an empty
     * array.
     */
    @Override
    String[] getUsedGlobalResources() {
        if (referenceName.getValue() == null || "".equals(referenceName.getValue())) {
            return new String[0];
        } else {
            return new String[] { referenceName.getValue() };
        }
    }

    /**
     * The mode must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException, as does the
     * lookup below.
     */
    private static String toNoSuchRecordModeString(int noSuchRecordMode) {
        return NO_SUCH_RECORD_MODE[noSuchRecordMode];
    }

    private static String toMultipleSuchRecordsModeString(int multipleSuchRecordsMode) {
        return MULTIPLE_SUCH_RECORDS_MODE[multipleSuchRecordsMode];
    }

    /**
     * String arguments arrive already escaped, and the check, replace and two record modes are
     * turned into words by their lookup helpers. The variable-length lists come last, input
     * expressions first and key columns after, both flattened by concatenate, so with two keys the
     * tail reads in1,in2,col1,col2.
     */
    private static String getExpression(String[] inputExpressions, String refereceName, String tableName,
            String[] keyColumns, String valueColumn, int checkType, int replaceType, String escapedPrefix,
            String escapedSuffix, int noSuchRecordMode, String noSuchRecordSubstitute, int multipleRecordMode) {
        return "convertByDB(," + refereceName + "," + tableName + "," + "" + "," + valueColumn + ","
                + toCheckTypeString(checkType) + "," + toReplaceTypeString(replaceType) + "," + escapedPrefix + ","
                + escapedSuffix + "," + toNoSuchRecordModeString(noSuchRecordMode) + "," + noSuchRecordSubstitute
                + "," + toMultipleSuchRecordsModeString(multipleRecordMode) + "," + concatenate(inputExpressions) + ","
                + concatenate(keyColumns) + ")";
    }

    /**
     * Joins with commas and no trailing separator; an empty array gives an empty string, and a
     * null element is appended as the text "null".
     */
    private static String concatenate(String[] strings) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(strings[i]);
        }

        return sb.toString();
    }

    /**
     * Works from the saved property map without building an icon: the key-column count comes from
     * the decoded property, zero columns mean false, and every input link in range must yield an
     * expression.
     */
    public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element element,
            Map<String, String> properties) {
        StringArrayField keyColumnField = new StringArrayField(FIELD_TABLE_KEY_COLUMN);
        keepCompatibility(keyColumnField, properties.get(FIELD_TABLE_KEY_COLUMN), properties);
        String[] keyColumns = keyColumnField.getValue();
        int count = keyColumns.length;
        if (count == 0) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (!context.canGetExpressionByInputLink(element, i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * When the properties have no no-such-record mode, the raw key-column string is kept whole as
     * a single column; when the mode is present, setValueByString parses the string into an array.
     */
    private static void keepCompatibility(StringArrayField keyColumnField, String keyColumnString,
            Map<String, String> properties) {
        if (properties.get(FIELD_NO_SUCH_RECORD_MODE) == null) {
            keyColumnField.setValue(new String[] { keyColumnString });
        } else {
            keyColumnField.setValueByString(keyColumnString);
        }
    }

    /**
     * Mirrors the instance path from saved properties: key columns are decoded as in
     * canGetExpressionForFileOptimizer and one input expression is fetched per key index.
     */
    public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element element,
            Map<String, String> properties) {
        StringArrayField keyColumnField = new StringArrayField(FIELD_TABLE_KEY_COLUMN);
        keepCompatibility(keyColumnField, properties.get(FIELD_TABLE_KEY_COLUMN), properties);
        String[] keyColumns = keyColumnField.getValue();
        int count = keyColumns.length;
        String[] expressions = new String[count];
        for (int i = 0; i < count; i++) {
            expressions[i] = context.getExpressionForFileOptimizerByInputLink(element, i);
        }
        // Absent mode properties fall back to the value of NO_SUCH_RECORD_FIRST_KEY, and an absent
        // substitute becomes an empty string before escaping.
        int noSuchRecordModeProp = (properties.get(FIELD_NO_SUCH_RECORD_MODE) != null) ? Integer
                .parseInt(properties.get(FIELD_NO_SUCH_RECORD_MODE)) : NO_SUCH_RECORD_FIRST_KEY;
        int multipleRecordModeProp = (properties.get(FIELD_MULTIPLE_SUCH_RECORDS_MODE) != null) ? Integer
                .parseInt(properties.get(FIELD_MULTIPLE_SUCH_RECORDS_MODE)) : NO_SUCH_RECORD_FIRST_KEY;
        String noSuchRecordSubstituteProp = (properties.get(FIELD_NO_SUCH_RECORD_SUBSTITUTE) != null) ? properties
                .get(FIELD_NO_SUCH_RECORD_SUBSTITUTE) : "";
        // checkType and replaceType must be present and numeric, since Integer.parseInt throws
        // NumberFormatException on null or non-numeric text.
        return getExpression(expressions, escapeForExpression(properties.get(FIELD_REFERENCE_NAME)),
                escapeForExpression(properties.get(FIELD_TABLE_NAME)), escapeForExpression(keyColumns),
                escapeForExpression(properties.get(FIELD_TABLE_VALUE_COLUMN)),
                Integer.parseInt(properties.get("checkType")),
                Integer.parseInt(properties.get("replaceType")),
                escapeForExpression(properties.get("prefix")), escapeForExpression(properties.get("suffix")),
                noSuchRecordModeProp, escapeForExpression(noSuchRecordSubstituteProp), multipleRecordModeProp);
    }

}
