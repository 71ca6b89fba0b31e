/*
 * Supplies the fixed list of Oracle column types offered to callers, pairing each native type name
 * with a JDBC type code through the inherited createColumn. The connection, resource and
 * configuration are not consulted, so every call builds the same fifteen entries in the same
 * order.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetColumnObjectsAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class OracleGetColumnObjectsAction extends DefaultGetColumnObjectsAction {

    /**
     * Holds the array from the latest run; each call overwrites it, and here it is only read back
     * as the return value.
     */
    private ColumnObject[] columns = null;

    @Override
    public ColumnObject[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf)
        throws Exception {

        List<ColumnObject> columnList = new ArrayList<ColumnObject>();

        columnList.add(createColumn("CHAR", Types.CHAR));

        columnList.add(createColumn("VARCHAR2", Types.VARCHAR));

        columnList.add(createColumn("LONG", Types.LONGVARCHAR));

        // NUMBER is listed six times, once for each numeric JDBC code from DECIMAL to DOUBLE, so
        // type names in this list are not unique.
        columnList.add(createColumn("NUMBER", Types.DECIMAL));

        columnList.add(createColumn("NUMBER", Types.SMALLINT));

        columnList.add(createColumn("NUMBER", Types.INTEGER));

        columnList.add(createColumn("NUMBER", Types.BIGINT));

        columnList.add(createColumn("NUMBER", Types.REAL));

        columnList.add(createColumn("NUMBER", Types.DOUBLE));

        columnList.add(createColumn("RAW", Types.VARBINARY));

        // LONG RAW is the only entry given a third argument, the space-free form LONGRAW.
        columnList.add(createColumn("LONG RAW", Types.LONGVARBINARY, "LONGRAW"));

        // DATE maps to TIMESTAMP, as does TIMESTAMP itself, so JDBC codes in this list are not
        // unique either.
        columnList.add(createColumn("DATE", Types.TIMESTAMP));

        columnList.add(createColumn("TIMESTAMP", Types.TIMESTAMP));

        columnList.add(createColumn("BLOB", Types.BLOB));

        columnList.add(createColumn("CLOB", Types.CLOB));

        this.columns = columnList.toArray(new ColumnObject[0]);

        return this.columns;
    }
}
