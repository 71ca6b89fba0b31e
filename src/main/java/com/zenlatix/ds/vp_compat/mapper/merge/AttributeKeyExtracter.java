/*
 * Collects the value of one attribute on each element reached by a fixed element path. It builds a
 * chain of rotater element handlers, one per base step, hangs an attribute handler on the deepest
 * one, and runs the input through an XML parser.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.List;

final class AttributeKeyExtracter extends KeyExtracter {
	
	private final String attribute;
	
	AttributeKeyExtracter(final String[] baseSteps, final String xpath) {
		super(baseSteps, xpath);
		// The condition has the form '@name', so dropping the first character leaves the attribute
		// name; '@id' gives 'id'.
		attribute = xpath.substring(1);
	}
	
	String[] getKeys(Object input) throws Exception {
	
		final XmlParser parser = DataParserFactory.newXmlParser(input);
		
		final List values = new ArrayList();
		
		final String[] baseSteps = super.getBaseSteps();
		final XmlRotaterElementHandler root = new XmlRotaterElementHandler(baseSteps[0]);
		{
			XmlRotaterElementHandler now = root;
			for (int i = 1, length = baseSteps.length; i < length; i++) {
				final XmlRotaterElementHandler child = new XmlRotaterElementHandler(baseSteps[i]);
				now.addChildren(child);
				now = child;
			}
			// Only the last handler in the chain gets the attribute handler, so values come from
			// the deepest base step alone.
			now.addAttribute(new XmlRotaterAttributeHandler(attribute) {
				public void handle(final String value) {
					values.add(value);
				}
			});
		}
		
		parser.parse(new XmlRotater(root));
		
		return (String[])values.toArray(new String[0]);
	
	}
	
}
