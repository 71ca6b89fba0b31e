/*
 * Keeps a mapper's mapping in step with edits made in the designer to script variables, component
 * IOs and components. Each entry point first asks the mapper whether a live Mapping object exists.
 * If it does, the method edits the icon objects and field values and recompiles the mapping. If
 * not, it rewrites the serialized mapping XML held in the MAPPING_DOCUMENT_2 property, but only
 * for renames and removals; the add operations act only on a live mapping. The XML path streams
 * the stored text through a SAX handler into a MemoryXmlBuilder, re-parses the output and only
 * then stores it back, while the DOM helpers at the end relocate inline inputs so references to
 * them still find a definition.
 */
package com.zenlatix.ds.mapper.designer.factory2;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerDelegate;
import com.zenlatix.ds.designer.model.ComponentIO;
import com.zenlatix.ds.designer.model.ComponentModelUtil;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.ComponentInputIcon;
import com.zenlatix.ds.mapper.model.ComponentPropertyIcon;
import com.zenlatix.ds.mapper.model.IInputComponentCategory;
import com.zenlatix.ds.mapper.model.IInputVariableCategory;
import com.zenlatix.ds.mapper.model.IOutputVariableCategory;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.VariableIcon;
import com.zenlatix.ds.script.model.InvalidValueTypeException;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlBuilder;
import com.zenlatix.ds.xmlfw.xml.SaxXmlParser;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Each method is static and works only on the mapper and models passed in, so the mapper object is
 * the only state shared between calls.
 */
public class MapperHandlerUtils {

