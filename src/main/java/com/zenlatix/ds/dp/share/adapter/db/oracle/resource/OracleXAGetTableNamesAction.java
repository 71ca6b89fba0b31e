/*
 * Lists tables and views visible to the connected user for Oracle, up to a limit. run checks that
 * the resource is non-null and passes the connection's metadata to createTableNames. That method
 * queries getTables using the connection's user name as schema, a catalog built from SERVICE and
 * the inherited search-pattern helper. It drops recycle-bin names and closes the result set before
 * returning.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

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

public class OracleXAGetTableNamesAction extends DefaultGetTableNamesAction {
	public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, 
			String searchText, int tableLimit)  throws Exception {
		Assert.notNull(resource, "resource");
		DatabaseMetaData dbMetaData = con.getMetaData();
		return createTableNames(dbMetaData, conf, searchText, tableLimit);
	}
	
	private DBTableName[] createTableNames(DatabaseMetaData dbMetaData, ResourceConfiguration conf, 
			String searchText, int tableLimit) throws SQLException {
		// A limit of zero returns an empty array without touching the metadata.
		if (tableLimit == 0) {
			return new DBTableName[0];
		}
		
		// The catalog argument is the text "jdbc:oracle:thin:@" followed by the SERVICE value. For
		// example, SERVICE orcl gives "jdbc:oracle:thin:@orcl".
		String catalog = getServiceName(conf); 
		// The schema is the connection's user name, so only that user's own objects are listed.
		String schemaName = getSchema(dbMetaData);
		String[] types = new String[] {"TABLE","VIEW"};
		
		ResultSet tableResultSet = null;
		List<DBTableName> tablenameList = new ArrayList<DBTableName>();
		try {
			tableResultSet = dbMetaData.getTables(catalog, schemaName, createTableNamePattern(searchText), types);
			int numOfTableAdded = 0;
			String KEY_TABLE_NAME = "TABLE_NAME";
			// next() runs before checkBreak, which receives the count of names kept so far and the
			// limit; the loop ends when either stops it.
			while (tableResultSet.next() && !checkBreak(numOfTableAdded, tableLimit)) {
				String tableName = tableResultSet.getString(KEY_TABLE_NAME);
				// Names containing BIN$ are skipped and do not count toward the limit.
				if(tableName.indexOf("BIN$") < 0){
					tablenameList.add(new DBTableName(null, tableName));
					numOfTableAdded++;
				}
			}

		} finally {
			// Closing in finally releases the result set even when reading a row throws.
			if (tableResultSet != null) {
				tableResultSet.close();
			}

		}
		return tablenameList.toArray(new DBTableName[tablenameList.size()]);
	}

	private String getServiceName(ResourceConfiguration conf) {
		String serviceName = conf.getValue("SERVICE").toString();
		StringBuilder sb = new StringBuilder("jdbc:oracle:thin:@");
		sb.append(serviceName);
		return sb.toString();
	}
	
	private String getSchema(DatabaseMetaData dbmd) throws SQLException {
		return dbmd.getUserName();
	}
	
	
}
