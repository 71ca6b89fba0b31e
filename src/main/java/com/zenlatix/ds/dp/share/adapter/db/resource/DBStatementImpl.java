/*
 * Runs SQL on a single JDBC Statement, created from the connection's raw connection at
 * construction. The update, execute and query calls apply the stored query timeout to that
 * Statement before running, and queries also apply the fetch size. Queries return a DBResultImpl
 * bound to the same connection. Table selection and structure retrieval build their SQL and go
 * through executeQuery. After close, every execute call throws AlreadyClosedException.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.OptionalInt;

/**
 * SQLの実行を担うクラスです。
 */
class DBStatementImpl extends DBObject implements DBStatement {
    private Statement statement;
    private final DBConnectionImpl con;
    /**
     * -1 means unset; any value from 0 upward is applied before each query.
     */
    private int fetchSize = -1;
    /**
     * Empty until set; while it is empty, the Statement keeps whatever timeout it already has.
     */
    private OptionalInt queryTimeoutSec = OptionalInt.empty();

    /**
     * コンストラクタです。
     *
     * @param con -- コネクション
     */
    public DBStatementImpl(DBConnectionImpl con) throws Exception {
        super(con);
        // The Statement is created eagerly, so a failing driver call makes the constructor throw.
        this.statement = con.getRawConnection().createStatement();
        this.con = con;
    }

    /**
     * SQL文を実行します。
     *
     * @param sql -- SQL文
     * @return 戻り値
     */
    @Override
    public int executeUpdate(String sql) throws Exception {
        Assert.notNullNorBlank(sql, "SQL statement");

        Statement statement = getStatement();
        // The timeout is applied again on every call, so a value set once also holds for later
        // executions.
        if (queryTimeoutSec.isPresent()) {
            statement.setQueryTimeout(queryTimeoutSec.getAsInt());
        }
        // The level check avoids asking the driver for the timeout when finest logging is off; the
        // logged value is the stored timeout, or else the Statement's own, or -1 if that cannot be
        // read.
        if (log().isFinestEnabled()) {
            int debugQueryTimeout = queryTimeoutSec.isPresent() ? queryTimeoutSec.getAsInt() : getStatementQueryTimeoutQuietly();
            log().finest(Messages.getString("statement.execute.update", sql, debugQueryTimeout)); //$NON-NLS-1$
        }
        int result = statement.executeUpdate(sql);

        return result;
    }

    @Override
    public boolean execute(String sql) throws Exception {
        Assert.notNullNorBlank(sql, "SQL statement");

        Statement statement = getStatement();
        if (queryTimeoutSec.isPresent()) {
            statement.setQueryTimeout(queryTimeoutSec.getAsInt());
        }
        if (log().isFinestEnabled()) {
            int debugQueryTimeout = queryTimeoutSec.isPresent() ? queryTimeoutSec.getAsInt() : getStatementQueryTimeoutQuietly();
            log().finest(Messages.getString("statement.execute.update", sql, debugQueryTimeout)); //$NON-NLS-1$
        }
        boolean result = statement.execute(sql);

        return result;
    }

    /**
     * SQL文(クエリ)を実行します。
     *
     * @param sql -- クエリ
     * @return 結果
     */
    @Override
    public DBResult executeQuery(String sql) throws Exception {
        Statement statement = getStatement();
        if (fetchSize > -1) {
            statement.setFetchSize(fetchSize);
        }
        if (queryTimeoutSec.isPresent()) {
            statement.setQueryTimeout(queryTimeoutSec.getAsInt());
        }
        // The supplier delays building the message, and the driver lookups of fetch size and
        // timeout, until finest logging is enabled.
        log().finest(() -> Messages.getString("statement.execute.query",//$NON-NLS-1$
                sql,
                (fetchSize > -1) ? fetchSize : getStatementFetchSizeQuietly(),
                queryTimeoutSec.orElseGet(this::getStatementQueryTimeoutQuietly)
        ));
        ResultSet result = statement.executeQuery(sql);

        return new DBResultImpl(result, getConnection());
    }

    /**
     * 指定したテーブルのすべてのデータを取得します。
     *
     * @param tableName -- テーブル名。
     */
    @Override
    public DBResult selectTable(String tableName) throws Exception {
        return executeQuery("SELECT * FROM " + tableName); //$NON-NLS-1$
    }

    @Override
    public DBResult selectTable(String table, String[] columns) throws Exception {
        // With no columns, this falls back to SELECT *.
        if (columns == null || columns.length == 0) {
            return selectTable(table);
        }
        //TODO query builder導入
        StringBuilder query = new StringBuilder("select "); //$NON-NLS-1$

        for (String column : columns) {
            query.append(column).append(","); //$NON-NLS-1$
        }
        // Drops the trailing comma: for columns {"a", "b"} and table t, the query becomes "select
        // a,b from t".
        query.deleteCharAt(query.length() - 1);

        query.append(" from ").append(table); //$NON-NLS-1$

        return executeQuery(query.toString());
    }

    /**
     * 指定したテーブルの構造を取得します。
     *
     * @param tableName -- テーブル名。
     */
    @Override
    public DBResult retrieveTableStructure(String tableName) throws Exception {
        // The factory action builds the structure query for the given table name.
        String query = con.getFactory().getGetTableStructureQueryAction().run(tableName);

        return executeQuery(query);
    }

    /**
     * クエリタイムアウト時間を設定します。
     *
     * @param queryTimeoutSec -- クエリタイムアウト時間(sec)
     */
    @Override
    public void setQueryTimeoutSec(int queryTimeoutSec) {
        this.queryTimeoutSec = OptionalInt.of(queryTimeoutSec);
    }

    @Override
    public void setFetchSize(int fetchSize) {
        this.fetchSize = fetchSize;
    }

    /**
     * Used only for logging; any failure returns -1 after a debug log.
     */
    private int getStatementQueryTimeoutQuietly() {
        try {
            return getStatement().getQueryTimeout();
        } catch (Exception e) {
            log().debug(() -> "can not getQueryTimeout.", e);
            return -1;
        }
    }

    private int getStatementFetchSizeQuietly() {
        try {
            return getStatement().getFetchSize();
        } catch (Exception e) {
            log().debug(() -> "can not getFetchSize.", e);
            return -1;
        }
    }

    @Override
    public void close() {
        // Once statement is null, repeated close calls do nothing.
        if (statement != null) {
            try {
                statement.close();
            } catch (Throwable t) {
                // Close failures are swallowed, and they are logged only outside parallel stream
                // processing.
                if (!con.isParallelStreamProcessing()) {
                    log().warn(Messages.getString("statement.close.fail"), t); //$NON-NLS-1$
                }
            } finally {
                // Cleared in finally, so the statement counts as closed even if closing failed,
                // and the base close still runs.
                statement = null;
                super.close();
            }
        }
    }

    private Statement getStatement() throws Exception {
        if (statement == null) {
            throw new AlreadyClosedException("Statement");
        }
        return statement;
    }

    private DBConnectionImpl getConnection() {
        if (con == null) {
            throw new AlreadyClosedException("Statement");
        }
        return con;
    }

}
