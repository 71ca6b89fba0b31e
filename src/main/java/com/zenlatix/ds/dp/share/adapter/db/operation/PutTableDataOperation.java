/*
 * Writes tabular rows from the XML "main_data" input into one database table and reports how many
 * rows were inserted and updated. execute parses the input row by row, converts each value by the
 * configured type of its column, and passes each row to a DataHandler chosen by the insert mode.
 * The handlers insert each row, update then insert, insert then update, batch inserts, or batch
 * updates and then insert unmatched rows. They all share the column metadata set by setColumns:
 * key columns form the WHERE clause, target columns form the inserted and SET values, and the
 * pattern of null keys in a row picks a cached update statement. Configuration must be set before
 * execute; statements are prepared when the handler is created and are closed, with the
 * connection, once the table is finished or fails.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dp.InvalidSchemaException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

/**
 * The handler classes are inner classes, so they read the table name, column arrays and batch size
 * of the enclosing operation directly rather than holding copies.
 */
public class PutTableDataOperation extends DBOperation {

    /**
     * Declares a single XML input whose schema is built from the same configuration, so the rows
     * execute reads are expected to follow that column layout.
     */
    static InputValueConstraint[] getInput(OperationConfiguration conf) throws Exception {
        XMLInput input = IOConstraint.createXmlInputConstraint();
        input.setSchema(PutTableDataOperationFactory.createXMLSchema(conf));
        return new InputValueConstraint[] { input };
    }

    /**
     * Declares the four outputs execute fills: total count, insert count, update count and error
     * code; execute writes the counts as strings and the error code as an int.
     */
    static OutputValueConstraint[] getOutput(OperationConfiguration conf) throws Exception {
        return new OutputValueConstraint[] { IOConstraint.createCountOutputConstraint(),
                IOConstraint.createInsertCountConstraint(), IOConstraint.createUpdateCountConstraint(),
                IOConstraint.createErrorCodeConstraint() };
    }

    private String tableName;
    /**
     * Every column of an input row in row order; the index of a column here is the index of its
     * value in each converted row array.
     */
    private ColumnObject[] schemaColumns;
    /**
     * Columns flagged as key, kept in schema order; they form the WHERE clause of updates, and
     * each adds one character to the null-flag keys built by createKey.
     */
    private ColumnObject[] keyColumns;
    /**
     * Columns flagged as target, kept in schema order; they are the inserted columns and normally
     * the SET columns. One column may be in both this array and keyColumns.
     */
    private ColumnObject[] targetColumns;

    /**
     * Chooses the DataHandler in createDataHandler; any value not matched there falls back to
     * batch insert.
     */
    private int insertMode = PutTableDataOperationFactory.MODE_BATCH_INSERT;
    /**
     * Rows per executeBatch in the batching handlers; the flush test is addBatchCount <
     * batchInsertSize, so a value of 1 or less flushes after every row.
     */
    private int batchInsertSize = 1000;
	/**
	 * When empty, no timeout is set on the prepared statements; when present it is applied to
	 * every insert and update statement prepared here.
	 */
	private OptionalInt queryTimeoutSec = OptionalInt.empty();


    private final DBResource resource;

    private final OperationContext context;

    /**
     * Characters of the null-flag key, one per key column, "1" when the key value of the row is
     * null. prepareUpdateStatement compares against the literal '1', so NULL_FLAG has to stay a
     * single character equal to it.
     */
    private static final String NULL_FLAG = "1";
    private static final String NOTNULL_FLAG = "0";

    /**
     * When true, the table name goes through conn.escapeTableName before the SQL is built; column
     * names always go through the factory's escape action, whatever this flag says.
     */
    private boolean escape;

    private boolean supportsUpdate;

    protected PutTableDataOperation(DBResource resource, OperationContext context) throws Exception {
        super(resource, context);
        this.resource = resource;
        this.context = context;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String newTableName) {
        this.tableName = newTableName;
    }

    /**
     * Set whether escape processing of table name
     *
     * @param escape
     *            escape processing flag
     */
    public void setTableNameEscape(boolean escape) {
        this.escape = escape;
    }

    /**
     * Returns whether escape processing of table name.
     *
     * @return escape processing of table name
     */
    public boolean isTableNameEscape() {
        return escape;
    }

    public ColumnObject[] getColumns() {
        return schemaColumns;
    }

    /**
     * Must run before execute. It derives keyColumns and targetColumns in schema order, which
     * createKey and the update SQL rely on to match key flags to key columns. For example, columns
     * [ID key and target, NAME target, TS key only] give keys [ID, TS] and targets [ID, NAME].
     */
    public void setColumns(ColumnObject[] newColumns) {
        this.schemaColumns = newColumns;
        List<ColumnObject> keyColumnsList = new ArrayList();
        List<ColumnObject> targetColumnsList = new ArrayList();
        for (ColumnObject col : newColumns) {
            if (col.isKey()) {
                keyColumnsList.add(col);
            }
            if (col.isTarget()) {
                targetColumnsList.add(col);
            }
        }
        this.keyColumns = keyColumnsList.toArray(new ColumnObject[keyColumnsList.size()]);
        this.targetColumns = targetColumnsList.toArray(new ColumnObject[targetColumnsList.size()]);
    }

    public int getInsertMode() {
        return insertMode;
    }

    public void setInsertMode(int newMode) {
        this.insertMode = newMode;
    }

    public int getInsertSize() {
        return batchInsertSize;
    }

    public void setInsertSize(int newBatchInsertSize) {
        this.batchInsertSize = newBatchInsertSize;
    }

    public OptionalInt getQueryTimeoutSec() {
		return queryTimeoutSec;
	}

	public void setQueryTimeoutSec(OptionalInt queryTimeoutSec) {
		this.queryTimeoutSec = queryTimeoutSec;
	}

