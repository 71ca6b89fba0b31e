package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

/**
 * Makes the table schema of the operations' table data from the columns' field types.
 */
class LotusNotesSchemaGenerator {

	/**
	 * Returns the XML Schema of a table with the columns.
	 *
	 * @param columnTypes the field type text of each column (NotesField.Type)
	 * @param columnNames the name of each column
	 */
	static String createXMLSchema(String[] columnTypes, String[] columnNames) throws Exception {
		TableSchemaGenerator generator = new TableSchemaGenerator();
		// The loop follows columnNames, so columnTypes needs at least as many entries; a shorter
		// array throws ArrayIndexOutOfBoundsException, and extra types are ignored.
		for (int i = 0; i < columnNames.length; i++) {
			generator.addColumn(columnNames[i], LotusNotesUtil.convertType(columnTypes[i]));
		}
		return generator.generateXMLSchema();
	}

	private LotusNotesSchemaGenerator() {
	}
}
