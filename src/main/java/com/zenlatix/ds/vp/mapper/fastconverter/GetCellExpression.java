/*
 * Reads one cell of a table held by the processor context, addressed by adapter name, property
 * name and 1-based row and column strings, and returns its string value. The lookup runs lazily on
 * the first isNull call and is cached in result; getStringValue only returns that cache, so it
 * yields null unless isNull has run first. Each lookup failure surfaces as IllegalStateException.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.script.variable.Value;

public class GetCellExpression extends StringResultExpression {

	private final MapperContext context;

	private final String adapterName;

	private final String documentPropertyName;

	private final String rowIndex;

	private final String columnIndex;

	private boolean initialized;

	private String result;

	public GetCellExpression(Context context, String[] args) {
		super(context);
		// Fails with ClassCastException if the context is not a MapperContext.
		this.context = (MapperContext) context;
		this.adapterName = args[0];
		this.documentPropertyName = args[1];
		this.rowIndex = args[2];
		this.columnIndex = args[3];
	}

	@Override
	public boolean isNull() {
		if (this.initialized == false) {
			try {
				initialized();
			} catch (IllegalStateException e) {
				// IllegalStateException is rethrown as is to keep its message, while others such
				// as NumberFormatException from the index strings are wrapped.
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException("can't initialize", e);
			}
		}

		boolean isNull = (this.result == null);
		if (isNull) {
			log(null);
		}
		return isNull;
	}

	private void initialized() throws Exception {
		// The flag is set before any check, so after a failed lookup later isNull calls do not
		// retry and simply report the still-null result.
		this.initialized = true;
		Value input = this.context.getProcessorContext().getValue(adapterName, documentPropertyName);
		if (input.isNull()) {
			throw new IllegalStateException("input data is null");
		}

		if ((input.xmlValue() instanceof TableData) == false) {
			throw new IllegalStateException("input data is not table data");
		}

		TableData tableData = (TableData) input.xmlValue();

		// Index "1" maps to row 0; "0" becomes -1 and is rejected by the bounds check below.
		int r = Integer.parseInt(this.rowIndex) - 1; // 1-origin => 0-origin
		int c = Integer.parseInt(this.columnIndex) - 1; // 1-origin => 0-origin

		if (0 <= r && r < tableData.getRowCount()) {
			// OK
		} else {
			throw new IllegalStateException("rowIndex is out of bounds: index = " + (r + 1));
		}

		Row row = tableData.getRow(r);
		if (0 <= c && c < row.getColumnCount()) {
			// OK
		} else {
			throw new IllegalStateException("columnIndex is out of bounds: index = " + (c + 1));
		}
		
		// The cell's string value may itself be null, which isNull then reports as a null result.
		this.result = row.getColumn(c).getStringValue();
	}

	@Override
	public String getStringValue() {
		log(this.result);
		return this.result;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("GetCellExpression.DisplayName"); //$NON-NLS-1$
	}
}
