/*
 * Element, attribute and schema-type names used by CSV2XML to build its XML, kept in one place for
 * its readers.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

class CSVSchema {
	static final String CSVFILE = "csvfile";

	static final String ROW = "row";

	static final String COLUMN = "column";

	static final String QUOTATION = "quotation";

	static final String SCHEMA_TYPE = "schematype";

	static final String SCHEMA_TYPE_DEFAULT = "DEFAULT";

	static final String SCHEMA_TYPE_COLUMN_NAME = "COLUMN_NAME";
}
