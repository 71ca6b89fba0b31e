/*
 * Collects the trimmed text of every element at the path in baseSteps, in document order, and
 * returns it as key strings. baseSteps[0] is matched against the document root, and each later
 * step against a child of the step before.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class TextKeyExtracter extends KeyExtracter {
	TextKeyExtracter(String[] baseSteps, String xpath) {
		super(baseSteps, xpath);
	}

	String[] getKeys(Object input) throws Exception {
		XmlParser parser = DataParserFactory.newXmlParser(input);

		final List values = new ArrayList();

		String[] baseSteps = super.getBaseSteps();
		// For steps {"a","b","c"} the loop links a to b, and c is then added under b as the
		// collecting handler.
		XmlRotaterElementHandler root = new XmlRotaterElementHandler(baseSteps[0]);

		XmlRotaterElementHandler now = root;
		for(int i=1, len=baseSteps.length-1; i<len; i++) {
			XmlRotaterElementHandler child = new XmlRotaterElementHandler(baseSteps[i]);

			now.addChildren(child);
			now = child;
		}

		now.addChildren(new XmlRotaterElementHandler(baseSteps[baseSteps.length-1]) {
			private StringBuffer value;

			public void startElementImpl(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
				this.value = new StringBuffer();
			}

			public void characters(char[] ch, int start, int length) throws SAXException {
				this.value.append(ch, start, length);
			}

			public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
				// Text of nested elements is routed to their own handlers, so only this element's
				// direct text is kept.
				values.add(this.value.toString().trim());
			}
		});

		parser.parse(new XmlRotater(root));

		return (String[]) values.toArray(new String[0]);
	}
}
