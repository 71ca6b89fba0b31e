/*
 * Collects a table's indexes through DatabaseMetaData.getIndexInfo into a NormalIndices object,
 * one add call per returned column row. Catalog and schema come from the holder's actions, and the
 * table name loses its schema prefix and is uppercased when the holder's action requires it.
 * Non-uniqueness is stored as true or false and the index type as its decimal number.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

public class DefaultGetNormalIndices implements Actions.GetNormalIndices {

	@Override
	public NormalIndices run(String tableName, ActionHolder holder,
			ResourceConfiguration conf, Connection con) throws Exception {
		DatabaseMetaData dbmd = null;

        //for normal Indices
        ResultSet normalIndicesResult = null;
        
        try {
            dbmd = con.getMetaData();
            
            String catalog = holder.getGetDatabaseCatlog().run(holder, conf, con);
            
            String schemaName = holder.getGetSchema().run(holder, conf, con, tableName);

            // unique=false requests non-unique indexes as well as unique ones, and
            // approximate=true lets the driver return cached or estimated values.
            normalIndicesResult = dbmd.getIndexInfo(catalog,
            										schemaName,
            										holder.getUppercaseTableNameIfNecessaryAction().run(
            												DBAdapterUtility.removeSchemaName(tableName)), 
            										false, true);

            NormalIndices indices = new NormalIndices();

            while (normalIndicesResult.next()) {
                String indexTableName = normalIndicesResult.getString("TABLE_NAME");
                boolean isNonUnique = normalIndicesResult.getBoolean("NON_UNIQUE");
                String indexName = normalIndicesResult.getString("INDEX_NAME");
                short type = normalIndicesResult.getShort("TYPE");
                String columnName = normalIndicesResult.getString("COLUMN_NAME");

                // Rows without an index name are skipped; JDBC reports table statistics as rows
                // whose INDEX_NAME is null.
                if (indexName != null && !indexName.trim().equals("")) {
                    indices.add(indexName, 
                               columnName, 
                               Boolean.toString(isNonUnique), 
                               type + "", 
                               indexTableName);
                }

            }

            return indices;
        } finally {
        	if (normalIndicesResult != null) {
        		normalIndicesResult.close();
        	}
        	
        }
	}

}
