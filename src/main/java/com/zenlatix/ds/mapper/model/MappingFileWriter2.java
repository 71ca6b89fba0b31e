/*
 * Turns mapper models into XML strings through a DOM document: palettes of custom logic, document
 * mappings, variable mappings and the logic mapping of a global custom logic. Each public entry
 * point locks its model, builds a fresh document, fills it through the create* helpers and renders
 * it. The helpers share one piece of state, a "saved" property kept as a string on the icons.
 * resetAllSavedFlags clears it first, then createLogic, createInputVariable and
 * createInputComponentProperty set it when they write an icon in full, so later links to the same
 * icon become "ref" elements by id. Links are written from each target back to its source, so
 * logic is nested inline under whatever consumes it, and the layers section only collects logic
 * that was not yet written.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.Visitor;
import com.zenlatix.ds.client.common.model.field.Field;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds only static methods and constants; the only changing state is the saved property stored on
 * the models being written.
 */
final public class MappingFileWriter2 {

    /**
     * Written as the "version" attribute on top-level palette and mapping elements; the inner
     * mapping of a palette definition gets no version.
     */
    private static final String VERSION = "2.3";
    /**
     * Property key whose value is "true" or "false"; "true" means the icon was already written in
     * full during the current serialization.
     */
    private static final String SAVED_FLAG = "saved";

    /**
     * Produces compact output, the same as passing false for indenting.
     */
    public static String toString(CustomLogicPalette palette) throws XMLException {
        return toString(palette, false);
    }

    public static String toString(CustomLogicPalette palette, boolean indenting) throws XMLException {
        // Holds the palette's monitor for the whole build and render, which only excludes other
        // code that also synchronizes on the same palette; the mapping-based entry points lock
        // their mapping the same way.
        synchronized (palette) {
            Document document = XMLUtil.createDocument();

            createPaletteElement(palette, document);

            return XMLUtil.toString(document, indenting);
        }
    }

    public static String toString(DocumentMapping mapping) throws XMLException {
        synchronized (mapping) {
            Document document = XMLUtil.createDocument();

            createMappingElement(mapping, document);

            return XMLUtil.toString(document, false);
        }
    }

    public static String toString(VariableMapping mapping) throws XMLException {
        synchronized (mapping) {
            Document document = XMLUtil.createDocument();

            createMappingElement(mapping, document);

            return XMLUtil.toString(document, false);
        }
    }

    /**
     * Writes the body of a global custom logic: a "mapping" element of type "logic" holding the
     * output handler, the input handlers and the layers, as a definition of a palette holds them.
     *
     * @param mapping the mapping of the global custom logic
     * @return the content to store for the definition
     */
    public static String toGclContent(LogicMapping mapping) throws XMLException {
        synchronized (mapping) {
            Document document = XMLUtil.createDocument();

            Element element = XMLUtil.appendNewElement(document, "mapping");
            element.setAttribute("version", VERSION);
            element.setAttribute("type", "logic");

            // Flags must be cleared before any writing; a flag left over from an earlier write
            // would turn a first occurrence into a dangling reference.
            resetAllSavedFlags(mapping);

            // The order matters: logic reached through the output handler's links is written
            // inline and flagged here, so createLayersElement afterwards only writes logic that is
            // still unsaved.
            createOutputHandler(mapping.getOutputHandler(), element);

            createInputHandlersElement(mapping.getInputHandlerCategory(), element);

            createLayersElement(mapping.getAllLayers(), element);

            return XMLUtil.toString(document, false);
        }
    }

    private static void createPaletteElement(CustomLogicPalette palette, Document document) {
        Element paletteElement = XMLUtil.appendNewElement(document, "palette");
        paletteElement.setAttribute("version", VERSION);
        // The palette root is the only place the "project" type is written; groups and definitions
        // are nested beneath it recursively.
        paletteElement.setAttribute("type", "project");

        createCustomLogicElement(palette, paletteElement);
    }

