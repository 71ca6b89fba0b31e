/*
 * Runs a DrSum update query configured in WIZARD, either once per input row as a prepared
 * statement or once in total as a plain statement. execute resolves the CONNECTION resource and
 * reads TYPE_TABLE to choose the mode and to build per-parameter type information. It then drives
 * a DataHandler through startTable, row and endTable before closing it. In row mode, each row of
 * main_data is converted column by column and bound by position to the ?{name} placeholders, which
 * createPrepareStatement rewrites to plain ? markers. The handler's count becomes the returned
 * count, and failures are rethrown as OperationException carrying an error code.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.InvalidSchemaException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWExceptionWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrsumExecuteUpdateQueryOperation implements Operation {
    public static final int MODE_SINGLE = 0;
    public static final int MODE_STATEMENT = 1;
    public static final int MODE_INPARAM_STATEMENT = 2;

    // ?{parametername}
    private static final Pattern pattern = Pattern.compile("\\?\\{.*?\\}"); //$NON-NLS-1$
    private final OperationContext context;
    private final OperationConfiguration conf;
    /**
     * Set at the start of each execute call. It is read by the handlers when binding parameters
     * and by the catch block to choose how the error code is filled.
     */
    private DrsumConnectionResource resource;

    /**
     * One entry per TYPE_TABLE row, in row order; its length is the column count each input row
     * must match.
     */
    private DrSumColumnObject[] _columns;
    /**
     * Chosen per execute call: MODE_STATEMENT when TYPE_TABLE is empty, MODE_SINGLE otherwise.
     */
    private int insertMode = MODE_SINGLE;

    public DrsumExecuteUpdateQueryOperation(OperationConfiguration conf,
                                            OperationContext context) throws Exception {
        this.context = context;
        this.conf = conf;
    }

    public Map execute(Map inputData) throws Exception {
        Map<String, Object> ret = new HashMap<String, Object>();
        LoggingContext log = context.log();

        DataHandler dataHandler = null;
        int count = 0;

        try {
            String referenceName = conf.getValue("CONNECTION").toString();
            resource = (DrsumConnectionResource) context.getResource(referenceName);
            if (resource == null)
                throw new ResourceNotFoundException(referenceName);

            Configuration.Table table = conf.getTable("TYPE_TABLE");
            int rowCount = table.getRowCount();
            if (rowCount == 0) {
                insertMode = MODE_STATEMENT;
            } else {
                insertMode = MODE_SINGLE;
            }

            DrSumColumnObject[] nativeColumns = resource.getColumnObjects();
            _columns = new DrSumColumnObject[rowCount];

            // When the resource reports no native column objects, only the name is recorded and
            // the type fields stay unset.
            for (int i = 0; i < rowCount; i++) {
                String paramName = table.getValue(i, "NAME_COLUMN").toString();
                String typeName = table.getValue(i, "TYPE_COLUMN").toString();

                _columns[i] = new DrSumColumnObject();
                _columns[i].setName(paramName);
                if (nativeColumns != null) {
                    String dsTypeString = TypeConverter.toDSNameFromDispName(typeName);
                    _columns[i].setJDBCType(TypeConverter.toJDBCType(nativeColumns, typeName));
                    _columns[i].setDrsumType(DrSumTypeConverter.dispNameToDrsumType(nativeColumns, typeName));
                    _columns[i].setDsType(TypeConverter.toDSTypeFromName(dsTypeString));
                }

            }

            String query = conf.getValue("WIZARD").toString();
            if (query.equals(""))
                throw new InvalidPropertyConfigurationException(Res.getString(Res.EXECUTE_SELECT_QUERY_QUERY_NOT_DEFINED));

            log.finfo(Res.getString(Res.EXECUTE_UPDATE_QUERY_START, query));

            DbiConnectionExWrapper con = resource.getDbiConnectionEx();

            // One binder per parameter position, chosen by that column's DrSum type.
            Actions.SetParamObject[] setParamObjectActions = new Actions.SetParamObject[_columns.length];
            for (int i = 0; i < setParamObjectActions.length; i++) {
                setParamObjectActions[i] = resource.getSetParamObjectAction(_columns[i].getDrsumType());
            }

            dataHandler = createDataHandler(con, query, setParamObjectActions);

            // In single mode every row of main_data runs as one update. A row whose column count
            // differs from TYPE_TABLE aborts the run, and the message gives a 1-based row number;
            // a 3-column row against a 2-row TYPE_TABLE fails at that row, after earlier rows have
            // already been executed.
            if (insertMode != MODE_STATEMENT) {
                dataHandler.startTable();
                int recordCount = 0;
                TableRowIterator i = null;

                try {
                    Object data = inputData.get("main_data");  //$NON-NLS-1$

                    Actions.GetColumnValue getColumnValueAction = resource.getGetColumnValueAction();

                    i = DataParserFactory.newTableRowIterator(data);
                    while (i.hasNext()) {
                        Row record = i.next();
                        Object[] columnValues = new Object[record.getColumnCount()];

                        if (_columns.length != columnValues.length) {
                            String msg = Res.getString(Res.EXECUTE_UPDATE_QUERY_COLUMN_COUNT_MISMATCH,
                                    new String[]{String.valueOf(recordCount + 1), String.valueOf(columnValues.length), String.valueOf(_columns.length)});
                            throw new IllegalStateException(msg);
                        }

                        for (int j = 0, length = columnValues.length; j < length; j++) {
                            Column columnValue = record.getColumn(j);
                            int dsType = _columns[j].getDsType();
                            // Each input column is converted using the DS type recorded for its
                            // position.
                            columnValues[j] = getColumnValueAction.run(columnValue, dsType);
                        }

                        dataHandler.row(recordCount++, columnValues);

                        // Checked after every row, so an interruption stops the run between
                        // updates.
                        DataProcessingUtil.checkInterrupted();
                    }
                } finally {
                    if (i != null)
                        i.close();
                }
                dataHandler.endTable();
            } else {
                dataHandler.startTable();
                dataHandler.endTable();
            }

        } catch (Exception e) {
            // Without a resolved resource, the error code comes from a DWExceptionWrapper that is
            // either the exception itself or its direct cause, and is otherwise null. With a
            // resource, the resource fills ret.
            if (resource == null) {
                Integer errorCode = null;
                if (e instanceof DWExceptionWrapper) {
                    DWExceptionWrapper ee = (DWExceptionWrapper) e;
                    errorCode = ee.getErrorCode();
                } else if (e.getCause() instanceof DWExceptionWrapper) {
                    DWExceptionWrapper ee = (DWExceptionWrapper) e.getCause();
                    errorCode = ee.getErrorCode();
                }
                ret.put("error_code", errorCode);
            } else {
                resource.handleException(e, ret);
            }

            throw new OperationException(e, ret);

        } finally {
            // Runs on success and failure alike: the count is read before closing, and closing
            // releases the prepared statement.
            if (dataHandler != null) {
                count = dataHandler.getCount();
                dataHandler.close();
            }
        }

        log.info(Res.getString(Res.EXECUTE_UPDATE_QUERY_UPDATED));
        // Returned as a string: the number of executeUpdate calls in single mode, or 1 after a
        // statement-mode run.
        ret.put("count", String.valueOf(count));
        return ret;
    }

    /**
     * MODE_SINGLE and any other value get the row-by-row handler; only MODE_STATEMENT gets the
     * one-shot handler.
     */
    protected DataHandler createDataHandler(DbiConnectionExWrapper con, String query, Actions.SetParamObject[] setParamObjectActions) throws Exception {
        switch (insertMode) {
            case MODE_SINGLE:
                return new SingleLineDataHandler(con, query, setParamObjectActions);
            case MODE_STATEMENT:
                return new StatementDataHandler(con, query);
            default:
                return new SingleLineDataHandler(con, query, setParamObjectActions);
        }
    }

    /**
     * Prepares the query once in the constructor and reuses it for every row.
     */
    class SingleLineDataHandler extends DataHandler {
        private final DbiPreparedExWrapper _statement;
        private final Actions.SetParamObject[] _setParamObjectActions;

        SingleLineDataHandler(DbiConnectionExWrapper con, String query, Actions.SetParamObject[] setParamObjectActions) throws Exception {
            super(con);
            _statement = createPrepareStatement(con, query);
            _setParamObjectActions = setParamObjectActions;
        }

        @Override
        public void execute(int rowIndex, Object[] data) throws Exception {
            // Parameter positions are 1-based, so data[0] binds to the first ? marker. Parameters
            // are cleared after each update so that no value carries into the next row.
            _statement.setParamSize(data.length);
            for (int i = 0; i < data.length; i++) {
                _setParamObjectActions[i].run(_statement, data[i], i + 1, resource);
            }

            _statement.executeUpdate();
            addCount();

            _statement.clearParam();
        }

        @Override
        public void close() throws Exception {
            if (_statement != null)
                _statement.close();
        }
    }

    /**
     * Ignores rows and runs the unprepared query once when the table ends, counting one execution.
     */
    class StatementDataHandler extends DataHandler {
        private final String _query;

        StatementDataHandler(DbiConnectionExWrapper con, String query) throws Exception {
            super(con);
            _query = query;
        }

        @Override
        public void endTable() throws Exception {
            DbiConnectionExWrapper conn = getConnection();
            conn.executeLicenseUse(_query);
            addCount();
        }

        @Override
        public void close() throws Exception {
        }
    }

    /**
     * Rewrites each ?{name} placeholder to a bare ? before preparing. The lazy match stops at the
     * first closing brace, so "a = ?{x} and b = ?{y}" becomes "a = ? and b = ?".
     */
    protected DbiPreparedExWrapper createPrepareStatement(DbiConnectionExWrapper con, String query) throws Exception {
        LoggingContext log = context.log();
        Matcher matcher = pattern.matcher(query);
        String replacedQuery = matcher.replaceAll("\\?"); //$NON-NLS-1$

        if (log.isDebugEnabled()) {
            log.debug(replacedQuery);
        }

        return con.preparedEx(replacedQuery);
    }

    /**
     * Base handler with no-op lifecycle steps, which subclasses override as needed. row checks the
     * width against _columns before delegating to execute, and its message uses the 0-based index
     * it is given.
     */
    class DataHandler {
        private final DbiConnectionExWrapper _conn;

        DataHandler(DbiConnectionExWrapper con) {
            _conn = con;
        }

        /**
         * Counts executions, not rows reported as affected by the database.
         */
        private int _count = 0;

        public void addCount(int count) {
            _count += count;
        }

        public void addCount() {
            _count++;
        }

        public int getCount() {
            return _count;
        }

        public void startTable() throws Exception {
        }

        public void row(int rowIndex, Object[] data) throws Exception {
            if (data.length != _columns.length) {
                throw new InvalidSchemaException(Res.getString(Res.PUT_TABLE_DATA_COLUMN_COUNT_MISMATCH,
                        new String[]{String.valueOf(rowIndex), String.valueOf(data.length), String.valueOf(_columns
                                .length)}));
            }
            execute(rowIndex, data);
        }

        public void execute(int rowIndex, Object[] data) throws Exception {
        }

        public void endTable() throws Exception {
        }

        public void close() throws Exception {
        }

        protected DbiConnectionExWrapper getConnection() {
            return _conn;
        }
    }

    /**
     * Nothing is held between calls, since each execute closes its own handler.
     */
    public void destroy() throws Exception {
    }
}
