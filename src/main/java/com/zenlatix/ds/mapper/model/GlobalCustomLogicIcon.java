package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager.ExpressionType;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager.InputHandlerFormat;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.designer.model.GclUpdaterListener;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompiler;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;
import com.zenlatix.ds.mapper.model.compiler.file.Table2TableMapperCompiler;
import com.zenlatix.ds.mapper.model.compiler.file.XML2XMLMapperCompiler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.w3c.dom.Element;

/**
 * Icon that calls a global custom logic, a logic kept on the server by
 * {@link GlobalCustomLogicManager}. The icon stores the definition id and the number of input
 * handlers of the logic (one STRING input link each); its expression is
 * {@code gcl(id,outputType,expressionType,input0,input1,...)}, which the runtime resolves with the
 * expression stored for the definition.
 * <p>
 * An icon made from a {@link GlobalCustomLogicDefinition} also gives the logic side of that
 * expression ({@code getGclSideExpressionFor*}): the number of input handlers, a comma and the
 * expression of the output handler with {@code <inputN>} standing for input N.
 */
public final class GlobalCustomLogicIcon extends ExpressionIcon {

    public static final String FIELD_DEFINITION_ID = "definitionId"; //$NON-NLS-1$

    public static final String FIELD_HANDLER_COUNT = "handlerCount"; //$NON-NLS-1$

    private static final String FUNCTION_NAME = "gcl"; //$NON-NLS-1$

    /**
     * Icons made from a definition, by the mapping of that definition (weak on both sides).
     */
    private static final Map<LogicMapping, Set<GlobalCustomLogicIcon>> ICONS_BY_DEFINITION_MAPPING =
            new WeakHashMap<LogicMapping, Set<GlobalCustomLogicIcon>>();

    /**
     * Every input of this icon takes a STRING. A count of 0 gives an empty array, the state the
     * no-argument constructor starts in.
     */
    private static HandlerType[] createHandlerTypes(int count) {
        HandlerType[] types = new HandlerType[count];
        Arrays.fill(types, HandlerType.STRING);
        return types;
    }

    /**
     * Changes the handler count of the icons made from the definition whose mapping is given and
     * that still have the old count; links of removed inputs go away.
     *
     * @param mapping the mapping of the global custom logic definition
     * @param oldHandlerCount the number of input handlers before the change
     * @param newHandlerCount the number of input handlers now
     */
    public static void fireInputHandlerUpdated(LogicMapping mapping, int oldHandlerCount, int newHandlerCount) {
        // The set is copied under the lock and the icons are updated outside it. setHandlerCount
        // fires listeners that change link points, so they do not run while the weak set is being
        // iterated or the lock is held.
        List<GlobalCustomLogicIcon> icons;
        synchronized (ICONS_BY_DEFINITION_MAPPING) {
            Set<GlobalCustomLogicIcon> bound = ICONS_BY_DEFINITION_MAPPING.get(mapping);
            if (bound == null) {
                return;
            }
            icons = new ArrayList<GlobalCustomLogicIcon>(bound);
        }
        for (GlobalCustomLogicIcon icon : icons) {
            // Icons whose count already differs from the old one are left alone. Example: old 2,
            // new 3: an icon with 2 inputs gains input 2, while one already at 3 keeps its links.
            if (icon.getHandlerCount() == oldHandlerCount) {
                icon.setHandlerCount(newHandlerCount);
            }
        }
    }

    private final StringField _definitionId = addField(new StringField(FIELD_DEFINITION_ID));

    private final IntField _handlerCount = addField(new IntField(FIELD_HANDLER_COUNT, 0));

    /**
     * Set only by the definition constructor. An icon made with the no-argument constructor has
     * null here, so the getGclSideExpression methods fail their assertion on it.
     */
    private transient GlobalCustomLogicDefinition _definition;

    /**
     * The project (or other container) that tells this icon about a changed handler count, while
     * the icon is in content.
     */
    private transient GclHandlerEventManager _eventManager;

    private transient GclUpdaterListener _updaterListener;

    /**
     * No-argument form for loading from a mapping file; the fields give the definition id and the
     * handler count.
     */
    public GlobalCustomLogicIcon() {
        super(new HandlerType[0], HandlerType.STRING);
        // The listener keeps the input link points in step with the count field, whether the
        // constructor or an update event sets it. A null old or new value counts as 0.
        _handlerCount.addFieldValueChangeListener(new FieldValueChangeListener() {
            public void fieldValueChanged(FieldValueChangeEvent e) {
                int newCount = e.getNewValue() == null ? 0 : ((Integer) e.getNewValue()).intValue();
                int oldCount = e.getOldValue() == null ? 0 : ((Integer) e.getOldValue()).intValue();
                changeInputLinkPoint(newCount, oldCount);
            }
        });
    }