    private static void createCustomLogicElement(ClientContainerModel parent, Element element) {
        // Groups become nested "group" elements and definitions become "definition" elements;
        // children of any other type are skipped without output.
        for (ClientModel child : parent.getChildren()) {
            if (child instanceof CustomLogicGroup) {
                createGroupElement((CustomLogicGroup) child, element);
            } else if (child instanceof CustomLogicDefinition) {
                createDefinitionElement((CustomLogicDefinition) child, element);
            }
        }
    }

    private static void createGroupElement(CustomLogicGroup group, Element parent) {
        Element groupElement = XMLUtil.appendNewElement(parent, "group");
        groupElement.setAttribute("name", group.getName());
        groupElement.setAttribute("comment", group.getComment());

        createCustomLogicElement(group, groupElement);
    }

    private static void createDefinitionElement(CustomLogicDefinition definition, Element parent) {
        Element definitionElement = XMLUtil.appendNewElement(parent, "definition");
        definitionElement.setAttribute("name", definition.getName());
        definitionElement.setAttribute("comment", definition.getComment());
        definitionElement.setAttribute("id", definition.getID());

        // Unlike toGclContent, this inner mapping element carries no version or type attribute,
        // because those sit on the palette root.
        Element mappingElement = XMLUtil.appendNewElement(definitionElement, "mapping");

        LogicMapping mapping = definition.getMapping();

        // Each definition resets the flags of its own mapping, so refs never point into a
        // different definition's logic.
        resetAllSavedFlags(mapping);

        createOutputHandler(mapping.getOutputHandler(), mappingElement);

        createInputHandlersElement(mapping.getInputHandlerCategory(), mappingElement);

        createLayersElement(mapping.getAllLayers(), mappingElement);
    }

    private static void createMappingElement(DocumentMapping mapping, Document document) {
        Element element = XMLUtil.appendNewElement(document, "mapping");
        element.setAttribute("version", VERSION);
        // Children follow in the order output, outputVariables, input, layers, so logic linked
        // from outputs is written inline before the layers pass sees it.
        element.setAttribute("type", "document");

        resetAllSavedFlags(mapping);

        if (mapping.hasOutputData()) {
            // The cast assumes the output data root is an ElementOutputIcon whenever hasOutputData
            // is true.
            createOutputDataElement((ElementOutputIcon) mapping.getOutputData().getRoot(), element);
        }

        createOutputVariable(mapping.getOutputVariableCategory(), element);

        if (mapping.hasInputData()) {
            createInputDataElement(mapping.getInputData(), (ElementInputIcon) mapping.getInputData().getRoot(), element);
        }

        createLayersElement(mapping.getAllLayers(), element);
    }

    private static void createMappingElement(VariableMapping mapping, Document document) {
        Element element = XMLUtil.appendNewElement(document, "mapping");
        element.setAttribute("version", VERSION);
        element.setAttribute("type", "variable");

        resetAllSavedFlags(mapping);

        // A variable mapping has no single input tree; its inputs are written by
        // createInputsDataElement, which may append nothing at all.
        createOutputVariable(mapping.getOutputVariableCategory(), element);
        createInputsDataElement(mapping.getInputDataCategory(), element);
        createLayersElement(mapping.getAllLayers(), element);
    }

    private static void createInputHandlersElement(HandlerCategoryIcon inputHandlerCategory, Element parent) {
        // With no handlers nothing is appended, so an empty "inputHandlers" element never appears.
        if (inputHandlerCategory.getAllHandlers().length == 0) {
            return;
        }

        Element inputHandlersElement = XMLUtil.appendNewElement(parent, "inputHandlers");

        for (HandlerIcon handler : inputHandlerCategory.getAllHandlers()) {
            // Only id, name and comment are stored for each handler; its links are written by the
            // logic that consumes it.
            Element inputHandlerElement = XMLUtil.appendNewElement(inputHandlersElement, "inputHandler");
            inputHandlerElement.setAttribute("id", handler.getID());
            inputHandlerElement.setAttribute("name", handler.getName());
            inputHandlerElement.setAttribute("comment", handler.getComment());
        }
    }

