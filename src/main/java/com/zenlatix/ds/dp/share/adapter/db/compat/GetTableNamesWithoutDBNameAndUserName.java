/*
 * Lists table and view names from JDBC metadata across all catalogs and schemas, stopping at the
 * limit held by DefaultGetTableNames. It returns bare TABLE_NAME values with no catalog or schema
 * prefix.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;

public class GetTableNamesWithoutDBNameAndUserName extends DefaultGetTableNames {

	public GetTableNamesWithoutDBNameAndUserName(int tableLimit) {
		super(tableLimit);
	}

	@Override
	public String[] run(ActionHolder holder, ResourceConfiguration conf,
			Connection con) throws Exception {

		ResultSet tableResultSet = null;
		try {
			DatabaseMetaData dbmd = con.getMetaData();
			String[] types = { "TABLE", "VIEW" };

			int tableLimit = getLimit();

			// A limit of zero returns an empty array before any metadata query runs.
			if(tableLimit == 0){
				return new String[0];
			}

			// Null catalog and schema patterns with '%' match every table and view the driver
			// reports.
			tableResultSet = dbmd.getTables(null, null, "%", types);

			
			ArrayList tablenameList = new ArrayList();

			// The counter is pre-incremented in the loop test after next() succeeds: with limit 2
			// and rows A, B, C it reaches 1 and 2 for A and B, then 3 fails the test, so two names
			// come back.
			int numOfTableAdded = 0;
			
			String KEY_TABLE_NAME = "TABLE_NAME";
			
			// a negative limit means no limit
			while (tableResultSet.next() && ((++numOfTableAdded <= tableLimit) || (tableLimit <= 0))) {
				tablenameList.add(tableResultSet.getString(KEY_TABLE_NAME));
			}

			return (String[])tablenameList.toArray(new String[tablenameList.size()]);
			
		} finally {
			// The result set is closed even when reading fails; the connection is left for the
			// caller to close.
			if (tableResultSet != null)
				tableResultSet.close();
		}
	}

}
