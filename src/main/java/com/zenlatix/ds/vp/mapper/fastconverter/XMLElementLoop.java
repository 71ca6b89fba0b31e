/*
 * Base for output elements emitted once per input node chosen by an XPath relative to the current
 * input element. execute selects the nodes and leaves the per-node work to executeImpl. Subclasses
 * get setCurrentInput to point the context at each node. The caller's current element is restored
 * afterward, so later siblings read from the same place.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

abstract class XMLElementLoop extends XMLElementOutput {

    private final String selectXPath;
    private final ContextualIndexExpressionHandler handler;

    XMLElementLoop(Context context, Element outputSchemaElement, XMLElementOutput parent, String selectXPath) {
        super(context, outputSchemaElement, parent);
        this.selectXPath = selectXPath;
        this.handler = new ContextualIndexExpressionHandler(context, this);
    }

    @Override
    protected void init() {
        // While this element and its children initialize, the loop's handler is the manager's
        // active one. The outer handler is restored afterward, so nested loops stack.
        ContextualIndexExpressionManager manager = getContext().getContextualIndexExpressionManager();
        ContextualIndexExpressionHandler previous = manager.getHandler();
        manager.setHandler(handler);
        super.init();
        handler.init();
        manager.setHandler(previous);
    }

    @Override
    protected void executeBasedOnCurrent() throws Exception {
        // Position and collection expressions are updated before the element and its children are
        // written for the current item.
        handler.handlePositionExpressions();
        handler.handleCollectionExpressions();
        super.executeBasedOnCurrent();
    }

    void execute() throws Exception {
        XML2XMLConverterContext context = (XML2XMLConverterContext) getContext();
        Element previous = context.getCurrentInputElement();
        // Position expressions start over on every run of the loop, before any node is selected.
        handler.resetPositionExpressions();
        Node[] nodes = context.selectNodes(getSelectXPath());
        executeImpl(nodes);
        context.setCurrentInputElement(previous);
    }

    protected abstract void executeImpl(Node[] nodes) throws Exception;

    protected String getSelectXPath() {
        return selectXPath;
    }

    protected void setCurrentInput(Element current) {
        ((XML2XMLConverterContext) getContext()).setCurrentInputElement(current);
    }

    /**
     * Numbering expressions receive the position the subclass passes for this item.
     */
    protected void setCurrentInput(Element current, int position) {
        ((XML2XMLConverterContext) getContext()).setCurrentInputElement(current);
        handler.handleNumberingExpressions(position);
    }

}