    /**
     * <inputs>는 output - link가 없고 스키마가 동기화되어 있다면 저장하지 않는다.
     */
    public static Element createInputsDataElement(DataCategoryIcon inputDataCategory, Element parent) {
        // Created lazily on the first data icon that qualifies, so the method returns null and
        // appends nothing when none qualify; callers must allow for a null result.
        Element inputsElement = null;
        if (inputDataCategory.getStart() != null) {
            StartIcon start = inputDataCategory.getStart();
            // Arguments of the start icon are written first, each as an "argument" element, and
            // adapters from the category's own data follow as "adapter" elements.
            for (final DataIcon dataIcon : start.getDatas()) {
                // An argument is kept if any node of its tree has an output link or its schema is
                // not synchronized; for example, a synchronized argument with no links is dropped.
                if (hasOutputs(dataIcon) || (dataIcon.isSchemaSynchronized() == false)) {
                    if (inputsElement == null) {
                        inputsElement = XMLUtil.appendNewElement(parent, "inputs");
                    }
                    Element argumentElement = XMLUtil.appendNewElement(inputsElement, "argument");
                    argumentElement.setAttribute("argumentName", dataIcon.getArgumentName());
                    // Concatenating with "" turns the boolean into "true" or "false".
                    argumentElement.setAttribute("schemaSynchronized", "" + dataIcon.isSchemaSynchronized());
                    // A data icon without a root still gets its argument element, only without a
                    // nested tree.
                    if (dataIcon.getRoot() != null) {
                        createElement(dataIcon.getRoot(), argumentElement);
                    }
                }
            }
        }

        for (final DataIcon dataIcon : inputDataCategory.getDatas()) {
            if (hasOutputs(dataIcon) || (dataIcon.isSchemaSynchronized() == false)) {
                if (inputsElement == null) {
                    inputsElement = XMLUtil.appendNewElement(parent, "inputs");
                }
                Element adapterElement = XMLUtil.appendNewElement(inputsElement, "adapter");
                adapterElement.setAttribute("adapterName", dataIcon.getAdapterName());
                adapterElement.setAttribute("documentPropertyName", dataIcon.getDocumentPropertyName());
                adapterElement.setAttribute("schemaSynchronized", "" + dataIcon.isSchemaSynchronized());
                if (dataIcon.getRoot() != null) {
                    createElement(dataIcon.getRoot(), adapterElement);
                }
            }
        }

        return inputsElement;
    }

    private static boolean hasOutputs(DataIcon dataIcon) {
        // A data icon without a tree has nothing to link from, so it counts as having no outputs.
        if (dataIcon.getRoot() == null) {
            return false;
        }

        // A one-element array is used because the anonymous visitor cannot assign a local
        // variable.
        final boolean[] result = new boolean[1];
        dataIcon.getRoot().accept(new Visitor() {

            @Override
            public void visit(ClientModel model) {
                // OR-ing means a single node with an output link is enough to make the result
                // true; the walk does not stop early. The cast assumes every visited node is an
                // IMapperIcon.
                result[0] |= ((IMapperIcon) model).getOutputLinks().length > 0;
            }

            public void visit(ClientContainerModel model) {
                result[0] |= ((IMapperIcon) model).getOutputLinks().length > 0;
            }
        });

        return result[0];
    }

    private static void resetAllSavedFlags(Mapping mapping) {
        // Only icons under the input data root and the logic icons of every layer are cleared; any
        // other icon keeps whatever flag it had before.
        mapping.getInputDataRoot().accept(new Visitor() {

            @Override
            public void visit(ClientModel model) {
                if (model instanceof IMapperIconImplementer) {
                    clearSavedFlag((IMapperIconImplementer) model);
                }
            }

            public void visit(ClientContainerModel model) {
                if (model instanceof IMapperIconImplementer) {
                    clearSavedFlag((IMapperIconImplementer) model);
                }
            }
        }
        );

        for (Layer layer : mapping.getAllLayers()) {
            for (LogicIcon logic : layer.getAllIcons()) {
                clearSavedFlag(logic);
            }
        }
    }

    private static void clearSavedFlag(IMapperIconImplementer model) {
        setBooleanProperty(model, SAVED_FLAG, false);
    }

