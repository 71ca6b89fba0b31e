/*
 * A node of the handler tree that XmlRotater walks, holding attribute handlers in order and child
 * handlers keyed by name. Subclasses override startElementImpl and the SAX callbacks to act on the
 * element's content.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlRotaterElementHandler extends XmlHandlerAdapter {
	private final String name;
	private final List attributes;
	private final Map children;

	public XmlRotaterElementHandler(String name) {
		this.name = name;
		this.attributes = new ArrayList();
		this.children = new HashMap();
	}

	public void addAttribute(XmlRotaterAttributeHandler attribute) {
		this.attributes.add(attribute);
	}

	/**
	 * Children are keyed by name, so a second child with the same name replaces the first.
	 */
	public void addChildren(XmlRotaterElementHandler child) {
		this.children.put(child.name, child);
	}

	XmlRotaterElementHandler getChild(String name) {
		return (XmlRotaterElementHandler) this.children.get(name);
	}

	/**
	 * The order follows the HashMap and is not defined.
	 */
	XmlRotaterElementHandler[] getAllChildren() {
		return (XmlRotaterElementHandler[]) this.children.values().toArray(
				new XmlRotaterElementHandler[this.children.size()]
				);
	}

	/**
	 * This is final, so each start tag runs startElementImpl first and then passes each attribute
	 * handler, in added order, its value, or null if the attribute is absent.
	 */
	public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		startElementImpl(namespaceURI, localName, qName, atts);

		for(int i=0, len=this.attributes.size(); i<len; i++) {
			XmlRotaterAttributeHandler handler = (XmlRotaterAttributeHandler) this.attributes.get(i);
			handler.handle(atts.getValue(handler.getName()));
		}
	}

	public void startElementImpl(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
	}
}
