/*
 * Turns a mapping document, held in the model's MAPPING_DOCUMENT_2 property, into an XML
 * "information" string with an inputSchema and an outputSchema. compile parses the mapping and
 * registers its ids. It then walks the input root into a plain schema and recurses through the
 * output tree, where each element, attribute and virtual collection gets a link expression and
 * each loop-linked element gets a loop descriptor. The field current is the input element that
 * relative paths are built against: it is set to the input root for the walk, switched to a loop's
 * input inside each loop element, restored afterwards, and cleared at the end.
 */
package com.zenlatix.ds.mapper.model.compiler.file;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.mapper.model.CompileMode;
import com.zenlatix.ds.mapper.model.DoubleSortLoopIcon;
import com.zenlatix.ds.mapper.model.GroupingLoopIcon;
import com.zenlatix.ds.mapper.model.IfLoopIcon;
import com.zenlatix.ds.mapper.model.SimpleLoopIcon;
import com.zenlatix.ds.mapper.model.SortLoopIcon;

import java.io.StringReader;
import java.util.Map;

import org.xml.sax.InputSource;

public final class XML2XMLMapperCompiler extends MapperCompiler {

    /**
     * Anchor for InputElementUtil.toSimplePath in every path and expression built here; it is null
     * outside a running getExpression(Element).
     */
    private org.w3c.dom.Element current;

    
    public XML2XMLMapperCompiler() {
        // Registers this compiler under the name "xml2xml".
        super("xml2xml");
    }

    @Override
    protected boolean canCompile(IMapperCompileModel source, Type type) {
        // Only document-mapper compiles of data mapper models are accepted.
        return type == Type.DOCUMENT_MAPPER && source.isDataMapperModel();
    }

    @Override
    protected String compileImpl(IMapperCompileModel source, Type type) {
        return compile(toMappingString(source));
    }
    

    /**
     * Public entry for raw mapping XML; any parse or traversal exception, including a bad sort
     * index, is rethrown as one IllegalStateException with the cause attached.
     */
    public String compile(String mappingString) {
        String result = "";
        try {
            org.w3c.dom.Document mappingDocument = XMLUtil.parse(new InputSource(new StringReader(mappingString)));
            org.w3c.dom.Element mappingElement = mappingDocument.getDocumentElement();
            // Ids are registered before any expression is built from the parsed mapping.
            registerId(mappingElement);
            result = getExpression(mappingElement);
        } catch (Exception ex) {
            throw new IllegalStateException("Compiling mapping failed.", ex);
        }
        return result;
    }
    

    private String toMappingString(IMapperCompileModel source) {
        return source.getProperty("MAPPING_DOCUMENT_2");
    }
    
    
    private String getExpression(org.w3c.dom.Element mappingElement) {
        org.w3c.dom.Element inputElement = XMLUtil.getChildElementByTagName(mappingElement, "input");
        org.w3c.dom.Element outputElement = XMLUtil.getChildElementByTagName(mappingElement, "output");
        // With no output section the result is an empty string, not even the XML header.
        if (outputElement == null) return "";
        org.w3c.dom.Element outputRoot = XMLUtil.getChildElementByTagName(outputElement, "element");
        org.w3c.dom.Element inputRoot = XMLUtil.getChildElementByTagName(inputElement, "element");

        // Top-level input paths are built relative to the input root; a missing input root leaves
        // inputSchema empty.
        current = inputRoot;
        StringBuffer r = new StringBuffer();
        r.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        r.append("<information>");
        r.append("<inputSchema>");
        if (inputRoot != null) r.append(getSimpleElementSchema(inputRoot));
        r.append("</inputSchema>");
        r.append("<outputSchema>");
        // isRoot is true only here, so virtual collections of a non-loop element are emitted for
        // the output root alone; loop elements emit their own at every level.
        if (outputRoot != null) r.append(getElementOutputExpression(outputRoot, true));
        r.append("</outputSchema>");
        r.append("</information>");
        current = null;
        return r.toString();
    }
    