    private static void setBooleanProperty(IMapperIconImplementer model, String key, boolean value) {
        // Stored as the strings "true" or "false", which getBooleanProperty parses back.
        model.setProperty(key, Boolean.toString(value));
    }

    public static Element createOutputDataElement(ElementOutputIcon icon, Element parent) {
        // The "output" element is appended even when the icon is null, leaving an empty element.
        Element outputElement = XMLUtil.appendNewElement(parent, "output");
        if (icon != null) {
            createElement(icon, outputElement);
        }

        return outputElement;
    }

    private static void createElement(ElementIcon element, Element parent) {
        // Writes this element's attributes and links, then recurses into its child elements;
        // virtual entries are appended last, after all the children.
        Element elementElement = createElementWithoutChildren(element, parent);

        for (final ElementIcon child : element.getElements()) {
            createElement(child, elementElement);
        }
        createVirtualElements(element, elementElement);
    }

    private static void createVirtualElements(ElementIcon element, Element parent) {
        // only ElementOutputIcon should have virtual loop link
        if (element instanceof ElementOutputIcon == false) {
            return;
        }

        // root elements
        if (element.getDataIcon() != null && element.getDataIcon().getRoot() == element) {
            Mapping mapping = element.getMapping();

            if (mapping instanceof DocumentMapping) {
                DocumentMapping documentMapping = (DocumentMapping) mapping;

                if (documentMapping.hasInputDataRoot()) {
                    ElementInputIcon inputElementRoot = (ElementInputIcon) documentMapping.getInputData().getRoot();

                    generateSelfConnectedVirtualExpressions(inputElementRoot, parent);
                    generateChildConnectedVirtualExpressions(inputElementRoot, parent);
                }
            }
        } // normal elements
        else {
            // A non-root output element takes its input element from the loop feeding it, that is,
            // from the source of the loop's first input link.
            Link loopLink = ((ElementOutputIcon) element).getInputLoopLink();

            if (loopLink != null && loopLink.getSource() instanceof LoopIcon) {
                LoopIcon loop = (LoopIcon) loopLink.getSource();

                // Index 0 assumes the loop has at least one input link slot; a null slot or a
                // non-element source writes nothing.
                if (loop.getInputLinks()[0] != null && loop.getInputLinks()[0].getSource() instanceof ElementInputIcon) {
                    ElementInputIcon inputElement = (ElementInputIcon) loop.getInputLinks()[0].getSource();

                    generateSelfConnectedVirtualExpressions(inputElement, parent);
                    generateChildConnectedVirtualExpressions(inputElement, parent);
                }
            }
        }
    }

    private static boolean hasOutputLoopLink(IMapperIcon icon) {
        // True as soon as any output link of the icon goes into a LoopIcon.
        for (Link link : icon.getOutputLinks()) {
            if (link.getTarget() instanceof LoopIcon) {
                return true;
            }
        }

        return false;
    }

    private static void generateChildConnectedVirtualExpressions(ElementInputIcon inputElement, Element parent) {
        for (ClientModel child : inputElement.getChildren()) {
            if (child instanceof ElementInputIcon) {
                ElementInputIcon childElement = (ElementInputIcon) child;

                // A child that feeds a loop is skipped together with its whole subtree; that
                // subtree is reached instead through the output element whose loop link it drives.
                if (hasOutputLoopLink(childElement) == false) {
                    generateSelfConnectedVirtualExpressions(childElement, parent);
                    generateChildConnectedVirtualExpressions(childElement, parent);
                }
            } else if (child instanceof AttributeInputIcon) {
                AttributeInputIcon attributeInput = (AttributeInputIcon) child;

                // Attributes have no children, so only their own outgoing links are examined.
                generateSelfConnectedVirtualExpressions(attributeInput, parent);
            }
        }
    }