    /**
     * Adds the designer variable to both the input and the output variable categories of a live
     * mapping and recompiles it; without a live mapping nothing is written, so the stored XML gets
     * no new entry here.
     */
    static void addScriptVariable(MapperModel mapper, VariableModel designerModel) {
        if(mapper.hasMapping()) {
            final Mapping mapping = toMapping(mapper);
            MappingFactoryUtils.addInputScriptVariable(mapping, designerModel);
            MappingFactoryUtils.addOutputScriptVariable(mapping, designerModel);
            mapping.compile();
        }
    }
    /**
     * Propagates a property change of a script variable. Only the "name" and "type" properties are
     * handled, and any other property name leaves the mapper untouched. Renames look the icons up
     * by oldValue, while type changes look them up by the model's current name.
     */
    static void changeScriptVariable(MapperModel mapper, VariableModel designerModel,
            String propertyName, Object oldValue, Object newValue) {
        if(mapper.hasMapping()) {
            final Mapping mapping = toMapping(mapper);
            // Both icons are renamed and every string field expression naming the old variable is
            // rewritten before a single compile, so the compile sees all the renamed parts
            // together.
            if(propertyName.equals("name")) {
                final String oldName = (String)oldValue;
                final String newName = (String)newValue;
                final VariableIcon inputVariable = getInputVariable(mapper, oldName);
                // A missing icon is skipped, so a variable present in only one of the two
                // categories is still renamed there.
                if(inputVariable != null)
                    inputVariable.setName(newName);
                final VariableIcon outputVariable = getOutputVariable(mapper, oldName);
                if(outputVariable != null)
                    outputVariable.setName(newName);
                changeVariableInField(mapping, oldName, newName);
                mapping.compile();
            } else if(propertyName.equals("type")) {
                try {
                    // The type string is parsed into a script Type and then converted to the
                    // mapper's integer type code; an unparsable string is logged before any icon
                    // is changed.
                    final int newType = MappingFactoryUtils.changeToMapperType(Type.getInstance((String)newValue));
                    final VariableIcon inputVariable = getInputVariable(mapper, designerModel.getName());
                    if(inputVariable != null)
                        inputVariable.setType(newType);
                    final VariableIcon outputVariable = getOutputVariable(mapper, designerModel.getName());
                    if(outputVariable != null)
                        outputVariable.setType(newType);
                    mapping.compile();
                } catch (InvalidValueTypeException e) {
                    Res.studio().warn("Parsing a type string failed.", e);
                }
            }
        } else {
            // Without a live mapping, the name attribute of matching outputVariable and variable
            // elements is rewritten first, then the field value attributes; each step is a
            // separate full pass over the stored XML.
            if(propertyName.equals("name")) {
                changeVariableProperty(mapper, (String)oldValue, "name", (String)newValue);
                changeVariableInField(mapper, (String)oldValue, (String)newValue);
            } else if(propertyName.equals("type")) {
                try {
                    // The stored XML holds the type as text, so the mapper type code is turned
                    // back into its string form with TableDataTypeUtil before being written into
                    // the type attribute.
                    changeVariableProperty(mapper, designerModel.getName(), "type", TableDataTypeUtil.toString(MappingFactoryUtils.changeToMapperType(Type.getInstance((String)newValue))));
                } catch (InvalidValueTypeException e) {
                    Res.studio().warn("Parsing a type failed.", e);
                }
            }
        }
    }
    /**
     * Removes a script variable. With a live mapping the input and output icons are disposed in
     * separate try blocks, so a failure on one still lets the other be disposed, and the mapping
     * is recompiled afterwards in either case.
     */
    static void removeScriptVariable(MapperModel mapper, VariableModel designerModel) {
        if(mapper.hasMapping()) {
            try {
                final VariableIcon inputVariable = getInputVariable(mapper, designerModel.getName());
                if(inputVariable != null)
                    inputVariable.dispose();
            } catch (Exception e) {
                Res.studio().warn("Disposing input variable node failed.", e);
            }
            try {
                final VariableIcon outputVariable = getOutputVariable(mapper, designerModel.getName());
                if(outputVariable != null)
                    outputVariable.dispose();
            } catch (Exception e) {
                Res.studio().warn("Disposing input variable node failed.", e);
            }
            toMapping(mapper).compile();
        } else {
            try {
                final String variableName = designerModel.getName();
                // First pass, on a DOM: the outputVariable element is detached with
                // removeNodeInFile, which also relocates its inline inputs. The edited text is
                // stored before the SAX pass below, because parse reads the document back from the
                // mapper property.
                final Document doc = XMLUtil.parseString(getMappingDocument(mapper));
                final Element removed = (Element)XPathUtil.selectFirstNode(doc, "mapping/outputVariables/outputVariable[@name=\""+ variableName + "\"]");
                if(removed != null) {
                    // The mapper is marked changed only when the DOM pass found the element, but
                    // the document is stored back either way.
                    mapper.changed();
                    removeNodeInFile(removed);
                }
                setMappingDocument(mapper, XMLUtil.toString(doc, false));
                final MemoryXmlBuilder builder = new MemoryXmlBuilder();
                // Drops the output variable subtree and replaces the variable and its references with null elements
                final XmlHandler handler = new XmlHandlerDelegate(builder) {
                    // skipDegree is the depth inside a dropped outputVariable subtree: 1 at its
                    // start tag, raised by every nested start and lowered by every end, so 0 means
                    // elements pass through.
                    private int skipDegree;
                    // Set when a start tag was replaced by a null start tag, so that the following
                    // end tag is written as null too.
                    private boolean outputNull;
                    // Holds the id of the last matching variable element, so only ref elements
                    // that come after that variable in document order are nulled.
                    private String id;
                    @Override
                    public void startElement(String namespaceURI, String localName,
                            String qName, Attributes atts) throws SAXException {
                        // Example: <outputVariable name="x"><a/></outputVariable> sets skipDegree
                        // to 1, <a> raises it to 2, </a> lowers it to 1 and </outputVariable> to
                        // 0, so nothing of the subtree reaches the builder.
                        if("outputVariable".equals(qName) && atts.getValue("name").equals(variableName)) {
                            mapper.changed();
                            skipDegree = 1;
                            return;
                        } else if("variable".equals(qName) && atts.getValue("name").equals(variableName)) {
                            mapper.changed();
                            id = atts.getValue("id");
                            outputNull = true;
                            // Inside a dropped subtree a match only adjusts the depth, which keeps
                            // start and end tags balanced.
                            if(1 <= skipDegree)
                                skipDegree++;
                            else
                                super.startElement(namespaceURI, "null", "null", null);
                            return;
                        } else if("ref".equals(qName) && atts.getValue("id").equals(id)) {
                            outputNull = true;
                            if(1 <= skipDegree)
                                skipDegree++;
                            else
                                super.startElement(namespaceURI, "null", "null", null);
                            return;
                        }
                        if(1 <= skipDegree)
                            skipDegree++;
                        else
                            super.startElement(namespaceURI, localName, qName, atts);
                    }
                    @Override
                    public void characters(char[] ch, int start, int length) throws SAXException {
                        // Text inside a dropped subtree is discarded along with its elements.
                        if(1 <= skipDegree)
                            return;
                        super.characters(ch, start, length);
                    }
                    @Override
                    public void endElement(String namespaceURI, String localName,
                            String qName) throws SAXException {
                        // An end tag inside a dropped subtree is swallowed and also clears
                        // outputNull, so a match seen inside the subtree, which wrote no null
                        // start, never produces a stray null end tag.
                        if(1 <= skipDegree) {
                            outputNull = false;
                            skipDegree--;
                            return;
                        } else if(outputNull) {
                            outputNull = false;
                            super.endElement(namespaceURI, "null", "null");
                            return;
                        }
                        super.endElement(namespaceURI, localName, qName);
                    }
                };
                // Second pass, streaming: turns every remaining reference to the variable in the
                // stored XML into a null element and writes the result back through parse.
                parse(mapper, builder, handler);
            } catch(Exception e) {
                Res.studio().warn("Removing a variable failed.", e);
            }
        }
    }

