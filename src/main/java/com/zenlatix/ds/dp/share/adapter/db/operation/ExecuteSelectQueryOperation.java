/*
 * Runs a configured SELECT query on a database connection and writes the rows into an XML table
 * built by a TableDataBuilder. It returns the table, the row count and an error code in a map.
 * execute opens a connection and picks a QueryExecutor: one runs the query once, the other runs a
 * prepared query once per row of an input table. The first execution tells execute the column
 * types; when nothing can be executed, the configured output columns give them. processTableRows
 * then drains every execution into the builder. In parallel stream mode that draining happens on a
 * new thread, which takes over closing the result, executor and connection; otherwise it runs
 * inline. The query must be set, non-blank, before execute is called.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dbmodel.DBQueryOperationUtil;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

public class ExecuteSelectQueryOperation extends DBOperation {

    /**
     * Builds three output constraints in a fixed order: the XML result, whose schema is derived
     * from the configuration, then the result count, then the error code.
     */
    static OutputValueConstraint[] getOutput(OperationConfiguration conf)//
            throws Exception {
        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        output.setSchema(ExecuteSelectQueryOperationFactory.createXMLSchema(conf));
        return new OutputValueConstraint[] { output, // 実行結果
                IOConstraint.createCountOutputConstraint(), // 結果件数
                IOConstraint.createErrorCodeConstraint() };// エラー番号
    }

    /**
     * Only ExecuteSelectQueryOperationFactory.MODE_STATEMENT selects per-row execution; the
     * default 0 and any other value run the query once.
     */
    private int mode = 0;
    /**
     * Passed unchanged to whichever TableDataBuilder factory execute uses.
     */
    private boolean largeData;
    private String query;
    /**
     * Applied to statements only while fetchSizeParameterEnabled is true; otherwise the
     * statement's own fetch size is left as it is.
     */
    private int fetchSize;
    private boolean fetchSizeParameterEnabled;
    /**
     * In statement mode, each entry's JDBC type types a parameter placeholder and its DS type
     * converts the input value, so the length must equal each input row's column count.
     */
    private ColumnObject[] inputColumns;
    /**
     * Read only when no query execution is possible, such as an empty input table, to give the
     * result table its column types.
     */
    private ColumnObject[] outputColumns;
    /**
     * When empty, no timeout call is made on the statement.
     */
    private OptionalInt queryTimeoutSec = OptionalInt.empty();

    /**
     * コンストラクタ
     * 
     * @param resource DBリソース
     * @param context オペレーションコンテキスト
     */
    protected ExecuteSelectQueryOperation(DBResource resource, OperationContext context) throws Exception {
        super(resource, context);
    }

    /**
     * クエリの取得
     * 
     * @return クエリ
     */
    public String getQuery() {
        return query;
    }

    /**
     * クエリの設定
     * 
     * @param newQuery クエリ
     */
    public void setQuery(String newQuery) {
        query = newQuery;
    }

    /**
     * 入力カラム情報の取得
     * 
     * @return 入力カラム情報
     */
    protected ColumnObject[] getInputColumns() {
        return inputColumns;
    }

    /**
     * 入力カラム情報の設定
     * 
     * @param inputColumns 入力カラム情報
     */
    public void setInputColumns(ColumnObject[] inputColumns) {
        this.inputColumns = inputColumns;
    }

    /**
     * 出力カラム情報の取得
     * 
     * @return 出力カラム情報
     */
    protected ColumnObject[] getOutputColumns() {
        return outputColumns;
    }

    /**
     * 出力カラム情報の設定
     * 
     * @param outputColumns 出力カラム情報
     */
    public void setOutputColumns(ColumnObject[] outputColumns) {
        this.outputColumns = outputColumns;
    }

    public OptionalInt getQueryTimeoutSec() {
        return queryTimeoutSec;
    }

    public void setQueryTimeoutSec(OptionalInt queryTimeoutSec) {
        this.queryTimeoutSec = queryTimeoutSec;
    }

    public int getFetchSize() {
        return fetchSize;
    }

    public void setFetchSize(int fetchSize) {
        this.fetchSize = fetchSize;
    }

    public boolean isFetchSizeParameterEnabled() {
        return fetchSizeParameterEnabled;
    }

    public void setFetchSizeParameterEnabled(boolean fetchSizeParameterEnabled) {
        this.fetchSizeParameterEnabled = fetchSizeParameterEnabled;
    }

    /**
     * 大容量データモードの設定
     * 
     * @param largeData true：大容量データモードの場合
     */
    protected void setLargeData(boolean largeData) {
        this.largeData = largeData;
    }

    /**
     * 大容量データモードの判定
     * 
     * @return true：大容量データモードの場合
     */
    protected boolean isLargeData() {
        return largeData;
    }

    /**
     * モードの設定
     * 
     * @param mode モード
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * モードの取得
     * 
     * @return モード
     */
    protected int getMode() {
        return mode;
    }

    @Override
    public Map execute(Map inputData) throws Exception {
        // Fails before any connection is opened when the query is null or blank.
        Assert.notNullNorBlank(query, "Query");

        log().finfo(Messages.getString("execute.select.query.start", query));
        Map ret = new HashMap();
        DBConnection conn = null;
        // Once true, the producer thread owns the result, executor and connection, and every
        // finally block below skips closing them.
        boolean runningPSP = false;
        try {
            conn = getConnection();
            QueryExecutor executor = null;
            try {
                executor = createQueryExecutor(inputData, conn);
                DBResult result = null;
                try {
                    // To initialize TableDataBuilder, we need to know structure of the result table.
                    // We need the first execution of the query to get the structure.
                    int[] columnTypes = null;
                    // Single mode answers true here; statement mode answers false for an empty
                    // input table, in which case no query runs at all.
                    if (executor.hasNext()) {
                        // This first result is handed on to processTableRows as precedingResult,
                        // so its rows are written before any later execution.
                        result = executor.executeQuery();
                        columnTypes = getColumnTypes(result);
                    } else {
                        // In the case of 0-row result table, column types are got from output column metadata.
                        columnTypes = getColumnTypes();
                    }

                    OperationContext context = getContext();
                    // In parallel stream mode the builder's result is returned while rows are
                    // still being produced on another thread.
                    if (context.isParallelStreamProcessing()) {
                        conn.setParallelStreamProcessing(true);
                        TableDataBuilder builder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes, largeData);
                        DBTableXMLGenerator generator = new DBTableXMLGenerator(builder, context);
                        // Copies into effectively final locals so the lambda can capture them.
                        QueryExecutor executorPSP = executor;
                        DBResult resultPSP = result;
                        DBConnection connPSP = conn;
                        Thread thread = new Thread(() -> {
                            try {
                                processTableRows(executorPSP, generator, resultPSP);
                            } catch (Throwable t) {
                                // A failure on the producer thread cannot reach this method's
                                // catch, so it is handed to the generator instead of escaping the
                                // thread.
                                generator.setProducerThreadException(t);
                            } finally {
                                // Close the connection here because it's in-use until the thread finishes.
                                connPSP.close();
                            }
                        });
                        // Stored under the key Thread.class so the caller can reach the producer
                        // thread.
                        ret.put(Thread.class, thread);
                        thread.start();
                        runningPSP = true;

                        // No "count" entry is put in this branch, because the total is known only
                        // after the thread finishes.
                        ret.put("error_code", 0);
                        ret.put("main_data", builder.getResult());
                    } else {
                        TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);
                        DBTableXMLGenerator generator = new DBTableXMLGenerator(builder, context);
                        // Runs synchronously, so the full row count is available for the "count"
                        // entry.
                        int totalRecordCount = processTableRows(executor, generator, result);

                        ret.put("count", String.valueOf(totalRecordCount));
                        ret.put("error_code", 0);
                        ret.put("main_data", builder.getResult());
                    }

                } finally {
                    if (result != null && !runningPSP)
                        result.close();
                }
            } finally {
                if (executor != null && !runningPSP)
                    executor.close();
            }
        } catch (SQLException e) {
            // The driver's error code is stored in ret, and ret travels inside the
            // OperationException; errors from the producer thread never arrive here.
            ret.put("error_code", e.getErrorCode());
            throw new OperationException(e, ret);
        } finally {
            if (conn != null && !runningPSP)
                conn.close();
        }
        return ret;
    }

    /**
     * Wraps all rows in startConstruction and endConstruction, writing the already executed
     * precedingResult first and then every further execution. It closes each result and, even on
     * failure, the executor. It returns the sum of buildRow values.
     */
    private int processTableRows(QueryExecutor executor, //
            DBTableXMLGenerator generator, //
            DBResult precedingResult) throws Exception //
    {
        int totalRecordCount = 0;
        try {
            try {
                generator.startConstruction();
                // precedingResult is null when the first hasNext was false; the loop below then
                // finds nothing either, so an empty table is still started and ended.
                if (precedingResult != null) {
                    totalRecordCount += buildRow(precedingResult, generator);
                }
            } finally {
                if (precedingResult != null) {
                    precedingResult.close();
                }
            }

            // In single mode executed is already true after the first run, so this loop does
            // nothing; in statement mode it runs once per remaining input row.
            while (executor.hasNext()) {
                DBResult result = null;
                try {
                    result = executor.executeQuery();
                    totalRecordCount += buildRow(result, generator);
                } finally {
                    if (result != null)
                        result.close();
                }
            }

            // Reached only when every row was written without an exception.
            generator.endConstruction();
            getContext().log().info(Messages.getString("execute.select.query.succeeded", String.valueOf(totalRecordCount)));
        } finally {
            executor.close();
        }
        return totalRecordCount;
    }

    /**
     * Checks for interruption after each row so a long fetch can be stopped; the value returned is
     * result.getRowID() read after the last next().
     */
    private int buildRow(DBResult result, DBTableXMLGenerator generator) throws Exception {
        while (result.next()) {
            generator.buildRow(result);
            DataProcessingUtil.checkInterrupted();
        }
        return result.getRowID();
    }

    private int[] getColumnTypes(DBResult result) throws Exception {
        int columnSize = result.getColumnCount();
        int[] columnTypes = new int[columnSize];
        for (int i = 0; i < columnSize; i++) {
            // Result columns are numbered from 1, hence i + 1.
            columnTypes[i] = result.getDSType(i + 1);
        }
        return columnTypes;
    }

    private int[] getColumnTypes() {
        // The table width comes from outputColumns alone, since there is no result to ask.
        int[] columnTypes = new int[outputColumns.length];
        int length = outputColumns.length;
        for (int i = 0; i < length; i++) {
            columnTypes[i] = outputColumns[i].getDsType();
        }
        return columnTypes;
    }

    protected DBPreparedStatement createPrepareStatement(DBConnection conn) throws Exception {
        // The normalized text is what gets prepared; the debug log takes a supplier, so the
        // message is built only when debug is enabled.
        String replacedQuery = DBQueryOperationUtil.normalizeQuery(getQuery());
        log().debug(() -> replacedQuery);

        DBPreparedStatement statement = conn.prepareStatement(replacedQuery);
        // Types are taken in inputColumns order: entry i types placeholder i + 1.
        int[] types = Arrays.stream(inputColumns)//
                .mapToInt(ColumnObject::getJdbcType)//
                .toArray();
        statement.setParamTypes(types);
        if (fetchSizeParameterEnabled) {
            statement.setFetchSize(fetchSize);
        }
        return statement;
    }

    /**
     * Statement mode reads the input table from the "main_data" entry of inputData.
     */
    protected QueryExecutor createQueryExecutor(Map inputData, DBConnection conn) throws Exception {
        // Statement mode runs the prepared query once per row of the input table in "main_data";
        // any other mode runs the query exactly once with no parameters.
        if (mode == ExecuteSelectQueryOperationFactory.MODE_STATEMENT) {
            Object data = inputData.get("main_data");
            return new StatementModeQueryExecutor(data, conn);
        } else {
            return new SingleModeQueryExecutor(conn);
        }
    }

    /**
     * Reuses one prepared statement for all executions. Each executeQuery consumes the next input
     * row, checks its width, converts its values and binds them. close releases the row iterator
     * first and the statement even if that fails.
     */
    protected class StatementModeQueryExecutor implements QueryExecutor {
        private final DBPreparedStatement statement;
        private final TableRowIterator rowIterator;
        /**
         * Counts executions from 1; it is incremented before validation, so the third input row is
         * reported as 3.
         */
        private int rowIndex;

        public StatementModeQueryExecutor(Object data, DBConnection conn) throws Exception {
            this.statement = createPrepareStatement(conn);
            if (queryTimeoutSec.isPresent()) {
                statement.setQueryTimeoutSec(queryTimeoutSec.getAsInt());
            }
            this.rowIterator = DataParserFactory.newTableRowIterator(data);
        }

        @Override
        public boolean hasNext() throws Exception {
            return rowIterator.hasNext();
        }

        @Override
        public DBResult executeQuery() throws Exception {
            Row record = rowIterator.next();
            // A width mismatch throws IllegalStateException rather than SQLException, so execute
            // records no driver error code for it.
            validateParamCount(record, ++rowIndex);
            Object[] paramValues = getParameterValues(record);
            return executeQuery(statement, rowIndex, paramValues);
        }

        @Override
        public void close() throws Exception {
            try {
                rowIterator.close();
            } finally {
                statement.close();
            }
        }

        private void validateParamCount(Row record, int rowIndex) {
            if (inputColumns.length != record.getColumnCount()) {
                throw new IllegalStateException(Messages.getString("execute.select.query.column.count.mismatch",//
                        String.valueOf(rowIndex), //
                        String.valueOf(record.getColumnCount()), //
                        String.valueOf(inputColumns.length)));
            }
        }

        private Object[] getParameterValues(Row record) throws Exception {
            Object[] columnValues = new Object[record.getColumnCount()];
            int length = columnValues.length;
            for (int i = 0; i < length; i++) {
                Column column = record.getColumn(i);
                // A null column leaves a null parameter value in that position.
                if (column != null) {
                    columnValues[i] = TableDataTypeUtil.toColumnValue(column, inputColumns[i].getDsType());
                }
            }
            return columnValues;
        }

        /**
         * Binds every value to placeholders 1..n, passing rowIndex along to setParam, then
         * executes. With debug enabled it logs the row index, a message text and the
         * comma-separated values, closed by "]".
         */
        protected DBResult executeQuery(DBPreparedStatement statement, int rowIndex, Object[] data) throws Exception {
            StringBuilder debugMsg = null;
            if (log().isDebugEnabled()) {
                debugMsg = new StringBuilder(rowIndex + Messages.getString("execute.select.query.log_row_count"));
            }

            for (int i = 0; i < data.length; i++) {
                statement.setParam(rowIndex, i + 1, data[i]);
                if (debugMsg != null) {
                    if (i > 0) {
                        debugMsg.append(",");
                    }
                    debugMsg.append(data[i]);
                }
            }

            if (debugMsg != null) {
                debugMsg.append("]");
                log().debug(debugMsg.toString());
            }

            DBResult result = statement.executeQuery();
            log().finfo(Messages.getString("execute.select.query.query.succeeded"));
            return result;
        }
    }

    /**
     * Runs the query text as a plain statement. hasNext is true until the first executeQuery and
     * false after it, so callers execute it at most once through the hasNext check.
     */
    protected class SingleModeQueryExecutor implements QueryExecutor {
        private final DBStatement statement;
        private boolean executed;

        public SingleModeQueryExecutor(DBConnection conn) throws Exception {
            statement = conn.createStatement();
            // Unlike statement mode, the fetch size is applied here, in the constructor, instead
            // of where the statement is prepared.
            if (fetchSizeParameterEnabled) {
                statement.setFetchSize(getFetchSize());
            }
            if (queryTimeoutSec.isPresent()) {
                statement.setQueryTimeoutSec(queryTimeoutSec.getAsInt());
            }
        }

        @Override
        public DBResult executeQuery() throws Exception {
            DBResult result = statement.executeQuery(getQuery());
            log().finfo(Messages.getString("execute.select.query.query.succeeded"));
            executed = true;
            return result;
        }

        @Override
        public boolean hasNext() throws Exception {
            return !executed;
        }

        @Override
        public void close() throws Exception {
            statement.close();
        }
    }

    /**
     * Callers check hasNext before each executeQuery and must close the executor to release its
     * statement.
     */
    protected interface QueryExecutor extends AutoCloseable {
        boolean hasNext() throws Exception;

        DBResult executeQuery() throws Exception;
    }
}
