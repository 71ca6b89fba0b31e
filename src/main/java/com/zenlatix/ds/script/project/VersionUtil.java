/*
 * Reads a lastUpdated timestamp from an XML script stream using a SAX parse that stops early. The
 * handler flags the element's start, parses the next character chunk as a long, and then throws
 * EndOfProcessingException to stop parsing; the method catches that exception and treats it as
 * normal completion. Other parse errors propagate, and the stream is closed in every case.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.xmlfw.xml.EndOfProcessingException;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VersionUtil {
	private VersionUtil() {
		// hide default constructor
	}
	
	public static long getLastUpdate(final InputStream scriptInputStream) throws Exception {
		// A one-element array lets the anonymous handler write the result; it stays 0 when no
		// lastUpdated element occurs.
		final long[] lastUpdate = new long[1];
		
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			
			parser.parse(scriptInputStream, new DefaultHandler() {
				private boolean lastUpdatedFound = false;
				
				@Override
				public void startElement(String uri, String localName, String name,
						Attributes attributes) throws SAXException {
					// Compares the qualified name only, and once set the flag is never reset.
					if("lastUpdated".equals(name)) {
						lastUpdatedFound = true;
						return;
					}
				}
				
				@Override
				public void characters(char[] ch, int start, int length) throws SAXException {
					super.characters(ch, start, length);
					
					// Text before the element is ignored; only the first chunk of text after its
					// start is parsed.
					if(!lastUpdatedFound) return;
					
					try {
						lastUpdate[0] = Long.parseLong(new String(ch, start, length));
					} catch (Exception e) {
						// Text that is not a number gives 0, the same as a missing element.
						lastUpdate[0] = 0;
					}
					
					throw new EndOfProcessingException();
				}
				
			});
			
		} catch(EndOfProcessingException ignore) {
			
		} finally {
			// The caller's stream is closed here even on success, so the caller must not reuse it.
			if(scriptInputStream != null) {
				try {
					scriptInputStream.close();
				} catch(Exception ignore) {
					// Safe to ignore
				}
			}
		}
		
		return lastUpdate[0];
	}
}
