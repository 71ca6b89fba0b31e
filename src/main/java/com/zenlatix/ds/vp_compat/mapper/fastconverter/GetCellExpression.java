/*
 * Reads one cell of a table held in a processor variable and exposes its text as a string
 * expression. The constructor only stores the adapter name, the property name and the 1-based row
 * and column text. The table is read on the first isNull call, which caches the cell text in
 * result. getStringValue only returns that cache, so callers must call isNull first; before that
 * it returns null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.script.variable.Value;

public class GetCellExpression extends StringResultExpression {

	private final VariablesConverterContext	context;
	private final String					adapterName;
	private final String					documentPropertyName;
	private final String					rowIndex;
	private final String					columnIndex;
	/**
	 * Set before loading starts, so a load that throws is not retried, and later isNull calls then
	 * report null.
	 */
	private boolean							initialized;
	private String							result;

	public GetCellExpression(Context context, String[] arguments) {
		this.context = (VariablesConverterContext) context;
		this.adapterName = arguments[0];
		this.documentPropertyName = arguments[1];
		this.rowIndex = arguments[2];
		this.columnIndex = arguments[3];
	}

	@Override
	public boolean isNull() {
		if (this.initialized == false) {
			try {
				this.initialized();
			} catch (IllegalStateException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException("can't initialize", e);
			}
		}
		return this.result == null;
	}

	private void initialized() throws Exception {
		this.initialized = true;
		
		Value input = this.context.getProcessorContext().getValue(this.adapterName, this.documentPropertyName);
		if (input.isNull()) {
			throw new IllegalStateException("input data is null");
		}
		if (input.xmlValue() instanceof TableData == false) {
			throw new IllegalStateException("input data is not table data");
		}
		TableData data = (TableData) input.xmlValue();
		
		// indexes are given 1-based
		final int rowIndex = Integer.parseInt(this.rowIndex) - 1;
		final int columnIndex = Integer.parseInt(this.columnIndex) - 1;
		// Example: on a three-row table, text "4" gives 3 and fails, and "0" gives -1 and fails;
		// the message shows the 1-based value.
		if ((0 <= rowIndex && rowIndex < data.getRowCount()) == false) {
			throw new IllegalStateException("rowIndex is out of bounds: index = " + (rowIndex + 1));
		}
		Row row = data.getRow(rowIndex);
		if ((0 <= columnIndex && columnIndex < row.getColumnCount()) == false) {
			throw new IllegalStateException("columnIndex is out of bounds: index = " + (columnIndex + 1));
		}
		
		this.result = row.getColumn(columnIndex).getStringValue();
	}

	@Override
	public String getStringValue() {
		return this.result;
	}

}
