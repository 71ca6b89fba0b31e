/*
 * Models a mapper icon that replaces its single input with a value from a key/value table, storing
 * the table both as parallel key and value arrays and as one comma-separated string with backslash
 * escaping. Both setTable overloads write all three fields so the two forms stay consistent. For
 * XSLT output it writes an xsl:choose block inside a new variable, with one when branch per
 * non-empty key, or passes the input link straight through when there are no keys. The optimizer
 * paths instead emit a convert(...) expression that carries the table string.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * 置換を行うアイコン
 */
public final class ConvertIcon extends ConvertBaseIcon {

    public static final String FIELD_KEYS = "keys";
    public static final String FIELD_VALUES = "values";
    public static final String FIELD_TABLE = "table";

    /** 置換するキー配列 */
    private StringArrayField keys = addField(new StringArrayField(FIELD_KEYS));
    /** 置換される値配列 */
    private StringArrayField values = addField(new StringArrayField(FIELD_VALUES));
    /** 置換テーブルのテーブル文字列 */
    private StringField table = addField(new StringField(FIELD_TABLE));
    {
        // Runs for every new instance before the constructor body, giving check type 0 and replace
        // type 1.
        setCheckType(0);
        setReplaceType(1);
    }

    /**
     * コンストラクタ
     */
    public ConvertIcon() {
    }

    /**
     * @return テーブル
     */
    public String getTable() {
        return table.getValue();
    }

    /**
     * テーブルを設定する
     */
    public void setTable(String value) {

        table.setValue(value);

        // エスケープされていないカンマで分割する
        String[] elements = value.split("(?<!\\\\),");
        // Elements pair up as key then value; an odd last element has no partner and is dropped,
        // and split also drops trailing empty strings, so "a,1,b," gives keys [a] and values [1].
        String[] keys = new String[elements.length / 2];
        String[] values = new String[elements.length / 2];
        for (int i = 0, length = elements.length / 2; i < length; i++) {
            // Collapses doubled backslashes first and then escaped commas, so the raw text a\,b
            // becomes a,b.
            keys[i] = unescape(elements[i * 2]);
            values[i] = unescape(elements[i * 2 + 1]);
        }

        this.keys.setValue(keys);
        this.values.setValue(values);

    }

