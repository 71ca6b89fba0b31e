/*
 * Places a custom logic definition on a mapping as an expression icon, with one STRING input point
 * per input handler of the definition's mapping and a STRING output. Two listeners keep the input
 * points in step as handlers are added or disposed; init attaches them and disposeContent detaches
 * them. Each expression variant first pushes what this icon's own input links yield into the
 * matching input handlers, then asks the definition's output handler. The file-optimizer variants
 * do the same through the compiler context, finding the definition by its stored ID.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public final class CustomLogicIcon extends ExpressionIcon {

    private static final String FIELD_DEFINITION_ID = "definitionId"; //$NON-NLS-1$

    /**
     * Every point has the same STRING type, so only the count matters; a count of 0 gives an empty
     * array.
     */
    private static HandlerType[] createHandlerTypes(int count) {
        HandlerType[] types = new HandlerType[count];
        Arrays.fill(types, HandlerType.STRING);
        return types;
    }

    private final ClientContainerListener _handlerCategoryListener = new ClientContainerListener() {

        public void added(ClientContainerEvent event) throws Exception {
            HandlerIcon handler = (HandlerIcon) event.getAdded();
            // The new handler is taken to be the last one. Types are resized to the current
            // handler count and a point is added at index length - 1, so a third handler adds
            // point 2.
            int length = _handlerCategory.getAllHandlers().length;
            CustomLogicIcon.this.setInputLinkHandlerTypes(createHandlerTypes(length));
            CustomLogicIcon.this.addInputLinkPoint(length - 1);
            // The new handler is watched as well, so its later disposal removes the matching
            // point.
            handler.addDisposeListener(_handlerListener);
        }

    };

    private final DisposeListener _handlerListener = new DisposeListener() {
        
        public void disposed(DisposeEvent event) throws Exception {
            // The point at the disposed handler's index is removed first, then the types are
            // rebuilt from the handlers still in the category.
            CustomLogicIcon.this.removeInputLinkPoint(event.getFromIndex());
            CustomLogicIcon.this.setInputLinkHandlerTypes(
                createHandlerTypes(_handlerCategory.getAllHandlers().length));
        }

    };

    /**
     * Stores the ID of the linked definition. The definition-taking constructor fills it;
     * otherwise it is set through setDefinitionId.
     */
    private final StringField _definitionId = addField(new StringField(
        FIELD_DEFINITION_ID));

    /**
     * Resolved definition, set by init or setDefinition; the instance expression methods read its
     * mapping through getDefinition.
     */
    private CustomLogicDefinition _definition;

    /**
     * The input handler category that init attached listeners to; disposeContent detaches them
     * from the same object.
     */
    private HandlerCategoryIcon _handlerCategory;

    public CustomLogicIcon(CustomLogicDefinition definition) {
        super(createHandlerTypes(definition.getMapping().getInputHandlerCategory().getAllHandlers().length), HandlerType.STRING);
        _definitionId.setValue(definition.getID());
        init(definition);
    }

    /**
     * Starts with no input points and no definition. disposeContent reads _handlerCategory, which
     * only init sets.
     */
    public CustomLogicIcon() {
        super(new HandlerType[0], HandlerType.STRING);
    }

    void init(CustomLogicDefinition definition) {
        _definition = definition;

        _handlerCategory = definition.getMapping().getInputHandlerCategory();
        // Listeners go on the category and on every existing handler, so both additions and
        // disposals reach this icon.
        _handlerCategory.addContainerListener(_handlerCategoryListener);

        for (HandlerIcon handler : _handlerCategory.getAllHandlers()) {
            handler.addDisposeListener(_handlerListener);
        }

        HandlerIcon[] handlers = definition.getMapping().getInputHandlerCategory().getAllHandlers();
        // Points are created only when the icon has no input links yet and the definition has
        // handlers; three handlers, for example, give STRING points 0, 1 and 2.
        if (getInputLinks().length == 0 && 0 < handlers.length) {
            setInputLinkHandlerTypes(createHandlerTypes(handlers.length));
            for (int i = 0; i < handlers.length; i++) {
                addInputLinkPoint(i);
            }
        }
    }

    public void setDefinitionId(String id) {
        _definitionId.setValue(id);
    }

    public String getDefinitionId() {
        return _definitionId.getValue();
    }

    public void setDefinition(CustomLogicDefinition definition) {
        _definition = definition;
    }

    public CustomLogicDefinition getDefinition() {
        return _definition;
    }

    @Override
    protected void disposeContent() throws Exception {
        // Removes the listeners added in init, so the handler category and its handlers no longer
        // call back into this disposed icon.
        super.disposeContent();
        _handlerCategory.removeContainerListener(_handlerCategoryListener);
        for (HandlerIcon handler : _handlerCategory.getAllHandlers()) {
            handler.removeDisposeListener(_handlerListener);
        }
    }

    @Override
    public boolean canGetExpression() {
        HandlerIcon[] handlers = getDefinition().getMapping().getInputHandlerCategory().getAllHandlers();
        // Flags are set on every input handler before the output handler is asked, so its answer
        // sees the current state of this icon's links. Handler i pairs with input link i.
        for (int i = 0; i < handlers.length; i++) {
            HandlerInputIcon inputHandler = (HandlerInputIcon) handlers[i];
            inputHandler.setCanGetExpression(canGetExpressionByInputLink(i));
        }
        return getDefinition().getMapping().getOutputHandler().canGetExpression();
    }

    public static boolean canGetExpressionForFileOptimizer(
            MapperCompilerContext context, Element element, Map<String, String> properties) {
        // Returns false rather than failing when the stored ID matches no definition or the output
        // handler cannot be written as an element.
        CustomLogicDefinition definition = getDefinition(context, properties);
        if (definition == null) {
            return false;
        }
        Element outputHandlerElement = MappingFileWriter2.createOutputHandler(definition.getMapping().getOutputHandler());
        if (outputHandlerElement == null) {
            return false;
        }

        // Keyed by handler ID. With two handlers where only link 0 can yield an expression, the
        // map holds true for the first and false for the second, and it is set on the context
        // before the output handler element is checked.
        Map<String, Boolean> existences = new HashMap<String, Boolean>();
        HandlerIcon[] handlers = definition.getMapping().getInputHandlerCategory().getAllHandlers();
        for (int i = 0; i < handlers.length; i++) {
            HandlerInputIcon handler = (HandlerInputIcon) handlers[i];
            existences.put(handler.getID(), context.canGetExpressionByInputLink(element, i));
        }
        context.setInputHandlerExpressionExistences(existences);

        return context.canGetExpressionByInputLink(outputHandlerElement, 0);
    }

    public static String getExpressionForFileOptimizer(
            MapperCompilerContext context, Element element, Map<String, String> properties) {
        // Expects a definition that exists, as canGetExpressionForFileOptimizer checks. A null
        // output handler element stops here through Assert.fail.
        CustomLogicDefinition definition = getDefinition(context, properties);
        Element outputHandlerElement = MappingFileWriter2.createOutputHandler(definition.getMapping().getOutputHandler());
        if (outputHandlerElement == null) {
            Assert.fail("Failed to compile");
        }
        
        // The expression from input link i is stored under handler i's ID and set on the context
        // before the output handler element is compiled.
        Map<String, String> expressions = new HashMap<String, String>();
        HandlerIcon[] handlers = definition.getMapping().getInputHandlerCategory().getAllHandlers();
        for (int i = 0; i < handlers.length; i++) {
            HandlerInputIcon handler = (HandlerInputIcon) handlers[i];
            expressions.put(handler.getID(),
                    context.getExpressionForFileOptimizerByInputLink(element, i));
        }
        context.setInputHandlerExpressions(expressions);

        return context.getExpressionForFileOptimizerByInputLink(outputHandlerElement, 0);
    }

    private static CustomLogicDefinition getDefinition(
            MapperCompilerContext context, Map<String, String> properties) {
        // Reads the ID under the same key that _definitionId uses as its field name.
        final String id = properties.get(FIELD_DEFINITION_ID);
        // The definition comes from the project that owns the model being compiled; null when no
        // definition has that ID.
        return context.getModel().getDefinition(id);
    }

    @Override
    public String getExpressionForTable2TableOptimizer() {
        HandlerIcon[] handlers = getDefinition().getMapping().getInputHandlerCategory().getAllHandlers();
        for (int i = 0; i < handlers.length; i++) {
            HandlerInputIcon inputHandler = (HandlerInputIcon) handlers[i];
            // Only links that can yield an expression update their handler; the other handlers
            // keep whatever expression they already hold.
            if (canGetExpressionByInputLink(i)) {
                inputHandler.setExpression(getExpressionForTable2TableOptimizerByInputLink(i));
            }
        }
        return getDefinition().getMapping().getOutputHandler().getExpressionForTable2TableOptimizer();
    }

    @Override
    public String getExpressionForXML2XMLOptimizer(ElementInputIcon current,
            ElementOutputIcon outputElement) {
        HandlerIcon[] handlers = getDefinition().getMapping().getInputHandlerCategory().getAllHandlers();
        for (int i = 0; i < handlers.length; i++) {
            HandlerInputIcon inputHandler = (HandlerInputIcon) handlers[i];
            // As in the table variant, handler expressions are set, here built against current and
            // outputElement, before the output handler is asked.
            if (canGetExpressionByInputLink(i)) {
                inputHandler.setExpression(getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, i));
            }
        }
        return getDefinition().getMapping().getOutputHandler().getExpressionForXML2XMLOptimizer(current, outputElement);
    }

    @Override
    public String getExpressionForVariablesOptimizer() {
        HandlerIcon[] handlers = getDefinition().getMapping().getInputHandlerCategory().getAllHandlers();
        for (int i = 0; i < handlers.length; i++) {
            HandlerInputIcon inputHandler = (HandlerInputIcon) handlers[i];
            // Same push-then-ask order as the other optimizer variants, using the variables
            // optimizer's expression for each link.
            if (canGetExpressionByInputLink(i)) {
                inputHandler.setExpression(getExpressionForVariablesOptimizerByInputLink(i));
            }
        }
        return getDefinition().getMapping().getOutputHandler().getExpressionForVariablesOptimizer();
    }

}
