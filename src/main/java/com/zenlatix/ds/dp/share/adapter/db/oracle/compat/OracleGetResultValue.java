package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetResultValue;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;

/**
 * Oracle specific GetResultValue class.
 */
public class OracleGetResultValue implements Actions.GetResultValue {

    private final Actions.GetResultValue defaultAction;

    /**
     * Constructs an instance.
     */
    public OracleGetResultValue() {
        defaultAction = new DefaultGetResultValue();
    }

    /**
     * @see Actions.GetResultValue#run(ResultSet, ResultSetMetaData, long, int, int,
     *      String, int, long, int, ActionHolder, ResourceConfiguration,
     *      Connection)
     */
    public String run(ResultSet result, ResultSetMetaData meta, long rowID,
            int index, int columnType, String nativeSQLType, int scale,
            long precision, int nullable, ActionHolder holder,
            ResourceConfiguration conf, Connection con) throws Exception {
        switch (columnType) {
        case -100: // Oracle TIMESTAMP
        // Oracle DATE is read as Timestamp, so its text includes time of day, as TIMESTAMP does.
        case Types.DATE:
            Timestamp timestamp = result.getTimestamp(index);
            return (timestamp == null) ? null : timestamp.toString();
        // CHAR values go through getCharString so a subclass can change padding handling without
        // touching the other types; here the value is returned as read, including padding.
        case Types.CHAR: // Types.CHAR
            return getCharString(result, meta, rowID, index, columnType,
                    nativeSQLType, scale, precision, nullable, holder, conf,
                    con);
        // All other types use DefaultGetResultValue.
        default:
            return defaultAction.run(result, meta, rowID, index, columnType,
                    nativeSQLType, scale, precision, nullable, holder, conf,
                    con);
        }
    }

    /**
     * Does nothing in this class. Subclass may override this method.
     * 
     * @param props
     *            The component properties.
     */
    public void setComponentProperties(Properties props) {
        
    }

    /**
     * Gets the string value for the column.
     * 
     * @param result
     *            The ResultSet.
     * @param meta
     *            The ResultSetMetaData.
     * @param rowID
     *            The row id.
     * @param index
     *            The column-index (1-base).
     * @param columnType
     *            The column-type.
     * @param nativeSQLType
     *            The native SQL type name for the column.
     * @param scale
     *            The scale value for BigDecimal type.
     * @param precision
     *            The precision value for BigDecimal type.
     * @param nullable
     *            The nullable metadata for the column.
     * @param holder
     *            The ActionHolder.
     * @param conf
     *            The ResourceConfiguration.
     * @param con
     *            The Connection to a JDBC server.
     * @return The string value for the column.
     * @exception Exception
     *                Thrown if the string value could not be created.
     */
    protected String getCharString(ResultSet result, ResultSetMetaData meta,
            long rowID, int index, int columnType, String nativeSQLType,
            int scale, long precision, int nullable, ActionHolder holder,
            ResourceConfiguration conf, Connection con) throws Exception {
        // A SQL NULL comes back as null; trailing blanks from CHAR padding are kept.
        return result.getString(index);
    }

}