	/**
     * Set the mode to update additional data.
     *
     * @param supportsUpdate
     *            mode to update
     */
    public void setSupportsUpdate(boolean supportsUpdate) {
        this.supportsUpdate = supportsUpdate;
    }

    /**
     * Returns whether the mode to update additional data.
     *
     * @return the mode to update
     */
    public boolean isSupportsUpdate() {
        return supportsUpdate;
    }

    /**
     * Call when operation is executed.
     *
     * @param inputData
     *            input data
     * @throws Exception
     *             exception occurred during processing
     * @return output data
     */
    public Map execute(Map inputData) throws Exception {
        OperationContext context = getContext();
        context.log().finfo(Messages.getString("put.table.data.start", tableName)); //$NON-NLS-1$
        DBConnection conn = null;
        DataHandler dataHandler = null;
        Map<String, Object> ret = new HashMap<String, Object>();
        try {
            // The rows come from the "main_data" entry; the same object goes to the error-records
            // builder if a batch mode fails.
            Object data = inputData.get("main_data"); //$NON-NLS-1$
            try {
                conn = getConnection();
                try {
                    // Handlers prepare their statements in the constructor, so a configuration
                    // problem such as having no target column fails here, before any row is read.
                    dataHandler = createDataHandler(conn);
                    dataHandler.startTable();
                    int recordCount = 0;
                    TableRowIterator rowIterator = null;
                    try {
                        rowIterator = DataParserFactory.newTableRowIterator(data);
                        while (rowIterator.hasNext()) {
                            Row record = rowIterator.next();
                            // A new array is made for each row, which matters because
                            // BatchUpdateInsertDataHandler keeps references to these arrays until
                            // their batch is flushed.
                            Object[] columnValues = new Object[record.getColumnCount()];
                            // A row whose column count differs from the configured schema stops
                            // the whole run; the message numbers rows from 1.
                            if (this.schemaColumns.length != columnValues.length) {
                                String msg = Messages.getString("put.table.data.column.count.mismatch",
                                        String.valueOf(recordCount + 1), String.valueOf(columnValues.length),
                                        String.valueOf(this.schemaColumns.length));
                                throw new IllegalStateException(msg);
                            }
                            int length = columnValues.length;
                            for (int j = 0; j < length; j++) {
                                Column columnValue = record.getColumn(j);
                                // A missing column leaves its slot null; for key columns this
                                // selects the IS NULL form of the update in the update handlers.
                                if (columnValue != null) {
                                    columnValues[j] = convertColumnValue(j, columnValue);
                                }
                            }
                            // recordCount is the 0-based row index given to the handler and, after
                            // the increment, the number of rows read so far.
                            dataHandler.row(recordCount++, columnValues);
                            // Checked after each row, so a cancelled run stops between rows
                            // instead of after the whole input.
                            DataProcessingUtil.checkInterrupted();
                        }
                    } finally {
                        if (rowIterator != null) {
                            // Closed in finally, so the parser is released even when a row fails,
                            // and before endTable on the normal path.
                            rowIterator.close();
                        }
                    }
                    // Flushes what the batching handlers still hold; without this call the last
                    // partial batch would never be executed.
                    dataHandler.endTable();
                } catch (Exception e) {
                    // Only insert modes 0 and 4 build an error-record dump, from the counts the
                    // handler had reached at the failure. It is put into ret before rethrowing, so
                    // the SQLException handler below carries it out inside the OperationException.
                    if (dataHandler != null && (getInsertMode() == 0 || getInsertMode() == 4)) {
                        BatchOperationErrorRecordsBuilder builder = new PutTableDataBatchOperationErrorRecordsBuilder(
                                context, data, dataHandler.getInsert(), dataHandler.getUpdateCount(), batchInsertSize,
                                insertMode);

                        ret.put("dump_error_message", builder.createErrorMessage()); //$NON-NLS-1$
                    }
                    throw e;
                } finally {
                    if (dataHandler != null) {
                        // Closes the statements the handler prepared, on success and on failure,
                        // before the connection itself is closed.
                        dataHandler.close();
                    }
                }
            } finally {
                if (conn != null) {
                    conn.close();
                    conn = null;
                }
            }
            // return value
            int updateCount = dataHandler.getUpdateCount();
            // This point is reached only when no exception was thrown, so dataHandler is set; its
            // counters can still be read after close.
            int insert = dataHandler.getInsert();
            int count = dataHandler.getCount();
            context.log()
                    .info(Messages.getString("put.table.data.updated", String.valueOf(updateCount), String.valueOf(insert))); //$NON-NLS-1$
            // On success error_code is 0 and the counts are strings; count equals update_count
            // plus insert_count because both adders feed it.
            ret.put("error_code", 0); //$NON-NLS-1$
            ret.put("update_count", String.valueOf(updateCount)); //$NON-NLS-1$
            ret.put("insert_count", String.valueOf(insert)); //$NON-NLS-1$
            ret.put("count", String.valueOf(count)); //$NON-NLS-1$
            return ret;
        } catch (SQLException e) {
            // Only SQLException is mapped: its vendor error code goes into ret, and the partly
            // filled map travels inside the OperationException; other exceptions propagate
            // unchanged.
            ret.put("error_code", e.getErrorCode()); //$NON-NLS-1$
            throw new OperationException(e, ret);
        }
    }

