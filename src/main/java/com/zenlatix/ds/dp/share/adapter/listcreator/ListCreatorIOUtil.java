/*
 * Static helpers for the list-creator adapter: one builds an input XML schema in which each column
 * is a string, and one lists the output constraints the put-data operation reports.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

class ListCreatorIOUtil {

	private ListCreatorIOUtil() {
		// DO NOT CREATE INSTANCE OF THIS CLASS.
	}

	static String createInXMLSchema(String[] columnNames) {
		TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
		// A null array gives a schema with no columns instead of an exception.
		if (columnNames != null) {
			for (String columnName : columnNames) {
				schemaGenerator.addStringColumn(columnName);
			}
		}
		return schemaGenerator.generateXMLSchema();
	}

	static OutputValueConstraint[] getPutDataOutputConstraint() {
		// The count constraint comes first, followed by the three file-path outputs named in
		// ListCreatorConstants.
		return new OutputValueConstraint[] {
				IOConstraint.createCountOutputConstraint(),
				new StringOutput(ListCreatorConstants.CONSTRAINT_KEY_PDFFILEPATH),
				new StringOutput(ListCreatorConstants.CONSTRAINT_KEY_EXCELFILEPATH),
				new StringOutput(ListCreatorConstants.CONSTRAINT_KEY_OWFFILEPATH) };
	}
}