    /**
     * テーブルを設定する 
     * 
     * @param keys キー
     * @param values 値
     */
    public void setTable(String[] keys, String[] values) {
        // values must have at least as many entries as keys, since values[i] is read for every key
        // index.
        this.keys.setValue(keys);
        this.values.setValue(values);

        // Builds the string form the other overload parses: escaped key, comma, escaped value,
        // with commas between pairs, so keys [x,y] and values [1,2] give x,1,y,2.
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = keys.length; i < length; i++) {
            sb.append(escape(keys[i]));
            sb.append(",");
            sb.append(escape(values[i]));
            if (i != length - 1) {
                sb.append(",");
            }
        }
        this.table.setValue(sb.toString());
    }

    /**
     * Backslashes are doubled before commas are escaped, so the backslash added for a comma is not
     * doubled again; a,b becomes a\,b.
     */
    private String escape(String value) {
        return value.replace("\\", "\\\\").replace(",", "\\,");
    }

    private String unescape(String value) {
        return value.replace("\\\\", "\\").replace("\\,", ",");
    }

    /**
     * @return 置換前の値の配列
     */
    public String[] getKeys() {
        return keys.getValue();
    }

    /**
     * @return 置換後の値の配列
     */
    public String[] getValues() {
        return values.getValue();
    }

    @Override
    boolean isTemplateExpression() {
        return true;
    }

    @Override
    String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element)
            throws MappingException {
        // With no keys the input link's expression is returned directly; otherwise the choose
        // block is written into a new XSL variable and the result is a reference to it, "$" plus
        // the variable name.
        if (getKeys().length == 0) {
            return super.getExpressionByInputLink(generator, current, element, 0);
        } else {
            String variableName = generator.createNewVariableName();
            XSLTCompiler.Content content = generator.getContent();
            content.println("<xsl:variable name=\"" + variableName + "\">");
            content.incrementIndent();
            generateContent(generator, content, current, element);
            content.decrementIndent();
            content.println("</xsl:variable>");
            return "$" + variableName;
        }
    }

    @Override
    void generateContent(XSLTCompiler generator, XSLTCompiler.Content content, ElementInputIcon current,
            ElementOutputIcon element) throws MappingException {
        super.generateComment(content);

        // Same split as getExpression: with no keys the input link's content is generated in
        // place.
        if (getKeys().length == 0) {
            super.generateContentByInputLink(generator, content, current, element, 0);
        } else {
            String input = super.getExpressionByInputLink(generator, current, element, 0);

            String[] keys = getKeys();
            String[] values = getValues();

            content.println("<xsl:choose>");
            content.incrementIndent();

            for (int i = 0, ii = keys.length; i < ii; i++) {
                // Empty keys get no branch, and since no otherwise branch is written, an input
                // matching no key produces no text.
                if (!"".equals(keys[i])) {
                    // Keys and values are written into the XSL with markup characters escaped, the key
                    // as an XPath string literal, and the input is compared as a string.
                    content.println("<xsl:when test=\"string(" + input + ") = " + toXPathStringLiteral(keys[i])
                            + "\">" + toXslText(values[i]) + "</xsl:when>");
                }
            }

            content.decrementIndent();
            content.println("</xsl:choose>");
        }
    }

    /**
     * Replaces & first so that the entities added by the later replacements are not escaped again.
     */
    private static String toXslText(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Text without apostrophes is wrapped in single quotes; otherwise it is split at each
     * apostrophe into a concat call whose apostrophe pieces are written as &quot;'&quot; to
     * survive inside the double-quoted test attribute, so it's becomes concat('it', &quot;'&quot;,
     * 's').
     */
    private static String toXPathStringLiteral(String value) {
        String text = toXslText(value);
        if (value.indexOf('\'') < 0) {
            return "'" + text + "'";
        }
        return "concat('" + text.replace("'", "', &quot;'&quot;, '") + "')";
    }

    @Override
    public String getExpressionForTable2TableOptimizer() {
        return getExpression(getExpressionForTable2TableOptimizerByInputLink(0));
    }

    /**
     * Only this path escapes the table string, with the XML-to-XML escape and false as its second
     * argument; the other paths pass the table string as stored.
     */
    @Override
    public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
        return getExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, 0),
                escapeForXML2XMLExpression(table.getValue(), false), getCheckType(), getReplaceType(),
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
     * The table string is passed as stored, while prefix and suffix are escaped.
     */
    private String getExpression(String inputExpression) {
        return getExpression(inputExpression, table.getValue(), getCheckType(), getReplaceType(),
                escapeForExpression(getPrefix()), escapeForExpression(getSuffix()));
    }

    /**
     * The table string goes last, after prefix and suffix.
     */
    private static String getExpression(String inputExpression, String table, int checkType, int replaceType,
            String escapedPrefix, String escapedSuffix) {
        return "convert(" + inputExpression + "," + "" + "," + toCheckTypeString(checkType) + ","
                + toReplaceTypeString(replaceType) + "," + escapedPrefix + "," + escapedSuffix + "," + table + ")";
    }

    /**
     * Only input link 0 must yield an expression; the properties are not read.
     */
    public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
            Map<String, String> properties) {
        return context.canGetExpressionByInputLink(iconElement, 0);
    }

    /**
     * The saved table property is used as stored; checkType and replaceType must parse as integers
     * or Integer.parseInt throws.
     */
    public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
            Map<String, String> properties) {
        return getExpression(context.getExpressionForFileOptimizerByInputLink(iconElement, 0), properties.get(FIELD_TABLE),
                Integer.parseInt(properties.get("checkType")), Integer.parseInt(properties
                        .get("replaceType")), escapeForExpression(properties.get("prefix")),
                escapeForExpression(properties.get("suffix")));
    }

}
