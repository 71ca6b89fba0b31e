/*
 * Runs one SELECT through a prepared statement and feeds each result row to a DBTableXMLGenerator,
 * which fills a TableDataBuilder sized from the result's column types. The returned map holds
 * error code 0 and the builder's result under main_data. Without parallel stream processing, all
 * rows are built inline, the row count is stored under count, and the result, statement and
 * connection are closed before returning. With it, a background thread builds the rows and closes
 * all three itself, and the map carries that thread under the Thread.class key. A SQLException
 * becomes an OperationException carrying the map with the driver's error code.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBTableXMLGenerator;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperation;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * SQLServerExecuteSelectQueryOperation
 *
 */
public class SQLServerExecuteSelectQueryOperation extends ExecuteSelectQueryOperation {

    /**
     * Holds 0 on success, or the vendor code from SQLException.getErrorCode on failure.
     */
    private static final String KEY_ERROR_CODE = "error_code";//$NON-NLS-1$
    /**
     * Set only on the inline path; the parallel path logs its count but leaves this key out.
     */
    private static final String COUNT = "count";//$NON-NLS-1$


    /**
     * largeData reaches the builder only on the inline path; the parallel builder is created from
     * the column types alone.
     */
    SQLServerExecuteSelectQueryOperation(DBResource resource, OperationContext context, boolean largeData) throws Exception {
        super(resource, context);
        setLargeData(largeData);
    }

    /**
     * Overrides super's method.
     * This method simply calls executeQuery method of the JDBC API.
     * Note that this method supports parallel stream processing.
     */
    @SuppressWarnings("unchecked")//$NON-NLS-1$
    @Override
    public Map execute(Map inputData) throws Exception {
        String query = getQuery();
        // Checked before a connection is taken, so a null or blank query opens nothing.
        Assert.notNullNorBlank(query, "Query");//$NON-NLS-1$

        final OperationContext context = getContext();
        context.log().finfo(Messages.getString("execute.select.query.start", new String[]{query}));//$NON-NLS-1$

        Map ret = new HashMap();
        DBConnection conn = null;
        DBPreparedStatement statement = null;
        DBResult result = null;
        // Stays true until the parsing thread has been started. The finally blocks below close
        // result, statement and connection only while it is true. So a failure before start()
        // still releases them, while after start() they stay open for the thread, which closes
        // them itself.
        boolean closeInputStream = true;
        try {
            try {
                conn = getConnection();
                statement = conn.prepareStatement(query);
                try {
                    result = statement.executeQuery();
                    try {

                        // Initializes result data builder.
                        int columnSize = result.getColumnCount();
                        // Result columns are 1-based and the array is 0-based, so the type of
                        // column 1 lands in columnTypes[0].
                        final int[] columnTypes = new int[columnSize];
                        for (int i = 0; i < columnSize; ++i) {
                            columnTypes[i] = result.getDSType(i + 1);
                        }
                        TableDataBuilder builder = null;

                        if (context.isParallelStreamProcessing()) {

                            conn.setParallelStreamProcessing(true);

                            // Parallel stream processing
                            builder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes);
                            final DBTableXMLGenerator generator = new DBTableXMLGenerator(builder, context);

                            // The anonymous Runnable can capture only final or effectively final
                            // locals, and conn, statement and result are reassigned below, hence
                            // these copies.
                            final OperationContext contextCopy = context;
                            final DBConnection connCopy = conn;
                            final DBPreparedStatement statementCopy = statement;
                            final DBResult resultCopy = result;
                            Thread parsingThread = new Thread(new Runnable(){
                                @Override
                                public void run() {
                                    try {
                                        int count = -1;
                                        try {
                                            try {
                                                generator.startConstruction();
                                                while (resultCopy.next()) {
                                                    generator.buildRow(resultCopy);
                                                    // Called after every row, so interruption is noticed
                                                    // between rows instead of only after the whole
                                                    // result.
                                                    DataProcessingUtil.checkInterrupted();
                                                }
                                                generator.endConstruction();
                                                count = resultCopy.getRowID();
                                                contextCopy.log().finfo(Messages.getString("execute.select.query.succeeded", new String[]{String.valueOf(count)}));//$NON-NLS-1$
                                            } finally {
                                                // The nested finally blocks close result, then
                                                // statement, then connection, even when building
                                                // fails.
                                                if (resultCopy != null) {
                                                    resultCopy.close();
                                                }
                                            }
                                        } finally {
                                            if (statementCopy != null) {
                                                statementCopy.close();
                                            }
                                        }
                                    } catch (Throwable t) {
                                        // No caller can catch an exception thrown on this thread,
                                        // so any Throwable is handed to the generator instead.
                                        generator.setProducerThreadException(t);
                                    } finally {
                                        if (connCopy != null) {
                                            connCopy.close();
                                        }
                                    }
                                }
                            });
                            // Stored before start() so the caller can reach the thread that is
                            // still filling main_data.
                            ret.put(Thread.class, parsingThread);
                            parsingThread.start();

                            // Disable to close the below closeable elements
                            // because xml generation is not finished yet.
                            closeInputStream = false;

                        } else {

                            // Normal processing
                            builder = DataBuilderFactory.newTableDataBuilder(columnTypes, isLargeData());
                            DBTableXMLGenerator generator = new DBTableXMLGenerator(builder, context);
                            generator.startConstruction();
                            while (result.next()) {
                                generator.buildRow(result);
                                DataProcessingUtil.checkInterrupted();
                            }
                            generator.endConstruction();
                            int count = result.getRowID();
                            context.log().finfo(Messages.getString("execute.select.query.succeeded", new String[]{String.valueOf(count)}));//$NON-NLS-1$
                            ret.put(COUNT, String.valueOf(count));
                        }

                        // Puts executed result
                        ret.put(KEY_ERROR_CODE, 0);
                        // On the parallel path this result is returned while the thread may still
                        // be adding rows.
                        ret.put("main_data", builder.getResult());//$NON-NLS-1$
                    } finally {
                        if (result != null && closeInputStream) {
                            result.close();
                            result = null;
                        }
                    }
                } finally {
                    if (statement != null && closeInputStream) {
                        statement.close();
                        statement = null;
                    }
                }
            } finally {
                if (conn != null && closeInputStream) {
                    conn.close();
                    conn = null;
                }
            }
            return ret;
        } catch (SQLException e) {
            // Only SQLExceptions raised on the calling thread land here; failures in the parsing
            // thread go to the generator instead.
            ret.put(KEY_ERROR_CODE, e.getErrorCode());
            throw new OperationException(e, ret);
        }
    }
}
