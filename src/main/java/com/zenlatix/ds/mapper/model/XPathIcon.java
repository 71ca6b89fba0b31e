/*
 * Expression icon whose text is a user-entered XPath; it takes no inputs and produces a string.
 * One DOM document, created when the class loads and shared by all instances, is used only to
 * test-evaluate candidate XPaths, so invalid ones are reported as field errors. The XSLT path
 * emits the XPath unchanged, while the file-optimizer and merge paths wrap it as merge(xpath).
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class XPathIcon extends ExpressionIcon {

    /**
     * If creating this document fails, class initialization fails with IllegalStateException.
     */
    private static Document document = null;
    static {
        try {
            document = XMLUtil.createDocument();
        } catch (XMLException e) {
            throw new IllegalStateException("should not reach here.");
        }
    }

    public static final String FIELD_XPATH = "xpath";	//$NON-NLS-1$

    private final StringField xpath;

    {
        xpath = addField(new StringField(FIELD_XPATH));
    }

    public XPathIcon() {
        // Takes no input handler types and returns a string.
        super(new HandlerType[] { }, HandlerType.STRING);
    }

    /**
     * Evaluating the candidate against the shared document serves as the syntax check; an
     * XMLException is turned into a FieldException carrying the XPath help message.
     */
    public void canChangeXPathTo(String newValue)  throws FieldException {
        try {
            XPathUtil.selectFirstNode(document, newValue);
        } catch (XMLException e) {
            throw new FieldException(0, Res.getString(com.zenlatix.ds.mapper.model.LocalStrings.HELP_XPATH_MUST_BE_XPATH));
        }
    }

    public void setXPath(String xpath) {
        this.xpath.setValue(xpath);
    }

    public String getXPath() {
        return this.xpath.getValue();
    }

    public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element fileElement, Map<String, String> attributeMap) {
        // Reads the raw "xpath" attribute and returns false only for an empty string; a missing
        // key gives null, which is not equal to "" and so returns true.
        return ! "".equals(attributeMap.get("xpath"));	//$NON-NLS-1$	//$NON-NLS-2$
    }

    public boolean canGetExpression() {
        return ! "".equals(getXPath());	//$NON-NLS-1$
    }

    public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element fileElement, Map<String, String> attributeMap) {
        return getExpression(attributeMap.get("xpath"));	//$NON-NLS-1$
    }

    String getExpression(XSLTCompiler xsltCompiler, ElementInputIcon current, ElementOutputIcon outputElement) {
        // For XSLT compiling, the XPath text is returned as is, without the merge wrapper.
        return getXPath();
    }

    public String getExpressionForMerge(ElementInputIcon current) {
    	return getExpression(getXPath());
    }

    private static String getExpression(String xpath) {
       	// Example: the XPath /a/b becomes merge(/a/b).
       	return "merge(" + xpath + ")";	//$NON-NLS-1$	//$NON-NLS-2$
    }

}
