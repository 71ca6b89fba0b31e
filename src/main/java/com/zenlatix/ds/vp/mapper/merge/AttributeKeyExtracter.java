/*
 * Collects the values of one attribute from elements reached along the base path of an XML input.
 * It builds a chain of element handlers from the base steps, attaches an attribute handler to the
 * innermost one, and gives the chain to an XmlRotater that the parser drives. Each value passed to
 * that handler is added to the result.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.List;

final class AttributeKeyExtracter extends KeyExtracter {
	private final String attribute;

	AttributeKeyExtracter(String[] baseSteps, String xpath) {
		super(baseSteps, xpath);
		// The condition has the form "@name", so dropping the first character leaves the attribute
		// name: "@id" gives "id".
		this.attribute = xpath.substring(1);
	}

	String[] getKeys(Object input) throws Exception {
		XmlParser parser = DataParserFactory.newXmlParser(input);
		final List values = new ArrayList();

		String[] baseSteps = getBaseSteps();
		XmlRotaterElementHandler root = new XmlRotaterElementHandler(
				baseSteps[0]);
		XmlRotaterElementHandler now = root, child;
		int length = baseSteps.length;
		// Starts at 1 because the root handler already stands for baseSteps[0], so baseSteps must
		// not be empty.
		for (int i = 1; i < length; i++) {
			child = new XmlRotaterElementHandler(baseSteps[i]);
			now.addChildren(child);
			now = child;
		}
		now.addAttribute(new XmlRotaterAttributeHandler(attribute) {
			public void handle(String value) {
				values.add(value);
			}
		});

		XmlRotater rotater = new XmlRotater(root);
		parser.parse(rotater);

		return (String[]) values.toArray(new String[0]);
	}
}
