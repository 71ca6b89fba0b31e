/*
 * Wraps one row's Column array and reads it by index, copying each column's type or data into a
 * new array in column order; an index at or past the end yields a new Column(-1) instead of
 * throwing.
 */
package com.zenlatix.ds.common.xmlfw.table;

public class Row {
	private final Column[] columns;
	
	public Row(Column[] columns) {
		this.columns = columns;
	}
	
	
	public Column getColumn(int idx)
	{
		Column nullColumn = null;
		
		if(columns.length <= idx)
		{
			nullColumn = new Column(-1);
			return nullColumn;
		}
		return columns[idx];
	}
	
	public int getColumnCount()
	{
		return columns.length;
	}

	
	public int[] getColumnTypes() {
		// The loop index stays within the array, so the Column(-1) fallback never appears in this
		// result.
		int[] columnTypes = new int[getColumnCount()];
		for(int i = 0, len = columnTypes.length; i < len; i++)
			columnTypes[i] = getColumn(i).getType();
		return columnTypes;
	}
	
	public Object[] getColumnValues() {
		Object[] columnData = new Object[getColumnCount()];
		for(int i = 0, len = columnData.length; i < len; i++)
			columnData[i] = getColumn(i).getData();
		return columnData;
	}
	
	public Column getColumnValue(int idx)
	{
		return getColumn(idx);
	}

	public Object[] getColumnData() {
		return getColumnValues();
	}
}