    protected DataHandler createDataHandler(DBConnection conn) throws Exception {
        // Maps insertMode to a handler; any value not listed here gets the batch insert handler.
        switch (insertMode) {
        case PutTableDataOperationFactory.MODE_INSERT_SINGLE_LINE:
            return new SingleLineInsertDataHandler(conn);
        case PutTableDataOperationFactory.MODE_UPDATE_BEFORE_INSERT:
            return new UpdateInsertDataHandler(conn);
        case PutTableDataOperationFactory.MODE_INSERT_BEFORE_UPDATE:
            return new InsertUpdateDataHandler(conn);
        case PutTableDataOperationFactory.MODE_BATCH_UPDATE_BEFORE_INSERT:
            return new BatchUpdateInsertDataHandler(conn);
        case PutTableDataOperationFactory.MODE_BATCH_INSERT:
        default:
            return new BatchInsertDataHandler(conn);
        }
    }

    protected DBPreparedStatement prepareInsertStatement(DBConnection conn) throws Exception {
        Actions.EscapeTableColumnName escapeAction = resource.getFactory().getEscapeTableColumnNameAction();
        // types runs parallel to the placeholders: types[i] is the JDBC type of parameter i + 1.
        int[] types = new int[targetColumns.length];
        String name = tableName;
        if (isTableNameEscape()) {
            // The escaped form is kept in a local variable, so tableName always holds the
            // unescaped name. The update statements prepared per key do the same.
            name = conn.escapeTableName(tableName);
        }
        StringBuilder sql = new StringBuilder();
        sql.append("insert into ");
        sql.append(name);
        sql.append(" (");
        // The first name is written outside the loop so commas fall only between names; this needs
        // at least one target column, since targetColumns[0] is read unconditionally.
        sql.append(escapeAction.run(targetColumns[0].getName()));
        types[0] = targetColumns[0].getJdbcType();
        for (int i = 1; i < targetColumns.length; i++) {
            sql.append(", ");
            sql.append(escapeAction.run(targetColumns[i].getName()));
            types[i] = targetColumns[i].getJdbcType();
        }
        // One placeholder for each target column. For targets A and B on table T the result is
        // "insert into T (A, B) values ( ?, ?)".
        sql.append(") values ( ?");
        for (int i = 1; i < targetColumns.length; i++) {
            sql.append(", ?");
        }
        sql.append(")");

        DBPreparedStatement statement = conn.prepareStatement(sql.toString());
        statement.setParamTypes(types);
		// The timeout is applied only when one is configured; otherwise the statement is left
		// without a timeout call.
		if(this.queryTimeoutSec.isPresent()){
			statement.setQueryTimeoutSec(this.queryTimeoutSec.getAsInt());
		}

        return statement;
    }

