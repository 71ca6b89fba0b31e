/*
 * Reads the column names of one table and returns them under main_data as a table with a single
 * row. execute branches on the runtime type of the resource. A DBResource is read through a
 * connection and a statement tuned by the adapter properties, and a DrsumConnectionResource
 * through its schema lookup. Any other resource raises IllegalStateException. Both branches build
 * the table through the same TableDataBuilder sequence, give every column the same type code 9,
 * and put the names in as the row's cells.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

public class GetColumnNamesOperation implements Operation {

	/**
	 * The resource, table name and adapter properties are fixed at construction. In the DBResource
	 * branch, each execute call opens and closes its own connection.
	 */
	private final Resource resource;
	private final String tableName;
	private final DBUtilAdapterProperties adapterProps;

	public GetColumnNamesOperation(Resource resource, String tableName, DBUtilAdapterProperties adapterProps) {
		this.resource = resource;
		this.tableName = tableName;
		this.adapterProps = adapterProps;
	}

	@Override
	public Map execute(Map inputData) throws Exception {
		// DBResource is tested first, so it wins if a resource is of both types.
		if(resource instanceof DBResource) {
			return executeByDBResource();
		}
		if(resource instanceof DrsumConnectionResource) {
			return executeByDrSumResource();
		}
		throw new IllegalStateException("Specified resource is neither database resource nor Dr.Sum EA resource." + resource);
	}

	/**
	 * Acquires the connection, the statement and the result in that order and releases them in
	 * reverse through nested finally blocks. Each one is closed even when a later step throws.
	 */
	private Map executeByDBResource() throws Exception {
		DBConnection conn = null;
		try {
			conn = ((DBResource) resource).getConnection();

            DBStatement statement = null;
            try {
            	statement = conn.createStatement();
            	// The fetch size always comes from the adapter properties. The query timeout is
            	// applied only when the properties hold one; otherwise no timeout is set here.
            	statement.setFetchSize(adapterProps.getStatementFetchSize());
				OptionalInt queryTimeoutSec = adapterProps.getQueryTimeoutSec();
				if (queryTimeoutSec.isPresent()) {
					statement.setQueryTimeoutSec(queryTimeoutSec.getAsInt());
				}

                DBResult result = null;
                try {
                	// The result is used only for its column count and its column names.
                	result = statement.retrieveTableStructure(tableName);

                    int columnCount = result.getColumnCount();
                    int[] columnTypes = new int[columnCount];
                    // One type code per column, all of them the same value.
                    Arrays.fill(columnTypes, 9);
                    TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, false);

                    Map ret = new HashMap();
                    // Passes columnCount + 1 as the bound. For a table with 3 columns, getResult
                    // receives 4 and reads the names at indexes 1, 2 and 3.
                    ret.put("main_data", getResult(builder, result, columnCount + 1));
                    return ret;
                } finally {
                    if (result != null) {
                        result.close();
                        result = null;
                    }
                }
            } finally {
                if (statement != null) {
                    statement.close();
                    statement = null;
                }
            }
		} finally {
			if(conn != null) {
				conn.close();
				conn =  null;
			}
		}
	}

	private Map executeByDrSumResource() throws Exception {
		// The connection wrapper is obtained from the resource and is not closed in this branch.
		DbiConnectionExWrapper conn = ((DrsumConnectionResource) resource).getDbiConnectionEx();
		// The schema returns one DWColumnInfoWrapper per column. The array length sizes the column
		// types, and each wrapper's display text becomes a cell.
		DWColumnInfoWrapper[] columns = conn.getSchema(tableName);
        int[] columnTypes = new int[columns.length];
        Arrays.fill(columnTypes, 9);
        TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, false);

        Map ret = new HashMap();
        ret.put("main_data", getResult(builder, columns));
        return ret;
	}

    /**
     * Emits exactly one row, so there are as many cells as the table has columns. With zero
     * columns the bound is 1, the loop never runs, and the result is a single empty row.
     */
    private Object getResult(TableDataBuilder builder, DBResult result, int columnCount) throws Exception {
    	builder.startConstruction();
        builder.startRow();
        // column indexes start at 1; columnCount is the exclusive upper bound
        for (int i = 1; i < columnCount; ++i) {
        	builder.column(result.getName(i));
        }
        builder.endRow();
        builder.endConstruction();

        return builder.getResult();
    }

    private Object getResult(TableDataBuilder builder, DWColumnInfoWrapper[] columns) throws Exception {
    	builder.startConstruction();
        builder.startRow();
        for (DWColumnInfoWrapper column : columns) {
        	builder.column(column.get_m_sDisplay());
        }
        builder.endRow();
        builder.endConstruction();

        return builder.getResult();
    }

	/**
	 * Nothing to release here, because the DBResource branch closes its objects inside execute.
	 */
	@Override
	public void destroy() throws Exception {
	}
}
