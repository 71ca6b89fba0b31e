/*
 * Models a mapper icon that converts its single input by looking it up in a file, with file path,
 * encoding and a header flag as settings, and renders them as a convertByFile(...) expression.
 * Each optimizer path resolves input link 0 and passes through layered getExpression overloads:
 * one escapes path, encoding, prefix and suffix, the next adds the header flag and the check and
 * replace types from the icon, and the static one formats the string. The static file-optimizer
 * methods build the same string from a saved property map.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.util.Map;

import org.w3c.dom.Element;

public final class ConvertByFileIcon extends ConvertBaseIcon {

    public static final String FIELD_FILE_PATH = "filePath";
    public static final String FIELD_FILE_ENCODING = "fileEncoding";
    public static final String FIELD_SKIP_HEADER = "skipHeader";
    /**
     * Expression words for the header flag: index 0 when the header is skipped, index 1 when it is
     * not.
     */
    private static final String[] SKIP_HEADER_STRINGS = { "skipHeader", "noHeader" };

    private final StringField filePath = addField(new StringField(FIELD_FILE_PATH));
    private final StringField fileEncoding = addField(new StringField(FIELD_FILE_ENCODING,
            CharsetUtil.getDefaultCharsetName()));
    private final BooleanField skipHeader = addField(new BooleanField(FIELD_SKIP_HEADER));

    public String getFilePath() {
        return filePath.getValue();
    }

    public void setFilePath(String newValue) {
        filePath.setValue(newValue);
    }

    public String getFileEncoding() {
        return fileEncoding.getValue();
    }

    public void setFileEncoding(String newValue) {
        fileEncoding.setValue(newValue);
    }

    public boolean getSkipHeader() {
        return skipHeader.getValue();
    }

    public void setSkipHeader(boolean newValue) {
        skipHeader.setValue(newValue);
    }

    @Override
    public String getExpressionForTable2TableOptimizer() {
        return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
    }

    /**
     * Here input link 0 is resolved against the current input and output elements, and the string
     * settings use the XML-to-XML escaping.
     */
    @Override
    public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
        return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0),
                escapeForXML2XMLExpression(getFilePath()), escapeForXML2XMLExpression(getFileEncoding()),
                escapeForXML2XMLExpression(getPrefix()), escapeForXML2XMLExpression(getSuffix()));
    }

    @Override
    public String getExpressionForVariablesOptimizer() {
        return getExpression(getExpressionForVariablesOptimizerByInputLink(0));
    }

    @Override
    public String getExpressionForMerge(ElementInputIcon current) {
        return getExpression(getExpressionForMergeByInputLink(current, 0));
    }

    /**
     * Default escaping with escapeForExpression, used by the table, variables and merge paths.
     */
    private String getExpression(String inputExpression) {
        return getExpression(inputExpression, escapeForExpression(getFilePath()),
                escapeForExpression(getFileEncoding()), escapeForExpression(getPrefix()),
                escapeForExpression(getSuffix()));
    }

    /**
     * Takes strings that are already escaped, so each caller chooses its own escaping, and adds
     * the icon's header flag and check and replace types.
     */
    private String getExpression(String inputExpression, String escapedFilePath, String escapedFileEncoding,
            String escapedPrefix, String escapedSuffix) {
        return getExpression(inputExpression, escapedFilePath, escapedFileEncoding, getSkipHeader(), getCheckType(),
                getReplaceType(), escapedPrefix, escapedSuffix);
    }

    /**
     * Argument order is input, path, encoding, header word, check type, replace type, prefix,
     * suffix; for example skipHeader true puts "skipHeader" in the fourth slot.
     */
    private static String getExpression(String inputExpression, String escapedFilePath, String escapedFileEncoding,
            boolean skipHeader, int checkType, int replaceType, String escapedPrefix, String escapedSuffix) {
        return "convertByFile(" + inputExpression + "," + escapedFilePath + "," + escapedFileEncoding + ","
                + toSkipHeaderString(skipHeader) + "," + toCheckTypeString(checkType) + ","
                + toReplaceTypeString(replaceType) + "," + escapedPrefix + "," + escapedSuffix + ")";
    }

    private static String toSkipHeaderString(boolean skipHeader) {
        return skipHeader ? SKIP_HEADER_STRINGS[0] : SKIP_HEADER_STRINGS[1];
    }

    /**
     * Only input link 0 must yield an expression; the properties are not read.
     */
    public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
            Map<String, String> properties) {
        return context.canGetExpressionByInputLink(iconElement, 0);
    }

    /**
     * checkType and replaceType must parse as integers; a missing skipHeader property reads as
     * false through Boolean.parseBoolean and so gives "noHeader".
     */
    public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
        return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), escapeForExpression(properties
                .get(FIELD_FILE_PATH)), escapeForExpression(properties.get(FIELD_FILE_ENCODING)), Boolean
                .parseBoolean(properties.get(FIELD_SKIP_HEADER)), Integer.parseInt(properties.get("checkType")), Integer
                .parseInt(properties.get("replaceType")), escapeForExpression(properties.get("prefix")),
                escapeForExpression(properties.get("suffix")));
    }
}
