package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetColumnObjectsAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLServerGetColumnObjectsAction
 *
 */
public class SQLServerGetColumnObjectsAction extends DefaultGetColumnObjectsAction {

    /**
     * Gets ColumnObjet instances for the SQL Server column types.
     * @param con a connection object
     * @param resource a resource object
     * @param conf a configuration object
     * @return ColumnObject array
     * @throws Exception
     */
    public ColumnObject[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception {
        // This fixed list is used instead of querying the connection, so con, resource and conf
        // are ignored.
        List<ColumnObject> columnList = new ArrayList<ColumnObject>();

        /*BIT*/    columnList.add(createColumn("bit", Types.BIT));
        /*TINYINT*/columnList.add(createColumn("tinyint", Types.SMALLINT));
        /*BIGINT*/ columnList.add(createColumn("bigint", Types.BIGINT));
        /*IMAGE*/  columnList.add(createColumn("image", Types.LONGVARBINARY));
        /*VARBINARY*/columnList.add(createColumn("varbinary", Types.VARBINARY));
        /*BINARY*/ columnList.add(createColumn("binary", Types.BINARY));
        /*TEXT*/   columnList.add(createColumn("text", Types.LONGVARCHAR));
        /*CHAR*/   columnList.add(createColumn("char", Types.CHAR));
        /*NUMERIC*/columnList.add(createColumn("numeric", Types.NUMERIC));
        /*DECIMAL*/columnList.add(createColumn("decimal", Types.DECIMAL));
        /*MONEY*/  columnList.add(createColumn("money", Types.DECIMAL));
        /*SMALLMONEY*/columnList.add(createColumn("smallmoney", Types.DECIMAL));
        /*INT*/    columnList.add(createColumn("int", Types.INTEGER));
        /*SMALLINT*/columnList.add(createColumn("smallint", Types.SMALLINT));
        /*FLOAT*/  columnList.add(createColumn("float", Types.DOUBLE));
        /*REAL*/   columnList.add(createColumn("real", Types.REAL));
        /*VARCHAR*/columnList.add(createColumn("varchar", Types.VARCHAR));
        /*DATETIME*/columnList.add(createColumn("datetime", Types.TIMESTAMP));
        /*SMALLDATETIME*/columnList.add(createColumn("smalldatetime", Types.TIMESTAMP));

        return columnList.toArray(new ColumnObject[0]);
    }
}