    private static void generateSelfConnectedVirtualExpressions(IMapperIcon mapperIcon, Element parent) {
        // Each link whose target is a collection expression yields its own "virtual" element
        // holding a "links" element; links into other logic are followed until a collection
        // expression is reached.
        for (final Link link : mapperIcon.getOutputLinks()) {
            if (link == null) {
                continue;
            }

            if (link.getTarget() instanceof CollectionExpressionType) {
                Element virtualElement = XMLUtil.appendNewElement(parent, "virtual");
                Element linksElement = XMLUtil.appendNewElement(virtualElement, "links");
                // The cast assumes every CollectionExpressionType target is also a LogicIcon.
                LogicIcon logic = (LogicIcon) link.getTarget();
                if (isSaved(logic)) {
                    // create reference
                    createInputLink(logic, getLayerName(logic, link), linksElement);
                } else {
                    // The first occurrence is written in full and flagged, so any later occurrence
                    // of the same logic, here or in a regular link, becomes a ref.
                    createLogic(logic, getLayerName(logic, link), linksElement);
                }
            } else if (link.getTarget() instanceof LogicIcon) {
                // Recursing through the intermediate logic's output links lets a collection
                // expression further down the chain still produce a virtual entry under this
                // element.
                generateSelfConnectedVirtualExpressions(link.getTarget(), parent);
            }
        }
    }

    public static Element createElementWithChildren(ElementIcon element, Element parent) {
        // Writes the same attributes and links as createElementWithoutChildren, but recurses
        // through getChildren(ElementIcon.class) and writes no virtual entries.
        Element elementElement = XMLUtil.appendNewElement(parent, "element");

        elementElement.setAttribute("qName", element.getQName());
        elementElement.setAttribute("expanded", Boolean.toString(element.isExpanded()));
        createIdAndCommentAndTypeAttributes(elementElement, element);
        elementElement.setAttribute("predicate", element.getPredicate());

        // link
        if (element instanceof ElementOutputIcon) {
            createLinks(element, elementElement);
        }

        // namespace
        for (NamespaceDeclarationIcon namespaceDeclaration : element.getNamespaceDeclarations()) {
            Element namespaceDeclarationElement = XMLUtil.appendNewElement(elementElement, "namespaceDeclaration");
            namespaceDeclarationElement.setAttribute("qName", namespaceDeclaration.getQName());
            namespaceDeclarationElement.setAttribute("URI", namespaceDeclaration.getURI());

            createIdAndCommentAndTypeAttributes(namespaceDeclarationElement, namespaceDeclaration);
        }

        // attribute
        for (AttributeIcon attribute : element.getAttributes()) {
            Element attributeElement = XMLUtil.appendNewElement(elementElement, "attribute");
            attributeElement.setAttribute("qName", attribute.getQName());

            createIdAndCommentAndTypeAttributes(attributeElement, attribute);

            // link
            if (attribute instanceof AttributeOutputIcon) {
                createLinks(attribute, attributeElement);
            }
        }

        // element
        ElementIcon[] children = element.getChildren(ElementIcon.class);
        if (children.length > 0) {
            for (ElementIcon elementIcon : children) {
                createElementWithChildren(elementIcon, elementElement);
            }
        }

        return elementElement;
    }

    public static Element createElementWithoutChildren(ElementIcon element, Element parent) {
        Element elementElement = XMLUtil.appendNewElement(parent, "element");

        elementElement.setAttribute("qName", element.getQName());
        elementElement.setAttribute("expanded", Boolean.toString(element.isExpanded()));
        createIdAndCommentAndTypeAttributes(elementElement, element);
        elementElement.setAttribute("predicate", element.getPredicate());

        // link
        if (element instanceof ElementOutputIcon) {
            createLinks(element, elementElement);
        }

        // namespace
        for (NamespaceDeclarationIcon namespaceDeclaration : element.getNamespaceDeclarations()) {
            Element namespaceDeclarationElement = XMLUtil.appendNewElement(elementElement, "namespaceDeclaration");
            namespaceDeclarationElement.setAttribute("qName", namespaceDeclaration.getQName());
            namespaceDeclarationElement.setAttribute("URI", namespaceDeclaration.getURI());

            createIdAndCommentAndTypeAttributes(namespaceDeclarationElement, namespaceDeclaration);
        }

        // attribute
        for (AttributeIcon attribute : element.getAttributes()) {
            Element attributeElement = XMLUtil.appendNewElement(elementElement, "attribute");
            attributeElement.setAttribute("qName", attribute.getQName());

            createIdAndCommentAndTypeAttributes(attributeElement, attribute);

            // link
            if (attribute instanceof AttributeOutputIcon) {
                createLinks(attribute, attributeElement);
            }
        }

        return elementElement;
    }

