package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerDelegate;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Passes every event to a handler, with short methods for writing elements without namespace.
 * Subclasses may change events on the way by overriding the SAX methods.
 */
public class SimpleXmlHandler extends XmlHandlerDelegate {

	public SimpleXmlHandler(final XmlHandler handler) {
		super(handler);
	}

	/**
	 * Starts an element without attributes.
	 */
	public void startElement(final String tag) throws SAXException {
		// These go through this class's own SAX methods, so a subclass override also sees events
		// made by the short methods.
		startElement("", tag, tag, new AttributesImpl()); //$NON-NLS-1$
	}

	/**
	 * Starts an element with attributes; null is no attributes.
	 */
	public void startElement(final String tag, final SimpleAttributes atts) throws SAXException {
		// Null becomes an empty set, so the receiver always gets an Attributes object.
		startElement("", tag, tag, atts == null ? new AttributesImpl() : atts); //$NON-NLS-1$
	}

	public void endElement(final String tag) throws SAXException {
		endElement("", tag, tag); //$NON-NLS-1$
	}

	/**
	 * Adds text; null or empty text adds nothing.
	 */
	public void characters(final String text) throws SAXException {
		if (text != null && text.length() > 0) {
			final char[] ch = text.toCharArray();
			characters(ch, 0, ch.length);
		}
	}
}
