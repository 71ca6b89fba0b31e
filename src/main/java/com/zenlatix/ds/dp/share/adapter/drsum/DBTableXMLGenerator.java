/*
 * Feeds rows of objects into a TableDataBuilder, counting the rows and logging each row's values
 * when debug logging is on. Each method forwards to the builder, so callers must call
 * startConstruction, then buildRow once per row, then endConstruction.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.spi.OperationContext;

class DBTableXMLGenerator {
    private int rowCount;
    private final TableDataBuilder builder;
    private final LoggingContext log;

    /**
     * The builder is asserted non-null, and context is dereferenced at once, so a null context
     * also fails here.
     */
    DBTableXMLGenerator(TableDataBuilder builder, OperationContext context) throws Exception {
        Assert.notNull(builder, "TableXmlBuilder");
        this.builder = builder;
        this.log = context.log(); 
    }

    void startConstruction() throws Exception {
    	builder.startConstruction();
    }
    
    /**
     * The debug text starts with the 1-based number of this row followed by a message prefix, so
     * the third call begins with 3; values are joined with commas and closed with "]".
     */
    void buildRow(Object[] work) throws Exception {
    	StringBuilder values = null;
    	if (log.isDebugEnabled()) {
    		values = new StringBuilder(rowCount+1 + Messages.getString("DBTableXMLGenerator.LOG_ROW_COUNT"));
    	}
    	
		builder.startRow();
		try {
            for (int i = 0, max = work.length; i < max; ++i) {

            	builder.column(work[i]);

            	if (values != null) {
            		if (i > 0) {
            			values.append(",");
            		}
            		values.append(work[i]);
            	}
            }
		} finally {
			// Runs even if a column call throws, so the builder's row is always closed; the
			// exception then propagates, and neither the row count nor the debug log is updated.
			builder.endRow();
		}
    	if (values != null) {
    		values.append("]");
    		log.debug(values.toString());
    	}
        rowCount++;
    }

    void endConstruction() throws Exception {
    	builder.endConstruction();
    }
}
