/*
 * Builds a two-row table, then parses it with an XML parser into an XML builder created with true.
 * The builder's result is XmlData whose root element is table, and it is then read back as rows
 * through a table row iterator. A second test shows the XML builder refusing a second root
 * element.
 */
package com.zenlatix.ds.xmlfw.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.InvalidXMLStructureException;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import org.junit.jupiter.api.Test;

/**
 * Table data turned into XML in a file and read back as rows gives the same values, and the XML
 * builder refuses a second root element.
 */
class TableXmlTest {

	@Test
	void tableWrittenAsLargeXmlReadsBackAsRows() throws Exception {
		final TableDataBuilder table = DataBuilderFactory.newTableDataBuilder(new int[] { 2, 9 });
		table.startConstruction();
		table.startRow();
		table.column(7);
		// "a<b" holds a character that XML text must escape, and it must read back unchanged.
		table.column("a<b");
		table.endRow();
		table.startRow();
		table.column(8);
		// The cast selects the Object overload, so a null value is written; it reads back as null
		// data.
		table.column((Object) null);
		table.endRow();
		table.endConstruction();

		final XmlBuilder builder = DataBuilderFactory.newXmlBuilder(true);
		DataParserFactory.newXmlParser(table.getResult()).parse(builder);
		final XmlData xml = (XmlData) builder.getResult();
		assertEquals("table", xml.getXmlDocument().getDocumentElement().getTagName());

		try (TableRowIterator i = DataParserFactory.newTableRowIterator(xml)) {
			Row row = i.next();
			// Values are read back as strings, so the integer 7 gives "7".
			assertEquals("7", row.getColumn(0).getStringValue());
			assertEquals("a<b", row.getColumn(1).getStringValue());
			row = i.next();
			assertEquals("8", row.getColumn(0).getStringValue());
			assertNull(row.getColumn(1).getData());
			assertFalse(i.hasNext());
		}
	}

	@Test
	void secondRootElementIsRefused() throws Exception {
		final XmlBuilder builder = DataBuilderFactory.newXmlBuilder();
		builder.startDocument();
		builder.startElement("first");
		builder.endElement("first");
		// Once the first root element has closed, starting another throws
		// InvalidXMLStructureException, since a document has one root element.
		assertThrows(InvalidXMLStructureException.class, () -> builder.startElement("second"));
	}
}
