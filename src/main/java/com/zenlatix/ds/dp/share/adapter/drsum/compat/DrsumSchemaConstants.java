/*
 * Shared constants describing table schemas and data: numeric schema-type codes with their text
 * forms, key names for tables, rows and columns, and lowercase SQL type names.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

public interface DrsumSchemaConstants {

	/**
	 * Schema-type codes 0 to 2, each matching the text form at the same position in the
	 * ATTR_SCHEMA_TYPE_ constants.
	 */
	public static final int SCHEMA_TYPE_DEFAULT = 0;
	public static final int SCHEMA_TYPE_COLUMN_NAME = 1;
	public static final int SCHEMA_TYPE_COLUMN_NAME_AUTO = 2;
	
	/**
	 * These fields have no modifiers, but fields in an interface are always public static final.
	 */
	static final String DBTYPE = "dbtype";
	static final String SCHEMA_TYPE = "schematype";
	static final String ATTR_SCHEMA_TYPE_DEFAULT = "DEFAULT";
	static final String ATTR_SCHEMA_TYPE_COLUMN_NAME = "COLUMN_NAME";
	static final String ATTR_SCHEMA_TYPE_COLUMN_NAME_AUTO= "COLUMN_NAME_AUTO";
	
	static final String TABLES = "tables";
	static final String TABLE = "table";
	static final String TABLESTRUCTURE = "tablestructure";
	static final String TABLEDATA = "tabledata";
	static final String ROWS = "rows";
	static final String ROW = "row";
	static final String COLUMN = "column";
	static final String SQLTYPE = "sqltype";
	/**
	 * Column and table names share the key "name".
	 */
	static final String COLUMNNAME = "name";
	static final String TABLENAME = "name";
	
	static final String SQLTYPE_VARCHAR = "varchar";
	static final String SQLTYPE_INT = "int";
	static final String SQLTYPE_REAL = "real";
	static final String SQLTYPE_NUMERIC = "numeric";
	static final String SQLTYPE_DATE = "date";
	static final String SQLTYPE_TIME = "time";
	static final String SQLTYPE_TIMESTAMP = "timestamp";
	static final String SQLTYPE_OBJECT = "object";
}