    /**
     * Adds a component property icon for the IO under the component's input icon and recompiles;
     * the stored XML is not touched when there is no live mapping.
     */
    static void addComponentIO(MapperModel mapper, ProcessComponentModel designerModel, ComponentIO componentIO) {
        if(mapper.hasMapping()) {
            MappingFactoryUtils.addInputComponentProperty(designerModel, getInputComponent(mapper, designerModel), componentIO);
            toMapping(mapper).compile();
        }
    }
    /**
     * Removes one component property. Live: the property icon keyed by componentIO.getKey() is
     * disposed, and the mapping is recompiled only if both the component and the property exist.
     * Stored XML: the matching property element and the refs to it become null elements.
     */
    static void removeComponentIO(MapperModel mapper, ProcessComponentModel designerModel, ComponentIO componentIO) {
        if(mapper.hasMapping()) {
            try {
                final ComponentInputIcon component = getInputComponent(mapper, designerModel);
                if(component != null) {
                    final ComponentPropertyIcon componentProperty = component.getComponentProperty(componentIO.getKey());
                    if(componentProperty != null) {
                        componentProperty.dispose();
                        toMapping(mapper).compile();
                    }
                }
            } catch (Exception e) {
                Res.studio().warn("Disposing input component node failed.", e);
            }
        } else {
            try {
                final String componentName = designerModel.getName();
                final String propertyName = componentIO.getKey();
                final MemoryXmlBuilder builder = new MemoryXmlBuilder();
                final XmlHandler handler = new XmlHandlerDelegate(builder) {
                    private boolean outputNull;
                    // Collects the id of every matching property seen so far, so a ref is nulled
                    // only if its target appeared earlier in the document.
                    private List<String> ids = new ArrayList<String>();
                    @Override
                    public void startElement(String namespaceURI, String localName,
                            String qName, Attributes atts) throws SAXException {
                        // A property matches only when its componentName attribute equals the
                        // component's name and its propertyName attribute equals the IO key.
                        if("property".equals(qName)
                                && atts.getValue("componentName").equals(componentName)
                                && atts.getValue("propertyName").equals(propertyName)
                                ) {
                            mapper.changed();
                            ids.add(atts.getValue("id"));
                            outputNull = true;
                            super.startElement(namespaceURI, "null", "null", null);
                            return;
                        } else if("ref".equals(qName)
                                && ids.contains(atts.getValue("id"))
                                ) {
                            outputNull = true;
                            super.startElement(namespaceURI, "null", "null", null);
                            return;
                        }
                        super.startElement(namespaceURI, localName, qName, atts);
                    }
                    @Override
                    public void endElement(String namespaceURI, String localName,
                            String qName) throws SAXException {
                        // The end tag right after a substitution is written as null; all other end
                        // tags pass through unchanged.
                        if(outputNull) {
                            outputNull = false;
                            super.endElement(namespaceURI, "null", "null");
                            return;
                        }
                        super.endElement(namespaceURI, localName, qName);
                    }
                };
                parse(mapper, builder, handler);
            } catch(Exception e) {
                Res.studio().warn("Removing a variable failed.", e);
            }
        }
    }

