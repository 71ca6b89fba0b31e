/*
 * Writes one record, given as an array of typed columns, through a JDBC connection. The
 * constructor fixes the connection, mode, table name and columns, and run dispatches on the mode.
 * insert builds an INSERT with one placeholder per column. update takes its SQL from the
 * configuration and binds columns to it by matching IN parameter names. Both paths convert each
 * column's text value through setPtstValue, execute once, and close the statement whether or not
 * execution succeeded.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

public class PutData {

    /**
     * run has branches only for MODE_INSERT and MODE_UPDATE_DELETE, so a PutData built with
     * MODE_STATEMENT throws when run.
     */
    public static final int MODE_INSERT = 0;

    public static final int MODE_UPDATE_DELETE = 1;

    public static final int MODE_STATEMENT = 2;

    private final Connection oCon;

    private final OperationConfiguration conf;

    private final LoggingContext log;

    private final int mode;

    private DrsumParserHelperHandler.Column[] columns;

    private String tablename;

    public PutData(Connection oCon, int mode, String tablename, DrsumParserHelperHandler.Column[] columns,
            OperationConfiguration conf, OperationContext context) {
        Assert.notNull(oCon, "oCon");
        Assert.greaterThan(-1, mode, "mode");
        Assert.lessThan(3, mode, "mode");
        Assert.notNull(columns, "columns");
        Assert.notNull(tablename, "tablename");
        this.oCon = oCon;
        this.mode = mode;
        this.tablename = tablename;
        this.columns = columns;
        this.conf = conf;
        // context is not asserted, so a null context fails here with a NullPointerException. conf
        // is not asserted either, and only update reads it.
        this.log = context.log();
    }

    void run() throws Exception {
        switch (mode) {
        case MODE_INSERT:
            insert();
            break;
        case MODE_UPDATE_DELETE:
            update();
            break;
        default:
            throw new DataSpiderDrsumException(Res.getString(Res.MSG_ERROR_NOT_FOUND_RUNMODE));
        }
    }

    private void insert() throws Exception {
        StringBuffer sqlBuf = new StringBuffer();
        PreparedStatement ptst = null;
        try {
            StringBuffer val = new StringBuffer();
            sqlBuf.append("INSERT INTO ").append(this.tablename);
            // Names and placeholders grow in step. For example, table T with columns A and B
            // yields INSERT INTO T( A,B ) VALUES( ?,?), where placeholder n belongs to
            // columns[n-1].
            for (int col = 0; col < columns.length; col++) {
                if (col == 0) {
                    sqlBuf.append("( ").append(columns[col].getName());
                    val.append("?");
                } else {
                    sqlBuf.append(",").append(columns[col].getName());
                    val.append(",?");
                }
            }
            sqlBuf.append(" ) VALUES( ").append(val).append(")");

            String sSQL = sqlBuf.toString();
            String type = "";
            String value = "";
            ptst = oCon.prepareStatement(sSQL);
            // Columns are bound in array order. setPtstValue adds one to idx because JDBC
            // parameter positions start at 1.
            for (int idx = 0; idx < columns.length; idx++) {
                value = columns[idx].getValue();
                type = columns[idx].getSQLType();
                setPtstValue(ptst, idx, type, value);
            }
            ptst.executeUpdate();
            // The SQL is logged only after executeUpdate returns. A failing statement reaches the
            // catch below instead, which logs it at debug level and rethrows the same exception.
            if (log.isDebugEnabled()) {
                log.debug("sql:" + sSQL);
            }
            log.info(Res.getString(Res.MSG_INFO_INSERT_DONE));
        } catch (Exception ex) {
            this.log.debug(Res.getString(Res.MSG_ERROR_INSERT) + ":" + ex);
            throw ex;
        } finally {
            // ptst is still null if prepareStatement itself threw, hence the check before closing.
            if (ptst != null) {
                ptst.close();
            }
        }

    }

    private void update() throws Exception {
        StringBuffer sqlBuf = new StringBuffer();
        PreparedStatement ptst = null;

        try {
            // The statement text comes from the WIZARD setting. If that value is missing, toString
            // throws before anything is prepared.
            String sSQL = conf.getValue("WIZARD").toString();

            Configuration.Table inparametersTable = conf.getTable("IN_PARAMETERS_TABLE");
            int inparamSize = 0;
            // Without an IN_PARAMETERS_TABLE the parameter list is empty and the statement runs
            // with no bound values. Otherwise each row's first cell is one parameter name.
            if (inparametersTable != null) {
                inparamSize = inparametersTable.getRowCount();
            }

            String[] inParameters = new String[inparamSize];
            for (int i = 0; i < inparamSize; i++) {
                inParameters[i] = inparametersTable.getValue(i, 0).toString();
            }

            ptst = oCon.prepareStatement(sSQL);

            // map each IN parameter name to the index of the column with the same name
            int[] columnIndices = new int[inParameters.length];
            // Matching ignores case and keeps scanning after a hit, so with duplicate column names
            // the last one wins. For example, parameters id and name against columns NAME and ID
            // give indices 1 and 0. A name that matches no column aborts before any value is
            // bound.
            for (int i = 0, length = inParameters.length; i < length; i++) {
                columnIndices[i] = -1;
                for (int j = 0, colLength = columns.length; j < colLength; j++) {
                    if (inParameters[i].toUpperCase().equals(columns[j].getName().toUpperCase())) {
                        columnIndices[i] = j;
                    }
                }
                if (columnIndices[i] < 0) {
                    throw new DataSpiderDrsumException("IN parameter matches no column: " + inParameters[i]);
                }
            }

            int i = 0;
            int length = columnIndices.length;
            // Parameter i is bound at position i+1 with its matched column's value and type, so
            // the IN parameter rows must follow the placeholder order of the WIZARD SQL.
            while (i < length) {
                try {
                    String type = "";
                    String value = "";
                    value = columns[columnIndices[i]].getValue();
                    type = columns[columnIndices[i]].getSQLType();
                    setPtstValue(ptst, i, type, value);
                } catch (Exception e) {
                    throw e;
                }
                i++;
            }

            ptst.executeUpdate();
            if (log.isDebugEnabled()) {
                log.debug("sql:" + sSQL);
            }
            log.info(Res.getString(Res.MSG_INFO_UPDATE_DONE));
        } catch (Exception ex) {
            this.log.debug(Res.getString(Res.MSG_ERROR_UPDATE) + ":" + ex);
            throw ex;
        } finally {
            if (ptst != null) {
                ptst.close();
            }
        }

    }

    private void setPtstValue(PreparedStatement ptst, int idx, String type, String value) throws Exception {
        // Type names compare case-insensitively, so INT and int take the same branch, and a null
        // type throws NullPointerException. A type not listed falls through to setString.
        if (type.toLowerCase().equals("varchar")) {
            // A null value goes to setString unchanged, while the int and real branches call
            // setNull with an explicit SQL type.
            ptst.setString(idx + 1, value);
        } else if (type.toLowerCase().equals("int")) {
            if (value != null) {
                // BigInteger accepts only integer text, so 1.5 throws NumberFormatException.
                // intValue keeps the low 32 bits, so 2147483648 is bound as -2147483648.
                BigInteger bigInteger = new BigInteger(value);
                ptst.setInt(idx + 1, bigInteger.intValue());
            } else {
                ptst.setNull(idx + 1, Types.INTEGER);
            }
        } else if (type.toLowerCase().equals("real")) {
            if (value != null) {
                // The text is parsed exactly as a BigDecimal and then converted to double, so
                // digits beyond double precision are rounded.
                BigDecimal bigDecimal = new BigDecimal(value);
                ptst.setDouble(idx + 1, bigDecimal.doubleValue());
            } else {
                ptst.setNull(idx + 1, Types.DOUBLE);
            }
        } else if (type.toLowerCase().equals("numeric")) {
            if (value != null) {
                ptst.setBigDecimal(idx + 1, new BigDecimal(value));
            } else {
                ptst.setBigDecimal(idx + 1, null);
            }
        } else if (type.toLowerCase().equals("date")) {
            if (value != null) {
                // Date.valueOf needs yyyy-[m]m-[d]d, Time.valueOf needs hh:mm:ss, and
                // Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...]. Other text throws
                // IllegalArgumentException, which fails the whole write.
                Date date = Date.valueOf(value);
                ptst.setDate(idx + 1, date);
            } else {
                ptst.setDate(idx + 1, null);
            }
        } else if (type.toLowerCase().equals("time")) {
            if (value != null) {
                Time time = Time.valueOf(value);
                ptst.setTime(idx + 1, time);
            } else {
                ptst.setTime(idx + 1, null);
            }
        } else if (type.toLowerCase().equals("timestamp")) {
            if (value != null) {
                Timestamp timeStamp = Timestamp.valueOf(value);
                ptst.setTimestamp(idx + 1, timeStamp);
            } else {
                ptst.setTimestamp(idx + 1, null);
            }
        } else if (type.toLowerCase().equals("object")) {
            // An object column is rejected, not bound, and the exception ends the whole insert or
            // update.
            throw new DataSpiderDrsumException(Res.getString(Res.MSG_ERROR_NOT_SUPPORTED_OBJECT));
        } else {
            ptst.setString(idx + 1, value);
        }

    }
}
