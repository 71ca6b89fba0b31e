/*
 * Streams rows into a TableDataBuilder: callers start construction, add rows one at a time as
 * value arrays, then end construction. Each row's values are forwarded column by column and, at
 * debug level, logged with a running row number.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.spi.OperationContext;

class DrsumTableXMLGenerator {

    private final TableDataBuilder builder;
    private final LoggingContext log;
    /**
     * Rows finished so far, used only to number debug messages, so the first logged row is 1.
     */
    private int rowCount;

    DrsumTableXMLGenerator(TableDataBuilder builder, OperationContext context) throws Exception {
        Assert.notNull(builder, "TableXmlBuilder");

        this.builder = builder;
        this.log = context.log();
    }

    void startConstruction() throws Exception {

        builder.startConstruction();
    }

    void buildRow(Object[] columnValues) throws Exception {

        StringBuilder debugMsg = null;
        if (log.isDebugEnabled()) {
            debugMsg = new StringBuilder(rowCount + 1 + Messages.getString("DBTableXMLGenerator.LOG_ROW_COUNT")); //$NON-NLS-1$
        }

        builder.startRow();
        // The finally block closes the builder's row even if a column fails, before the exception
        // propagates.
        try {
            for (int i = 0, max = columnValues.length; i < max; i++) {

                builder.column(columnValues[i]);

                if (debugMsg != null) {
                    if (i > 0) {
                        debugMsg.append(",");
                    }
                    debugMsg.append(columnValues[i]);
                }
            }
        } finally {
            builder.endRow();
        }

        if (debugMsg != null) {
            debugMsg.append("]");
            log.debug(debugMsg.toString());
        }

        // This is reached only when the row completes, so a failed row is not counted.
        rowCount++;
    }

    void endConstruction() throws Exception {

        builder.endConstruction();
    }

    void setProducerThreadException(Throwable t) {

        // The Throwable is passed on unchanged and is not recorded here.
        builder.setProducerThreadException(t);
    }
}
