/*
 * Builds a table from the "main_data" input and adds it, under the configured form name, to a
 * list-creator resource looked up by the configured KEY_RESOURCE name. The operation returns the
 * row count under "count". execute checks its input first, then finds the resource, then checks
 * the configuration through a logging runtime context, and only then parses the rows.
 * createTableData streams the rows through a row iterator into a table builder. debugColumnMessage
 * and debugRowMessage share one per-instance buffer that holds the debug line for the row being
 * built.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.listcreator.resource.ListCreatorResource;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.HashMap;
import java.util.Map;

class AddListCreatorMultiFormDataOperation implements Operation {

    private final OperationConfiguration configuration;
    private final OperationContext context;
    private final LoggingContext log;

    /**
     * Text of the current row's debug line. debugColumnMessage appends to it and debugRowMessage
     * closes it, logs it and replaces it, so it is empty when each new row starts. It only grows
     * when debug logging is enabled.
     */
    private StringBuilder debugRowMsgBuilder = new StringBuilder();

    AddListCreatorMultiFormDataOperation(OperationConfiguration conf,
                                         OperationContext context) throws Exception {

        Assert.notNull(conf, "Configuration");
        Assert.notNull(context, "Context");

        this.configuration = conf;
        this.context = context;
        this.log = context.log();
    }

    public void destroy() throws Exception {
    }

    public Map execute(Map inputData) throws Exception {

        log.finfo(Messages.getString("AddListCreatorMultiFormDataOperation.log.execution.start"));
        Map<String, Object> result = new HashMap<String, Object>();

        // 入力データのチェック
        Assert.notNull(inputData, "inputData");

        Object data = inputData.get("main_data");

        String referenceName = configuration.getValue( "KEY_RESOURCE" ).toString();

        // The cast assumes the named resource is a ListCreatorResource. A name with no resource
        // ends execution with ResourceNotFoundException before any configuration check or parsing.
        final ListCreatorResource resource = (ListCreatorResource)context.getResource(referenceName);
        if (resource == null) {
            throw new ResourceNotFoundException( referenceName );
        }

        // 設定データのチェック
        logAndCheckConfiguration();

        final ListCreatorRuntimeContext runtimeContext = ListCreatorRuntimeContext.getInstance(configuration, context);
        final String formName = runtimeContext.getForm();

        // The whole table is built before addData runs, so a parse failure part way through leaves
        // the resource without any of this input's rows.
        final TableData inputTableData = createTableData(data);
        resource.addData(formName, inputTableData);

        log.info(Messages.getString("AddListCreatorMultiFormDataOperation.log.execution.end",
                new String[] {
            referenceName,
            Integer.toString( inputTableData.getRowCount() ),
            formName
        }));

        // Matches the "count" output constraint declared by the factory. Input with no rows gives
        // 0.
        result.put("count", inputTableData.getRowCount());

        return result;
    }

    /**
     * Reads the form directory and form settings through the logging runtime context, then calls
     * checkException. That call comes last so it sees the outcome of both reads, and it must run
     * before the form name is used in execute.
     */
    private void logAndCheckConfiguration() throws Exception {
        final ListCreatorRuntimeContext.LoggingRuntimeContext logging
            = ListCreatorRuntimeContext.getLoggingInstance(configuration, context);
        logging.getAddMultiFormDataFormDirectory();
        logging.getForm();

        logging.checkException();
    }

    /**
     * The builder is created lazily from the first row's column types, and later rows are written
     * with that same builder. For example, three rows of two columns create the builder once, make
     * six column calls and log rownum 1 to 3. The iterator is closed in the finally block even if
     * building fails.
     */
    private TableData createTableData(Object data) throws Exception {
        TableDataBuilder builder = null;
        TableRowIterator i = null;
        try {
            int rownum = 1;
            i = DataParserFactory.newTableRowIterator(data);
            while (i.hasNext()) {
                Row record = i.next();
                if (builder == null) {
                    builder = DataBuilderFactory.newTableDataBuilder(
                            record.getColumnTypes(), configuration, context);
                    builder.startConstruction();
                }
                builder.startRow();
                int length = record.getColumnCount();
                for (int columnIndex = 0; columnIndex < length; ++columnIndex) {
                    Object columnData = record.getColumn(columnIndex).getData();
                    builder.column(columnData);

                    debugColumnMessage(rownum, columnData);
                }
                builder.endRow();

                debugRowMessage();

                rownum++;
            }
            if (builder == null) {
                // No rows: an empty table without columns, so the count is zero.
                builder = DataBuilderFactory.newTableDataBuilder(new int[0], configuration, context);
                builder.startConstruction();
            }
            builder.endConstruction();
        } finally {
            if (i != null) {
                i.close();
            }
        }

        return (TableData)builder.getResult();
    }

    // column log
    private void debugColumnMessage( int rownum, Object data ) {
        if (!log.isDebugEnabled()) { return; }

        // The first column of a row opens the line with the row number, the row-number label and
        // "=[", and later columns add a comma first. For example, row 2 with values a and b gives
        // "2<label>=[a,b", and debugRowMessage then adds "]".
        if (debugRowMsgBuilder.length() == 0) {
            debugRowMsgBuilder.append( rownum ).append(Messages.getString("AddListCreatorMultiFormDataOperation.label.rownum")).append("=[");
        } else {
            debugRowMsgBuilder.append(",");
        }
        debugRowMsgBuilder.append( data );
    }

    // row log
    private void debugRowMessage() {
        // When debug is disabled, neither this method nor debugColumnMessage touches the buffer,
        // so it stays empty.
        if (!log.isDebugEnabled()) { return; }

        debugRowMsgBuilder.append("]");
        log.debug( debugRowMsgBuilder.toString() );
        debugRowMsgBuilder = new StringBuilder();
    }

}
