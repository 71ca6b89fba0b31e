/*
 * Resets a status column on one configured table by running "UPDATE table SET col=? WHERE col=?"
 * for each enabled kind of change (insert, update, delete), moving rows that hold the executing
 * value back to the reset value. execute picks a path by the resource's runtime type. The
 * DBResource path opens and closes its own connection, applies the optional query timeout and
 * binds integer parameters. The Dr.Sum EA path binds string parameters, logs the SQL at finest
 * level and does not close the connection it obtains. Both paths build the SQL once, reuse one
 * prepared statement for up to three updates and return an empty map.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.Resource;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

/**
 * Every setting is read from conf at each execute through the factory's key constants, so nothing
 * is cached between calls.
 */
public class UpdateSpecificTableDataOperation implements Operation {


    /**
     * Decides which execute path runs; any other resource type makes execute throw.
     */
    private final Resource resource;


    /**
     * Source of the table name, status column, reset and executing values and the three monitoring
     * flags.
     */
    private final OperationConfiguration conf;


    /**
     * Used only for finest-level SQL logging in the Dr.Sum EA path.
     */
    private final OperationContext context;


    /**
     * Supplies the optional query timeout, which only the DBResource path applies.
     */
    private final DBUtilAdapterProperties adapterProps;


    /**
     * UpdateSpecificTableDataOperation インスタンスを構築する。
     * 
     * @param resource
     * @param conf
     * @param context
     * @param adapterProps
     */
    public UpdateSpecificTableDataOperation(Resource resource, OperationConfiguration conf,
            OperationContext context, DBUtilAdapterProperties adapterProps) {
        this.resource = resource;
        this.conf = conf;
        this.context = context;
        this.adapterProps = adapterProps;
    }


    /**
     * インスタンス変数に保持されている設定から SQL を作成して実行する。
     * 
     * @param inputData null
     * @return Map 実行結果をの Map を返す。現在の実装では空の Map を返す。
     */
    public Map execute(Map inputData) throws Exception {
        // Resource の種別によって、処理を変える。
        if (resource instanceof DBResource) {
            return executeByDBResource();
        } else if (resource instanceof DrsumConnectionResource) {
            return executeByDrSumEAResource();
        } else {
            // Also reached when resource is null, because instanceof is false for null.
            throw new IllegalStateException(
                    "Specified resource is neither database resource nor Dr.Sum EA resource."
                            + resource);
        }
    }


    /**
     * DB Resource による更新処理
     * 
     * @return 空の Map
     * @throws Exception
     */
    private Map executeByDBResource() throws Exception {
        // Declared outside the try so the finally block can close it; the null check covers
        // getConnection failing before assignment.
        DBConnection conn = null;

        try {
            // Connection の取得
            conn = ((DBResource)resource).getConnection();

            // UPDATE 文の実行
            DBPreparedStatement statement = null;
            try {
                // Built once and shared by all three updates, which differ only in their bound
                // values.
                String sql = createUpdateStatusSQL();
                statement = conn.prepareStatement(sql);
                // The timeout is set only when configured; otherwise the statement is left without
                // one.
                OptionalInt queryTimeoutSec = adapterProps.getQueryTimeoutSec();
                if (queryTimeoutSec.isPresent()) {
                    statement.setQueryTimeoutSec(queryTimeoutSec.getAsInt());
                }
                // Both placeholders are typed INTEGER, which is why the DB overload of
                // executeUpdate parses the configured values with Integer.valueOf.
                statement.setParamTypes(new int[] {Types.INTEGER, Types.INTEGER});

                // Flags are independent and run in insert, update, delete order; if one update
                // throws, the later ones are skipped. With all flags false the connection is still
                // opened and the statement prepared.
                if (monitoringInsertStatus()) {
                    executeUpdate(statement, getResetInsertStatusValue(),
                            getExecutingInsertStatusValue());
                }
                if (monitoringUpdateStatus()) {
                    executeUpdate(statement, getResetUpdateStatusValue(),
                            getExecutingUpdateStatusValue());
                }
                if (monitoringDeleteStatus()) {
                    executeUpdate(statement, getResetDeleteStatusValue(),
                            getExecutingDeleteStatusValue());
                }
            } finally {
                // The statement is closed before the outer finally closes its connection.
                if (statement != null) {
                    statement.close();
                    statement = null;
                }
            }
        } finally {
            if (conn != null) {
                conn.close();
                conn = null;
            }
        }

        // The result is always an empty map; update counts are discarded.
        return new HashMap();
    }


    /**
     * Example: reset "0" and executing "1" give SET col=0 WHERE col=1. A value such as "A" or
     * "1.5" makes Integer.valueOf throw NumberFormatException before the update runs. The returned
     * row count is ignored by callers.
     */
    private int executeUpdate(DBPreparedStatement statement, String resetStatusValue,
            String executingValue) throws Exception {

        statement.setParam(1, 1, Integer.valueOf(resetStatusValue));
        statement.setParam(1, 2, Integer.valueOf(executingValue));
        int rowCount = statement.executeUpdate();
        // Clearing after each run keeps one flag's values from carrying into the next update on
        // the shared statement.
        statement.clearParameters();
        return rowCount;
    }