    /**
     * Makes an icon for the definition, with one input per input handler of its mapping.
     */
    public GlobalCustomLogicIcon(GlobalCustomLogicDefinition definition) {
        // this() must run first so the listener exists when setHandlerCount moves the count from 0
        // to N and adds the N input link points.
        this();
        _definition = definition;
        _definitionId.setValue(definition.getServerModelId());
        setHandlerCount(definition.getMapping().getInputHandlerCategory().getAllHandlers().length);
        // Registered so that fireInputHandlerUpdated for this mapping reaches the icon.
        synchronized (ICONS_BY_DEFINITION_MAPPING) {
            Set<GlobalCustomLogicIcon> bound = ICONS_BY_DEFINITION_MAPPING.get(definition.getMapping());
            if (bound == null) {
                bound = Collections.newSetFromMap(new WeakHashMap<GlobalCustomLogicIcon, Boolean>());
                ICONS_BY_DEFINITION_MAPPING.put(definition.getMapping(), bound);
            }
            bound.add(this);
        }
    }

    public String getDefinitionId() {
        return _definitionId.getValue();
    }

    public int getHandlerCount() {
        return _handlerCount.getValue();
    }

    private void setHandlerCount(int count) {
        _handlerCount.setValue(count);
    }

    /**
     * Shrinking removes the points before narrowing the type array; growing widens the types
     * first, so each added index already has a type. Example: 3 to 1 removes 2, then 1. 1 to 3
     * sets three types, then adds 1 and 2. Equal counts change nothing.
     */
    private void changeInputLinkPoint(int count, int oldCount) {
        if (count < oldCount) {
            // from the highest index down, so the lower indexes stay valid
            for (int i = oldCount - 1; count <= i; i--) {
                removeInputLinkPoint(i);
            }
            setInputLinkHandlerTypes(createHandlerTypes(count));
        } else if (oldCount < count) {
            setInputLinkHandlerTypes(createHandlerTypes(count));
            for (int i = oldCount; i < count; i++) {
                addInputLinkPoint(i);
            }
        }
    }

    @Override
    protected void addContent() {
        super.addContent();
        // Handler count changes saved from any editor of the logic reach the icon through the
        // project it belongs to.
        _eventManager = ClientModelUtil.getAncestorOfClass(this, GclHandlerEventManager.class);
        if (_eventManager != null) {
            _updaterListener = new GclUpdaterListener() {
                public void updated(int handlerCount) {
                    setHandlerCount(handlerCount);
                }
            };
            // The listener is keyed by the definition id read now, and disposeContent removes it
            // by the id read then.
            _eventManager.addGclUpdaterListener(getDefinitionId(), _updaterListener);
        }
    }

    @Override
    protected void disposeContent() throws Exception {
        super.disposeContent();
        // No manager was found in addContent, so there is no listener to remove.
        if (_eventManager != null) {
            _eventManager.removeGclUpdaterListener(getDefinitionId(), _updaterListener);
            _eventManager = null;
            _updaterListener = null;
        }
    }

    /**
     * Every input must be linked: the logic side expression refers to its inputs by position.
     */
    @Override
    public boolean canGetExpression() {
        // With no input handlers this is always true.
        for (int i = 0; i < getHandlerCount(); i++) {
            if (!canGetExpressionByInputLink(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getExpressionForTable2TableOptimizer() {
        String[] inputs = new String[getHandlerCount()];
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = getExpressionForTable2TableOptimizerByInputLink(i);
        }
        return getExpression(escapeForExpression(getDefinitionId()), getType(), ExpressionType.TABLE2TABLE, inputs);
    }

    @Override
    public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
        String[] inputs = new String[getHandlerCount()];
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = getExpressionForXML2XMLOptimizerByInputLink(current, outputElement, i);
        }
        return getExpression(escapeForXML2XMLExpression(getDefinitionId()), getType(), ExpressionType.XML2XML, inputs);
    }

    @Override
    public String getExpressionForVariablesOptimizer() {
        String[] inputs = new String[getHandlerCount()];
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = getExpressionForVariablesOptimizerByInputLink(i);
        }
        return getExpression(escapeForExpression(getDefinitionId()), getType(), ExpressionType.VARIABLES, inputs);
    }

    public static boolean canGetExpressionForFileOptimizer(
            MapperCompilerContext context, Element element, Map<String, String> properties) {
        // The file optimizer works from the saved element, so the count comes from its properties
        // rather than from an icon.
        int count = getHandlerCount(properties);
        for (int i = 0; i < count; i++) {
            if (!context.canGetExpressionByInputLink(element, i)) {
                return false;
            }
        }
        return true;
    }

