/*
 * Lists the table names reachable through a database connection or a Dr.Sum EA connection and
 * returns them as a one-row table under the "main_data" key. The runtime type of the resource
 * passed at construction decides which path runs, and any other resource type throws
 * IllegalStateException. Each path sizes a column-type array to the name count, fills it with 9,
 * builds a table from it and writes every name as one column. The readOnly flag is used only on
 * the Dr.Sum path.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.share.adapter.drsum.DrSumTableObject;
import com.zenlatix.ds.dp.share.adapter.drsum.DrsumEaOperation;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetTableNamesOperation implements Operation {

	private final Resource resource;
	private final boolean readOnly;

	public GetTableNamesOperation(Resource resource, boolean readOnly) {
		this.resource = resource;
		this.readOnly = readOnly;
	}

	@Override
	public Map execute(Map inputData) throws Exception {
		if (this.resource instanceof DBResource) {
			return this.executeByDBResource();
		} else if ((Object) this.resource instanceof DrsumConnectionResource) {
			return this.executeByDrSumResource();
		}
		throw new IllegalStateException("Specified resource is neither database resource nor Dr.Sum EA resource."
				+ this.resource);
	}

	@SuppressWarnings("rawtypes")
	private Map executeByDBResource() throws Exception {
		DBConnection conn = null;
		try {
			// The finally block closes the connection even if listing or building throws.
			conn = ((DBResource) this.resource).getConnection();
			DBTableName[] tableNames = conn.getTableNames();
			int[] columnTypes = (tableNames == null) ? new int[0] : new int[tableNames.length];
			// Every column gets the same type code, one per table name.
			Arrays.fill(columnTypes, 9);

			TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, false);
			Map ret = new HashMap();
			// This must run before the finally block closes the connection, because display names
			// are read through it.
			ret.put("main_data", this.getResult(builder, conn, tableNames));
			return ret;
		} finally {
			if (conn != null) {
				conn.close();
				conn = null;
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private Map executeByDrSumResource() throws Exception {
		DrsumConnectionResource drsumResource = ((DrsumConnectionResource) (Object) this.resource);
		DrSumTableObject[] tableObjects = DrsumEaOperation.getTableObjects(drsumResource, false,
				drsumResource.getSupportsTableType4DBUtil(this.readOnly));
		List<String> tableNameList = new ArrayList<String>();
		for (DrSumTableObject obj : tableObjects) {
			tableNameList.add(obj.getName());
		}
		String[] tableNames = tableNameList.toArray(new String[] {});
		int[] columnTypes = (tableNames == null) ? new int[0] : new int[tableNames.length];
		Arrays.fill(columnTypes, 9);

		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, false);
		Map ret = new HashMap();
		ret.put("main_data", this.getDrSumResult(builder, tableNames));
		return ret;
	}

	/**
	 * Builds exactly one row; for example, three table names give one row of three columns,
	 * matching the three column types. The start and end calls must stay in this order.
	 */
	private Object getResult(TableDataBuilder builder, DBConnection conn, DBTableName[] tableNames) throws Exception {
		builder.startConstruction();
		builder.startRow();

		for (DBTableName tableName : tableNames) {
			builder.column(tableName.getDisplayName(conn, true));
		}

		builder.endRow();
		builder.endConstruction();
		return builder.getResult();
	}

	private Object getDrSumResult(TableDataBuilder builder, String[] tableNames) throws Exception {
		builder.startConstruction();
		builder.startRow();

		for (String tableName : tableNames) {
			builder.column(tableName);
		}

		builder.endRow();
		builder.endConstruction();
		return builder.getResult();
	}

	/**
	 * Nothing to release here, since each database call closes its own connection.
	 */
	@Override
	public void destroy() throws Exception {
	}

}
