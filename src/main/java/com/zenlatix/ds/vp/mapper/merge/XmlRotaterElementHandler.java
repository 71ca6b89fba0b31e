/*
 * Forms one node of a tree of handlers matched by name: a parent finds its children by their
 * names, and at each element start the node runs its own start hook first, then gives every
 * registered attribute handler that attribute's value.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XMLを巡回するためのハンドラです。
 */
public class XmlRotaterElementHandler extends XmlHandlerAdapter {

    private final String  name;

    private final List    attributes = new ArrayList();

    /**
     * Keyed by child name, so adding a second child with the same name replaces the first.
     */
    private final Map     children   = new HashMap();

    public XmlRotaterElementHandler(String name) {
        this.name = name;
    }

    public void addAttribute(XmlRotaterAttributeHandler attribute) {
        this.attributes.add(attribute);
    }

    public void addChildren(XmlRotaterElementHandler child) {
        this.children.put(child.name, child);
    }

    XmlRotaterElementHandler getChild(String name) {
        return (XmlRotaterElementHandler) children.get(name);
    }

    XmlRotaterElementHandler[] getAllChildren() {
        return (XmlRotaterElementHandler[]) children.values().toArray(
                new XmlRotaterElementHandler[children.size()]);
    }

    public final void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        startElementImpl(namespaceURI, localName, qName, atts);
        for (int i = 0, len = attributes.size(); i < len; i++) {
            XmlRotaterAttributeHandler handler = (XmlRotaterAttributeHandler) attributes.get(i);
            // The SAX attribute lookup yields null when the element lacks the attribute.
            handler.handle(atts.getValue(handler.getName()));
        }
    }

    public void startElementImpl(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {}
}
