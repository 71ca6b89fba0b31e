/*
 * Expression icon that carries a hand-written XSLT fragment and splices it into generated
 * stylesheets. canChangeXSLTTo validates a candidate fragment by wrapping it in a minimal
 * stylesheet and running it against a shared empty DOM document. Used as an expression,
 * getExpression stores the fragment in a fresh xsl:variable and returns the reference; used as
 * element content, generateContent appends it to the current output line.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XSLTUtil;
import com.zenlatix.ds.client.common.model.field.StringField;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.w3c.dom.Document;

public final class XSLTIcon extends ExpressionIcon {
    /**
     * A single empty document is created once for the class and reused as transform input for
     * every check. If creating it fails, class initialisation fails.
     */
    private static Document document;

    static {
        try {
            document = XMLUtil.createDocument();
        } catch (XMLException e) {
            throw new IllegalStateException("should not reach here.");
        }
    }
    public static final String FIELD_XSLT = "xslt";
    private StringField xslt = addField(new StringField(FIELD_XSLT));

    public XSLTIcon() {
        super(new HandlerType[0], HandlerType.STRING);
    }

    public void setXSLT(String xslt) {
        this.xslt.setValue(xslt);
    }

    public String getXSLT() {
        return this.xslt.getValue();
    }

    /**
     * Throws FieldException carrying the captured stderr text when parsing or running the wrapped
     * stylesheet raises XMLException. A fragment that is not well-formed XML fails at the parse
     * step.
     */
    public void canChangeXSLTTo(String xsltValue) throws FieldException {
        // capture the messages the transformer writes to stderr so they can be reported
        PrintStream lastErr = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out));
        try {
            StringBuffer xsltForCheck = new StringBuffer();
            xsltForCheck.append(new StringBuffer().append("<?xml version=").append("\"").append("1.0").append("\"").append(" encoding=").append("\"").append("UTF-8").append("\"").append("?>").toString());
            String xmlns_xsl = "xmlns:xsl=" + "\"" + "http://www.w3.org/1999/XSL/Transform" + "\"";
            // Binds the zenlatix prefix as XSLTCompiler does, so a fragment using that prefix also
            // parses here.
            String xmlns_zenlatix = "xmlns:zenlatix=" + "\"" + XSLTConstants.ZENLATIX_EXTENSION_XMLNS + "\"";
            xsltForCheck.append(new StringBuffer().append("<xsl:stylesheet version=").append("\"").append("1.0").append("\"").append(" ").append(xmlns_xsl).append(" ").append(xmlns_zenlatix).append(" exclude-result-prefixes=\"zenlatix\"").append(">").toString());
            xsltForCheck.append(" <xsl:output method=\"xml\"/>");
            xsltForCheck.append(" <xsl:template match=\"/\">");
            xsltForCheck.append(" <temp>");
            xsltForCheck.append(xsltValue);
            xsltForCheck.append(" </temp>");
            xsltForCheck.append(" </xsl:template>");
            xsltForCheck.append("</xsl:stylesheet>");
            XSLTUtil.convert(document, XMLUtil.parseString(xsltForCheck.toString()));
        } catch (XMLException e) {
            throw new FieldException(0, Res.getString(LocalStrings.HELP_XSLT_MUST_BE_XSLT), out.toString());
        } finally {
            // Restores the previous stream even when an exception other than XMLException escapes.
            System.setErr(lastErr);
        }
    }

    @Override
    public boolean canGetExpression() {
        // Only the empty string counts as having no expression; a null value passes this test.
        return !"".equals(getXSLT());
    }

    @Override
    boolean isTemplateExpression() {
        return true;
    }

    @Override
    String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
        // The open tag, fragment and close tag land in one buffer entry, for example
        // "<xsl:variable name=\"variable0\">...</xsl:variable>\n", and the caller receives
        // "$variable0" to use in a select.
        String variableName = generator.createNewVariableName();
        XSLTCompiler.Content content = generator.getContent();
        content.print(new StringBuffer().append("<xsl:variable name=\"").append(variableName).append("\">").toString());
        String indent = content.getIndent();
        content.setIndent("");
        content.print(getXSLT());
        content.setIndent(indent);
        content.println("</xsl:variable>");
        return new StringBuffer().append("$").append(variableName).toString();
    }

    @Override
    void generateContent(XSLTCompiler generator, XSLTCompiler.Content content, ElementInputIcon current, ElementOutputIcon element) throws MappingException {
        super.generateComment(content);
        // Appends the fragment to the end of the last buffered line, without indent or newline.
        content.printAsContent(getXSLT());
    }
}
