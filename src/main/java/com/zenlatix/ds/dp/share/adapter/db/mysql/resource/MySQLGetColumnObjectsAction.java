/*
 * Supplies a fixed catalogue of MySQL column type names, each paired with the JDBC type the
 * adapter uses for it, instead of querying the connection. The connection, resource and
 * configuration arguments are ignored. run builds the list in a set order, stores the resulting
 * array in a field and returns it. Several pairings match MySQLGetResultColumnJDBCTypeAction: INT
 * to BIGINT, BIGINT UNSIGNED to DECIMAL and YEAR to OTHER. Signed TINYINT keeps TINYINT here,
 * while result columns widen it to INTEGER.
 */
package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetColumnObjectsAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class MySQLGetColumnObjectsAction extends DefaultGetColumnObjectsAction {
    /**
     * Holds the array from the latest run call; each call replaces it, and the caller receives
     * that same array.
     */
    private ColumnObject[] columns = null;

    public ColumnObject[] run(Connection con, DBResourceImpl resource,
            ResourceConfiguration conf) throws Exception {
        List<ColumnObject> columnList = new ArrayList<ColumnObject>();

        // Both MySQL spellings of the boolean type map to BOOLEAN.
        columnList.add(this.createColumn("BOOL", Types.BOOLEAN));
        columnList.add(this.createColumn("BOOLEAN", Types.BOOLEAN));

        columnList.add(this.createColumn("BIT", Types.BIT));
        columnList.add(this.createColumn("TINYINT", Types.TINYINT)); //-2^7 to 2^7-1
        // Each unsigned type maps to a JDBC type wide enough for its range: TINYINT UNSIGNED holds
        // up to 255, beyond signed TINYINT's 127, so it maps to INTEGER.
        columnList.add(this.createColumn("TINYINT UNSIGNED", Types.INTEGER)); //0 to 255
        columnList.add(this.createColumn("MEDIUMINT", Types.INTEGER)); //-2^23 to 2^23-1
        columnList.add(this.createColumn("MEDIUMINT UNSIGNED", Types.INTEGER)); //0 to 16777215
        columnList.add(this.createColumn("SMALLINT", Types.INTEGER)); //-2^15 to 2^15-1
        columnList.add(this.createColumn("SMALLINT UNSIGNED", Types.INTEGER)); //0 to 65535
        // INT UNSIGNED reaches 4294967295, past Java int's 2147483647, so it maps to BIGINT;
        // signed INT maps to BIGINT as well.
        columnList.add(this.createColumn("INT", Types.BIGINT)); //-2^31 to 2^31-1
        columnList.add(this.createColumn("INT UNSIGNED", Types.BIGINT));
        columnList.add(this.createColumn("INTEGER", Types.BIGINT)); //-2^31 to 2^31-1
        columnList.add(this.createColumn("INTEGER UNSIGNED", Types.BIGINT));
        columnList.add(this.createColumn("BIGINT", Types.BIGINT)); //-2^63 to 2^63-1
        // 2^64-1 is 18446744073709551615, which exceeds long's maximum of 9223372036854775807, so
        // only DECIMAL can hold it.
        columnList.add(this.createColumn("BIGINT UNSIGNED", Types.DECIMAL)); //0 to 2^64-1

        // FLOAT keeps FLOAT, while REAL maps to DOUBLE like DOUBLE itself; the unsigned variants
        // keep the same types as their signed forms.
        columnList.add(this.createColumn("FLOAT", Types.FLOAT));
        columnList.add(this.createColumn("FLOAT UNSIGNED", Types.FLOAT));
        columnList.add(this.createColumn("DOUBLE", Types.DOUBLE));
        columnList.add(this.createColumn("DOUBLE UNSIGNED", Types.DOUBLE));
        columnList.add(this.createColumn("REAL", Types.DOUBLE));
        columnList.add(this.createColumn("REAL UNSIGNED", Types.DOUBLE));
        columnList.add(this.createColumn("DECIMAL", Types.DECIMAL));
        columnList.add(this.createColumn("DECIMAL UNSIGNED", Types.DECIMAL));
        columnList.add(this.createColumn("DEC", Types.DECIMAL));
        columnList.add(this.createColumn("DEC UNSIGNED", Types.DECIMAL));
        columnList.add(this.createColumn("NUMERIC", Types.DECIMAL));
        columnList.add(this.createColumn("NUMERIC UNSIGNED", Types.DECIMAL));

        // DATETIME and TIMESTAMP both map to TIMESTAMP.
        columnList.add(this.createColumn("DATE", Types.DATE)); //YYYY-MM-DD
        columnList.add(this.createColumn("DATETIME", Types.TIMESTAMP)); //YYYY-MM-DD HH:MM:SS[.fraction]
        columnList.add(this.createColumn("TIMESTAMP", Types.TIMESTAMP)); //YYYY-MM-DD HH:MM:SS[.fraction]
        columnList.add(this.createColumn("TIME", Types.TIME)); //[-]HH:MM:SS
        // YEAR is mapped to OTHER, the same type result columns named YEAR receive, and the OTHER
        // value action installed by the factory trims those values to strings.
        columnList.add(this.createColumn("YEAR", Types.OTHER)); //YYYY

        columnList.add(this.createColumn("CHAR", Types.CHAR));
        columnList.add(this.createColumn("VARCHAR", Types.VARCHAR));
        columnList.add(this.createColumn("BINARY", Types.BINARY));
        columnList.add(this.createColumn("VARBINARY", Types.VARBINARY));
        // TINYBLOB and TINYTEXT map to VARBINARY and VARCHAR; BLOB, MEDIUM and LONG sizes map to
        // the LONG variants.
        columnList.add(this.createColumn("TINYBLOB", Types.VARBINARY));
        columnList.add(this.createColumn("TINYTEXT", Types.VARCHAR));
        columnList.add(this.createColumn("BLOB", Types.LONGVARBINARY));
        columnList.add(this.createColumn("TEXT", Types.LONGVARCHAR));
        columnList.add(this.createColumn("MEDIUMBLOB", Types.LONGVARBINARY));
        columnList.add(this.createColumn("MEDIUMTEXT", Types.LONGVARCHAR));
        columnList.add(this.createColumn("LONGBLOB", Types.LONGVARBINARY));
        columnList.add(this.createColumn("LONGTEXT", Types.LONGVARCHAR));
        // ENUM and SET map to CHAR, so their values are handled as strings.
        columnList.add(this.createColumn("ENUM", Types.CHAR));
        columnList.add(this.createColumn("SET", Types.CHAR));

        // The array keeps the insertion order above.
        columns = columnList.toArray(new ColumnObject[columnList.size()]);

        return columns;
    }

}
