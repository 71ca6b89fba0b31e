/*
 * Reads a table's primary-key columns through DatabaseMetaData.getPrimaryKeys into a PrimaryKeys
 * object and names the key. Catalog, schema and table-name form come from the holder's actions, as
 * in the other metadata lookups here.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

public class DefaultGetPrimaryKeys implements Actions.GetPrimaryKeys {
	
	protected static final String KEY_COLUMN_NAME = "COLUMN_NAME";
	
	protected static final String KEY_PK_NAME = "PK_NAME";

	@Override
	public PrimaryKeys run(String tableName, ActionHolder holder,
			ResourceConfiguration conf, Connection con) throws Exception {
		DatabaseMetaData dbmd = null;

        //for Primary Keys
        ResultSet pKeysResultSet = null;
        
        try {
            dbmd = con.getMetaData();
            
            String catalog = holder.getGetDatabaseCatlog().run(holder, conf, con);
            
            String schemaName = holder.getGetSchema().run(holder, conf, con, tableName);

            pKeysResultSet = dbmd.getPrimaryKeys(catalog, schemaName, 
            		holder.getUppercaseTableNameIfNecessaryAction()
					.run(DBAdapterUtility.removeSchemaName(tableName)));

            PrimaryKeys pKeys = new PrimaryKeys();
            
            String pkName = null;
                        
            while (pKeysResultSet.next()) {
                pKeys.add(pKeysResultSet.getString(KEY_COLUMN_NAME));
                // The key name comes from the first row that reports one; rows after it only add
                // columns.
                if (pkName == null) {
                	pkName = pKeysResultSet.getString(KEY_PK_NAME);
                }
            }

			// The name is set only when at least one column was added; with no columns none is
			// set, and a key whose name the driver omits is called Unknown.
			pKeys.beforeFirst();

			if (pKeys.next()) {
				if (pkName == null) {
					pKeys.setPrimaryKeyName("Unknown");
				} else {
					pKeys.setPrimaryKeyName(pkName);
				}
				
				// Rewinds again so the caller iterates from the first column.
				pKeys.beforeFirst();
			}

            return pKeys;
        } finally {
        	if (pKeysResultSet != null) {
        		pKeysResultSet.close();
        	}
        	
        }
	}

}