    /**
     * Adds an input component for the process component to a live mapping and recompiles; nothing
     * happens without a live mapping.
     */
    static void addComponent(MapperModel mapper, ProcessComponentModel designerModel) {
        if(mapper.hasMapping()) {
            MappingFactoryUtils.addInputComponent(toMapping(mapper), designerModel);
            toMapping(mapper).compile();
        }
    }
    /**
     * Handles only the "name" property. Live: the input component icon found by the old name is
     * renamed and the mapping recompiled, and an unknown old name changes nothing. Stored XML:
     * every property componentName and every adapter adapterName equal to the old name is set to
     * the new name.
     */
    static void changeComponent(MapperModel mapper, ProcessComponentModel designerModel,
            String propertyName, Object oldValue, Object newValue) {
        if(mapper.hasMapping()) {
            if(propertyName.equals("name")) {
                final String oldName = (String)oldValue;
                final String newName = (String)newValue;
                final ComponentInputIcon component = ((IInputComponentCategory)toMapping(mapper)).getInputComponentCategory().getComponent(oldName);
                if(component != null) {
                    component.setName(newName);
                    toMapping(mapper).compile();
                }
            }
        } else {
            if(propertyName.equals("name")) {
                try {
                    final MemoryXmlBuilder builder = new MemoryXmlBuilder();
                    final String oldName = (String)oldValue;
                    final String newName = (String)newValue;
                    final XmlHandler handler = new XmlHandlerDelegate(builder) {
                        @Override
                        public void startElement(String namespaceURI,
                                String localName, String qName, Attributes atts)
                                throws SAXException {
                            if("property".equals(qName) && atts.getValue("componentName").equals(oldName)) {
                                mapper.changed();
                                // The parser's attributes are not edited directly: a
                                // SimpleAttributes copy is made and only the value at the
                                // componentName index is replaced, so all other attributes are
                                // kept as they are.
                                final SimpleAttributes newAtts = new SimpleAttributes();
                                newAtts.setAttributes(atts);
                                newAtts.setValue(newAtts.getIndex("componentName"), newName);
                                super.startElement(namespaceURI, localName, qName, newAtts);
                            } else if("adapter".equals(qName) && atts.getValue("adapterName").equals(oldName)) {
                                mapper.changed();
                                final SimpleAttributes newAtts = new SimpleAttributes();
                                newAtts.setAttributes(atts);
                                newAtts.setValue(newAtts.getIndex("adapterName"), newName);
                                super.startElement(namespaceURI, localName, qName, newAtts);
                            } else {
                                super.startElement(namespaceURI, localName, qName, atts);
                            }
                        }
                    };
                    parse(mapper, builder, handler);
                } catch(Exception e) {
                    Res.studio().warn("Changing variable properties failed.", e);
                }
            }
        }
    }
    /**
     * Removes a whole component. Unlike removeComponentIO, the stored-XML pass matches property
     * elements by componentName alone, so every property of the component and every later ref to
     * one of them become null elements.
     */
    static void removeComponent(MapperModel mapper, ProcessComponentModel designerModel) {
        if(mapper.hasMapping()) {
            try {
                final ComponentInputIcon component = getInputComponent(mapper, designerModel);
                if(component != null) {
                    // The icon is disposed and the mapping recompiled only when an icon with the
                    // model's name exists; any exception is logged instead of thrown.
                    component.dispose();
                    toMapping(mapper).compile();
                }
            } catch (Exception e) {
                Res.studio().warn("Disposing input component node failed.", e);
            }
        } else {
            try {
                final String componentName = designerModel.getName();
                final MemoryXmlBuilder builder = new MemoryXmlBuilder();
                final XmlHandler handler = new XmlHandlerDelegate(builder) {
                    private boolean outputNull;
                    private List<String> ids = new ArrayList<String>();
                    @Override
                    public void startElement(String namespaceURI, String localName,
                            String qName, Attributes atts) throws SAXException {
                        if("property".equals(qName)
                                && atts.getValue("componentName").equals(componentName)
                                ) {
                            mapper.changed();
                            ids.add(atts.getValue("id"));
                            outputNull = true;
                            super.startElement(namespaceURI, "null", "null", null);
                            return;
                        } else if("ref".equals(qName)
                                && ids.contains(atts.getValue("id"))
                                ) {
                            outputNull = true;
                            super.startElement(namespaceURI, "null", "null", null);
                            return;
                        }
                        super.startElement(namespaceURI, localName, qName, atts);
                    }
                    @Override
                    public void endElement(String namespaceURI, String localName,
                            String qName) throws SAXException {
                        if(outputNull) {
                            outputNull = false;
                            super.endElement(namespaceURI, "null", "null");
                            return;
                        }
                        super.endElement(namespaceURI, localName, qName);
                    }
                };
                parse(mapper, builder, handler);
            } catch(Exception e) {
                Res.studio().warn("Removing a variable failed.", e);
            }
        }
    }

