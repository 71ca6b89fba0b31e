/*
 * Lists the columns of a table's unique indexes from JDBC index metadata, using the DB_NAME
 * setting as the catalog; SQLServerOdbcConnectionResourceFactory registers it as the unique-key
 * action.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetUniqueKeysAction;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class SQLServerGetUniqueKeysAction extends DefaultGetUniqueKeysAction {

	public String[] run(Connection con, DBResourceImpl resource,
			ResourceConfiguration conf, String tableName) throws Exception {
		ResultSet result = null;
		try {
			DatabaseMetaData meta = con.getMetaData();
			String databaseName = getDatabaseName(conf);
			// unique=true keeps only unique indexes and approximate=false asks for exact data; a
			// null database name is passed as a null catalog, which JDBC treats as not narrowing
			// the search.
			result = meta.getIndexInfo(databaseName, null, tableName, true,
					false);
			// Column 9 is COLUMN_NAME in the JDBC getIndexInfo layout; statistic rows carry null
			// there and are skipped, and a column in two unique indexes is added twice.
			final int COLUMN_NAME = 9;
			List<String> columnNameList = new ArrayList<String>();
			while (result.next()) {
				String columnNameWithKey = result.getString(COLUMN_NAME);
				if (columnNameWithKey == null)
					continue;
				columnNameList.add(columnNameWithKey);
			}
			return columnNameList.toArray(new String[0]);
		} finally {
			if (result != null)
				result.close();
		}
	}

	private String getDatabaseName(ResourceConfiguration conf) {
		Configuration.Value value = conf.getValue(SQLServerOdbcConnectionResourceFactory.DB_NAME);
		if(value == null) {
			return null;
		}
		return value.toString();
	}

}
