/*
 * Reads the foreign keys a table imports from other tables through
 * DatabaseMetaData.getImportedKeys and collects them into a ForeignKeys object. Catalog, schema
 * and table-name casing come from other actions on the ActionHolder, so a different holder changes
 * the lookup without changes here. Each result row becomes one add call; the result set is closed
 * in finally even on failure.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

public class DefaultGetForeignKeys implements Actions.GetForeignKeys {

	/**
	 * Unlike the other keys this one is neither static nor final, so a subclass or instance can
	 * point it at another column label.
	 */
	protected String KEY_PKTABLE_SCHEM = "PKTABLE_SCHEM";

	protected static final String KEY_PK_NAME = "PK_NAME";

	protected static final String KEY_FKCOLUMN_NAME = "FKCOLUMN_NAME";

	protected static final String KEY_FKTABLE_NAME = "FKTABLE_NAME";

	protected static final String KEY_PKCOLUMN_NAME = "PKCOLUMN_NAME";

	protected static final String KEY_PKTABLE_NAME = "PKTABLE_NAME";

	protected static final String KEY_FK_NAME = "FK_NAME";

	@Override
	public ForeignKeys run(ActionHolder holder, ResourceConfiguration conf,
			Connection con, String tableName) throws Exception {
		DatabaseMetaData dbmd = null;

        
        //Imported keys
        ResultSet importedKeysResultSet = null;
        
        try {
        	dbmd = con.getMetaData();
        	
            ForeignKeys fKeys = new ForeignKeys();

            String catalog = holder.getGetDatabaseCatlog().run(holder, conf, con);
            
            String schemaName = holder.getGetSchema().run(holder, conf, con, tableName);

    		// The schema prefix is stripped from the table name, and the holder's action may
    		// uppercase it, before it is matched against the metadata.
    		importedKeysResultSet = dbmd.getImportedKeys(catalog, schemaName, holder.getUppercaseTableNameIfNecessaryAction().run(
    				DBAdapterUtility.removeSchemaName(tableName)));

            String foreignKeyName = null;
            String primaryKeyName = null;
            while (importedKeysResultSet.next()) {
            	foreignKeyName = getForeignKeyName(importedKeysResultSet);
            	
            	// A null constraint name from the driver is stored as Unknown, as is a null
            	// referenced key name below.
            	if (foreignKeyName == null) {
            		foreignKeyName = "Unknown";
            	}
            	
            	primaryKeyName = importedKeysResultSet.getString(KEY_PK_NAME);
            	
            	if (primaryKeyName == null) {
            		primaryKeyName = "Unknown";
            	}
            	
                fKeys.add(foreignKeyName,
    					importedKeysResultSet.getString(KEY_FKCOLUMN_NAME),
                        importedKeysResultSet.getString(KEY_FKTABLE_NAME),
                        primaryKeyName,
                        importedKeysResultSet.getString(KEY_PKCOLUMN_NAME),
                        importedKeysResultSet.getString(KEY_PKTABLE_NAME),
                        importedKeysResultSet.getString(KEY_PKTABLE_SCHEM));
            }

            return fKeys;
        } finally {
        	if (importedKeysResultSet != null) {
        		importedKeysResultSet.close();
        	}
        	
        }
	}

	/**
	 * Overridable hook for reading the constraint name; the default reads the FK_NAME column.
	 */
	protected String getForeignKeyName(ResultSet importedKeysResultSet) throws Exception {
		return importedKeysResultSet.getString(KEY_FK_NAME);
	}

}