    /**
     * Walks every field of every icon in every layer of the live mapping and rewrites the
     * StringField expressions that use the old variable name; fields of other types are left
     * alone.
     */
    private static void changeVariableInField(Mapping mapping, String oldVariableName, String newVariableName) {
        for(Layer layer : mapping.getAllLayers()) {
            for(LogicIcon logic : layer.getAllIcons()) {
                for(Field field : logic.getFields()) {
                    if(field instanceof StringField) {
                        final StringField stringField = (StringField)field;
                        final String oldValue = stringField.getValue();
                        // The check comes first, so fields that do not name the variable keep
                        // their exact value.
                        if(ComponentModelUtil.isVariableIncludedInExpression(oldValue, oldVariableName)) {
                            final String newValue = ComponentModelUtil.replaceVariablesInExpression(oldValue, oldVariableName, newVariableName);
                            stringField.setValue(newValue);
                        }
                    }
                }
            }
        }
    }
    /**
     * Performs the same rewrite on the stored XML: each field element whose value attribute names
     * the old variable gets the replaced expression, and the mapper is marked changed for each
     * such field.
     */
    private static void changeVariableInField(MapperModel mapper, String oldVariableName, String newVariableName) {
        try {
            final MemoryXmlBuilder builder = new MemoryXmlBuilder();
            final XmlHandler handler = new XmlHandlerDelegate(builder) {
                @Override
                public void startElement(String namespaceURI,
                        String localName, String qName, Attributes atts) throws SAXException {
                    if("field".equals(qName)) {
                        final String value = atts.getValue(atts.getIndex("value"));
                        if(ComponentModelUtil.isVariableIncludedInExpression(value, oldVariableName)) {
                            mapper.changed();
                            final SimpleAttributes newAtts = new SimpleAttributes();
                            newAtts.setAttributes(atts);
                            newAtts.setValue(newAtts.getIndex("value"), ComponentModelUtil.replaceVariablesInExpression(value, oldVariableName, newVariableName));
                            super.startElement(namespaceURI, localName, qName, newAtts);
                            return;
                        }
                    }
                    super.startElement(namespaceURI, localName, qName, atts);
                }
            };
            parse(mapper, builder, handler);
        } catch(Exception e) {
            Res.studio().warn("Changing variable in logic fields failed.", e);
        }
    }
    /**
     * Sets attribute key to value on each outputVariable or variable element whose name attribute
     * equals variableName, using one full pass over the stored XML.
     */
    private static void changeVariableProperty(MapperModel mapper, final String variableName, final String key, final String value) {
        try {
            final MemoryXmlBuilder builder = new MemoryXmlBuilder();
            final XmlHandler handler = new XmlHandlerDelegate(builder) {
                @Override
                public void startElement(String namespaceURI,
                        String localName, String qName, Attributes atts) throws SAXException {
                    // The single | evaluates both element-name tests, and because | binds tighter
                    // than &&, the name check applies to either element.
                    if("outputVariable".equals(qName)|"variable".equals(qName)
                            && atts.getValue("name").equals(variableName)
                            ) {
                        mapper.changed();
                        final SimpleAttributes newAtts = new SimpleAttributes();
                        newAtts.setAttributes(atts);
                        newAtts.setValue(newAtts.getIndex(key), value);
                        super.startElement(namespaceURI, localName, qName, newAtts);
                    } else {
                        super.startElement(namespaceURI, localName, qName, atts);
                    }
                }
            };
            parse(mapper, builder, handler);
        } catch(Exception e) {
            Res.studio().warn("Changing variable properties failed.", e);
        }
    }

