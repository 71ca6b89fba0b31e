/*
 * Fixes the element and attribute names, and the schema-type codes, for an XML form of database
 * tables: a tables root that carries dbtype and schematype, names for table structure (columns,
 * keys, constraints, indexes) and names for data rows. Code that writes this XML and code that
 * reads it must use these same constants, so changing a value changes the format for both. Several
 * constants share one string value, such as "name" and "column", so an element or attribute can be
 * told apart only by where it appears.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public interface DBXml{
	
	//constants for SCHEMA_TYPE
	public final static int SCHEMA_TYPE_DEFAULT_VALUE = 0;
	
	/**
	 * The int codes 0, 1 and 2 sit beside the string names SCHEMA_TYPE_DEFAULT,
	 * SCHEMA_TYPE_COLUMN_NAME and SCHEMA_TYPE_COLUMN_NAME_AUTO with matching suffixes; nothing
	 * here converts between the two forms.
	 */
	public final static int SCHEMA_TYPE_COLUMN_NAME_VALUE = 1;
	
	public final static int SCHEMA_TYPE_COLUMN_NAME_AUTO_VALUE = 2;
	
	// constants for XML
	public final static String ELEM_TABLES = "tables";

	public final static String ATTR_DB_TYPE = "dbtype";

	public final static String ATTR_SCHEMA_TYPE = "schematype";

	public final static String SCHEMA_TYPE_DEFAULT = "DEFAULT";

	public final static String SCHEMA_TYPE_COLUMN_NAME = "COLUMN_NAME";
	public final static String SCHEMA_TYPE_COLUMN_NAME_AUTO = "COLUMN_NAME_AUTO";

	public final static String ELEM_TABLE = "table";

	/**
	 * "name" is also the value of ATTR_STRUCTURE_COLUMN_NAME, ATTR_STRUCTURE_PRIMARY_KEY_NAME and
	 * ATTR_DATA_ROW_COLUMN_NAME.
	 */
	public final static String ATTR_TABLE_NAME = "name";

	public final static String ELEM_TABLE_STRUCTURE = "tablestructure";

	public final static String ELEM_TABLE_DATA = "tabledata";

	public final static String ELEM_STRUCTURE_COLUMNS = "columns";

	/**
	 * Has the same string as ELEM_DATA_ROW_COLUMN, so a "column" element is a structure column or
	 * a data column only by its context.
	 */
	public final static String ELEM_STRUCTURE_COLUMN = "column";

	public final static String ATTR_STRUCTURE_COLUMN_NAME = "name";

	public final static String ATTR_STRUCTURE_COLUMN_SQL_TYPE = "sqltype";
	
	/**
	 * Has the same value as ATTR_DATA_ROW_COLUMN_NATIVE_TYPE, and "sqltype" is likewise shared
	 * with ATTR_DATA_ROW_COLUMN_SQL_TYPE.
	 */
	public final static String ATTR_STRUCTURE_COLUMN_NATIVE_TYPE="nativetype";

	public final static String ATTR_STRUCTURE_COLUMN_NULLABLE = "nullable";

	public final static String ATTR_STRUCTURE_COLUMN_LENGTH = "length";

	public final static String ATTR_STRUCTURE_COLUMN_PRECISION = "precision";

	public final static String ATTR_STRUCTURE_COLUMN_SCALE = "scale";

	public final static String ELEM_STRUCTURE_KEYS = "keys";

	public final static String ELEM_STRUCTURE_PRIMARY_KEYS = "primarykeys";

	public final static String ELEM_STRUCTURE_PRIMARY_KEY = "primarykey";

	public final static String ATTR_STRUCTURE_PRIMARY_KEY_NAME = "name";

	public final static String ATTR_STRUCTURE_PRIMARY_KEY_LINK_NAME = "columnlinkname";

	public final static String ELEM_STRUCTURE_FOREIGN_KEYS = "foreignkeys";

	public final static String ELEM_STRUCTURE_FOREIGN_KEY = "foreignkey";

	/**
	 * Foreign-key attributes name both sides: the fk values describe the referencing key and the
	 * pk values describe the referenced one.
	 */
	public final static String ATTR_STRUCTURE_FOREIGN_KEY_NAME = "fkname";
	
    public final static String ATTR_STRUCTURE_FOREIGN_KEY_COLUMN_NAME = "fkcolumnname";

	public final static String ATTR_STRUCTURE_FOREIGN_KEY_TABLE_NAME = "fktablename";

	public final static String ATTR_STRUCTURE_FOREIGN_KEY_PK_NAME = "pkname";

	public final static String ATTR_STRUCTURE_FOREIGN_KEY_PK_COLUMN_NAME = "pkcolumnname";

	public final static String ATTR_STRUCTURE_FOREIGN_KEY_PK_TABLE_NAME = "pktablename";
	
	//the unique keys
	public final static String ELEM_STRUCTURE_UNIQUE_KEYS = "uniquekeys";

	public final static String ELEM_STRUCTURE_UNIQUE_KEY= "uniquekey";

	public final static String ATTR_STRUCTURE_UNIQUE_KEY_COLUMN_NAME = "columnname";

	/**
	 * "constraintname", "status" and "tablename" are also the values of the matching
	 * check-constraint attributes, and "tablename" is also ATTR_STRUCTURE_NORMAL_INDEX_TABLE_NAME.
	 */
	public final static String ATTR_STRUCTURE_UNIQUE_KEY_CONSTRAINT_NAME = "constraintname";
	
	public final static String ATTR_STRUCTURE_UNIQUE_KEY_STATUS = "status";
	
	public final static String ATTR_STRUCTURE_UNIQUE_KEY_TABLE_NAME = "tablename";
	
	//the check constraints
	public final static String ELEM_STRUCTURE_CONSTRAINTS= "constraints";
	
	public final static String ELEM_STRUCTURE_CHECK_CONSTRAINTS = "checkconstraints";
	
	public final static String ELEM_STRUCTURE_CHECK_CONSTRAINT= "checkconstraint";

	public final static String ATTR_STRUCTURE_CHECK_CONSTRAINT_NAME = "constraintname";

	public final static String ATTR_STRUCTURE_CHECK_CONSTRAINT_CONDITION = "searchcondition";
	
	public final static String ATTR_STRUCTURE_CHECK_CONSTRAINT_STATUS = "status";
	
	public final static String ATTR_STRUCTURE_CHECK_CONSTRAINT_TABLE_NAME = "tablename";
	
	//the normal index 
	public final static String ELEM_STRUCTURE_INDICES= "indexes";
	
	public final static String ELEM_STRUCTURE_NORMAL_INDEX= "normalindex";

	public final static String ATTR_STRUCTURE_NORMAL_INDEX_NAME = "indexname";

	/**
	 * "columnname" is also the value of ATTR_STRUCTURE_UNIQUE_KEY_COLUMN_NAME.
	 */
	public final static String ATTR_STRUCTURE_NORMAL_INDEX_COLUMN_NAME = "columnname";
	
	public final static String ATTR_STRUCTURE_NORMAL_INDEX_NONUNIQUE = "nonunique";

	public final static String ATTR_STRUCTURE_NORMAL_INDEX_TYPE = "type";
	
	public final static String ATTR_STRUCTURE_NORMAL_INDEX_TABLE_NAME = "tablename";

	public final static String ELEM_DATA_ROWS = "rows";

	public final static String ELEM_DATA_ROW = "row";

	public final static String ATTR_DATA_ROW_ID = "rowid";

	public final static String ELEM_DATA_ROW_COLUMN = "column";

	public final static String ATTR_DATA_ROW_COLUMN_NAME = "name";

	public final static String ATTR_DATA_ROW_COLUMN_SQL_TYPE = "sqltype";
	
	public final static String ATTR_DATA_ROW_COLUMN_NATIVE_TYPE="nativetype";
}
