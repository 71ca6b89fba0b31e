/*
 * Runs the loop body for each selected element whose condition is non-null and true, logging an
 * iteration separator before each element. Each element is made the current input, together with
 * its position, before the condition is evaluated.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class IfXMLElementLoop extends XMLElementLoop {

    /* input */
    private final IExpression condition;

    public IfXMLElementLoop(final Context context,
            final Element outputSchemaElement, final XMLElementOutput parent,
            final String[] arguments) {
        super(context, outputSchemaElement, parent, arguments[0]);
        this.condition = Parser.parseExpression(context,
                arguments[1]);
    }

    @Override
    protected void executeImpl(final Node[] nodes) throws Exception {
        // Numbering starts at the first position derived from the select XPath and advances for
        // every element, whether or not the condition holds.
        int position = XPathUtil.getFirstPosition(this.getSelectXPath());
        for (int i = 0; i < nodes.length; i++) {
            LogUtil.addIterationSeparator(this.getContext().log());

            this.setCurrentInput((Element) nodes[i], position++);
            // As in IfLoop, a null condition skips the element, the same as false.
            if (!this.condition.isNull() && this.condition.getBooleanValue()) {
                this.executeBasedOnCurrent();
            }
        }
    }

}