    /**
     * Runs one rewrite pass: the handler receives the stored mapping's SAX events and forwards the
     * events, changed or not, to builder, whose bytes are then checked and stored. With no stored
     * document nothing happens, and any failure, including a malformed result, is logged and
     * leaves the stored document as it was.
     */
    static void parse(MapperModel mapper, MemoryXmlBuilder builder, XmlHandler handler) {
        try {
            final SaxXmlParser parser = createMappingDocumentParser(mapper);
            if(parser == null) {
                return;
            }
            parser.parse(handler);
            // The builder read here has to be the one the handler delegates to; otherwise these
            // bytes would not be the handler's output.
            byte[] result = builder.getResultByByteArray();
            checkResult(result);
            // Decoded as UTF-8, the same encoding createMappingDocumentParser uses to feed the
            // parser.
            String newMapping = new String(result, "UTF-8");
            setMappingDocument(mapper, newMapping);
        } catch(Exception e) {
            Res.studio().warn("Parsing a mapping failed.", e);
        }
    }
    // Re-parses the rewritten mapping to make sure it is well-formed
    private static void checkResult(byte[] result) throws Exception {
        // The throwaway builder's output is discarded; only an exception matters, and it stops
        // parse before setMappingDocument.
        new SaxXmlParser(new ByteArrayInputStream(result)).parse(new XmlHandlerDelegate(new MemoryXmlBuilder()));
    }

    /**
     * Reads the serialized mapping kept in the mapper's MAPPING_DOCUMENT_2 property; a null result
     * makes createMappingDocumentParser, and so parse, do nothing.
     */
    static String getMappingDocument(MapperModel mapper) {
        final String MAPPING_DOCUMENT_2 = "MAPPING_DOCUMENT_2";
        return mapper.getProperty(MAPPING_DOCUMENT_2);
    }
    /**
     * Stores the text under the same property key and always marks the mapper changed, even when
     * the text is unchanged.
     */
    static void setMappingDocument(MapperModel mapper, String mappingDocument) {
        final String MAPPING_DOCUMENT_2 = "MAPPING_DOCUMENT_2";
        mapper.setProperty(MAPPING_DOCUMENT_2, mappingDocument);
        mapper.changed();
    }
    /**
     * Returns null when no document is stored; otherwise wraps the string's UTF-8 bytes in a new
     * parser for a single pass.
     */
    static SaxXmlParser createMappingDocumentParser(MapperModel mapper) throws IOException {
        final String mappingDocument = getMappingDocument(mapper);
        if(mappingDocument == null) {
            return null;
        }
        return new SaxXmlParser(new ByteArrayInputStream(mappingDocument.getBytes("UTF-8")));
    }

