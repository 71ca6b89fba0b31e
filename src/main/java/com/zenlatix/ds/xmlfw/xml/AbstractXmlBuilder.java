package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerDelegate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An XML builder that passes every event to a target handler, with the short element and text
 * methods of {@link XmlBuilder} turned into those events.
 */
public abstract class AbstractXmlBuilder extends XmlHandlerDelegate implements XmlBuilder {

	/**
	 * Shared by all builders, so it must never be changed.
	 */
	private static final Attributes NO_ATTRIBUTES = new AttributesImpl();

	private boolean endDocumentCalled = false;

	protected AbstractXmlBuilder(final XmlHandler target) {
		super(target);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// The flag is set only after the target accepts endDocument, so a failure leaves it false.
		setEndDocumentCalled(true);
	}

	@Override
	public void startElement(final String tag) throws SAXException {
		startElement("", tag, tag, NO_ATTRIBUTES); //$NON-NLS-1$
	}

	/**
	 * A null attribute list is an empty one.
	 */
	@Override
	public void startElement(final String tag, final Attributes attrs) throws SAXException {
		startElement("", tag, tag, attrs == null ? NO_ATTRIBUTES : attrs); //$NON-NLS-1$
	}

	@Override
	public void endElement(final String tag) throws SAXException {
		endElement("", tag, tag); //$NON-NLS-1$
	}

	/**
	 * A null or empty text adds nothing.
	 */
	@Override
	public void characters(final String text) throws SAXException {
		if (text != null) {
			// An empty string is passed on and then dropped by the char[] overload.
			characters(text.toCharArray());
		}
	}

	@Override
	public void characters(final char[] ch) throws SAXException {
		if (ch != null && ch.length > 0) {
			characters(ch, 0, ch.length);
		}
	}

	/**
	 * Adds the text as a CDATA section; a null text gives an empty section.
	 */
	@Override
	public void cdata(final String text) throws SAXException {
		cdata(text == null ? new char[0] : text.toCharArray());
	}

	@Override
	public void cdata(final char[] ch) throws SAXException {
		// The start and end of the section are sent even when the text is empty.
		startCDATA();
		characters(ch);
		endCDATA();
	}

	@Override
	public boolean getEndDocumentCalled() {
		return endDocumentCalled;
	}

	@Override
	public void setEndDocumentCalled(final boolean value) {
		endDocumentCalled = value;
	}
}