    public static String getExpressionForFileOptimizer(
            MapperCompilerContext context, Element element, Map<String, String> properties) {
        String[] inputs = new String[getHandlerCount(properties)];
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = context.getExpressionForFileOptimizerByInputLink(element, i);
        }
        // The output type comes from the element's "type" attribute, and the expression type from
        // the compiler that is running.
        return getExpression(escapeForExpression(properties.get(FIELD_DEFINITION_ID)),
                TableDataTypeUtil.parseType(element.getAttribute("type")), //$NON-NLS-1$
                getExpressionType(context.getCompiler()), inputs);
    }

    private static int getHandlerCount(Map<String, String> properties) {
        String count = properties.get(FIELD_HANDLER_COUNT);
        // A missing or empty count means no inputs; a non-numeric one makes parseInt throw
        // NumberFormatException.
        return count == null || count.length() == 0 ? 0 : Integer.parseInt(count);
    }

    /**
     * Any compiler other than these two gets VARIABLES.
     */
    private static ExpressionType getExpressionType(MapperCompiler compiler) {
        if (compiler instanceof XML2XMLMapperCompiler) {
            return ExpressionType.XML2XML;
        } else if (compiler instanceof Table2TableMapperCompiler) {
            return ExpressionType.TABLE2TABLE;
        }
        return ExpressionType.VARIABLES;
    }

    private static String getExpression(String escapedId, int outputType, ExpressionType expressionType,
            String[] inputs) {
        // Three fixed arguments come before the inputs, which follow in input order. Example:
        // escaped id X, output type t and inputs a and b give gcl(X,t,<expression type>,a,b). With
        // no inputs the call ends after the expression type.
        StringBuilder buf = new StringBuilder(FUNCTION_NAME).append('(').append(escapedId)
                .append(',').append(outputType).append(',').append(expressionType);
        for (String input : inputs) {
            buf.append(',').append(input);
        }
        return buf.append(')').toString();
    }

    /**
     * @return the logic side expression for the Table2Table optimizer, or
     *         {@link GlobalCustomLogicManager#INVALID_GCL_SIDE_EXPRESSION} if the logic cannot give one
     */
    public String getGclSideExpressionForTable2TableOptimizer() {
        return getGclSideExpression(ExpressionType.TABLE2TABLE);
    }

    /**
     * @return the logic side expression for the XML2XML optimizer (XML text, placeholders escaped),
     *         or {@link GlobalCustomLogicManager#INVALID_GCL_SIDE_EXPRESSION}
     */
    public String getGclSideExpressionForXML2XMLOptimizer() {
        return getGclSideExpression(ExpressionType.XML2XML);
    }

    /**
     * @return the logic side expression for the variables optimizer, or
     *         {@link GlobalCustomLogicManager#INVALID_GCL_SIDE_EXPRESSION}
     */
    public String getGclSideExpressionForVariablesOptimizer() {
        return getGclSideExpression(ExpressionType.VARIABLES);
    }

    private String getGclSideExpression(ExpressionType type) {
        Assert.notNull(_definition, "definition"); //$NON-NLS-1$
        LogicMapping mapping = _definition.getMapping();
        HandlerIcon[] handlers = mapping.getInputHandlerCategory().getAllHandlers();
        for (int i = 0; i < handlers.length; i++) {
            // The cast assumes every handler in the input category is a HandlerInputIcon.
            HandlerInputIcon handler = (HandlerInputIcon) handlers[i];
            // Each input handler stands for the argument at its position; the runtime replaces
            // the placeholders with the inputs of the calling icon.
            handler.setCanGetExpression(true);
            // These settings stay on the definition's own handlers after the call, so the last
            // type requested decides which placeholder form they hold.
            handler.setExpression(type == ExpressionType.XML2XML
                    ? InputHandlerFormat.createEscaped(i) : InputHandlerFormat.create(i));
        }
        HandlerOutputIcon output = mapping.getOutputHandler();
        try {
            switch (type) {
            case TABLE2TABLE:
                if (!output.canGetExpression()) {
                    return GlobalCustomLogicManager.INVALID_GCL_SIDE_EXPRESSION;
                }
                // Example: two input handlers and output expression E give "2,E".
                return handlers.length + "," + output.getExpressionForTable2TableOptimizer(); //$NON-NLS-1$
            case XML2XML:
                // Null current and output elements: the body is evaluated with no element context.
                if (!output.canGetExpressionForXML2XMLOptimizer(null, null)) {
                    return GlobalCustomLogicManager.INVALID_GCL_SIDE_EXPRESSION;
                }
                return handlers.length + "," + output.getExpressionForXML2XMLOptimizer(null, null); //$NON-NLS-1$
            default:
                if (!output.canGetExpression()) {
                    return GlobalCustomLogicManager.INVALID_GCL_SIDE_EXPRESSION;
                }
                return handlers.length + "," + output.getExpressionForVariablesOptimizer(); //$NON-NLS-1$
            }
        } catch (CompilerException e) {
            // a logic used in the body that this optimizer cannot compile
            return GlobalCustomLogicManager.INVALID_GCL_SIDE_EXPRESSION;
        }
    }
}
