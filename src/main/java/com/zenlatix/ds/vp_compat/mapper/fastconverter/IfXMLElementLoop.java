/*
 * Runs its child outputs for each XML element selected by args[0], skipping elements whose args[1]
 * condition is null or false.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class IfXMLElementLoop extends XMLElementLoop {
    private final IExpression condition;

    public IfXMLElementLoop(Context context, Element outputSchemaElement,
                            XMLElementOutput parent, String[] args) {
        super(context, outputSchemaElement, parent, args[0]);

        this.condition = Parser.parseExpression(context, args[1]);
    }

    protected void executeImpl(Node[] targetNodes) throws Exception {
        // Positions start from the first position taken from the select XPath and rise by one per
        // node, skipped nodes included.
        int pos = XPathUtil.getFirstPosition(getSelectXPath());
        for (Node node : targetNodes) {
            setCurrentInput((Element) node, pos);
            // As in IfLoop, the condition's isNull is checked here before reading its boolean
            // value.
            if (!condition.isNull() && condition.getBooleanValue()) {
                executeBasedOnCurrent();
            }
            pos++;
        }
    }
}
