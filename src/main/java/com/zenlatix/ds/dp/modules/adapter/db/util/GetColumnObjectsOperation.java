/*
 * Lists the column objects of a connection resource as a table of fifteen typed cells per row, one
 * row per column object, and returns it under main_data. execute picks the branch by resource type
 * and rejects any other resource with IllegalStateException. Both branches fill the same eleven
 * leading cells in the same order. The DrsumConnectionResource branch fills the last four cells
 * from its own column object, while the DBResource branch writes null there so every row keeps all
 * fifteen cells.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.drsum.DrSumColumnObject;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Operation for retrieving the column objects of a database or Dr.Sum connection resource.
 *
 */
public class GetColumnObjectsOperation implements Operation {

    /**
     * Holds one type code per cell, in the exact order the branches call builder.column. Adding,
     * removing or reordering a cell means changing this array at the same position. Its length,
     * fifteen, is the width of every row.
     */
    private static final int[] COLUMN_OBJECT_TYPES = {
            9
            , 2
            , 7
            , 7
            , 2
            , 2
            , 9
            , 2
            , 2
            , 9
            , 9
            , 9
            , 2
            , 7
            , 2
    };

    private final Resource resource;

    public GetColumnObjectsOperation(Resource resource) {
        this.resource = resource;
    }

    @Override
    public Map execute(Map inputData) throws Exception {
        if(resource instanceof DBResource) {
            return executeByDBResource();
        }
        if(resource instanceof DrsumConnectionResource) {
            return executeByDrSumResource();
        }
        throw new IllegalStateException("Specified resource is neither database resource nor Dr.Sum EA resource." + resource);
    }

    private Map executeByDBResource() throws Exception {
        DBConnection conn = null;
        try {
            // The connection is opened only to list its column objects, and the finally block
            // closes it even if building a row throws.
            conn = ((DBResource) resource).getConnection();
            TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(COLUMN_OBJECT_TYPES, false);
    
            builder.startConstruction();
            for (ColumnObject columnObject : conn.getColumnObjects()) {
                builder.startRow();
                builder.column(columnObject.getName());
                builder.column(columnObject.getJdbcType());
                builder.column(columnObject.isKey());
                builder.column(columnObject.isTarget());
                builder.column(columnObject.getDsType());
                builder.column(columnObject.getPrecision());
                builder.column(columnObject.getLength());
                builder.column(columnObject.getSize());
                builder.column(columnObject.getNullable());
                builder.column(columnObject.getNativeType());
                builder.column(columnObject.getCompatNativeName());
                // The four trailing cells have no source on a DBResource. Writing null keeps the
                // row at the full width declared in COLUMN_OBJECT_TYPES.
                builder.column(null);
                builder.column(null);
                builder.column(null);
                builder.column(null);
                builder.endRow();
            }

            Map ret = new HashMap();
            ret.put("main_data", builder.getResult());
            return ret;
        } finally {
            if(conn != null) {
                conn.close();
                conn =  null;
            }
        }
    }

    private Map executeByDrSumResource() throws Exception {
        TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(COLUMN_OBJECT_TYPES, false);

        builder.startConstruction();
        // The column objects come straight from the resource, so no connection is opened or closed
        // in this branch.
        for (DrSumColumnObject columnObject : ((DrsumConnectionResource) resource).getColumnObjects()) {
            builder.startRow();
            builder.column(columnObject.getName());
            builder.column(columnObject.getJdbcType());
            builder.column(columnObject.isKey());
            builder.column(columnObject.isTarget());
            builder.column(columnObject.getDsType());
            builder.column(columnObject.getPrecision());
            builder.column(columnObject.getLength());
            builder.column(columnObject.getSize());
            builder.column(columnObject.getNullable());
            builder.column(columnObject.getNativeType());
            builder.column(columnObject.getCompatNativeName());
            // The last four cells carry values only this branch provides: column name, Drsum type,
            // a boolean nullable flag alongside the earlier getNullable value, and scale.
            builder.column(columnObject.getColumnName());
            builder.column(columnObject.getDrsumType());
            builder.column(columnObject.isNullable());
            builder.column(columnObject.getScale());
            builder.endRow();
        }

        Map ret = new HashMap();
        // An empty list of column objects still yields a table, just one with no rows.
        ret.put("main_data", builder.getResult());
        return ret;
    }

    @Override
    public void destroy() throws Exception {
    }
}