    /**
     * Casts the mapper's mapping to Mapping; the lookups below cast it further to the category
     * interfaces, so the live mapping has to implement them.
     */
    private static Mapping toMapping(MapperModel mapper) {
        return (Mapping)mapper.getMapping();
    }
    /**
     * Looks up an output variable icon by name; callers treat a null result as nothing to change.
     */
    private static VariableIcon getOutputVariable(MapperModel mapper, String name) {
        return ((IOutputVariableCategory)toMapping(mapper)).getOutputVariableCategory().getVariable(name);
    }
    private static VariableIcon getInputVariable(MapperModel mapper, String name) {
        return ((IInputVariableCategory)toMapping(mapper)).getInputVariableCategory().getVariable(name);
    }
    /**
     * Finds the component's input icon by the model's name; removeComponentIO and removeComponent
     * check the result for null.
     */
    private static ComponentInputIcon getInputComponent(MapperModel mapper, ProcessComponentModel designerModel) {
        return ((IInputComponentCategory)toMapping(mapper)).getInputComponentCategory().getComponent(designerModel.getName());
    }

    /**
     * Detaches an element from its parent and returns its id attribute. Inline inputs under its
     * links child are first replaced by null and moved out, so references to them still find a
     * definition once the element is gone.
     */
    static String removeNodeInFile(final Element removed) {
        final Element parent = (Element)removed.getParentNode();
        final String removedId = removed.getAttribute("id");

        final Element links = XMLUtil.getChildElementByTagName(removed, "links");
        if(links != null) {
            // getChildren returns a snapshot array, so replacing children of links during the loop
            // does not disturb the iteration.
            for(Element input : getChildren(links)) {
                changeInputToNullInFile(input);
            }
        }

        parent.removeChild(removed);
        return removedId;
    }

    /**
     * Like removeNodeInFile, but the logic element is replaced by a null element instead of being
     * removed, and then every ref to its id in the document becomes null too. Links are handled
     * first, so the inline inputs are moved out before the logic element is swapped away.
     */
    static void removeLogicInFile(final Element logic) throws XMLException {
        final String removedId = logic.getAttribute("id");

        final Element links = XMLUtil.getChildElementByTagName(logic, "links");
        if(links != null) {
            for(Element input : getChildren(links)) {
                changeInputToNullInFile(input);
            }
        }

        toNullElement(logic);

        final Document doc = logic.getOwnerDocument();
        // This runs after the swap, so the removed element's own subtree is already detached and
        // only refs elsewhere in the document are found.
        final NodeList list = XPathUtil.selectNodeList(doc, "//ref[@id='" + removedId + "']");
        for(int i = 0; i < list.getLength(); i++) {
            Element oldElement = (Element)list.item(i);
            toNullElement(oldElement);
        }
    }

    /**
     * Puts a new null element in the old element's position: insertBefore moves the new node,
     * wherever appendNewElement placed it, to just before the old one, which is then removed.
     */
    private static void toNullElement(Element oldElement) {
        final Element parent = (Element)oldElement.getParentNode();
        Element newElement = XMLUtil.appendNewElement(parent, "null");
        parent.insertBefore(newElement, oldElement);
        parent.removeChild(oldElement);
    }

    /**
     * Replaces an inline input inside a links element with a null element and relocates the
     * detached input. Returns the null element, or the input itself when it is already a ref or
     * null, in which case nothing changes.
     */
    static Element changeInputToNullInFile(Element input) {
        final Element links = (Element)input.getParentNode();
        final String inputTagName = input.getTagName();
        if(!inputTagName.equals("ref") && !inputTagName.equals("null")) {
            final Element nullElement = XMLUtil.appendNewElement(links, "null");
            links.insertBefore(nullElement, input);
            final Element moved = (Element)links.removeChild(input);
            final Document document = links.getOwnerDocument();

            // The detached input goes where it is first referenced, otherwise into a layer
            if(!replaceFirstRefIdWithReal(document.getDocumentElement(), moved)) {
                moveToLayerData(document, moved);
            }
            return nullElement;
        }
        return input;
    }

