package com.zenlatix.ds.dp.modules.adapter.charconv;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerDelegate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Passes the events of an XML document on to a builder, converting the characters of text and
 * attribute values between CP932 and SJIS with a {@link Converter}.
 */
class Cp932XmlHandler extends XmlHandlerDelegate {

	private final Converter converter;

	/**
	 * @param builder the builder that receives the converted document
	 * @param isCp932ToSJIS true to convert CP932 characters to SJIS ones, false for the reverse
	 * @param log the logging context of the operation
	 */
	Cp932XmlHandler(XmlBuilder builder, boolean isCp932ToSJIS, LoggingContext log) {
		super(builder);
		this.converter = new Converter(isCp932ToSJIS, log);
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
			throws SAXException {
		// The attributes are copied before values are replaced, so the parser's own attributes are
		// left unchanged.
		AttributesImpl converted = new AttributesImpl(atts);
		for (int i = 0, length = converted.getLength(); i < length; i++) {
			converted.setValue(i, converter.convert(converted.getValue(i)));
		}
		super.startElement(namespaceURI, localName, qName, converted);
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		// One char out for each char in; a surrogate pair is passed to the converter as two
		// separate chars.
		char[] converted = new char[length];
		for (int i = 0; i < length; i++) {
			converted[i] = converter.convert(ch[start + i]);
		}
		super.characters(converted, 0, length);
	}

	/**
	 * Returns the number of characters converted so far.
	 */
	int getCount() {
		return converter.getCount();
	}
}
