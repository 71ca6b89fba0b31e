/*
 * Lists the MySQL tables and views whose names match a search text, for the database that the
 * connection currently uses. The connection's JDBC metadata is queried, and its rows are read
 * until the inherited limit check says to stop. Each row becomes a DBTableName, and a "public"
 * schema is dropped from it. The resource is only checked for null, and the configuration is not
 * read here.
 */
package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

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

public class MySQLGetTableNamesAction extends DefaultGetTableNamesAction {

	/**
	 * Rows in this schema get a null schema, so their names carry no schema qualifier.
	 */
	private static final String DEFAULT_SCHEMA = "public";

	private static final String COL_TABLE_SCHEM = "TABLE_SCHEM";

	@Override
	public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf,
			String searchText, int tableLimit) throws Exception {

		Assert.notNull(resource, "resource");

		DatabaseMetaData dbMetaData = con.getMetaData();
		return createTableNames(dbMetaData, searchText, tableLimit);
	}

	private DBTableName[] createTableNames(DatabaseMetaData dbMetaData,
			String searchText, int tableLimit) throws SQLException {

		// A zero limit returns an empty array before any metadata query runs.
		if (tableLimit == 0) {
			return new DBTableName[0];
		}

		String[] types = { "TABLE", "VIEW" };
		ResultSet tableResultSet = null;
		List<DBTableName> tablenameList = new ArrayList<DBTableName>();
		try {
			tableResultSet = dbMetaData.getTables(getDatabaseName(dbMetaData), null,
					createTableNamePattern(searchText), types);
			// next() runs before checkBreak, which is given the number of names already collected
			// and the limit, so a stop request ends the loop before that row is added.
			while (tableResultSet.next() && !checkBreak(tablenameList.size(), tableLimit)) {
				String tableName = tableResultSet.getString("TABLE_NAME");
				String tableSchema = tableResultSet.getString(COL_TABLE_SCHEM);
				// A null schema also fails this equality test, so both "public" and null produce
				// DBTableName(null, name).
				if (!MySQLGetTableNamesAction.DEFAULT_SCHEMA.equals(tableSchema)) {
					tablenameList.add(new DBTableName(tableSchema, tableName));
				} else {
					tablenameList.add(new DBTableName(null, tableName));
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

	private String getDatabaseName(DatabaseMetaData dbMetaData) throws SQLException {
		// The database of the connection is the catalog searched: current drivers take an empty
		// catalog name as "tables without a catalog" and find none.
		return dbMetaData.getConnection().getCatalog();
	}

}