    private static void createIdAndCommentAndTypeAttributes(Element parent, IMapperIcon icon) {
        // Output XML icons, namespace declarations and variable output icons get no id attribute;
        // comment and type are always written.
        if (icon instanceof IOutputXMLIcon == false
                && icon instanceof NamespaceDeclarationIcon == false
                && icon instanceof VariableOutputIcon == false) {
            parent.setAttribute("id", ((ClientModel) icon).getID());
        }
        parent.setAttribute("comment", icon.getComment());
        parent.setAttribute("type", TableDataTypeUtil.toString(icon.getType()));
    }

    private static void createLinks(IMapperIcon icon, Element parent) {
        // An icon whose inputs are all null gets no "links" element at all.
        if (hasInputs(icon) == false) {
            return;
        }

        Element linksElement = XMLUtil.appendNewElement(parent, "links");

        if (icon instanceof ElementOutputIcon) {
            // For output elements the loop link is always the first child, even when it is null,
            // so readers can tell it apart from the regular inputs by position.
            createLink(icon, linksElement, ((ElementOutputIcon) icon).getInputLoopLink());
        }

        // Null links become "null" elements so each link keeps its slot index; for example, inputs
        // [a, null] produce a's entry followed by an empty "null" element.
        for (Link link : icon.getInputLinks()) {
            createLink(icon, linksElement, link);
        }

    }

    private static boolean hasInputs(IMapperIcon icon) {
        boolean hasInputs = false;

        if (icon instanceof ElementOutputIcon) {
            // A loop link alone is enough for an output element to count as having inputs.
            hasInputs |= ((ElementOutputIcon) icon).getInputLoopLink() != null;
        }

        for (Link link : icon.getInputLinks()) {
            // True if at least one input slot is non-null.
            hasInputs |= link != null;
        }

        return hasInputs;
    }

    private static void createLink(IMapperIcon target, Element parent, Link link) {
        if (link == null) {
            XMLUtil.appendNewElement(parent, "null");
        } else {
            IMapperIcon source = link.getSource();
            String layerName = getLayerName(target, link);

            // Input XML nodes and handler inputs are always written as refs; component properties,
            // input variables and logic are written in full once and as refs afterwards.
            if (source instanceof IInputXMLIcon) {
                createInputLink(source, layerName, parent);
            } else if (source instanceof ComponentPropertyInputIcon) {
                if (isSaved(source)) {
                    createInputLink(source, layerName, parent);
                } else {
                    createInputComponentProperty((ComponentPropertyIcon) source, layerName, parent);
                }

            } else if (source instanceof VariableInputIcon) {
                if (isSaved(source)) {
                    createInputLink(source, layerName, parent);
                } else {
                    createInputVariable((VariableInputIcon) source, layerName, parent);
                }
            } else if (source instanceof LogicIcon) {
                if (isSaved(source)) {
                    // create reference
                    createInputLink(source, layerName, parent);
                } else {
                    createLogic((LogicIcon) source, layerName, parent);
                }
            } else if (source instanceof HandlerInputIcon) {
                createInputLink(source, layerName, parent);
            } else {
                // Any other source type stops the whole serialization with an
                // IllegalStateException.
                throw new IllegalStateException("not supported type: type = " + source.getClass().getName());
            }
        }
    }

    private static String getLayerName(IMapperIcon target, Link link) {
        // Returns null when the target is logic, or when the mapping has exactly one layer and it
        // is the default layer; otherwise the link's layer name. For example, an output element in
        // a mapping with two layers gets link.getLayer().getName().
        return (target instanceof LogicIcon) == false && (target.getMapping().getAllLayers().length != 1 || target.getMapping().getAllLayers()[0].isDefaultLayer() == false) ? link.getLayer().getName() : null;
    }

