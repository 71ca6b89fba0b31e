package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Reads the input data of a Datalizer operation: the texts of the item elements of the first
 * query element (request/query/item, as the operation's input schema describes), in order.
 */
class InputDataHandler extends DefaultHandler2 implements XmlHandler, DatalizerConstants {

	private final List<String> values = new ArrayList<>();

	private StringBuilder text;

	/**
	 * Counts every query element opened, and never decrements. Items are read only while the count
	 * is exactly 1, so items before any query, and all items once a second query starts, are
	 * skipped.
	 */
	private int queryCount;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// Falls back to qName when the parser leaves localName empty, as a parser that is not
		// namespace aware does.
		String name = (localName == null || localName.isEmpty()) ? qName : localName;
		if (ELEMENT_QUERY.equals(name)) {
			queryCount++;
		} else if (ELEMENT_ITEM.equals(name) && queryCount == 1) {
			text = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text arrives in one or more chunks and is kept only inside a collected item.
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = (localName == null || localName.isEmpty()) ? qName : localName;
		if (ELEMENT_ITEM.equals(name) && text != null) {
			// An empty item adds an empty string, so each item keeps its position.
			values.add(text.toString());
			text = null;
		}
	}

	/**
	 * Returns the item values read, in document order.
	 */
	String[] getItemValues() {
		return values.toArray(new String[values.size()]);
	}
}
