/*
 * An output-tree node that writes one element named by its schema element's name attribute. Its
 * child outputs are built once, at construction, from the schema's element and collection children
 * through Parser. init then parses its namespace declarations, attribute expressions and text
 * expression and initializes the children. Subclasses implement execute and decide when and how
 * often executeBasedOnCurrent runs against the converter context's current input.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;

abstract class XMLElementOutput extends XMLOutput {

    private final XML2XMLConverterContext context;
    private final Element outputSchemaElement;
    private XMLElementOutput parent;
    private Map<String, String> namespaceDeclarations;
    private Map<String, IExpression> attributeExpressions;
    private IExpression textContentExpression;

    private XMLOutput[] outputs;

    /**
     * The whole subtree is built here, so constructing the root parses the entire output schema.
     * The context must be an XML2XMLConverterContext or the cast fails.
     */
    XMLElementOutput(Context context, Element outputSchemaElement, XMLElementOutput parent) {
        this.context = (XML2XMLConverterContext) context;
        this.outputSchemaElement = outputSchemaElement;
        prepareStructure();
    }

    final Context getContext() {
        return context;
    }

    private Element getOutputSchemaElement() {
        return this.outputSchemaElement;
    }

    final XMLOutput[] getChildOutputs() {
        return outputs;
    }

    String getPath() {
        StringBuilder sb = new StringBuilder("/");
        sb.append(getOutputSchemaElement().getAttribute("name"));
        if (parent != null) {
            sb.append(parent.getPath());
        }
        return sb.toString();
    }

    @Override
    abstract void execute() throws Exception;

    /**
     * In EXECUTE mode this writes the start tag with its namespaces and attributes, then the text
     * expression (null when the schema element has no text), then the children, and closes the tag
     * last. In any other mode only the children run, so a collection pass walks the tree without
     * writing.
     */
    protected void executeBasedOnCurrent() throws Exception {
        XML2XMLConverterContext context = (XML2XMLConverterContext) getContext();
        IMapperXmlBuilder builder = context.getBuilder();
        String name = getOutputSchemaElement().getAttribute("name");
        if (context.getMode() == ConvertMode.EXECUTE) {
            Attributes attributes = executeNamespaceDeclarationsAndAttributes();
            builder.startElement(name, attributes);
            builder.characters(textContentExpression);
        }

        for (XMLOutput output : outputs) {
            output.execute();
        }
        if (context.getMode() == ConvertMode.EXECUTE) {
            builder.endElement(name);
        }
    }

    /**
     * INIT_COLLECTION mode skips parsing this element's expressions but still initializes the
     * children. Every other call rebuilds the namespace and attribute maps from scratch, while the
     * text expression is replaced only when the schema has text.
     */
    protected void init() {
        if (context.getMode() != ConvertMode.INIT_COLLECTION) {
            initNamespaceDeclarations();
            initAttributeExpressions();
            initTextContentExpressions();
        }
        initChildOutputs();
    }

    /**
     * Only direct children named namespaceDeclaration count. Entries keep schema order, an empty
     * qName is dropped, and a repeated qName keeps its first position but takes its last URI.
     */
    private void initNamespaceDeclarations() {
        NodeList nodes = getOutputSchemaElement().getChildNodes();
        List<Element> list = new ArrayList<Element>();
        for (int i = 0, length = nodes.getLength(); i < length; i++) {
            Node n = nodes.item(i);
            if ("namespaceDeclaration".equals(n.getNodeName())) {
                list.add((Element) n);
            }
        }
        namespaceDeclarations = new LinkedHashMap<String, String>();
        for (Element nameSpace : list) {
            String qName = nameSpace.getAttribute("qName");
            String uri = nameSpace.getAttribute("URI");
            if (qName != null && !"".equals(qName)) {
                namespaceDeclarations.put(qName, uri);
            }
        }
    }

    /**
     * An attribute whose schema text is empty maps to null and is later written as an empty
     * attribute. A repeated name keeps the last expression.
     */
    private void initAttributeExpressions() {
        NodeList nodes = getOutputSchemaElement().getChildNodes();
        List<Element> list = new ArrayList<Element>();

        for (int i = 0, length = nodes.getLength(); i < length; i++) {
            Node n = nodes.item(i);
            if ("attribute".equals(n.getNodeName())) {
                list.add((Element) n);
            }
        }
        attributeExpressions = new LinkedHashMap<String, IExpression>();
        for (Element attr : list) {
            String name = attr.getAttribute("name");
            String expression = DOMUtil.getChildText(attr);
            if (expression != null && !"".equals(expression)) {
                attributeExpressions.put(name, Parser.parseExpression(getContext(), expression));
            } else {
                attributeExpressions.put(name, null);
            }
        }
    }

    /**
     * Only direct element and collection children become outputs, in schema order. Other children,
     * such as attribute or namespaceDeclaration, are read by init instead.
     */
    private void prepareStructure() {
        NodeList nodes = getOutputSchemaElement().getChildNodes();
        List<XMLOutput> list = new ArrayList<XMLOutput>();
        for (int i = 0, length = nodes.getLength(); i < length; i++) {
            Node n = nodes.item(i);
            String nodeName = n.getNodeName();
            if ("element".equals(nodeName) || "collection".equals(nodeName)) {
                XMLOutput output = Parser.parseXMLOutput(context, (Element) n, this);
                list.add(output);
            }
        }
        this.outputs = list.toArray(new XMLOutput[0]);
    }

    private void initChildOutputs() {
        for (XMLOutput output : outputs) {
            output.init();
        }
    }

    private void initTextContentExpressions() {
        String textContent = DOMUtil.getChildText(getOutputSchemaElement());
        if (textContent != null && !"".equals(textContent)) {
            this.textContentExpression = Parser.parseExpression(getContext(), textContent);
        }
    }

    /**
     * Namespaces are added before attributes, and attribute expressions are evaluated here, once
     * per emitted element. A qName is split on colons: "xmlns" gives one part and is added with
     * just its qName and URI, while "xmlns:ns1" gives the prefix part "xmlns" and the local part
     * "ns1".
     */
    private Attributes executeNamespaceDeclarationsAndAttributes() {
        LoggingAttributes newAttrs = new LoggingAttributes();
        for (String qName : namespaceDeclarations.keySet()) {
            String uri = namespaceDeclarations.get(qName);
            String[] ss = qName.split(":");
            if (ss.length == 1) {
                newAttrs.addNamespace(qName, uri);
            } else {
                newAttrs.addNamespace(ss[0], ss[1], qName, "CDATA", uri);
            }
        }
        for (String name : attributeExpressions.keySet()) {
            IExpression expression = attributeExpressions.get(name);
            if (expression != null) {
                String value = expression.getStringValue();
                newAttrs.addAttribute(name, value);
            } else {
                newAttrs.addEmptyAttribute(name);
            }
        }
        return newAttrs;
    }

}