    /**
     * Builds the update for rows whose key values are all non-null: one NOTNULL_FLAG per key
     * column, so every key gets an "= ?" condition.
     */
    protected DBPreparedStatement prepareUpdateStatement(DBConnection conn) throws Exception {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keyColumns.length; i++) {
            builder.append(NOTNULL_FLAG);
        }
        return prepareUpdateStatement(conn, builder.toString());
    }

    /**
     * nullFlags holds one character per key column in keyColumns order, as createKey produces, and
     * '1' makes that key's condition IS NULL with no parameter. Parameters are numbered with the
     * SET values first and the non-null keys after them, which is why the handlers start key
     * binding at keyColumnStartIndex.
     */
    private DBPreparedStatement prepareUpdateStatement(DBConnection conn, String nullFlags) throws Exception {
        Actions.EscapeTableColumnName escapeAction = resource.getFactory().getEscapeTableColumnNameAction();
        String name = tableName;
        if (isTableNameEscape()) {
            name = conn.escapeTableName(tableName);
        }
        List<Integer> types = new ArrayList<Integer>();
        StringBuilder sql = new StringBuilder();
        sql.append("update ");
        sql.append(name);

        StringBuilder set = null;
        int valueColumnCount = 0;
        // SET normally lists only the target columns that are not keys.
        for (int i = 0; i < targetColumns.length; i++) {
            if (!targetColumns[i].isKey()) {
                if (set == null) {
                    set = new StringBuilder(" set ");
                } else {
                    set.append(", ");
                }
                set.append(escapeAction.run(targetColumns[i].getName()));
                set.append(" = ?");
                types.add(Integer.valueOf(targetColumns[i].getJdbcType()));
                valueColumnCount++;
            }
        }
        // When every target column is also a key, SET falls back to all target columns, keys
        // included, so the statement still has a SET clause; the handlers mirror this by binding
        // all targets from position 1.
        if (valueColumnCount == 0) {
            for (int i = 0; i < targetColumns.length; i++) {
                if (set == null) {
                    set = new StringBuilder(" set ");
                } else {
                    set.append(", ");
                }
                set.append(escapeAction.run(targetColumns[i].getName()));
                set.append(" = ?");
                types.add(Integer.valueOf(targetColumns[i].getJdbcType()));
            }
        }

        // Fails only when there are no target columns at all, because then neither loop added
        // anything to SET.
        Assert.notNull(set, "value columns");
        StringBuffer where = null;
        for (int i = 0; i < keyColumns.length; i++) {
            if (where == null) {
                where = new StringBuffer(" where ");
            } else {
                where.append(" and ");
            }
            // Example: keys (A, B) with flags "10" give "where A IS NULL and B = ?" and add only
            // B's type, so the statement has one parameter fewer than the all-non-null form.
            if (nullFlags.charAt(i) == '1') {
                where.append(escapeAction.run(keyColumns[i].getName())).append(" IS NULL");
            } else {
                where.append(escapeAction.run(keyColumns[i].getName())).append(" = ?");
                types.add(Integer.valueOf(keyColumns[i].getJdbcType()));
            }
        }
        // At least one key column is required; an update with no WHERE clause is not built.
        if (where == null) {
            throw new IllegalStateException(Messages.getString("put.table.data.column.key.not.defined")); //$NON-NLS-1$
        }
        // Full example: targets (ID key, NAME, AGE), key ID, flags "0" give "update T set NAME =
        // ?, AGE = ? where ID = ?" with types [NAME, AGE, ID].
        sql.append(set).append(where);

        DBPreparedStatement statement = conn.prepareStatement(sql.toString());
        int[] jdbcTypes = new int[types.size()];
        int length = types.size();
        for (int i = 0; i < length; i++) {
            jdbcTypes[i] = types.get(i).intValue();
        }
        statement.setParamTypes(jdbcTypes);
		if(this.queryTimeoutSec.isPresent()){
			statement.setQueryTimeoutSec(this.queryTimeoutSec.getAsInt());
		}

        return statement;
    }

    /**
     * Converts a value by the dsType of the schema column at the same index; -1 and any code not
     * listed return the raw data unchanged. For example, code 2 yields getIntegerValue().
     */
    private Object convertColumnValue(int columnIndex, Column columnValue) throws Exception {
        int type = schemaColumns[columnIndex].getDsType();
        switch (type) {
        case -1:
            return columnValue.getData();
        case 0:
            return columnValue.getByteValue();
        case 1:
            return columnValue.getShortValue();
        case 2:
            return columnValue.getIntegerValue();
        case 3:
            return columnValue.getLongValue();
        case 4:
            return columnValue.getFloatValue();
        case 5:
            return columnValue.getDoubleValue();
        case 6:
            return columnValue.getBigDecimalValue();
        case 7:
            return columnValue.getBooleanValue();
        case 9:
            return columnValue.getStringValue();
        case 10:
            return columnValue.getDateValue();
        case 11:
            return columnValue.getByteArrayValue();
        default:
            return columnValue.getData();
        }
    }

    /**
     * Builds the null-flag pattern that picks an update statement: one character per key column in
     * schema order, NULL_FLAG for a null value. With keys at positions 0 and 2 and the row [null,
     * "x", 5], the key is "10"; character i refers to keyColumns[i] because both follow schema
     * order.
     */
    private String createKey(Object[] data) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (schemaColumns[i].isKey()) {
                if (data[i] == null) {
                    key.append(NULL_FLAG);
                } else {
                    key.append(NOTNULL_FLAG);
                }
            }
        }
        return key.toString();
    }

    /**
     * Base handler with no database work: it keeps the counters and checks row width, while
     * subclasses fill in startTable, insert, endTable and close. execute calls startTable, row for
     * each row, endTable, then close.
     */
    public class DataHandler {
        private int updateCount = 0;
        private int insert = 0;
        private int count;

        public int getUpdateCount() {
            return updateCount;
        }

        /**
         * Both adders also raise count, so count is always the sum of updates and inserts.
         */
        public void addUpdateCount(int count) {
            this.updateCount += count;
            this.count += count;
        }

        public int getInsert() {
            return insert;
        }

        public void addInsert(int count) {
            this.insert += count;
            this.count += count;
        }

        public int getCount() {
            return count;
        }

        public void startTable() throws Exception {
        }

        public void row(int rowIndex, Object[] data) throws Exception {
            // Rejects a row whose width differs from the schema with an InvalidSchemaException
            // before anything is bound; this message uses the 0-based rowIndex.
            if (data.length != schemaColumns.length) {
                throw new InvalidSchemaException(Messages.getString("put.table.data.column.count.mismatch", //$NON-NLS-1$
                        String.valueOf(rowIndex), String.valueOf(data.length), String.valueOf(schemaColumns.length)));
            }
            insert(rowIndex, data);
        }

        public void insert(int rowIndex, Object[] data) throws Exception {
        }

        public void endTable() throws Exception {
        }

        public void close() {
        }
    }

    /**
     * Executes one insert per row on a single statement prepared at construction and reused for
     * every row.
     */
    protected class SingleLineInsertDataHandler extends DataHandler {
        private DBPreparedStatement insert;

        public SingleLineInsertDataHandler(DBConnection conn) throws Exception {
            super();
            insert = prepareInsertStatement(conn);
        }

        @Override
        public void insert(int rowIndex, Object[] data) throws Exception {
            StringBuilder debugMsg = null;
            if (log().isDebugEnabled()) {
                debugMsg = new StringBuilder(rowIndex + 1 + Messages.getString("PutTableDataOperation.LOG_ROW_COUNT")); //$NON-NLS-1$
            }

            // Parameters start at 1 and only target columns are bound, in schema order, matching
            // the column list of prepareInsertStatement. Example: schema (ID target, TMP not
            // target, NAME target) binds ID at 1 and NAME at 2.
            int valueColumnIndex = 1;
            for (int i = 0; i < data.length; i++) {
                if (schemaColumns[i].isTarget()) {
                    insert.setParam(rowIndex, valueColumnIndex, data[i]);
                    if (debugMsg != null) {
                        if (valueColumnIndex > 1) {
                            debugMsg.append(","); //$NON-NLS-1$
                        }
                        debugMsg.append(data[i]);
                    }
                    valueColumnIndex++;
                }
            }

            if (debugMsg != null) {
                debugMsg.append("]"); //$NON-NLS-1$
                log().debug(debugMsg.toString());
            }

            // The insert count grows by the row count the driver reports, and the parameters are
            // then cleared for the next row.
            addInsert(insert.executeUpdate());
            insert.clearParameters();
        }

        @Override
        public void close() {
            // The field is set to null after closing, so a second close does nothing.
            if (insert != null) {
                try {
                    insert.close();
                } finally {
                    insert = null;
                }
            }
        }
    }

    /**
     * Tries an update first and inserts only when the update matched no row. Update statements are
     * cached by null-flag key because each pattern of null keys needs its own WHERE clause, so at
     * most 2^k statements exist for k key columns.
     */
    protected class UpdateInsertDataHandler extends SingleLineInsertDataHandler {
        private final int keyColumnStartIndex;
        private final Map<String, DBPreparedStatement> statementMap = new HashMap<String, DBPreparedStatement>();
        private final DBConnection conn;

        public UpdateInsertDataHandler(DBConnection conn) throws Exception {
            super(conn);
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < keyColumns.length; i++) {
                key.append(NOTNULL_FLAG);
            }
            // The all-non-null statement is prepared up front; other patterns are prepared on
            // first use in getStatement.
            statementMap.put(key.toString(), prepareUpdateStatement(conn, key.toString()));
            int valueColumnCount = 0;
            for (int i = 0; i < schemaColumns.length; i++) {
                if (!schemaColumns[i].isKey() && schemaColumns[i].isTarget()) {
                    valueColumnCount++;
                }
            }
            if (valueColumnCount == 0) {
                // Counts non-key target columns, the same columns prepareUpdateStatement puts
                // into SET.
                valueColumnCount = targetColumns.length;
            }
            // Key parameters are numbered after the SET parameters. For example, with 3 non-key
            // target columns the first key binds at position 4. This must match the SET parameter count
            // built by prepareUpdateStatement.
            keyColumnStartIndex = valueColumnCount + 1;
            this.conn = conn;
        }

        @Override
        public void insert(int rowIndex, Object[] data) throws Exception {
            // A true result means at least one row was updated and counted, so no insert is tried.
            if (update(rowIndex, data)) {
                return;
            }

            super.insert(rowIndex, data);
        }

        private boolean update(int rowIndex, Object[] data) throws Exception {
            int valueColumnIndex = 1;
            // Keys bind after the SET values, and a null key is skipped because its IS NULL
            // condition has no placeholder. Example: with 2 SET columns and keys (A, B) where A is
            // null, B binds at position 3.
            int keyColumnIndex = keyColumnStartIndex;

            DBPreparedStatement updateStatement = getStatement(data);
            StringBuilder debugMsg = null;
            if (log().isDebugEnabled()) {
                debugMsg = new StringBuilder(rowIndex + 1 + Messages.getString("PutTableDataOperation.LOG_ROW_COUNT")); //$NON-NLS-1$
            }

            int valueColumnCount = 0;
            // Keys and non-key targets use separate position counters, so where they appear in the
            // row does not change the binding.
            for (int i = 0; i < data.length; i++) {
                if (schemaColumns[i].isKey()) {
                    if (data[i] != null) {
                        updateStatement.setParam(rowIndex, keyColumnIndex++, data[i]);
                    }
                } else if (schemaColumns[i].isTarget()) {
                    updateStatement.setParam(rowIndex, valueColumnIndex++, data[i]);
                    valueColumnCount++;
                }
                if (debugMsg != null) {
                    if (i > 0) {
                        debugMsg.append(","); //$NON-NLS-1$
                    }
                    debugMsg.append(data[i]);
                }
            }

            if (debugMsg != null) {
                debugMsg.append("]"); //$NON-NLS-1$
                log().debug(debugMsg.toString());
            }

            // When no non-key target was bound, SET holds all target columns, so they bind here
            // from position 1 in schema order, keys included.
            if (valueColumnCount == 0) {
                for (int i = 0; i < data.length; i++) {
                    if (schemaColumns[i].isTarget()) {
                        updateStatement.setParam(rowIndex, valueColumnIndex++, data[i]);
                    }
                }
            }
            int count = 0;
            try {
                count = updateStatement.executeUpdate();
            } catch (Exception e) {
            	// The cache size is logged with the failure, and the exception is rethrown
            	// unchanged.
            	PutTableDataOperation.this.context.log().error("UpdateInsert Cached PreparedStatements=" + this.statementMap.values().size());
            	throw e;
            }
            // Parameters are cleared only after a successful execution.
            updateStatement.clearParameters();
            // Zero matched rows makes insert fall back to the insert statement.
            if (count == 0) {
                return false;
            }

            addUpdateCount(count);
            return true;
        }

        private DBPreparedStatement getStatement(Object[] data) throws Exception {
            String key = createKey(data);
            DBPreparedStatement updateStatement = statementMap.get(key);
            if (updateStatement == null) {
                // Prepared on the first row with this null pattern and reused for later rows with
                // the same pattern.
                updateStatement = prepareUpdateStatement(conn, key);
                statementMap.put(key, updateStatement);
            }
            return updateStatement;
        }

        @Override
        public void close() {
            try {
                super.close();
            } finally {
                // The cached update statements are closed after the insert statement, even if
                // closing that one failed; the map is then emptied.
                for (DBPreparedStatement statement : statementMap.values()) {
                    if (statement != null) {
                        try {
                            statement.close();
                        } finally {
                            statement = null;
                        }
                    }
                }
                statementMap.clear();
            }
        }
    }

    /**
     * Tries the insert first and falls back to an update, using the same parameter layout and
     * per-pattern statement cache as UpdateInsertDataHandler.
     */
    protected class InsertUpdateDataHandler extends SingleLineInsertDataHandler {
        private final DBPreparedStatement update;
        private final int keyColumnStartIndex;
        private final Map<String, DBPreparedStatement> statementMap = new HashMap<String, DBPreparedStatement>();
        private final DBConnection conn;

        public InsertUpdateDataHandler(DBConnection conn) throws Exception {
            super(conn);
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < keyColumns.length; i++) {
                key.append(NOTNULL_FLAG);
            }
            // The all-non-null update is prepared up front and stored in the cache under its key;
            // further patterns are added by getStatement.
            update = PutTableDataOperation.this.prepareUpdateStatement(conn, key.toString());
            statementMap.put(key.toString(), update);
            int valueColumnCount = 0;
            for (int i = 0; i < schemaColumns.length; i++) {
                if (!schemaColumns[i].isKey() && schemaColumns[i].isTarget()) {
                    valueColumnCount++;
                }
            }
            if (valueColumnCount == 0) {
                valueColumnCount = targetColumns.length;
            }
            // Same numbering rule as in UpdateInsertDataHandler: key parameters follow the SET
            // parameters.
            keyColumnStartIndex = valueColumnCount + 1;
            this.conn = conn;
        }

        @Override
        public void insert(int rowIndex, Object[] data) throws Exception {
            // Any exception from the insert, not only a duplicate-key error, falls through to the
            // update. When the update matches no row either, the insert's exception is rethrown.
            try {
                super.insert(rowIndex, data);
            } catch (Exception e) {
                // If update itself throws, its exception propagates in place of the insert's.
                if (!update(rowIndex, data)) {
                    throw e;
                }
            }
        }

        private boolean update(int rowIndex, Object[] data) throws Exception {
            int valueColumnIndex = 1;
            int keyColumnIndex = keyColumnStartIndex;

            // get key to check all data
            DBPreparedStatement updateStatement = getStatement(data);
            StringBuilder debugMsg = null;
            if (log().isDebugEnabled()) {
                debugMsg = new StringBuilder(rowIndex + 1 + Messages.getString("PutTableDataOperation.LOG_ROW_COUNT")); //$NON-NLS-1$
            }

            int valueColumnCount = 0;
            for (int i = 0; i < data.length; i++) {
                Object columnData = data[i];
                if (schemaColumns[i].isKey()) {
                    if (columnData != null) {
                        updateStatement.setParam(rowIndex, keyColumnIndex++, columnData);
                    }
                } else if (schemaColumns[i].isTarget()) {
                    updateStatement.setParam(rowIndex, valueColumnIndex++, columnData);
                    valueColumnCount++;
                }
                if (debugMsg != null) {
                    if (i > 0) {
                        debugMsg.append(","); //$NON-NLS-1$
                    }
                    debugMsg.append(columnData);
                }
            }
            if (debugMsg != null) {
                debugMsg.append("]"); //$NON-NLS-1$
                log().debug(debugMsg.toString());
            }
            // Mirrors the SET fallback of prepareUpdateStatement: with no non-key target, all
            // targets bind from position 1.
            if (valueColumnCount == 0) {
                for (int i = 0; i < data.length; i++) {
                    if (schemaColumns[i].isTarget()) {
                        updateStatement.setParam(rowIndex, valueColumnIndex++, data[i]);
                    }
                }
            }
            int count = 0;
            try {
                count = updateStatement.executeUpdate();
            } catch (Exception e) {
            	PutTableDataOperation.this.context.log().error("Cached PreparedStatements=" + this.statementMap.values().size());
            	throw e;
            }
            updateStatement.clearParameters();
            // Zero updated rows makes insert rethrow the original insert failure.
            if (count == 0) {
                return false;
            }

            addUpdateCount(count);
            return true;
        }

        private DBPreparedStatement getStatement(Object[] data) throws Exception {
            StringBuilder key = new StringBuilder();
            // Builds the same null-flag key as createKey, one character per key column in schema
            // order.
            for (int i = 0, count = 0; i < data.length; i++, count++) {
                if (schemaColumns[i].isKey()) {
                    if (data[i] == null) {
                        key.append(NULL_FLAG);
                    } else {
                        key.append(NOTNULL_FLAG);
                    }
                }
            }
            DBPreparedStatement updateStatement = statementMap.get(key.toString());
            if (updateStatement == null) {
                updateStatement = PutTableDataOperation.this.prepareUpdateStatement(conn, key.toString());
                statementMap.put(key.toString(), updateStatement);
            }
            return updateStatement;
        }

        @Override
        public void close() {
            try {
                super.close();
            } finally {
                for (DBPreparedStatement statement : statementMap.values()) {
                    if (statement != null) {
                        try {
                            statement.close();
                        } finally {
                            statement = null;
                        }
                    }
                }
                statementMap.clear();
            }
        }
    }

    /**
     * Adds each row to a batch and executes it every batchInsertSize rows; endTable executes what
     * remains.
     */
    protected class BatchInsertDataHandler extends DataHandler {
        private DBPreparedStatement insert;
        private int addBatchCount;

        public BatchInsertDataHandler(DBConnection conn) throws Exception {
            super();
            insert = prepareInsertStatement(conn);
        }

        @Override
        public void insert(int rowIndex, Object[] data) throws Exception {
            StringBuilder debugMsg = null;
            if (log().isDebugEnabled()) {
                debugMsg = new StringBuilder(rowIndex + 1 + Messages.getString("PutTableDataOperation.LOG_ROW_COUNT")); //$NON-NLS-1$
            }

            int valueColumnIndex = 1;
            for (int i = 0; i < data.length; i++) {
                if (schemaColumns[i].isTarget()) {
                    insert.setParam(rowIndex, valueColumnIndex, data[i]);
                    if (debugMsg != null) {
                        if (valueColumnIndex > 1) {
                            debugMsg.append(","); //$NON-NLS-1$
                        }
                        debugMsg.append(data[i]);
                    }
                    valueColumnIndex++;
                }
            }

            if (debugMsg != null) {
                debugMsg.append("]"); //$NON-NLS-1$
                log().debug(debugMsg.toString());
            }

            // Example with batchInsertSize 1000 and 2500 rows: batches run after rows 1000 and
            // 2000, and endTable runs the last 500.
            insert.addBatch();
            addBatchCount++;
            if (addBatchCount < batchInsertSize) {
                return;
            }
            int[] result = insert.executeBatch();
            addBatchCount = 0;
            insert.clearParameters();
            // The insert count grows by the number of batched statements, one per row, not by the
            // affected-row counts the driver reports.
            addInsert(result.length);
        }

        @Override
        public void endTable() throws Exception {
            // Nothing is pending when the last row completed a full batch, so no empty batch is
            // executed.
            if (addBatchCount < 1) {
                return;
            }
            int[] result = insert.executeBatch();
            insert.clearParameters();
            addInsert(result.length);
        }

        @Override
        public void close() {
            if (insert != null) {
                try {
                    insert.close();
                } finally {
                    insert = null;
                }
            }
        }
    }

    /**
     * Batches updates per null-flag pattern and, after each batch runs, inserts the rows whose
     * update matched nothing. Rows wait in UpdateStatementBuffer until the result of their update
     * is known.
     */
    protected class BatchUpdateInsertDataHandler extends DataHandler {
        private final UpdateStatementBuffer statementBuffer;
        private final DBConnection conn;
        private final DBPreparedStatement insert;
        private final int keyColumnStartIndex;
        /**
         * Counts rows batched since the last flush across all key patterns, not per statement.
         */
        private int addBatchCount;

        public BatchUpdateInsertDataHandler(DBConnection conn) throws Exception {
            super();
            this.conn = conn;
            insert = PutTableDataOperation.this.prepareInsertStatement(conn);
            statementBuffer = new UpdateStatementBuffer();
            int valueColumnCount = 0;
            for (int i = 0; i < schemaColumns.length; i++) {
                if (!schemaColumns[i].isKey() && schemaColumns[i].isTarget()) {
                    valueColumnCount++;
                }
            }
            if (valueColumnCount == 0) {
                valueColumnCount = targetColumns.length;
            }
            keyColumnStartIndex = valueColumnCount + 1;
        }

        @Override
        public void insert(int rowIndex, Object[] data) throws Exception {
            // Every row goes through the update path; inserts happen only in execBatchInsert.
            update(rowIndex, data);
        }

        private void update(int rowIndex, Object[] data) throws Exception {
            int valueColumnIndex = 1;
            int keyColumnIndex = keyColumnStartIndex;

            String key = createKey(data);
            // The statement for this pattern has to exist before addInsertBuffer runs, since that
            // method checks for it.
            DBPreparedStatement updateStatement = statementBuffer.getStatement(key);
            StringBuilder debugMsg = null;
            if (log().isDebugEnabled()) {
                debugMsg = new StringBuilder(rowIndex + 1 + Messages.getString("PutTableDataOperation.LOG_ROW_COUNT")); //$NON-NLS-1$
            }

            int valueColumnCount = 0;
            for (int i = 0; i < data.length; i++) {
                Object columnData = data[i];
                if (schemaColumns[i].isKey()) {
                    if (columnData != null) {
                        updateStatement.setParam(rowIndex, keyColumnIndex++, columnData);
                    }
                } else if (schemaColumns[i].isTarget()) {
                    updateStatement.setParam(rowIndex, valueColumnIndex++, columnData);
                    valueColumnCount++;
                }
                if (debugMsg != null) {
                    if (i > 0) {
                        debugMsg.append(","); //$NON-NLS-1$
                    }
                    debugMsg.append(columnData);
                }
            }
            if (debugMsg != null) {
                debugMsg.append("]"); //$NON-NLS-1$
                log().debug(debugMsg.toString());
            }
            if (valueColumnCount == 0) {
                for (int i = 0; i < data.length; i++) {
                    if (schemaColumns[i].isTarget()) {
                        updateStatement.setParam(rowIndex, valueColumnIndex++, data[i]);
                    }
                }
            }

            // The row is buffered in the order it is added to its key's batch, so the i-th update
            // result later maps to the i-th buffered row.
            statementBuffer.addInsertBuffer(rowIndex, data);
            updateStatement.addBatch();
            addBatchCount++;
            // The threshold uses the shared counter, but only the current row's statement is
            // executed, so batches under other patterns wait for a later flush of their key or for
            // endTable. Example: with size 3 and rows keyed "0", "1", "0", the third row runs the
            // "0" batch of two rows and the "1" row stays pending.
            if (addBatchCount < batchInsertSize) {
                return;
            }

            int[] result = null;
            try {
            	result = updateStatement.executeBatch();
            } catch (Exception e) {
            	PutTableDataOperation.this.context.log().error("BatchUpdateInsert Cached PreparedStatements=" + this.statementBuffer.keyEntry().length);
            	 throw e;
            }
            addBatchCount = 0;
            updateStatement.clearParameters();
            // Updates are counted from the per-row results before the unmatched rows are inserted.
            addUpdateCount(result);
            execBatchInsert(key, result);
        }

        private void execBatchInsert(String key, int[] result) throws Exception {
            // A missing or empty result leaves nothing to insert.
            if (result == null || result.length == 0) {
                return;
            }

            int addBatchCountForInsert = 0;
            for (int i = 0; i < result.length; i++) {
                // Only a result of 0, meaning no row matched, leads to an insert; SUCCESS_NO_INFO
                // and EXECUTE_FAILED entries are counted as updates instead.
                if (result[i] == 0) {
                    // Index i works because the buffer for this key holds exactly the rows batched
                    // on the key's statement since its last execution.
                    Data data = statementBuffer.getBufferedData(key, i);
                    StringBuilder debugMsg = null;
                    if (log().isDebugEnabled()) {
                        debugMsg = new StringBuilder(
                                data.getRowIndex() + 1 + Messages.getString("PutTableDataOperation.LOG_ROW_COUNT")); //$NON-NLS-1$
                    }

                    int length = data.getData().length;
                    int valueColumnIndex = 1;
                    for (int column = 0; column < length; column++) {
                        Object columnData = data.getData(column);
                        // Binds only target columns in schema order from position 1, matching the
                        // insert statement's column list, as in the other insert paths.
                        if (schemaColumns[column].isTarget()) {
                            insert.setParam(data.getRowIndex(), valueColumnIndex++, columnData);
                        }
                        if (debugMsg != null) {
                            if (column > 0) {
                                debugMsg.append(","); //$NON-NLS-1$
                            }
                            debugMsg.append(columnData);
                        }
                    }

                    if (debugMsg != null) {
                        debugMsg.append("]"); //$NON-NLS-1$
                        log().debug(debugMsg.toString());
                    }

                    insert.addBatch();
                    addBatchCountForInsert++;
                }
            }

            // When every row was updated the insert batch stays empty and is not executed, but the
            // buffer is still cleared.
            if (addBatchCountForInsert < 1) {
                statementBuffer.clearBufferedData(key);
                return;
            }

            // Example: results [1, 0, 2] insert only the second buffered row; the update count
            // grows by 3 and the insert count by what the driver reports for that row.
            int[] res = insert.executeBatch();
            insert.clearParameters();
            addInsert(res);
            statementBuffer.clearBufferedData(key);
        }

        @Override
        public void endTable() throws Exception {
            // Returns early only when no key has buffered rows, so every pending batch is flushed
            // at endTable.
            if (!statementBuffer.hasBufferedData()) {
                return;
            }
            // For each key the batch is executed and its unmatched rows inserted, as in a
            // full-batch flush.
            for (String key : statementBuffer.keyEntry()) {
                DBPreparedStatement updateStatement = statementBuffer.getStatement(key);
                int[] result = updateStatement.executeBatch();
                updateStatement.clearParameters();
                addUpdateCount(result);
                execBatchInsert(key, result);
            }
        }

        @Override
        public void close() {
            try {
                if (insert != null) {
                    insert.close();
                }
            } finally {
                // The buffered update statements are closed even if closing the insert statement
                // throws.
                statementBuffer.close();
            }
        }

        /**
         * Sums the per-row results and counts SUCCESS_NO_INFO and EXECUTE_FAILED as 1 each.
         * Example: [1, 0, SUCCESS_NO_INFO] adds 2.
         */
        private void addUpdateCount(int[] result) {
            if (result == null) {
                return;
            }
            int total = 0;
            for (int value : result) {
                if (value == Statement.SUCCESS_NO_INFO || value == Statement.EXECUTE_FAILED) {
                    value = 1;
                }
                total += value;
            }
            super.addUpdateCount(total);
        }

        /**
         * Applies the same summing rule to the results of the insert batch.
         */
        private void addInsert(int[] result) {
            if (result == null) {
                return;
            }
            int total = 0;
            for (int value : result) {
                if (value == Statement.SUCCESS_NO_INFO || value == Statement.EXECUTE_FAILED) {
                    value = 1;
                }
                total += value;
            }
            super.addInsert(total);
        }

        /**
         * Holds one prepared update per null-flag key and, for each key, the rows added to that
         * statement's current batch.
         */
        class UpdateStatementBuffer {
            private final Map<String, DBPreparedStatement> statementMap = new HashMap<String, DBPreparedStatement>();
            private final Map<String, List<Data>> dataMap = new HashMap<String, List<Data>>();

            /**
             * Returns a snapshot array, so endTable loops over a fixed set of keys.
             */
            String[] keyEntry() {
                return statementMap.keySet().toArray(new String[0]);
            }

            DBPreparedStatement getStatement(String key) throws Exception {
                DBPreparedStatement statement = statementMap.get(key);
                if (statement == null) {
                    statement = prepareUpdateStatement(conn, key);
                    statementMap.put(key, statement);
                }
                return statement;
            }

            /**
             * Recomputes the key from the row and requires that getStatement has already prepared
             * it, which enforces the call order in update.
             */
            void addInsertBuffer(int rowIndex, Object[] data) {
                String key = createKey(data);
                if (statementMap.get(key) == null) {
                    throw new IllegalStateException("Statement not found."); //$NON-NLS-1$
                }
                List<Data> buffer = dataMap.get(key);
                if (buffer == null) {
                    buffer = new ArrayList<Data>();
                    dataMap.put(key, buffer);
                }
                buffer.add(new Data(rowIndex, data));
            }

            /**
             * Returns the buffered row at index for the key, or null when the key never buffered a
             * row; an index beyond the buffer throws.
             */
            Data getBufferedData(String key, int index) {
                List<Data> dataList = dataMap.get(key);
                if (dataList != null) {
                    return dataList.toArray(new Data[0])[index];
                }
                return null;
            }

            /**
             * Empties the list but keeps it in the map, so hasBufferedData sees the key as empty.
             */
            void clearBufferedData(String key) {
                List dataList = dataMap.get(key);
                if (dataList != null) {
                    dataList.clear();
                }
            }

            /**
             * True when any key still has rows waiting for the result of their batch.
             */
            boolean hasBufferedData() {
                for (List<Data> dataList : dataMap.values()) {
                    if (!dataList.isEmpty()) {
                        return true;
                    }
                }
                return false;
            }

            /**
             * Closes each statement and logs any failure before moving on, so a single failed
             * close does not stop the loop; the map itself is not cleared.
             */
            void close() {
                for (String key : statementMap.keySet()) {
                    DBPreparedStatement statement = statementMap.get(key);
                    try {
                        if (statement != null) {
                            statement.close();
                        }
                    } catch (Exception e) {
                        context.log().error("Failed statement close. key=" + key, e); //$NON-NLS-1$
                    } finally {
                        statement = null;
                    }
                }
            }
        }

        /**
         * Pairs the values of a buffered row with its 0-based input row index, which the insert
         * binding and the debug log use.
         */
        class Data {
            private final int rowIndex;
            private final Object[] data;

            Data(int rowIndex, Object[] data) {
                this.rowIndex = rowIndex;
                this.data = data;
            }

            int getRowIndex() {
                return rowIndex;
            }

            Object[] getData() {
                return data;
            }

            Object getData(int column) {
                return data[column];
            }
        }
    }
}
