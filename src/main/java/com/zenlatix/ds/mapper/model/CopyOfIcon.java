/*
 * Maps one node input onto a node output by emitting an XSLT copy-of of the linked input schema
 * element, so the whole subtree is copied rather than its text value. Links are accepted only from
 * ElementInputIcon sources, and the optimizer path casts the source of input link 0 to that type.
 * For XSLT output it either writes the copy-of in place or, when used as an expression, wraps it
 * in a new variable and returns a reference to that variable. The optimizer paths instead build a
 * copyOf(path) call.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.util.Map;

import org.w3c.dom.Element;

public final class CopyOfIcon extends ExpressionIcon {

    public CopyOfIcon() {
        super(new HandlerType[] { HandlerType.NODE }, HandlerType.NODE);
    }

    @Override
    public Status canSetInputLink(IMapperIcon from_icon, int to_index) {
        // Any other source gets an error status before the inherited checks run, so the base rules
        // only ever see input schema links.
        if (!(from_icon instanceof ElementInputIcon)) {
            return new Status(Status.ERROR,
                    Messages.getString("CopyOfIcon.InputLink.NotInputSchemaIcon")); //$NON-NLS-1$
        }
        return super.canSetInputLink(from_icon, to_index);
    }

    @Override
    boolean isTemplateExpression() {
        return true;
    }

    @Override
    public boolean canGetExpression() {
        return super.canGetExpressionByInputLink(0);
    }

    @Override
    String getExpression(XSLTCompiler generator, ElementInputIcon current,
            ElementOutputIcon element) throws MappingException {
        // The copy-of is printed into a new variable before returning, so the returned "$" plus
        // variable name only resolves in output written after this block.
        String variable_name = generator.createNewVariableName();
        XSLTCompiler.Content content = generator.getContent();
        content.println("<xsl:variable name=\"" + variable_name + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
        content.incrementIndent();
        content.println("<xsl:copy-of select=\"" //$NON-NLS-1$
                + super.getExpressionByInputLink(generator, current, element, 0)
                + "\"/>"); //$NON-NLS-1$
        content.decrementIndent();
        content.println("</xsl:variable>"); //$NON-NLS-1$
        return "$" + variable_name; //$NON-NLS-1$
    }

    @Override
    void generateContent(XSLTCompiler generator, XSLTCompiler.Content content,
            ElementInputIcon current, ElementOutputIcon element)
            throws MappingException {
        // Unlike getExpression, the copy-of goes straight into the current content after the
        // icon's comment, with no variable around it.
        super.generateComment(content);
        content.println("<xsl:copy-of select=\"" //$NON-NLS-1$
                + super.getExpressionByInputLink(generator, current, element, 0)
                + "\"/>"); //$NON-NLS-1$
    }

    @Override
    public String getExpressionForXML2XMLOptimizer(ElementInputIcon current,
            ElementOutputIcon outputElement) {
        // The cast holds when the link was set through canSetInputLink, which allows only
        // ElementInputIcon sources. The path is built against current, so a path "a/b" yields
        // "copyOf(a/b)".
        ElementInputIcon inputIcon = (ElementInputIcon) getInputLinks()[0].getSource();
        String path = inputIcon.toExpression(current);
        return getExpression(path);
    }

    private static String getExpression(String path) {
        return "copyOf(" + path + ")";
    }

    public static boolean canGetExpressionForFileOptimizer(
            MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
        // Only input link 0 is checked, matching the single NODE input set up in the constructor.
        return context.canGetExpressionByInputLink(iconElement, 0);
    }

    public static String getExpressionForFileOptimizer(
            MapperCompilerContext context, Element iconElement, Map<String, String> properties) {
        String path = context.getPathForFileOptimizerByInputLink(iconElement, 0);
        return getExpression(path);
    }
}