    private static boolean isSaved(IMapperIcon source) {
        // A missing property parses as false, so an icon never flagged counts as not yet saved.
        return getBooleanProperty(((IMapperIconImplementer) source), SAVED_FLAG);
    }

    private static void createInputLink(IMapperIcon source, String layerName, Element parent) {
        // A ref carries only the id, plus a layer name where one applies; readers resolve it to
        // the icon written earlier.
        Element element = XMLUtil.appendNewElement(parent, "ref");
        element.setAttribute("id", source.getID());
        if (layerName != null) {
            element.setAttribute("layerName", layerName);
        }
    }

    private static void createInputComponentProperty(ComponentPropertyIcon property, String layerName, Element parent) {
        // The flag is set before writing so that later links to the same property turn into refs.
        setBooleanProperty(property, SAVED_FLAG, true);

        Element element = XMLUtil.appendNewElement(parent, "property");
        element.setAttribute("type", TableDataTypeUtil.toString(property.getType()));
        // The cast assumes every component property sits inside a ComponentInputIcon.
        element.setAttribute("componentName", ((ComponentInputIcon) property.getContainer()).getName());
        element.setAttribute("propertyName", property.getName());
        element.setAttribute("id", property.getID());
        if (layerName != null) {
            element.setAttribute("layerName", layerName);
        }
    }

    private static void createInputVariable(VariableInputIcon variable, String layerName, Element parent) {
        // The flag is set before writing so that later links to the same variable turn into refs.
        setBooleanProperty(variable, SAVED_FLAG, true);

        Element variableElement = XMLUtil.appendNewElement(parent, "variable");
        variableElement.setAttribute("type", TableDataTypeUtil.toString(variable.getType()));
        variableElement.setAttribute("name", variable.getName());
        variableElement.setAttribute("id", variable.getID());
        if (layerName != null) {
            variableElement.setAttribute("layerName", layerName);
        }
    }

    public static Element createInputDataElement(DataIcon data, ElementInputIcon rootElement, Element parent) {
        Element inputElement = XMLUtil.appendNewElement(parent, "input");

        // The schemaSynchronized value comes from the root element's data icon, otherwise from the
        // data argument, otherwise "true"; with both null the result is "true" and the element is
        // left empty.
        if (rootElement != null && rootElement.getDataIcon() != null) {
            inputElement.setAttribute("schemaSynchronized", "" + rootElement.getDataIcon().isSchemaSynchronized());
        } else if (data != null) {
            inputElement.setAttribute("schemaSynchronized", "" + data.isSchemaSynchronized());
        } else {
            inputElement.setAttribute("schemaSynchronized", "" + true);
        }

        if (rootElement != null) {
            createElement(rootElement, inputElement);
        }
        return inputElement;
    }

    private static void createOutputVariable(VariableCategoryIcon icon, Element parent) {
        boolean noLink = true;
        // Only the first input slot of each variable is checked; with no variables, or when every
        // first slot is null, nothing is appended.
        for (VariableIcon variable : icon.getVariables()) {
            noLink &= variable.getInputLinks()[0] == null;
        }
        if (noLink) {
            return;
        }

        Element element = XMLUtil.appendNewElement(parent, "outputVariables");
        for (VariableIcon variable : icon.getVariables()) {
            // Variables whose first slot is empty are left out of "outputVariables".
            if (variable.getInputLinks()[0] != null) {
                Element variableElement = XMLUtil.appendNewElement(element, "outputVariable");
                variableElement.setAttribute("type", TableDataTypeUtil.toString(variable.getType()));
                variableElement.setAttribute("name", variable.getName());
                createLinks(variable, variableElement);
            }
        }
    }

    private static void createOutputHandler(HandlerOutputIcon icon, Element parent) {
        // A handler without any input link leaves no "outputHandler" element behind.
        if (hasInputs(icon)) {
            Element outputHandlerElement = XMLUtil.appendNewElement(parent, "outputHandler");
            createLinks(icon, outputHandlerElement);
        }
    }

