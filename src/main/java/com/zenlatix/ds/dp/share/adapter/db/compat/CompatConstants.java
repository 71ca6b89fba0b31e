/*
 * Holds the shared key names and option values that describe database compatibility settings:
 * grouping keys, schema and data modes, column and table mappings, and SQL statement and parameter
 * entries. Interface fields are implicitly public static final, so the written modifiers change
 * nothing. Fields set from Messages.getString are not compile-time constants; they are resolved
 * once, when the interface is first initialized.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public interface CompatConstants {

	static final String KEY_GROUP_COMPATIBILITY = "GROUP_COMPATIBILITY";

	static final String KEY_COMPATIBILITY = "COMPATIBILITY";
	
	/**
	 * The group names come from the Messages lookup, unlike the plain literal keys below, so their
	 * text depends on what that lookup returns for these keys.
	 */
	static final String KEY_DETAILGROUP_NAME = Messages.getString("DBCompatConstants.0"); //$NON-NLS-1$
	static final String KEY_SQLSTATEMENTGROUP_NAME = Messages.getString("DBCompatConstants.1"); //$NON-NLS-1$
	
	static final String KEY_SCHEMA_TYPE        = "SCHEMA_TYPE";
	static final String KEY_DATA_MODE          = "DATA_MODE";
	static final String KEY_REF_MODE           = "REF_MODE";
	
	static final String KEY_QUERY_NAME           = "QUERY_NAME";

    /**
     * The reference mode values are looked up as well, so a comparison against them depends on the
     * Messages result rather than on a fixed literal.
     */
    static final String VALUE_REF_MODE_TABLE_ONLY = Messages.getString("DBCompatConstants.6"); //$NON-NLS-1$
    static final String VALUE_REF_MODE_TABLE_REATED_TABLE  = Messages.getString("DBCompatConstants.7"); //$NON-NLS-1$

	static final String VALUE_DATA_MODE_DATA           = Messages.getString("DBCompatConstants.8"); //$NON-NLS-1$
	static final String VALUE_DATA_MODE_STRUCTURE      = Messages.getString("DBCompatConstants.9"); //$NON-NLS-1$
	static final String VALUE_DATA_MODE_DATA_STRUCTURE = Messages.getString("DBCompatConstants.10"); //$NON-NLS-1$

	/**
	 * The numeric schema types 0, 1 and 2 sit beside the string forms declared below, but nothing
	 * in this interface links a code to its string.
	 */
	static final int    SCHEMA_TYPE_DEFAULT            = 0;
	static final int    SCHEMA_TYPE_COLUMN_NAME        = 1;
	static final int    SCHEMA_TYPE_COLUMN_NAME_AUTO   = 2;
	
	static final String VALUE_SCHEMA_TYPE_DEFAULT      = "DEFAULT";
	static final String VALUE_SCHEMA_TYPE_COLUMN_NAME  = "COLUMN_NAME";
	static final String VALUE_SCHEMA_TYPE_COLUMN_NAME_AUTO  = "COLUMN_NAME_AUTO";
	
	static final String KEY_COLUMN_NAME_TYPE   = "COLUMN_NAME_TYPE";
	
	static final String VALUE_COLUMN_NAME_AUTO   = "automatic";
	static final String VALUE_COLUMN_NAME_MANUAL = "manual";
	
	static final String KEY_COLUMN_NAMES_TO                = "COLUMN_NAMES_TO";
	static final String KEY_COLUMN_NAME_TO                 = "COLUMN_NAME_TO";
	static final String KEY_COLUMN_NAME_MAP_TO             = "COLUMN_NAME_MAP_TO";
	static final String KEY_COLUMN_NAMES_FROM              = "COLUMN_NAMES_FROM";
	static final String KEY_COLUMN_NAME_FROM               = "COLUMN_NAME_FROM";
	static final String KEY_COLUMN_NAME_MAP_FROM           = "COLUMN_NAME_MAP_FROM";
	static final String KEY_TABLE_NAMES                    = "TABLE_NAMES";
	static final String KEY_TABLE_NAME                     = "TABLE_NAME";
	static final String KEY_TABLE_PRIMARY_KEY              = "TABLE_PRIMARY_KEY";
	
	static final String KEY_MANUAL_COLUMN_NAME_MAP_TO      = "MANUAL_COLUMN_NAME_MAP_TO";

	static final String KEY_AUTO_FIX = "AUTO_FIX";
	
	static final String KEY_SUPPORTS_UPDATE = "SUPPORTS_UPDATE"; 
	
	static final String KEY_CREATE_FLAG      = "CREATE_FLAG";
	
	static final String KEY_DISABLE_CREATE_TABLE = "DISABLE_CREATE_TABLE";
	
	static final String KEY_SELECT_CONSTRAINT_DISABLED = "SELECT_CONSTRAINT_DISABLED";

	static final String KEY_IN_PARAMETERS_TABLE = "IN_PARAMETERS_TABLE";
	
	static final String KEY_IN_PARAMETER       = "IN_PARAMETER";
	
	static final String KEY_SQL_STATEMENT_FLAG   = "SQL_STATEMENT_FLAG";
	static final String KEY_SQL_STATEMENTS_TABLE = "SQL_STATEMENTS_TABLE";
	static final String KEY_SQL_STATEMENT        = "SQL_STATEMENT";
	
	static final String KEY_TARGET_TABLE     = "TARGET_TABLE";
	
	static final String KEY_SP_STATEMENT         = "SP_STATEMENT";
	
	static final String KEY_IN_OUT          = "IN_OUT";
	static final String KEY_PARAMETER_NAME  = "PARAMETER_NAME";
	static final String KEY_PARAMETER_TYPE  = "PARAMETER_TYPE";	
	/**
	 * The key string NATIVE_SQL_TYPE lacks the PARAMETER prefix that the field name carries, so
	 * lookups must use the string itself, not a pattern inferred from the field names.
	 */
	static final String KEY_PARAMETER_NATIVE_SQL_TYPE  = "NATIVE_SQL_TYPE";
	
}
