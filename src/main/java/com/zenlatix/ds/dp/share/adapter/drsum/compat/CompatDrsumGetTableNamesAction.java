/*
 * Collects table and view names from the connection's metadata, capped by getLimit(); both result
 * sets are closed in the finally block on every path, including when an exception is thrown.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetTableNames;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;

public class CompatDrsumGetTableNamesAction extends DefaultGetTableNames {

	public CompatDrsumGetTableNamesAction(int tableLimit) {
		super(tableLimit);
	}

	public String[] run(ActionHolder holder, ResourceConfiguration conf, Connection con)
			throws Exception {
		ResultSet schemaNameResultSet = null;
		ResultSet tableResultSet = null;

		try {
			DatabaseMetaData dbmd = con.getMetaData();
			String[] types =
			{ "TABLE", "VIEW" };
			int tableLimit = getLimit();
			ArrayList tablenameList = new ArrayList();

			// Checked before any metadata query, so a zero limit costs no database round trip.
			if (tableLimit == 0) {
				return new String[0];
			}
			schemaNameResultSet = dbmd.getSchemas();
			ArrayList schemaNameList = new ArrayList();
			String KEY_SCHEMA_NAME = "TABLE_SCHEM";
			String KEY_TABLE_NAME = "TABLE_NAME";
			while (schemaNameResultSet.next()) {
				schemaNameList.add(schemaNameResultSet.getString(KEY_SCHEMA_NAME));
			}

			// Null catalog and schema with the % pattern match every table name in every schema,
			// restricted to the TABLE and VIEW types.
			tableResultSet = dbmd.getTables(null, null, "%", types);
			String tempTableName;
			// TABLE_NAME = 3
			int numOfTableAdded = 0;
			while (tableResultSet.next()) {
				tempTableName = tableResultSet.getString(KEY_TABLE_NAME);
				// Null or blank names are skipped and do not count toward the limit.
				if (tempTableName != null && !tempTableName.trim().equalsIgnoreCase("")) {
					tablenameList.add(tempTableName);
					numOfTableAdded++;
				}
				// A negative limit never stops the loop; with a limit of 2 it stops right after
				// the second accepted name.
				if (numOfTableAdded >= tableLimit && tableLimit > 0) {
					break;
				}
			}

			return (String[]) tablenameList.toArray(new String[tablenameList.size()]);

		} finally {
			if (schemaNameResultSet != null)
				schemaNameResultSet.close();
			if (tableResultSet != null)
				tableResultSet.close();
		}

	}

}