    public static Element createOutputHandler(HandlerOutputIcon icon) {
        // Resets the flags of the icon's whole mapping first, so every icon linked here is written
        // in full rather than as a ref.
        resetAllSavedFlags(icon.getMapping());
        if (hasInputs(icon) == false) {
            return null;
        } else {
            Document parent;
            try {
                // The returned element belongs to this new document, so a caller that adds it to a
                // different DOM document has to import it first.
                parent = XMLUtil.createDocument();
            } catch (XMLException e) {
                // Wraps the checked exception so the method can be called without declaring
                // XMLException.
                throw new IllegalStateException("Failed to create empty document", e);
            }
            Element outputHandlerElement = XMLUtil.appendNewElement(parent, "outputHandler");
            createLinks(icon, outputHandlerElement);
            return outputHandlerElement;
        }
    }

    private static void createLayersElement(Layer[] layers, Element parent) {
        // minimize layers
        if (layers.length == 1 && layers[0].isDefaultLayer()) {
            boolean hasNotLinkedLogic = false;
            for (LogicIcon logic : layers[0].getAllIcons()) {
                if (isSaved(logic) == false) {
                    hasNotLinkedLogic = true;
                    break;
                }
            }

            if (hasNotLinkedLogic == false) {
                return;
            }
        }

        // Once written, every layer gets a "layer" element, even a layer whose logic was all
        // written elsewhere.
        Element layersElement = XMLUtil.appendNewElement(parent, "layers");

        for (Layer layer : layers) {
            Element element = XMLUtil.appendNewElement(layersElement, "layer");
            element.setAttribute("name", layer.getName());

            // save icons has no output links first
            for (LogicIcon logic : layer.getAllIcons()) {
                if (isSaved(logic) == false && logic.getOutputLinks().length == 0) {
                    createLogic(logic, null, element);
                }
            }

            // save normal logic
            for (LogicIcon logic : layer.getAllIcons()) {
                // Logic flagged by the first pass or by earlier inline writing is skipped, so each
                // logic icon appears in full only once.
                if (isSaved(logic) == false) {
                    createLogic(logic, null, element);
                }
            }
        }
    }

    private static boolean getBooleanProperty(IMapperIconImplementer icon, String key) {
        // Boolean.parseBoolean gives false for null or any text other than "true" ignoring case.
        return Boolean.parseBoolean(icon.getProperty(key));
    }

    private static void createLogic(LogicIcon logic, String layerName, Element parent) {
        // Setting the flag before writing links means a chain of links that comes back to this
        // logic writes a ref instead of recursing forever.
        setBooleanProperty(logic, SAVED_FLAG, true);

        Element element = XMLUtil.appendNewElement(parent, "logic");
        // Records the icon's concrete class, assembled from the two parts StringUtil returns.
        element.setAttribute("class", StringUtil.toPackageName(logic.getClass()) + "." + StringUtil.toClassName(logic.getClass()));
        element.setAttribute("x", "" + logic.getX());
        element.setAttribute("y", "" + logic.getY());
        if (layerName != null) {
            element.setAttribute("layerName", layerName);
        }

        // Comment and type go in as attributes here, which is why isSkippedField drops those
        // fields below.
        createIdAndCommentAndTypeAttributes(element, logic);

        // fields
        Field[] fields = logic.getFields();
        if (fields.length != 0) {
            for (int i = 0, length = fields.length; i < length; i++) {
                if (isSkippedField(fields[i]) == false) {
                    createField(fields[i], element);
                }
            }
        }

        // Input links are written nested inside this logic element, so logic feeding it appears
        // inline beneath it unless it was already saved.
        createLinks(logic, element);
    }

    private static boolean isSkippedField(Field field) {
        String id = field.getId();

        // These four ids are skipped because createLogic already writes x and y and
        // createIdAndCommentAndTypeAttributes writes comment and type.
        return "type".equals(id) || "comment".equals(id) || "x".equals(id) || "y".equals(id);
    }

    private static void createField(Field field, Element parent) {
        Element element = XMLUtil.appendNewElement(parent, "field");
        element.setAttribute("name", field.getId());
        // A null value leaves out the "value" attribute, so readers see no attribute rather than
        // an empty string.
        if (field.getValueAsString() != null) {
            element.setAttribute("value", field.getValueAsString());
        }
    }

}
