/*
 * Passes a TableDataBuilder through one table: beginTable, then one writeRow per row, then
 * endTable. The writer keeps no state of its own, so this call order rests on the caller.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;

class TableDataRowWriter {

	final private TableDataBuilder builder;

	TableDataRowWriter(TableDataBuilder builder) throws Exception {
		Assert.notNull(builder, "TableXmlBuilder");
		this.builder = builder;
	}

	void beginTable() throws Exception {
		builder.startConstruction();
	}

	/**
	 * Values go to builder.column in array order, one call per element, and an empty row gives
	 * only startRow and endRow.
	 */
	void writeRow(Object[] row) throws Exception {
		builder.startRow();
		try {
			for (Object column : row) {
				builder.column(column);
			}
		} finally {
			// endRow runs in finally, so even when a column call throws, the builder gets endRow
			// before the exception propagates.
			builder.endRow();
		}
	}

	void endTable() throws Exception {
		builder.endConstruction();
	}

}
