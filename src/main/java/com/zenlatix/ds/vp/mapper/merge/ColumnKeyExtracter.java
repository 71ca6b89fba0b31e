/*
 * Pulls one column's text from each row of a table/row XML input, choosing the column by an index
 * parsed from a condition such as "merge(column[2]/text())". A SAX handler buffers the text of
 * each column, counts the columns closed within the current row, and keeps the text of the column
 * whose count equals the index.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class ColumnKeyExtracter extends KeyExtracter {

	private int columnIndex;

	ColumnKeyExtracter(String[] baseSteps, String condition) {
		super(baseSteps, condition);

		// Removes the 6-character "merge(" prefix and the 8-character "/text())" suffix, so
		// "merge(column[2]/text())" becomes "column[2]".
		condition = condition.substring("merge(".length(), condition
				.length()
				- "/text())".length());

		// Without a bracketed index, columnIndex stays 0; the counter is compared only after it is
		// incremented, so it never equals 0 and no keys are collected.
		if (condition.startsWith("column[")) {
			this.columnIndex = Integer.parseInt(condition.substring(
					"column[".length(), condition.indexOf(']')));
		}
	}

	String[] getKeys(Object input) throws Exception {
		return new ColumnKeyExtracterImpl(columnIndex)
				.getValues(DataParserFactory.newXmlParser(input));
	}

	private class ColumnKeyExtracterImpl extends XmlHandlerAdapter {

		private final int index;

		private int currentIndex;

		private StringBuilder value;

		private final List values = new ArrayList();

		ColumnKeyExtracterImpl(int index) {
			this.index = index;
		}

		public String[] getValues(XmlParser parser) throws Exception {
			value = new StringBuilder();
			parser.parse(this);
			return (String[]) values.toArray(new String[0]);
		}

		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attributes) throws SAXException {
			if (qName.equals("column")) {
				// Starting a fresh buffer at each column keeps text that came before this column
				// out of its value.
				value = new StringBuilder();
			}
		}

		public void characters(char[] chars, int start, int length)
				throws SAXException {
			value.append(chars, start, length);
		}

		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			if ("row".equals(qName)) {
				currentIndex = 0;
			} else if ("column".equals(qName)) {
				// Incrementing before the comparison makes the index 1-based: for column[2], the
				// second column to close in a row is kept, and closing a row resets the count.
				currentIndex++;
				if (currentIndex == index) {
					values.add(value.toString());
				}
			}
		}
	}
}
