/*
 * Turns the XML document held in a StringField into table rows whose columns come from a table
 * schema. Column names are taken from the comments of the schema's column elements. Each call of
 * initTableModel replaces both columns and rows, and callers rerun it when the field changes. The
 * constructor runs it once and ignores any failure, which leaves the model without rows.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Document;

class TableDataTableModel extends DefaultTableModel {

	private final StringField field;

	private final ElementIcon schemaIcon;

	TableDataTableModel(StringField field, ElementIcon schemaIcon) {
		Assert.notNull(field, "field"); //$NON-NLS-1$
		Assert.notNull(schemaIcon, "scehma icon"); //$NON-NLS-1$

		this.field = field;
		this.schemaIcon = schemaIcon;

		try {
			initTableModel();
		} catch (Exception e) {
			// ignore
		}
	}
	
	private String[] getColumnNames(){
		// Only the first child of the schema root is read as the row element, and each of its
		// children is one column. A root with no children throws ArrayIndexOutOfBoundsException.
		ElementIcon[] columnIcons = schemaIcon.getElements()[0].getElements();
		String[] columnNames = new String[columnIcons.length]; 
		
		for(int i=0; i < columnIcons.length; i++){
			columnNames[i] = columnIcons[i].getComment();
		}
		
		return columnNames;
	}

	void initTableModel() throws Exception {

		String[] columnNameArray = getColumnNames();

		setColumnIdentifiers(columnNameArray);

		Vector rowDatas = new Vector();
		Vector columnNameVector = new Vector();

		for (String cname : columnNameArray) {
			columnNameVector.add(cname);
		}

		Document document = XMLUtil.parseString(field.getValue());
		TableRowIterator i = null;
		try {
			i = DataParserFactory.newTableRowIterator(document);
			while (i.hasNext()) {
				// Create row
				Row record = i.next();
				int columnCount = record.getColumnCount();
				Vector columnValues = new Vector();
				for (int j = 0, j_length = columnCount; j < j_length; j++) {
					Object columnData = record.getColumn(j).getData();
					columnValues.add(columnData.toString());
				}
				// Add row in table data
				rowDatas.add(columnValues);
			}
		} finally {
			if (i != null)
				i.close();
		}
		setRowCount(rowDatas.size());
		// setDataVector pads shorter records with null and cuts longer ones to the number of
		// column names, so a record of 4 values under 3 names shows only its first 3.
		setDataVector(rowDatas, columnNameVector);
	}
}
