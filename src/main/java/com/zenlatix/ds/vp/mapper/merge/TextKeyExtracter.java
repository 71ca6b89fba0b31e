/*
 * Extracts merge keys given as element text. getKeys parses the input once with a handler chain
 * built from baseSteps, where the first step is the root and each later step is a child of the one
 * before. It collects the trimmed text of every element reached by the last step, in document
 * order.
 */
package com.zenlatix.ds.vp.mapper.merge;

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
        XmlRotaterElementHandler root = new XmlRotaterElementHandler(baseSteps[0]);
        XmlRotaterElementHandler now = root;
        for (int i = 1, len = baseSteps.length - 1; i < len; i++) {
            XmlRotaterElementHandler child = new XmlRotaterElementHandler(baseSteps[i]);
            now.addChildren(child);
            now = child;
        }
        now.addChildren(new XmlRotaterElementHandler(baseSteps[baseSteps.length - 1]) {

            private StringBuffer value;

            public void startElementImpl(String namespaceURI, String localName, String qName, Attributes atts)
                    throws SAXException {
                value = new StringBuffer();
            }

            public void characters(char[] ch, int offset, int len) throws SAXException {
                // Only text directly inside the matched element arrives here, because the rotater
                // delivers characters to the handler on top of its stack and nested elements get
                // handlers of their own.
                value.append(ch, offset, len);
            }

            public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
                values.add(value.toString().trim());
            }
        });
        parser.parse(new XmlRotater(root));
        return (String[]) values.toArray(new String[0]);
    }
}
