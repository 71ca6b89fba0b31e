/*
 * Static helpers that turn adapter data into DOM documents or read single table cells. Data may be
 * a Document, TableData or StructuredData; other types give null or false. Table access opens a
 * row iterator for each call and closes it in a finally block, so no iterator outlives a call.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.StructuredData;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.psp.PSPTableRowIterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class DataUtils {
	
	private DataUtils() {}
	
	/**
	 * Documents pass through as is; TableData becomes either its whole XML document or, when
	 * convertAll is false, a document of the single row at rowIndex; StructuredData uses its own
	 * document; anything else returns null.
	 */
	public static Document toDocument(Object data, int rowIndex,
			boolean convertAll) throws Exception {

		if (data instanceof Document) {
			return (Document) data;
		} else if (data instanceof TableData) {
			if (convertAll) {
				return ((TableData) data).getXmlDocument();
			} else {
				return changeRowToDocument((TableData) data, rowIndex);
			}
		} else if (data instanceof StructuredData) {
			return ((StructuredData) data).getXmlDocument();
		} else {
			return null;
		}
		
	}
	
	/**
	 * rowIndex and columnIndex are zero-based; returns null when the table has no row at rowIndex.
	 */
	static String getTableDataColumnValue(Object data, int rowIndex, int columnIndex) throws Exception {

		TableRowIterator i = null;
		try {
			i = DataParserFactory.newTableRowIterator(data);
			// A PSP iterator yields its first row here, whatever rowIndex is.
			if (i instanceof PSPTableRowIterator) {
				Row row = ((PSPTableRowIterator) i).referFirstRow();
				return row.getColumn(columnIndex).getStringValue();
			} else {
				int index = 0;
				Row row;
				// Walks rows counting from 0, e.g. rowIndex 2 returns the third row.
				while (i.hasNext()) {
					row = i.next();
					if (rowIndex == index) {
						return row.getColumn(columnIndex).getStringValue();
					}
					index++;
				}
				return null;
			}
		} finally {
			if (i != null) {
				i.close();
			}			
		}
		
	}
	
	static boolean isTableData(Object data) {
		return data instanceof TableData;
	}

	/**
	 * Only table data can report null, when the addressed cell value is null or the row is absent;
	 * documents and structured data are never null.
	 */
	static boolean checkNull(Object data, int rowIndex, int columnIndex) throws Exception {

		if (data instanceof Document) {
			return false;
		} else if (data instanceof TableData) {
			return getTableDataColumnValue(data, rowIndex, columnIndex) == null;
		} else if (data instanceof StructuredData) {
			return false;
		} else {
			return false;
		}
		
	}

    /**
     * Builds table, row and column elements with one column element per cell; a table with no rows
     * gives an empty table element.
     */
    private static Document changeRowToDocument(TableData tableData, int rowIndex) throws Exception {

    	Document document = XMLUtil.createDocument();
    
    	Element tableElement = XMLUtil.appendNewElement(document, "table");
    
		Row record = getRecord(tableData, rowIndex);
		if (record == null) {
            return document;
        }
    
		Element rowElement = XMLUtil.appendNewElement(tableElement, "row");
		int j_length = record.getColumnCount();
		String value;
		for (int j = 0; j < j_length; j++) {
			value = record.getColumn(j).getStringValue();
			// A null cell still gets an empty column element, so column positions stay in step
			// with the row.
			if (value != null) {
				XMLUtil.appendNewElement(rowElement, "column", value);
			} else {
				XMLUtil.appendNewElement(rowElement, "column");
			}
		}
    
    	return document;
    
    }

	/**
	 * Returns null for an empty table; the iterator is closed even when a row is returned.
	 */
	private static Row getRecord(TableData data, int rowIndex) throws Exception {
	
		TableRowIterator i = null;
		try {
			i = data.getTableRowIterator();
			if (!i.hasNext()) {
				return null;
			}
			
			Row row;
			
			if (i instanceof PSPTableRowIterator) {
				row = ((PSPTableRowIterator) i).referFirstRow();
			} else {
				row = i.next();
	            // Trace: rowIndex 0 or 1 keeps the first row, 2 advances once to the second row, 3
	            // to the third; -1 also keeps the first row.
	            int rowTmpIndex = rowIndex;
	            if (rowTmpIndex != -1) {
	                while (0 < --rowTmpIndex) {
	                    row = i.next();
	                }
	            }
			}
		
			return row;
		} finally {
			if (i != null) {
				i.close();
			}
		}
	
	}

}
