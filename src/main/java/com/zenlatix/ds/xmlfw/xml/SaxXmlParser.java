package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.xmlfw.xml.EndOfProcessingException;
import com.zenlatix.ds.common.xmlfw.xml.XmlDataUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import java.io.InputStream;

import org.xml.sax.InputSource;

/**
 * Parses XML text from a stream with SAX. The stream is read once; the caller closes it.
 */
public class SaxXmlParser implements XmlParser {

	private final InputStream in;

	public SaxXmlParser(final InputStream in) {
		this.in = in;
	}

	/**
	 * An exception a handler throws through SAX is rethrown unwrapped; an
	 * {@link EndOfProcessingException} is rethrown as it is.
	 */
	@Override
	public void parse(final XmlHandler handler) throws Exception {
		try {
			// A new reader per parse; without a stated encoding the parser takes it from the text
			// itself.
			SaxParserFactory.createXMLReader(handler).parse(new InputSource(in));
		} catch (final EndOfProcessingException e) {
			throw e;
		} catch (final Throwable t) {
			// Every other throwable, errors included, goes through throwDetailException.
			XmlDataUtil.throwDetailException(t);
		}
	}
}
