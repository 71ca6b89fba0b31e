/*
 * Holds the shared keys and values used by the database compatibility settings. It has keys for
 * parameter groups, simple parameters and table parameters with their columns, plus the allowed
 * texts for choice parameters. As interface fields they are implicitly public, static and final.
 * DBCompatPropertyConstraintUtil implements this interface so it can use them without qualifying
 * them. Some values are not fixed literals: they are looked up through Messages when the interface
 * is initialized.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public interface DBCompatConstants
{

	static final String KEY_GROUP_COMPATIBILITY = "GROUP_COMPATIBILITY";
	static final String KEY_COMPATIBILITY = "COMPATIBILITY";
	/**
	 * Group display names come from Messages, unlike the literal keys above, so their text depends
	 * on the message bundle.
	 */
	static final String KEY_DETAILGROUP_NAME = Messages.getString("DBCompatConstants.0");
	static final String KEY_SQLSTATEMENTGROUP_NAME = Messages.getString("DBCompatConstants.1");

	static final String KEY_SCHEMA_TYPE = "SCHEMA_TYPE";
	static final String KEY_DATA_MODE = "DATA_MODE";
	static final String KEY_REF_MODE = "REF_MODE";
	static final String KEY_QUERY_NAME = "QUERY_NAME";
	/**
	 * These ref-mode and data-mode values are also localized through Messages. They are the
	 * choices offered by the Multi parameters in DBCompatPropertyConstraintUtil, so a stored value
	 * depends on the bundle in use when it was chosen.
	 */
	static final String VALUE_REF_MODE_TABLE_ONLY = Messages.getString("DBCompatConstants.6");
	static final String VALUE_REF_MODE_TABLE_REATED_TABLE = Messages.getString("DBCompatConstants.7");
	static final String VALUE_DATA_MODE_DATA = Messages.getString("DBCompatConstants.8");
	static final String VALUE_DATA_MODE_STRUCTURE = Messages.getString("DBCompatConstants.9");
	static final String VALUE_DATA_MODE_DATA_STRUCTURE = Messages.getString("DBCompatConstants.10");

	/**
	 * Int codes returned by getSchemaType for the three VALUE_SCHEMA_TYPE texts below. Each code
	 * must stay paired with its text.
	 */
	static final int SCHEMA_TYPE_DEFAULT = 0;
	static final int SCHEMA_TYPE_COLUMN_NAME = 1;
	static final int SCHEMA_TYPE_COLUMN_NAME_AUTO = 2;

	static final String VALUE_SCHEMA_TYPE_DEFAULT = "DEFAULT";
	static final String VALUE_SCHEMA_TYPE_COLUMN_NAME = "COLUMN_NAME";
	static final String VALUE_SCHEMA_TYPE_COLUMN_NAME_AUTO = "COLUMN_NAME_AUTO";
	
	static final String KEY_COLUMN_NAME_TYPE = "COLUMN_NAME_TYPE";
	static final String VALUE_COLUMN_NAME_AUTO = "automatic";
	static final String VALUE_COLUMN_NAME_MANUAL = "manual";
	
	/**
	 * KEY_COLUMN_NAMES_TO names a table parameter, and the two keys after it name that table's
	 * columns. The FROM keys below follow the same pattern.
	 */
	static final String KEY_COLUMN_NAMES_TO = "COLUMN_NAMES_TO";
	static final String KEY_COLUMN_NAME_TO = "COLUMN_NAME_TO";
	static final String KEY_COLUMN_NAME_MAP_TO = "COLUMN_NAME_MAP_TO";
	
	static final String KEY_COLUMN_NAMES_FROM = "COLUMN_NAMES_FROM";
	static final String KEY_COLUMN_NAME_FROM = "COLUMN_NAME_FROM";
	static final String KEY_COLUMN_NAME_MAP_FROM = "COLUMN_NAME_MAP_FROM";

	static final String KEY_TABLE_NAMES = "TABLE_NAMES";
	static final String KEY_TABLE_NAME = "TABLE_NAME";
	static final String KEY_TABLE_PRIMARY_KEY = "TABLE_PRIMARY_KEY";
	static final String KEY_MANUAL_COLUMN_NAME_MAP_TO = "MANUAL_COLUMN_NAME_MAP_TO";

	static final String KEY_AUTO_FIX = "AUTO_FIX";
	static final String KEY_SUPPORTS_UPDATE = "SUPPORTS_UPDATE";
	static final String KEY_CREATE_FLAG = "CREATE_FLAG";
	static final String KEY_DISABLE_CREATE_TABLE="DISABLE_CREATE_TABLE";

	
	static final String KEY_SELECT_CONSTRAINT_DISABLED = "SELECT_CONSTRAINT_DISABLED";

	static final String KEY_IN_PARAMETERS_TABLE = "IN_PARAMETERS_TABLE";
	static final String KEY_IN_PARAMETER = "IN_PARAMETER";
	static final String KEY_SQL_STATEMENT_FLAG = "SQL_STATEMENT_FLAG"; //$NON-NLS-1$
	static final String KEY_SQL_STATEMENTS_TABLE = "SQL_STATEMENTS_TABLE"; //$NON-NLS-1$
	static final String KEY_SQL_STATEMENT = "SQL_STATEMENT"; //$NON-NLS-1$
	static final String KEY_TARGET_TABLE = "TARGET_TABLE"; //$NON-NLS-1$
	static final String KEY_SP_STATEMENT = "SP_STATEMENT"; //$NON-NLS-1$
	/**
	 * Column keys of the parameter table built by createParameterTable.
	 */
	static final String KEY_IN_OUT = "IN_OUT";
	static final String KEY_PARAMETER_NAME = "PARAMETER_NAME";
	static final String KEY_PARAMETER_TYPE = "PARAMETER_TYPE";
	static final String KEY_PARAMETER_NATIVE_SQL_TYPE = "NATIVE_SQL_TYPE";

	

}
