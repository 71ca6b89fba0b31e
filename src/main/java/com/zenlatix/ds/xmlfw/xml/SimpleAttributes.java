package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.xml.XmlDataUtil;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Attributes with a short way to add an attribute that has no namespace.
 */
public class SimpleAttributes extends AttributesImpl {

	public SimpleAttributes() {
	}

	/**
	 * Adds an attribute without namespace; its local name is its name and its type CDATA.
	 *
	 * @param qName the attribute's name
	 * @param value the attribute's value
	 */
	public void addAttribute(final String qName, final String value) {
		// An empty URI and a local name equal to the qualified name are how SAX marks an attribute
		// without namespace.
		addAttribute("", qName, qName, XmlDataUtil.DEFAULT_ATTR_TYPE, value); //$NON-NLS-1$
	}
}
