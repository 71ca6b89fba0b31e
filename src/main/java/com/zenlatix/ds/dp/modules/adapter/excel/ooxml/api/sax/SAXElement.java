package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An element read by SAX and held in memory (name, a copy of its attributes, its text and child
 * elements) so that it can be changed before it is written again.
 */
public class SAXElement {
	private final String uri;
	private final String localName;
	private final String name;
	private final AttributesImpl attributes;
	private final List<SAXElement> children = new ArrayList<SAXElement>();
	private StringBuilder content;

	/**
	 * @param localName the local name
	 * @param name the qualified name
	 * @param attributes the attributes, copied
	 */
	public SAXElement(String localName, String name, Attributes attributes) {
		this("", localName, name, attributes);
	}

	public SAXElement(String uri, String localName, String name, Attributes attributes) {
		// A null uri becomes "" so that writeTo always hands the writer a non-null namespace.
		this.uri = uri == null ? "" : uri;
		this.localName = localName;
		this.name = name;
		// The attributes are copied because a SAX parser may reuse its Attributes object after
		// startElement returns. Null gives an empty set.
		this.attributes = attributes == null ? new AttributesImpl() : new AttributesImpl(attributes);
	}

	public String getUri() {
		return uri;
	}

	public String getLocalName() {
		return localName;
	}

	/**
	 * Returns the qualified name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the attributes (the element's own copy).
	 */
	public AttributesImpl getAttributes() {
		return attributes;
	}

	public String getAttributeValue(String attrName) {
		return attributes.getValue(attrName);
	}

	/**
	 * Sets an attribute, adding it when the element lacks it.
	 */
	public void setAttributeValue(String attrName, String value) {
		int index = attributes.getIndex(attrName);
		if (index >= 0) {
			attributes.setValue(index, value);
		} else {
			// An added attribute has no namespace, the same local and qualified name, and type
			// CDATA.
			attributes.addAttribute("", attrName, attrName, "CDATA", value);
		}
	}

	/**
	 * Removes an attribute if present.
	 */
	public void removeAttribute(String attrName) {
		int index = attributes.getIndex(attrName);
		if (index >= 0) {
			attributes.removeAttribute(index);
		}
	}

	/**
	 * Returns the child elements in document order; the list may be changed.
	 */
	public List<SAXElement> getChildren() {
		return children;
	}

	public void addChild(SAXElement child) {
		children.add(child);
	}

	/**
	 * Returns the text of the element, null when none was given.
	 */
	public String getContent() {
		return content == null ? null : content.toString();
	}

	public void setContent(String text) {
		content = text == null ? null : new StringBuilder(text);
	}

	public void appendContent(char[] ch, int start, int len) {
		// SAX may deliver text in several chunks, so chunks are appended. The builder is created
		// lazily, so getContent stays null for an element that never received text.
		if (content == null) {
			content = new StringBuilder();
		}
		content.append(ch, start, len);
	}

	/**
	 * Writes the element: start tag, text, children, end tag.
	 */
	public void writeTo(XMLWriter writer) throws SAXException {
		writer.startElement(uri, localName, name, attributes);
		String text = getContent();
		// Null text and empty text both produce no characters call.
		if (text != null && !text.isEmpty()) {
			writer.characters(text);
		}
		for (SAXElement child : children) {
			child.writeTo(writer);
		}
		writer.endElement(uri, localName, name);
	}

	@Override
	public String toString() {
		return "<" + name + "> " + (content == null ? "" : content);
	}
}
