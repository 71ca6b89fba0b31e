/*
 * Writes one element of the output schema and, through its child outputs, the subtree below it.
 * The constructor builds child XMLOutput objects from the direct element and collection children.
 * init then parses the attribute, namespace-declaration and text expressions (except in
 * INIT_COLLECTION mode) and initialises the children. Subclasses call executeBasedOnCurrent for
 * each output element; in EXECUTE mode it emits a start tag with attributes and text, runs every
 * child, and then emits the end tag. The context's mode, builder and current input element are
 * shared by all outputs in the tree.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;

/*
 * 可変長要素を出力する
 */
abstract class XMLElementOutput extends XMLOutput {
    private final XML2XMLConverterContext context;
    private final Element outputSchemaElement;
    private XMLElementOutput parent;
    private XMLOutput[] outputs;

    private Map<String, String> namespaceDeclarations;
    private Map<String, IExpression> attributeExpressions;
    private IExpression textContentExpression;

    XMLElementOutput(Context context, Element outputSchemaElement, XMLElementOutput parent) {
        this.context = (XML2XMLConverterContext) context;
        this.outputSchemaElement = outputSchemaElement;
        // Runs inside the constructor and reads context and outputSchemaElement, so both must be
        // assigned first; subclass fields that are assigned after super() are still unset while
        // the children are built.
        prepareStructure();
    }

    final Context getContext() {
        return context;
    }

    final Element getOutputSchemaElement() {
        return outputSchemaElement;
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

    abstract void execute() throws Exception;

    protected void executeBasedOnCurrent() throws Exception {
        XML2XMLConverterContext context = (XML2XMLConverterContext) getContext();
        if (context.getMode() == ConvertMode.EXECUTE) {
            XmlBuilder builder = context.getBuilder();
            Attributes attributes = executeNamespaceDeclarationsAndAttributes();
            builder.startElement(getOutputSchemaElement().getAttribute("name"), attributes);
            if (textContentExpression != null) {
                // Node-producing expressions copy their nodes into the builder themselves. Other
                // expressions give text, and a null or empty string writes no characters event.
                if (!textContentExpression.isNull()) {
                    if (textContentExpression instanceof NodeResultExpression) {
                        ((NodeResultExpression) textContentExpression).appendNodes();
                    } else {
                        String text = textContentExpression.getStringValue();
                        if (text != null && !"".equals(text)) {
                            builder.characters(text);
                        }
                    }
                }
            }
        }

        // Children run in every mode, so the whole tree is walked each time; in EXECUTE mode their
        // output nests between this element's start and end tags.
        for (XMLOutput output : outputs) {
            output.execute();
        }

        if (context.getMode() == ConvertMode.EXECUTE) {
            context.getBuilder().endElement(getOutputSchemaElement().getAttribute("name"));
        }
        return;
    }

    protected void init() {
        // In INIT_COLLECTION mode only the children are initialised; the namespace, attribute and
        // text fields stay unset.
        if (context.getMode() == ConvertMode.INIT_COLLECTION) {
        } else {
            initNamespaceDeclarations();
            initAttributeExpressions();
            initTextContentExpressions();
        }
        initChildOutputs();

        return;
    }

    /**
     * Collects the direct namespaceDeclaration children into a qName-to-URI map. DOM getAttribute
     * returns an empty string for a missing attribute, and an empty qName is skipped. When a qName
     * repeats, the last URI wins.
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

        namespaceDeclarations = new HashMap<String, String>();
        for (Element nameSpace : list) {
            String qName = nameSpace.getAttribute("qName");
            String uri = nameSpace.getAttribute("URI");
            if (qName != null && !"".equals(qName)) {
                namespaceDeclarations.put(qName, uri);
            }
        }
    }

    /**
     * Maps each direct attribute child's name to its parsed text expression. When the text is
     * empty the name maps to null, and the attribute is later written with an empty value. When a
     * name repeats, the last one wins.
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

        attributeExpressions = new HashMap<String, IExpression>();
        for (Element attr : list) {
            String name = attr.getAttribute("name");
            String expression = DOMUtil.getChildText(attr);
            if (expression == null || "".equals(expression)) {
                attributeExpressions.put(name, null);
            } else {
                attributeExpressions.put(name, Parser.parseExpression(getContext(), expression));
            }
        }
    }
    
    private void prepareStructure() {
        NodeList nodes = getOutputSchemaElement().getChildNodes();
        List<XMLOutput> list = new ArrayList<XMLOutput>();
        for (int i = 0, length = nodes.getLength(); i < length; i++) {
            Node n = nodes.item(i);
            String nodeName = n.getNodeName();
            // Only direct element and collection children become outputs, kept in document order;
            // text, attribute and namespaceDeclaration children are read by init instead.
            if ("element".equals(nodeName)
                || "collection".equals(nodeName)) {
                XMLOutput output = Parser.parseXMLOutput(context, (Element) n, this);
                list.add(output);
            }
        }
        outputs = list.toArray(new XMLOutput[0]);
    }

    private void initChildOutputs() {
        for (XMLOutput output : outputs) {
            output.init();
        }
    }

    private void initTextContentExpressions() {
        // The element's own direct text becomes the text expression; with no text the field stays
        // null and no content is written.
        String textContent = DOMUtil.getChildText(getOutputSchemaElement());
        if (textContent == null || "".equals(textContent)) {
        } else {
            textContentExpression = Parser.parseExpression(getContext(), textContent);
        }
    }

    /**
     * Namespace declarations are added before attributes. Both come from HashMaps, so the order
     * within each group is not fixed.
     */
    private Attributes executeNamespaceDeclarationsAndAttributes() {
        SimpleAttributes newAttrs = new SimpleAttributes();
        for (Object key : namespaceDeclarations.keySet()) {
            String qName = (String) key;
            String uri = namespaceDeclarations.get(qName);
            newAttrs.addAttribute(qName, uri);
        }
        for (Object key : attributeExpressions.keySet()) {
            String name = (String) key;
            IExpression expression = attributeExpressions.get(name);
            if (expression != null) {
                newAttrs.addAttribute(name, expression.getStringValue());
            } else {
                newAttrs.addAttribute(name, "");
            }
        }

        return newAttrs;
    }
}
