/*
 * Lists tables, system tables and views through JDBC metadata, searching schema by schema. run
 * checks its arguments and hands the metadata to createTableNames, which collects schema names
 * first and then calls addToDBTableNameList once per schema. Every call appends to one shared
 * list, and tables in the dbo schema come back without a schema name.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetTableNamesAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SQLServerOdbcGetTableNamesAction extends DefaultGetTableNamesAction {
	
	private static final String DEFAULT_SCHEMA = "dbo";
	private static final String COL_TABLE_SCHEM = "TABLE_SCHEM";
	private static final String[] TYPES = new String[] { "SYSTEM TABLE", "TABLE", "VIEW" };
	
	@Override
	public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String searchText, int tableLimit) throws Exception {
		Assert.notNull(resource, "resource");
		Assert.notNull(conf, "conf");
		DatabaseMetaData dbMetaData = con.getMetaData();
		return createTableNames(dbMetaData, conf, searchText, tableLimit);
	}
	
	private DBTableName[] createTableNames(DatabaseMetaData dbMetaData, ResourceConfiguration conf, String searchText, int tableLimit)
			throws SQLException {
		
		// Zero returns an empty array; a negative limit means no cap, as the loop condition in
		// addToDBTableNameList shows.
		if (tableLimit == 0) {
			return new DBTableName[0];
		}
		
		ResultSet schemaResultSet = null;
		List<String> schemaList = new ArrayList<String>();
		// The schema cursor is read fully and closed before any table query opens, so only one
		// metadata result set is open at a time.
		try {
			schemaResultSet = dbMetaData.getSchemas();
			while (schemaResultSet.next()) {
				String schema = schemaResultSet.getString(COL_TABLE_SCHEM);
				schemaList.add(schema);				
			}
		} finally {
			if (schemaResultSet != null)
				schemaResultSet.close();
		}
		
		List<DBTableName> tableNameList = new ArrayList<DBTableName>();
		
		if (schemaList.size() > 0) {
			for (String schema : schemaList) {
				addToDBTableNameList(dbMetaData, schema, searchText, tableNameList, tableLimit);
			}
		}
		else {
			// When the driver reports no schemas, one search runs with a null schema, which JDBC
			// treats as not narrowing by schema.
			addToDBTableNameList(dbMetaData, null, searchText, tableNameList, tableLimit);
		}
		
		return tableNameList.toArray(new DBTableName[0]);
	}

	private void addToDBTableNameList(DatabaseMetaData dbMetaData, String schema, String searchText, List<DBTableName> tableNameList, int tableLimit)
			throws SQLException {
		ResultSet tableResultSet = null;
		try {
			tableResultSet = dbMetaData.getTables(null, schema, createTableNamePattern(searchText), TYPES);
			// The limit counts the shared list, so it caps the total across schemas: with limit 3,
			// dbo holding 2 tables and sales 5, dbo adds 2 and sales adds 1.
			while (tableResultSet.next() && (tableNameList.size() < tableLimit || tableLimit <= 0)) {
				String tableName = tableResultSet.getString("TABLE_NAME");
				if (!DEFAULT_SCHEMA.equals(schema))
					tableNameList.add(new DBTableName(schema, tableName));
				else
					tableNameList.add(new DBTableName(null, tableName));
			}
		} finally {
			if (tableResultSet != null)
				tableResultSet.close();
		}
	}
}
