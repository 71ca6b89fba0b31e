/*
 * Turns a loop icon into an XSLT for-each over its source element, with the output element's
 * content generated inside the loop. When no source element is linked, the content is generated
 * once against the current context, with no loop.
 */
package com.zenlatix.ds.mapper.model;

/**
 * LoopIcon mapping.
 */
public final class SimpleLoopIcon extends LoopIcon {

    public SimpleLoopIcon() {

        // The icon takes a single input, the LOOP link that supplies the source element.
        super(new HandlerType[] { HandlerType.LOOP });
    }

    @Override
    void generateContent(final XSLTCompiler generator, final XSLTCompiler.Content content, final ElementInputIcon current, final ElementOutputIcon element) throws MappingException {

        //
        // check if the source of the loop exists or not
        //
        final ElementInputIcon inputElement = getInputElement(); // [1] source element
        if (inputElement == null) {
            element.generateContent(content, generator, current, element);
        } else {
            // The select path is relative to current, the context the caller is already in.
            final String path = inputElement.toSimplePath(current); // [1] path

            content.println("<xsl:for-each select=\"" + path + "\">"); // [1]
            content.incrementIndent();
            {
                // [1]
                element.generateContent(content, generator, inputElement, element);
            }
            content.decrementIndent();
            content.println("</xsl:for-each>");
        }
    }

    @Override
    public String getExpressionForXML2XMLOptimizer (ElementInputIcon current,
                                                         ElementOutputIcon outputElement) {
        getInputElement(); // source element

        return ElementOutputIconUtil.getSimpleLoopExpresionForXML2XMLOptimizer(this, current, outputElement);
    }
}
