/*
 * Copies rows from a DBResult into a TableDataBuilder, optionally logging each row's values at
 * debug level. Callers bracket the work with startConstruction and endConstruction, both forwarded
 * to the builder, and call buildRow once per row in between.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * 이 클래스는 ResultSet에서 읽은 데이터를 이 클래스의 생성자에 주입한 TableXmlBuilder에
 * 기록하는 역할을 수행한다.
 */
public class DBTableXMLGenerator {
	
    private final TableDataBuilder builder;
	
    private final LoggingContext log;
	
	public DBTableXMLGenerator(TableDataBuilder builder, OperationContext context) throws Exception {
		// The builder is checked for null, but the context is not, so a null context fails at
		// context.log().
		Assert.notNull(builder, "TableXmlBuilder");
		this.builder = builder;
        this.log = context.log();
	}
	
	public void startConstruction() throws Exception {
		builder.startConstruction();
	}
	
	/**
	 * ResultSet에서 한row를 읽어 TableXmlBuilder에 쓴다.
	 */
	public void buildRow(DBResult result) throws Exception {
        StringBuilder debugMsg = null;
        // Debug text is built only when debug logging is on; it starts with the row ID and a
        // localized label, then lists values joined by commas, for example "1,abc,null", and ends
        // with "]".
        if (log.isDebugEnabled()) {
            debugMsg = new StringBuilder(result.getRowID() + Messages.getString("DBTableXMLGenerator.LOG_ROW_COUNT"));
        }

        // endRow runs in finally, so startRow and endRow stay paired even if reading a value
        // throws.
        builder.startRow();
		try {
			int length = result.getColumnCount();
			for (int i = 1; i <= length; i++) {
				Object data = result.getValue(i);
				builder.column(data);
                
                if (log.isDebugEnabled()) {
                    if (i > 1) {
                        debugMsg.append(",");
                    }
                    debugMsg.append(data);
                }
			}
            
            if (log.isDebugEnabled()) {
                debugMsg.append("]");
                log.debug(debugMsg.toString());
            }
		}
		finally {
			builder.endRow();
		}
	}
	
	public void endConstruction() throws Exception{
		builder.endConstruction();
	}
    
    /**
     * Passes a failure from the thread producing rows on to the builder.
     */
    public void setProducerThreadException(Throwable t) {
        builder.setProducerThreadException(t);
    }
}