    /**
     * Dr.Sum EA コネクタによる更新処理
     * 
     * @return 空の Map
     * @throws Exception
     */
    private Map executeByDrSumEAResource() throws Exception {

        // The connection comes from the resource and is not closed here; only the statement is.
        DbiConnectionExWrapper conn = ((DrsumConnectionResource)resource).getDbiConnectionEx();
        DbiPreparedExWrapper statement = null;
        try {
            String sql = createUpdateStatusSQL();
            // Unlike the DB path, no timeout or parameter types are set on this statement.
            statement = conn.preparedEx(sql);

            if (monitoringInsertStatus()) {
                executeUpdate(statement, getResetInsertStatusValue(),
                        getExecutingInsertStatusValue());
            }
            if (monitoringUpdateStatus()) {
                executeUpdate(statement, getResetUpdateStatusValue(),
                        getExecutingUpdateStatusValue());
            }
            if (monitoringDeleteStatus()) {
                executeUpdate(statement, getResetDeleteStatusValue(),
                        getExecutingDeleteStatusValue());
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }

        return new HashMap();
    }


    /**
     * Dr.Sum EA コネクタによる更新実行
     * 
     * @param statement
     * @param resetStatusValue
     * @param executingStatusValue
     * @throws Exception
     */
    private void executeUpdate(DbiPreparedExWrapper statement, String resetStatusValue,
            String executingStatusValue) throws Exception {

        if (context.log().isFinestEnabled()) {
            context.log().finest(
                    "[Database Trigger][Update Status Column]:" + statement.getPreparedSQL());
        }

        // The parameter count is set before binding. Values pass as strings, so non-numeric status
        // values are not rejected in this method.
        statement.setParamSize(2);
        statement.setParamString(1, resetStatusValue);
        statement.setParamString(2, executingStatusValue);
        statement.executeUpdate();
        statement.clearParam();
    }


    /**
     * 発行する SQL 文を作成する。
     * 
     * @return String UPDATE 文
     */
    private String createUpdateStatusSQL() {
        // Names are concatenated, not bound, so they must be valid identifiers for the target
        // database. Example: TABLE_NAME=ORDERS and KEY_COLUMN=STATUS give "UPDATE ORDERS SET
        // STATUS=? WHERE STATUS=?", where the first placeholder is the reset value and the second
        // the executing value.
        String tableName = getTableName();
        String statusColumnName = getStatusColumnName();

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("UPDATE ");
        queryBuilder.append(tableName);
        queryBuilder.append(" SET ");
        queryBuilder.append(statusColumnName);
        queryBuilder.append("=?");
        queryBuilder.append(" WHERE ");
        queryBuilder.append(statusColumnName);
        queryBuilder.append("=?");

        return queryBuilder.toString();
    }


    /**
     * TABLE_NAME のパラメータ値(対象テーブル名)を返却する
     * 
     * @return getValue("TABLE_NAME").toString()
     */
    private String getTableName() {
        return conf.getValue(UpdateSpecificTableDataOperationFactory.KEY_TABLE_NAME).toString();
    }


    /**
     * KEY_COLUMN
     */
    private String getStatusColumnName() {
        return conf.getValue(UpdateSpecificTableDataOperationFactory.KEY_KEY_COLUMN).toString();
    }


    /**
     * EXECUTING_STATUS_VALUE_INSERT
     */
    private String getExecutingInsertStatusValue() {
        return conf.getValue(
                UpdateSpecificTableDataOperationFactory.KEY_EXECUTING_STATUS_VALUE_INSERT)
                .toString();
    }


    /**
     * EXECUTING_STATUS_VALUE_UPDATE
     */
    private String getExecutingUpdateStatusValue() {
        return conf.getValue(
                UpdateSpecificTableDataOperationFactory.KEY_EXECUTING_STATUS_VALUE_UPDATE)
                .toString();
    }


    /**
     * EXECUTING_STATUS_VALUE_DELETE
     */
    private String getExecutingDeleteStatusValue() {
        return conf.getValue(
                UpdateSpecificTableDataOperationFactory.KEY_EXECUTING_STATUS_VALUE_DELETE)
                .toString();
    }


    /**
     * RESET_STATUS_VALUE_INSERT
     */
    private String getResetInsertStatusValue() {
        return conf.getValue(
                UpdateSpecificTableDataOperationFactory.KEY_RESET_STATUS_VALUE_INSERT).toString();
    }


    /**
     * RESET_STATUS_VALUE_UPDATE
     */
    private String getResetUpdateStatusValue() {
        return conf.getValue(
                UpdateSpecificTableDataOperationFactory.KEY_RESET_STATUS_VALUE_UPDATE).toString();
    }


    /**
     * RESET_STATUS_VALUE_DELETE
     */
    private String getResetDeleteStatusValue() {
        return conf.getValue(
                UpdateSpecificTableDataOperationFactory.KEY_RESET_STATUS_VALUE_DELETE).toString();
    }


    /**
     * The flag is read through toBoolean on each call, so each execute sees the current
     * configuration.
     */
    private boolean monitoringInsertStatus() {
        return conf.getValue(UpdateSpecificTableDataOperationFactory.KEY_MONITORING_STATUS_INSERT)
                .toBoolean();
    }


    private boolean monitoringUpdateStatus() {
        return conf.getValue(UpdateSpecificTableDataOperationFactory.KEY_MONITORING_STATUS_UPDATE)
                .toBoolean();
    }


    private boolean monitoringDeleteStatus() {
        return conf.getValue(UpdateSpecificTableDataOperationFactory.KEY_MONITORING_STATUS_DELETE)
                .toBoolean();
    }


    /**
     * Nothing to release here: execute closes its statement, and the DB path also its connection,
     * before returning.
     */
    public void destroy() throws Exception {
    }
}
