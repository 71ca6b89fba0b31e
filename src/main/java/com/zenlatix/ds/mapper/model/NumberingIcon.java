/*
 * Expression icon with no inputs and a NUMBER output that yields a position number. The file, XML
 * and table optimizer paths all return numbering(). The XSLT path writes an xsl:number into a new
 * xsl:variable and returns a reference to it.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.util.Map;

import org.w3c.dom.Element;

public final class NumberingIcon extends ExpressionIcon {
    public NumberingIcon() {
        super(new HandlerType[0], HandlerType.NUMBER);
    }

    public boolean canGetExpression() {
        return true;
    }

    boolean isTemplateExpression() {
        return true;
    }

    public boolean canGetExpressionForXML2XMLOptimizer(final ElementInputIcon current,
            final ElementOutputIcon outputElement) {
        return true;
    }

    /**
     * Static; all arguments are ignored.
     */
    public static String getExpressionForFileOptimizer(final MapperCompilerContext context,
            final Element iconElement, final Map<String, String> properties) {
        return getExpression();
    }

    public String getExpressionForXML2XMLOptimizer(final ElementInputIcon current,
            final ElementOutputIcon outputElement) {
        return getExpression();
    }

    public String getExpressionForTable2TableOptimizer() {
        return getExpression();
    }

    String getExpression(final XSLTCompiler generator, final ElementInputIcon current,
            final ElementOutputIcon element) throws MappingException {
        // The variable's content is printed indented between its tags, and the result is the name
        // prefixed with $, so a generated name n gives $n.
        String variableName = generator.createNewVariableName();
        XSLTCompiler.Content content = generator.getContent();
        content.println("<xsl:variable name=\"" + variableName + "\">");
        content.incrementIndent();
        generateContent(generator, content, current, element);
        content.decrementIndent();
        content.println("</xsl:variable>");
        return "$" + variableName;
    }

    void generateContent(final XSLTCompiler generator, final XSLTCompiler.Content content,
            final ElementInputIcon current, final ElementOutputIcon element)
            throws MappingException {
        // The icon's comment is emitted ahead of the xsl:number element.
        super.generateComment(content);
        content.println("<xsl:number/>");
    }

    private static String getExpression() {
        return "numbering()";
    }
}