    private String getElementOutputExpression(org.w3c.dom.Element element) {
        return getElementOutputExpression(element, false);
    }
    
    private String getElementOutputExpression(org.w3c.dom.Element element, boolean isRoot) {
        StringBuilder r = new StringBuilder();
        if (!hasLoopLink(element)) {
            r.append("<element name=\"" + element.getAttribute("qName") + "\">");
            r.append(getElementOutputContentExpression(element));
            if (isRoot) r.append(getCollectionOutputExpression(element)); // 아래에서 처리되는 부분으로, 여기서는 루트에서만 처리!
            r.append("</element>");
            
        } else {
            org.w3c.dom.Element loopElement = getLoopElement(element);
            // Link 0 of the loop icon is the repeated input element; if it cannot be resolved, the
            // whole output element and its subtree are dropped.
            org.w3c.dom.Element inputElement = getResolvedLinkElement(loopElement, 0);
            if (inputElement == null) return "";
            String loopClass = loopElement.getAttribute("class");
            // The path is taken before current changes, so it is relative to the enclosing loop's
            // input, or to the input root at top level.
            String path = InputElementUtil.toSimplePath(inputElement, current);

            org.w3c.dom.Element previousCurrent = current;
            // Inside the loop, links of this element and its descendants resolve relative to the
            // loop item.
            current = inputElement;
            r.append("<element name=\"" + element.getAttribute("qName") + "\">");
            // Simple
            if (SimpleLoopIcon.class.getName().equals(loopClass)) {
                // Each loop class needs extra links: If, Sort and Grouping need link 1, DoubleSort
                // needs links 1 and 2; when any is missing or not expressible the loop falls back
                // to simple(path); an unknown class emits no loop tag.
                r.append("<loop info=\"simple(" + path + ")\"/>");
                // If
            } else if (IfLoopIcon.class.getName().equals(loopClass)) {
                if (this.getLinkElement(loopElement, 1) != null && canGetExpression(loopElement, 1)) {
                    String condition = getExpression(loopElement, 1);
                    r.append("<loop info=\"if(" + path + "," + condition + ")\"/>");
                } else {
                    r.append("<loop info=\"simple(" + path + ")\"/>");
                }
                // Sort
            } else if (SortLoopIcon.class.getName().equals(loopClass)) {
                if (this.getLinkElement(loopElement, 1) != null && canGetExpression(loopElement, 1)) {
                    String key = getExpression(loopElement, 1);
                    Map<String, String> properties = parseProperties(loopElement);
                    // The properties hold indices into the label arrays; for example sortType "0"
                    // selects TYPE_LABELS[0], while a missing or non-numeric value makes parseInt
                    // throw.
                    String sortType = SortLoopIcon.TYPE_LABELS[Integer.parseInt(properties.get("sortType"))];
                    String sortOrder = SortLoopIcon.ORDER_LABELS[Integer.parseInt(properties.get("sortOrder"))];
                    r.append("<loop info=\"sort(" + path + "," + key + "," + sortType + "," + sortOrder + ")\"/>");
                } else {
                    r.append("<loop info=\"simple(" + path + ")\"/>");
                }
                // DoubleSort
            } else if (DoubleSortLoopIcon.class.getName().equals(loopClass)) {
                if (this.getLinkElement(loopElement, 1) != null && canGetExpression(loopElement, 1) &&
                    this.getLinkElement(loopElement, 2) != null && canGetExpression(loopElement, 2)) {
                    String key = getExpression(loopElement, 1);
                    Map<String, String> properties = parseProperties(loopElement);
                    String sortType = DoubleSortLoopIcon.TYPE_LABELS[Integer.parseInt(properties.get("sortType"))];
                    // DoubleSort reads its orders from "order" and "subOrder", unlike Sort's
                    // "sortOrder".
                    String sortOrder = DoubleSortLoopIcon.ORDER_LABELS[Integer.parseInt(properties.get("order"))];
                    String subKey = getExpression(loopElement, 2);
                    String subSortType = DoubleSortLoopIcon.TYPE_LABELS[Integer.parseInt(properties.get("subSortType"))];
                    String subSortOrder = DoubleSortLoopIcon.ORDER_LABELS[Integer.parseInt(properties.get("subOrder"))];
                    // Argument order is path, main key, sub key, then main type and order, then
                    // sub type and order.
                    r.append("<loop info=\"doubleSort(" + path + "," + key + "," + subKey + "," + sortType + "," + sortOrder + "," + subSortType + "," + subSortOrder + ")\"/>");
                } else {
                    r.append("<loop info=\"simple(" + path + ")\"/>");
                }
                // Grouping
            } else if (GroupingLoopIcon.class.getName().equals(loopClass)) {
                if (this.getLinkElement(loopElement, 1) != null && canGetExpression(loopElement, 1)) {
                    String condition = getExpression(loopElement, 1);
                    r.append("<loop info=\"grouping(" + path + "," + condition + ")\"/>");
                    
                    // Grouping moves the anchor up to the parent of the looped input, but only
                    // when that parent is an element and not the document node.
                    if (this.current.getParentNode() instanceof org.w3c.dom.Element)
                        this.current = (org.w3c.dom.Element)this.current.getParentNode();
                    
                } else {
                    r.append("<loop info=\"simple(" + path + ")\"/>");
                }
            }
            r.append(getElementOutputContentExpression(element));
            r.append(getCollectionOutputExpression(element));
            r.append("</element>");

            // Restores the outer anchor so sibling elements resolve against it again.
            this.current = previousCurrent;
        }
        return r.toString();
    }
    
