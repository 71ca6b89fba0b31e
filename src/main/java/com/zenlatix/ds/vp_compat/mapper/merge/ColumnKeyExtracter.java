/*
 * Reads table/row XML and collects, from each row, the text of the Nth column element, where N
 * comes from a 'merge(column[N]/text())' condition. A SAX handler counts columns per row to pick
 * that column.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class ColumnKeyExtracter extends KeyExtracter {
	
	private int columnIndex;
	
	ColumnKeyExtracter(final String[] baseSteps, String condition) {
		
		super(baseSteps, condition);
		
		// For 'merge(column[2]/text())' the middle part is 'column[2]', giving columnIndex 2;
		// without brackets columnIndex stays 0.
		condition = condition.substring("merge(".length(), condition.length() - "/text())".length());
		if (condition.startsWith("column[")) {
			columnIndex = Integer.parseInt(condition.
					substring("column[".length(), condition.indexOf(']')));
		}
		
	}
	
	String[] getKeys(Object input) throws Exception {
		return new ColumnKeyExtracterImpl(columnIndex).getValues(DataParserFactory.newXmlParser(input));
	}
	
	private class ColumnKeyExtracterImpl extends XmlHandlerAdapter {
		
		private final int index;
		/**
		 * Number of column elements closed so far in the current row; it is reset when a row ends.
		 */
		private int currentIndex;
		private StringBuilder value;
		
		private final List values = new ArrayList();
		
		ColumnKeyExtracterImpl(final int index) {
			this.index = index;
		}
		
		public String[] getValues(final XmlParser parser) throws Exception {
			value = new StringBuilder();
			parser.parse(this);
			return (String[])values.toArray(new String[0]);
		}
		
		public void startElement(String namespaceURI, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (qName.equals("column")) {
				// Each column start clears the buffer, so the captured text is what arrived after
				// this column opened.
				value = new StringBuilder();
			}
		}
		
		public void characters(char[] chars, int start, int length) throws SAXException {
			value.append(chars, start, length);
		}
		
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
			if ("row".equals(qName)) {
				currentIndex = 0;
			} else if ("column".equals(qName)) {
				currentIndex++;
				// Counting is 1-based because the count rises before the compare: index 1 picks
				// the first column, and index 0 never matches.
				if (currentIndex == index) {
					values.add(value.toString());
				}
			}
		}
		
	}
	
}
