/*
 * Drives a repeating output element. execute selects input nodes with an XPath relative to the
 * current input element and hands them to a subclass's executeImpl, which makes each node current
 * through setCurrentInput. A per-loop ContextualIndexExpressionHandler holds this loop's position,
 * collection and numbering expressions: execute resets them, setCurrentInput(Element, int) feeds
 * the position, and executeBasedOnCurrent refreshes them before the element is written.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 * 繰り返し処理
 */
abstract class XMLElementLoop extends XMLElementOutput {
    private final ContextualIndexExpressionHandler handler;
    private final String selectXPath;

    XMLElementLoop(Context context, Element outputSchemaElement, XMLElementOutput parent,
                   String selectXPath) {
        super(context, outputSchemaElement, parent);
        this.selectXPath = selectXPath;
        // The handler is created after super() returns, so it is still null while the superclass
        // constructor builds the child outputs.
        handler = new ContextualIndexExpressionHandler(context, this);
    }

    /**
     * Installs this loop's handler as the manager's current one while this element and its
     * descendants initialise, so the expressions they parse attach to this loop; the outer handler
     * is then restored for sibling outputs.
     */
    protected void init() {
        ContextualIndexExpressionManager manager = getContext().getContextualIndexExpressionManager();
        ContextualIndexExpressionHandler previous = manager.getHandler();
        manager.setHandler(handler);
        super.init();
        handler.init();
        manager.setHandler(previous);
    }

    protected void executeBasedOnCurrent() throws Exception {
        handler.handlePositionExpressions();
        handler.handleCollectionExpressions();
        super.executeBasedOnCurrent();
        return;
    }

    void execute() throws Exception {
        XML2XMLConverterContext context = (XML2XMLConverterContext) getContext();
        Element previous = context.getCurrentInputElement();
        handler.resetPositionExpressions();

        Node[] nodes = context.selectNodes(getSelectXPath());
        executeImpl(nodes);

        // Restores the outer current element, so outputs after this loop resolve XPaths against
        // the enclosing input rather than the last iterated node.
        context.setCurrentInputElement(previous);
    }

    abstract protected void executeImpl(Node[] nodes) throws Exception;

    protected String getSelectXPath() {
        return selectXPath;
    }

    protected void setCurrentInput(Element current) {
        ((XML2XMLConverterContext) getContext()).setCurrentInputElement(current);
    }

    protected void setCurrentInput(Element current, int position) {
        ((XML2XMLConverterContext) getContext()).setCurrentInputElement(current);
        handler.handleNumberingExpressions(position);
    }
}
