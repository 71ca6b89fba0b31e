package com.zenlatix.ds.xmlfw;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.xmlfw.StructuredData;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.table.TableRowList;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.xml.DomXmlParser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Readers for the data that flows between operations: table data, XML data, DOM documents and
 * XML text (String or byte[]). Table data can be read as XML and XML in table form as rows.
 */
public final class DataParserFactory {

	private DataParserFactory() {
	}

	/**
	 * Returns a parser that reports the data as XML.
	 *
	 * @param data table or XML data, a DOM node, or XML text as String or byte[]
	 * @return the parser
	 * @throws InputDataNotFoundException if data is null
	 * @throws Exception if the data is of another type or cannot be parsed
	 */
	public static XmlParser newXmlParser(final Object data) throws Exception {
		if (data == null) {
			throw new InputDataNotFoundException();
		}
		// Structured data supplies its own parser, so table data is reported as XML without a
		// conversion here.
		if (data instanceof StructuredData) {
			return ((StructuredData) data).getXmlParser();
		}
		if (data instanceof Node) {
			return new DomXmlParser((Node) data);
		}
		// Any other input is XML text: it is parsed into a whole DOM document in memory before
		// anything is read.
		return new DomXmlParser(XmlFrameworkUtil.toDocument(data));
	}

	/**
	 * Returns the rows of the data. Table data gives its own rows; XML is read in table form
	 * (row elements with one child element per column, values as String). The caller closes the
	 * iterator.
	 *
	 * @param data the data, as for {@link #newXmlParser(Object)}
	 * @return the rows
	 * @throws Exception if the data cannot be read
	 */
	public static TableRowIterator newTableRowIterator(final Object data) throws Exception {
		// Table data is tested first so that its rows are read directly, without the parsing
		// thread of XmlTableRowIterator.
		if (data instanceof TableData) {
			return ((TableData) data).getTableRowIterator();
		}
		return new XmlTableRowIterator(newXmlParser(data));
	}

	/**
	 * Returns the rows of the data by index. Table data is read by index directly; other data is
	 * read into memory first.
	 *
	 * @param data the data, as for {@link #newTableRowIterator(Object)}
	 * @return the rows
	 * @throws Exception if the data cannot be read
	 */
	public static TableRowList newTableRowList(final Object data) throws Exception {
		if (data instanceof TableData) {
			final TableData table = (TableData) data;
			// Each index lookup goes to the table itself.
			return table::getRow;
		}
		// Other data is read fully into memory so that it can be indexed. The iterator is closed
		// even when reading fails.
		final List<Row> rows = new ArrayList<Row>();
		try (TableRowIterator i = newTableRowIterator(data)) {
			while (i.hasNext()) {
				rows.add(i.next());
			}
		}
		// An index outside 0..size-1 throws IndexOutOfBoundsException from List.get.
		return rows::get;
	}
}
