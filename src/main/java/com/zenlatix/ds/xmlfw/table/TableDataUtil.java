package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Helpers for table data: building rows from values and writing a table as XML.
 *
 * The XML form of a table is
 * <pre>
 * &lt;table&gt;&lt;row&gt;&lt;column&gt;value&lt;/column&gt;...&lt;/row&gt;...&lt;/table&gt;
 * </pre>
 * where each value is the text of {@link TableDataTypeUtil#toString(Column)} and a null column is
 * an empty column element.
 */
public final class TableDataUtil {

	static final String ELEMENT_TABLE = "table"; //$NON-NLS-1$

	static final String ELEMENT_ROW = "row"; //$NON-NLS-1$

	static final String ELEMENT_COLUMN = "column"; //$NON-NLS-1$

	private TableDataUtil() {
	}

	/**
	 * Builds a row from values, one column per type; a value is checked against its type, and
	 * types without a value give null columns.
	 *
	 * @param values column values in column order
	 * @param columnTypes type codes in column order
	 * @return the row
	 * @throws IllegalArgumentException if a value does not fit its type or there are more values
	 *             than types
	 */
	public static Row fromObjects(final Object[] values, final int[] columnTypes) {
		// Fewer values than types is allowed. For example, 2 values with 3 types leaves the third
		// column null.
		if (values.length > columnTypes.length) {
			throw new IllegalArgumentException("Too many column values.: values=" + values.length //$NON-NLS-1$
					+ ", columns=" + columnTypes.length); //$NON-NLS-1$
		}
		final Column[] columns = new Column[columnTypes.length];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new Column(columnTypes[i]);
			if (i < values.length) {
				columns[i].setData(values[i]);
			}
		}
		return new Row(columns);
	}

	/**
	 * Reports the table as a whole XML document, from startDocument to endDocument.
	 *
	 * @param data the table
	 * @param handler the receiver
	 * @throws Exception if the rows cannot be read or the handler fails
	 */
	public static void parse(final TableData data, final XmlHandler handler) throws Exception {
		// The same empty attribute list is used for every element, so it must not be changed.
		final AttributesImpl noAttributes = new AttributesImpl();
		handler.startDocument();
		handler.startElement("", ELEMENT_TABLE, ELEMENT_TABLE, noAttributes); //$NON-NLS-1$
		// The rows are opened after the table element is started. A failure here leaves the table
		// element open.
		final TableRowIterator i = data.getTableRowIterator();
		try {
			while (i.hasNext()) {
				final Row row = i.next();
				handler.startElement("", ELEMENT_ROW, ELEMENT_ROW, noAttributes); //$NON-NLS-1$
				for (int c = 0, count = row.getColumnCount(); c < count; c++) {
					column(handler, TableDataTypeUtil.toString(row.getColumn(c)), noAttributes);
				}
				handler.endElement("", ELEMENT_ROW, ELEMENT_ROW); //$NON-NLS-1$
			}
		} finally {
			// The rows are released even if the handler fails. The closing table element is sent
			// only on success.
			i.close();
		}
		handler.endElement("", ELEMENT_TABLE, ELEMENT_TABLE); //$NON-NLS-1$
		handler.endDocument();
	}

	private static void column(final XmlHandler handler, final String value, final AttributesImpl noAttributes)
			throws SAXException {
		handler.startElement("", ELEMENT_COLUMN, ELEMENT_COLUMN, noAttributes); //$NON-NLS-1$
		// An empty string sends no text event, so in the XML it looks the same as a null column.
		if (value != null && value.length() > 0) {
			final char[] ch = value.toCharArray();
			handler.characters(ch, 0, ch.length);
		}
		handler.endElement("", ELEMENT_COLUMN, ELEMENT_COLUMN); //$NON-NLS-1$
	}
}
