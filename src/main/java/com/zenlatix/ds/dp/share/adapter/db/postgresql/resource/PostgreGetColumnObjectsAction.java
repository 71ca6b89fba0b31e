/*
 * Supplies a fixed catalogue of PostgreSQL type names, each paired with a java.sql.Types code, as
 * column objects for the database resource. The list is built in code on each call, so the
 * connection, resource and configuration arguments are not consulted.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetColumnObjectsAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class PostgreGetColumnObjectsAction extends DefaultGetColumnObjectsAction {

    
    /**
     * Holds the array built by the latest run call; each call replaces it with a new array.
     */
    private ColumnObject[] columns = null; 

    /**
     * Returns the entries in the order they are added below, thirty in all, with a new list and a
     * new array built on every call.
     */
    public ColumnObject[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception{
        List<ColumnObject> columnList = new ArrayList<ColumnObject>(); 
        
        columnList.add(createColumn("int8", Types.BIGINT));
        columnList.add(createColumn("bool", Types.BIT));
        columnList.add(createColumn("bytea", Types.BINARY));
        columnList.add(createColumn("varchar", Types.VARCHAR));
        columnList.add(createColumn("bpchar", Types.CHAR));
        columnList.add(createColumn("date", Types.DATE));
        columnList.add(createColumn("float8", Types.DOUBLE));
        columnList.add(createColumn("int4", Types.INTEGER));
        columnList.add(createColumn("numeric", Types.NUMERIC));
        columnList.add(createColumn("float4", Types.REAL));
        columnList.add(createColumn("int2", Types.SMALLINT));
        // Several names share one JDBC code: varchar, text, char and name all map to VARCHAR, and
        // timestamp and timestamptz both map to TIMESTAMP, so a code alone does not identify the
        // type name.
        columnList.add(createColumn("text", Types.VARCHAR));
        columnList.add(createColumn("char", Types.VARCHAR));
        columnList.add(createColumn("name", Types.VARCHAR));
        columnList.add(createColumn("time", Types.TIME));
        columnList.add(createColumn("timestamp", Types.TIMESTAMP));
        columnList.add(createColumn("timestamptz", Types.TIMESTAMP));
        columnList.add(createColumn("serial", Types.INTEGER));
        columnList.add(createColumn("array", Types.ARRAY));
        // From here down every type is grouped under Types.OTHER, so only the name tells these ten
        // apart.
        columnList.add(createColumn("interval", Types.OTHER));
        columnList.add(createColumn("lseg", Types.OTHER));
        columnList.add(createColumn("macaddr", Types.OTHER));
        columnList.add(createColumn("path", Types.OTHER));
        columnList.add(createColumn("point", Types.OTHER));
        columnList.add(createColumn("bit varying", Types.OTHER));
        columnList.add(createColumn("box", Types.OTHER));
        columnList.add(createColumn("cidr", Types.OTHER));
        columnList.add(createColumn("circle", Types.OTHER));
        columnList.add(createColumn("inet", Types.OTHER));
        columnList.add(createColumn("polygon", Types.OTHER));
        
        // Passing a zero-length array lets toArray allocate one of the exact size, thirty entries
        // here.
        columns = columnList.toArray(new ColumnObject[0]);
        return columns;
     
    }
   
}