    private String getAttributeOutputExpression(org.w3c.dom.Element element) {
        // A linked attribute gets its link 0 expression as content; an unlinked one is emitted
        // empty so it still appears in the output.
        if (canGetExpression(element, 0)) {
            StringBuffer r = new StringBuffer();
            r.append("<attribute name=\"" + element.getAttribute("qName") + "\">");
            r.append(getExpression(element, 0));
            r.append("</attribute>");
            return r.toString();
        } else {
            return "<attribute name=\"" + element.getAttribute("qName") + "\"/>"; 
        }
    }
    
    private String getNamespaceDeclarationOutputExpression(org.w3c.dom.Element element) {
        StringBuffer r = new StringBuffer();
        r.append("<namespaceDeclaration qName=\"" + element.getAttribute("qName") + "\" URI=\"" + element.getAttribute("URI") + "\"/>");
        return r.toString();
    }
    
    private String getCollectionOutputExpression(org.w3c.dom.Element element) {
        StringBuffer r = new StringBuffer();
        // Each virtual child with a usable link 0 becomes one collection entry; the compile mode
        // is VIRTUAL only while that expression is built, then set back to NORMAL.
        for (org.w3c.dom.Element virtualElement : XMLUtil.getChildElementsByTagName(element, "virtual")) {
            org.w3c.dom.Element inputElement = getLinkElement(virtualElement, 0);
            if (inputElement != null && canGetExpression(virtualElement, 0)) {
                getContext().setCompileMode(CompileMode.VIRTUAL);
                r.append("<collection>");
                r.append(getExpression(virtualElement, 0));
                r.append("</collection>");
                getContext().setCompileMode(CompileMode.NORMAL);
            }
        }
        return r.toString();
    }
    
