package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.StructuredData;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.psp.PSPTableRowIterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DataUtils method groups.
 *
 * methods
 * toDocument()
 * getTableDataColumnValue()
 * checkNull()
 * isTableData()
 *
 */


public final class DataUtils {


	/**
	 * Converts data to a {@link org.w3c.dom.Document}.
	 *
	 * @param data the data; null is returned for unsupported types
	 * @param rowIndex
	 * @param convertAll
	 * @return Document
	 */
 	public static Document toDocument(Object data, int rowIndex, boolean convertAll) throws Exception {
		// Any other type, including null, yields null.
		Document doc = null;
		if (data instanceof Document) {
			doc = (Document)data;
		} else if (data instanceof TableData) {
			// convertAll takes the whole table; otherwise only the row chosen by rowIndex,
			// numbered as in getRecord.
			if(convertAll) {
				doc = ((TableData)data).getXmlDocument();
			} else {
				doc = changeRowToDocument((TableData)data, rowIndex);
			}
		} else if (data instanceof StructuredData) {
			doc = ((StructuredData)data).getXmlDocument();
		}
		return doc;
	}

	/**
	 * Returns the string value of a column in the given row of table data.
	 *
	 * @param data
	 * @param rownum
	 * @param colnum
	 * @return String
	 * @throws Exception
	 */
	static String getTableDataColumnValue(Object data, int rownum, int colnum) throws Exception {
		// rownum counts from 0 here. A PSP iterator always gives its first row whatever rownum is.
		// Returns null when rownum is past the last row.
		TableRowIterator it = null;
		try {
			it = DataParserFactory.newTableRowIterator(data);
			if (it instanceof PSPTableRowIterator) {
				Row record = ((PSPTableRowIterator) it).referFirstRow();
				return record.getColumn(colnum).getStringValue();
			}else {
				int currentRownum = 0;
				while (it.hasNext()) {
					Row record = it.next();
					if (rownum == currentRownum) {
						return record.getColumn(colnum).getStringValue();
					}
					currentRownum++;
				}
			}
		} finally {
			// The iterator is closed on every path, including the early returns.
			if (it != null) {
				it.close();
			}
		}
		return null;
	}

	/**
	 * data is tableData
	 * @param data
	 * @return true or  false
	 */
	static boolean isTableData(Object data) {
		return (data instanceof TableData);
	}

	/**
	 *
	 * @param data
	 * @param rowIndex
	 * @param colIndex
	 * @return boolean
	 * @throws Exception
	 */
	static boolean checkNull(Object data, int rowIndex, int colIndex) throws Exception {
		// True only for table data whose column value is null or whose row does not exist;
		// documents, structured data and other types never count as null.
		boolean isNull = false;
		if (data instanceof Document) {
			isNull = false;
		} else if (data instanceof TableData) {
			isNull = (getTableDataColumnValue(data, rowIndex, colIndex) == null) ? true : false;
		} else if (data instanceof StructuredData) {
			isNull = false;
		}
		return isNull;
	}

	/**
	 * Builds table/row/column elements. An empty table gives just the table element; null values
	 * become empty column elements, so column positions are kept.
	 */
	private static Document changeRowToDocument(TableData td, int rownum) throws Exception {
		Document document = XMLUtil.createDocument();
		Element root = XMLUtil.appendNewElement(document, "table");
		Row row = getRecord(td, rownum);
		if(row==null) {
			return document;
		}
		Element rowEle = XMLUtil.appendNewElement(root, "row");
		for (int j = 0, j_length = row.getColumnCount(); j < j_length; j++) {
			String value = row.getColumn(j).getStringValue();
			if (value != null) {
				XMLUtil.appendNewElement(rowEle, "column", value);
			} else {
				XMLUtil.appendNewElement(rowEle, "column");
			}
		}
		return document;
	}

	private static Row getRecord(TableData td, int rownum) throws Exception {
		Row record = null;
		TableRowIterator it = null;
		try {
			it = td.getTableRowIterator();
			if (!it.hasNext()) {
				return null;
			}
			// A PSP iterator always yields its first row, ignoring rownum.
			if (it instanceof PSPTableRowIterator) {
				record = ((PSPTableRowIterator) it).referFirstRow();
			} else {
				record = it.next();
				// Here rownum counts from 1, and 0 and -1 both mean the first row. Example: rownum
				// 3 reads the first row, then two more, giving the third.
				rownum = (rownum == -1) ? 0 : --rownum;
				for (int i = 0; i < rownum; i++) {
					record = it.next();
				}
			}
			return record;
		} finally {
			if (it != null)
				it.close();
		}
	}

	private DataUtils() {
	}
}
