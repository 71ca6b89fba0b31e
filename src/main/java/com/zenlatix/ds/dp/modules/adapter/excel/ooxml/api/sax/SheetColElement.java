package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A col element of a worksheet (columns min..max, one-based, with width, style, hidden ...),
 * ordered by min.
 */
public class SheetColElement extends SAXElement implements Comparable<SheetColElement> {

	public SheetColElement(String localName, String name, Attributes attributes) {
		super(localName, name, attributes);
	}

	/**
	 * A new col element with a copy of the attributes.
	 */
	public SheetColElement(Attributes attributes) {
		this("col", "col", attributes);
	}

	public int getMin() {
		// min and max must be present and numeric. Otherwise parseInt throws
		// NumberFormatException, including for null.
		return Integer.parseInt(getAttributeValue("min"));
	}

	public int getMax() {
		return Integer.parseInt(getAttributeValue("max"));
	}

	/**
	 * Whether the columns are hidden ("1" or "true").
	 */
	public boolean isHidden() {
		String hidden = getAttributeValue("hidden");
		return "1".equals(hidden) || "true".equalsIgnoreCase(hidden);
	}

	/**
	 * Writes the col element without content.
	 */
	@Override
	public void writeTo(XMLWriter writer) throws SAXException {
		// A col element is always written as an empty element, so any content or children added to
		// it are not written.
		writer.emptyElement(getUri(), getLocalName(), getName(), getAttributes());
	}

	@Override
	public int compareTo(SheetColElement o) {
		// Ranges with the same min compare as equal, whatever their max.
		return Integer.compare(getMin(), o.getMin());
	}
}
