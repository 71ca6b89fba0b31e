package com.zenlatix.ds.xmlfw.compat;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The name and attributes of a started element, kept so that its start tag can be repeated
 * later. The attributes are copied, since SAX parsers reuse theirs.
 */
public class ElementInfo {

	private final String namespaceURI;

	private final String localName;

	private final String qName;

	private final Attributes attributes;

	public ElementInfo(final String namespaceURI, final String localName, final String qName, final Attributes atts) {
		this.namespaceURI = namespaceURI;
		this.localName = localName;
		this.qName = qName;
		// The attributes are copied because the parser may reuse its Attributes after startElement
		// returns. A null gives an empty list, so getAttributes never returns null.
		this.attributes = atts == null ? new AttributesImpl() : new AttributesImpl(atts);
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public String getLocalName() {
		return localName;
	}

	public String getQName() {
		return qName;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * The local name, or the qualified name when the parser gave no local name.
	 */
	String getName() {
		// The qualified name is used when the parser is not namespace-aware and reports an empty
		// local name.
		return (localName == null || localName.length() == 0) ? qName : localName;
	}
}
