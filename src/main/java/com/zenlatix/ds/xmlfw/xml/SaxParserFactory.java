package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

/**
 * Creates the SAX readers of the XML framework: namespace aware, reporting content, lexical and
 * DTD events to one handler.
 */
public final class SaxParserFactory {

	private static final String PROPERTY_LEXICAL_HANDLER = "http://xml.org/sax/properties/lexical-handler"; //$NON-NLS-1$

	private SaxParserFactory() {
	}

	/**
	 * Creates a reader that reports to the handler.
	 *
	 * @param handler the receiver of all events
	 * @return the reader
	 * @throws Exception if no reader can be created
	 */
	public static XMLReader createXMLReader(final XmlHandler handler) throws Exception {
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespaces on, xmlns declarations arrive as prefix mapping events, the form
		// DomXmlParser also produces.
		factory.setNamespaceAware(true);
		final XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.setDTDHandler(handler);
		// Comments and CDATA bounds are reported only through this property; a reader that lacks
		// it throws here.
		reader.setProperty(PROPERTY_LEXICAL_HANDLER, handler);
		return reader;
	}
}