    private String getElementOutputContentExpression(org.w3c.dom.Element outputElement) {
        StringBuffer r = new StringBuffer();
        // The element's value comes from link 1 and is emitted first, followed by namespace
        // declarations, attributes and child elements, in that order.
        if (canGetExpression(outputElement, 1)) {
            r.append(getExpression(outputElement, 1));
        }
        for (org.w3c.dom.Element namespace : XMLUtil.getChildElementsByTagName(outputElement, "namespaceDeclaration")) {
            r.append(getNamespaceDeclarationOutputExpression(namespace));
        }
        for (org.w3c.dom.Element attribute : XMLUtil.getChildElementsByTagName(outputElement, "attribute")) {
            r.append(getAttributeOutputExpression(attribute));
        }
        for (org.w3c.dom.Element child : XMLUtil.getChildElementsByTagName(outputElement, "element")) {
            r.append(getElementOutputExpression(child));
        }
        return r.toString();
    }
    
    @Override
    String getExpressionForInputElement(MapperCompilerContext compilerContext, org.w3c.dom.Element inputElement) {
        String inputTag = inputElement.getTagName();
        if (inputTag.equals("element")) {
            
            String path = InputElementUtil.toSimplePath(inputElement, this.current);
            return "xPath(" + path + "/text())";
            
        } else if (inputTag.equals("attribute")) {
            
            // The attribute's parent is cast to Element because its path comes from that owning
            // element.
            org.w3c.dom.Element parent = (org.w3c.dom.Element)inputElement.getParentNode();
            String expression = InputElementUtil.toSimplePath(parent, this.current) + "/" + InputElementUtil.toStep(inputElement);
            return "xPath(" + expression + ")";
        }
        throw new IllegalStateException("Compiling input element failed. (inputTag = " + inputTag + ")");
    }
    
    @Override
    String getPathForInputElement(MapperCompilerContext compilerContext, org.w3c.dom.Element inputElement) {
        String inputTag = inputElement.getTagName();
        if (inputTag.equals("element")) {
            
            return InputElementUtil.toSimplePath(inputElement, this.current);
            
        } else if (inputTag.equals("attribute")) {
            
            org.w3c.dom.Element parent = (org.w3c.dom.Element)inputElement.getParentNode();
            return InputElementUtil.toSimplePath(parent, this.current) + "/" + InputElementUtil.toStep(inputElement);
        }
        throw new IllegalStateException("Compiling input element failed. (inputTag = " + inputTag + ")");
    }
    
    /**
     * The input schema copies only names: qName of each element, each namespace declaration with
     * its URI, and each attribute, recursing depth-first with no link expressions; a null element
     * fails the assertion.
     */
    private static String getSimpleElementSchema(org.w3c.dom.Element element) {
        Assert.notNull(element, "element");
        StringBuffer r = new StringBuffer();
        r.append("<element name=\"" + element.getAttribute("qName") + "\">");
        for (org.w3c.dom.Element namespaceDeclaration : XMLUtil.getChildElementsByTagName(element, "namespaceDeclaration")) {
            r.append(getSimpleNamespaceDeclarationSchema(namespaceDeclaration));
        }
        for (org.w3c.dom.Element attribute : XMLUtil.getChildElementsByTagName(element, "attribute")) {
            r.append(getSimpleAttributeSchema(attribute));
        }
        for (org.w3c.dom.Element child : XMLUtil.getChildElementsByTagName(element, "element")) {
            r.append(getSimpleElementSchema(child));
        }
        r.append("</element>");
        return r.toString();
    }
    
    private static String getSimpleAttributeSchema(org.w3c.dom.Element element) {
        Assert.notNull(element, "attribute element");
        StringBuffer r = new StringBuffer();
        r.append("<attribute name=\"" + element.getAttribute("qName") + "\"/>");
        return r.toString();
    }
    
    private static String getSimpleNamespaceDeclarationSchema(org.w3c.dom.Element element) {
        Assert.notNull(element, "namespace element");
        StringBuffer r = new StringBuffer();
        r.append("<namespaceDeclaration qName=\"" + element.getAttribute("qName") + "\" URI=\"" + element.getAttribute("URI") + "\"/>");
        return r.toString();
    }
}