    // Replaces the first ref to the moved element's id with the element itself
    private static boolean replaceFirstRefIdWithReal(Element checked, Element moved) {
        // Depth-first, pre-order search from checked: the first ref in document order whose id
        // equals the moved element's id is replaced by the moved element.
        if(checked.getTagName().equals("ref")) {
            final String refId = checked.getAttribute("id");
            if(refId != null && refId.equals(moved.getAttribute("id"))) {
                final Element parent = (Element)checked.getParentNode();
                // appendChild followed by insertBefore leaves moved just before checked, which is
                // then removed, so moved takes the ref's place.
                parent.appendChild(moved);
                parent.insertBefore(moved, checked);
                parent.removeChild(checked);
                Element linksElement = XMLUtil.getChildElementByTagName(moved, "links");
                if(linksElement != null) {
                    // Inline inputs of the moved element are in turn replaced by refs and
                    // relocated, so nested definitions also end up at their first reference.
                    for(Element input : getChildren(linksElement)) {
                        final String inputTagName = input.getTagName();
                        if(!inputTagName.equals("ref") && !inputTagName.equals("null")) {
                            final Element refElement = XMLUtil.appendNewElement(linksElement, "ref");
                            refElement.setAttribute("id", input.getAttribute("id"));
                            linksElement.insertBefore(refElement, input);
                            final Element inputMoved = (Element)linksElement.removeChild(input);
                            final Document document = linksElement.getOwnerDocument();

                            // The ref just inserted takes part in this search, so the input either
                            // returns to its own slot or moves to an earlier ref with the same id;
                            // the call finds at least that ref, so its boolean is not needed.
                            replaceFirstRefIdWithReal(document.getDocumentElement(), inputMoved);
                        }
                    }
                }
                // Returning at once stops every caller up the recursion from walking its snapshot
                // array after the tree has changed.
                return true;
            }
        }

        // Children are taken as a snapshot, and the first successful replacement stops the search.
        for(Element child : getChildren(checked)) {
            if(replaceFirstRefIdWithReal(child, moved)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends a detached element to a layer. The name comes from the element's layerName
     * attribute, else from the first layer in the document, else from Layer.getDefaultLayerName();
     * an XPath failure also falls back to the default name.
     */
    private static void moveToLayerData(Document document, Element moved) {
        String layerName = moved.getAttribute("layerName");
        if("".equals(layerName))
            try {
                layerName = XPathUtil.selectString(document, "mapping/layers/layer[1]/@name");
                if("".equals(layerName))
                    layerName = Layer.getDefaultLayerName();
            } catch (XMLException e) {
                layerName = Layer.getDefaultLayerName();
            }
        // getElementsByTagName searches all descendants of the root, so a layers element at any
        // depth counts; with none, a layers element holding a layer with the chosen name is
        // created to hold the element.
        if(document.getDocumentElement().getElementsByTagName("layers").getLength() == 0) {
            final Element layersElement = XMLUtil.appendNewElement(document.getDocumentElement(), "layers");
            final Element layerElement = XMLUtil.appendNewElement(layersElement, "layer");
            layerElement.setAttribute("name", layerName);
            layerElement.appendChild(moved);
        } else try {
            // Otherwise the first layer with that name under mapping/layers receives the element;
            // if the XPath fails, the failure is logged and the element stays detached.
            final Element layerElement = (Element)XPathUtil.selectFirstNode(document, "mapping/layers/layer[@name = \"" + layerName + "\"]");
            layerElement.appendChild(moved);
        } catch (XMLException e1) {
            Res.studio().warn("Failed to find layer element (name = " + layerName + ")", e1);
        }
    }

    /**
     * Collects the direct element children in document order into a new array and skips text,
     * comment and other nodes. Later DOM edits do not change the array, which is why the loops
     * above iterate over it while they edit the tree.
     */
    public static Element[] getChildren(Element parentElement) {
        List<Element> children = new ArrayList<Element>();
        for(Node node = parentElement.getFirstChild(); node != null; node = node.getNextSibling()) {
            if(node.getNodeType() == Node.ELEMENT_NODE) {
                children.add((Element)node);
            }
        }
        return children.toArray(new Element[0]);
    }
}
