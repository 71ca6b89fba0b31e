/*
 * Views one table parameter inside the shared flat configuration map. Column keys live at
 * key::columns, the row count at key::rows, and each cell at key::row::r::column::c, so row 2 of
 * column "host" in table "t" is "t::row::2::column::host". The constructor reads the columns and
 * the row count once and caches them. setValues and insertRow update both the cached count and the
 * stored rows entry. Cells are written as strings, and null is turned into an empty string.
 */
package com.zenlatix.ds.common.spi.config.prop;

import com.zenlatix.ds.common.spi.param.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class PropertiesTableImpl implements Configuration.Table {

	private final Map map;

	private final String key;

	private final String prefix;

	/**
	 * Read once in the constructor and never reloaded.
	 */
	private final String columns[];

	/**
	 * Cached copy of key::rows; setValues and insertRow write it back whenever they change it.
	 */
	private int rowCount;

	private final PropertiesValueImpl value;

	PropertiesTableImpl(Map map, String key, PropertiesValueImpl value) {
		this.map = map;
		this.key = key;
		this.value = value;
		prefix = new StringBuilder().append(key).append("::").append("row")
				.append("::").toString();
		columns = loadColumnKeys();
		rowCount = loadRowCount();
	}

	public int getRowCount() {
		return rowCount;
	}

	public String[] getColumnKeys() {
		return columns;
	}

	public Configuration.Value getValue(int rowIndex, int columnIndex) {
		// The column index must lie within the column keys, or the array access throws.
		return getValue(rowIndex, columns[columnIndex]);
	}

	public Configuration.Value getValue(int rowIndex, String columnKey) {
		// Neither the row nor the column key is checked here; a missing cell passes null to the
		// value holder.
		return value.setValue(getRawString(rowIndex, columnKey));
	}

	public String getRawString(int rowIndex, int columnIndex) {
		return getRawString(rowIndex, columns[columnIndex]);
	}

	public String getRawString(int rowIndex, String columnKey) {
		return (String) map.get(new StringBuilder().append(prefix).append(
				rowIndex).append("::").append("column").append("::").append(
				columnKey).toString());
	}

	public String[][] toRawStringArray() {
		int columnCount = columns.length;
		// Arrays are sized by the cached row count and the column keys, so cells stored under
		// index keys are not included.
		String values[][] = new String[rowCount][columnCount];
		for (int i = 0; i < rowCount; i++)
			for (int j = 0; j < columnCount; j++) {
				values[i][j] = getRawString(i, columns[j]);
			}

		return values;
	}

	public String[][] toStringArray() {
		int columnCount = columns.length;
		String values[][] = new String[rowCount][columnCount];
		for (int i = 0; i < rowCount; i++)
			for (int j = 0; j < columnCount; j++) {
				values[i][j] = getValue(i, columns[j]).toString();
			}

		return values;
	}

	public void setValues(String values[][]) {
		int i;
		int j;
		if (values != null) {
			for (i = 0; i < values.length; i++) {
				// Cells past the known columns are stored with their index as the key, so the
				// third cell of a two-column row uses column key "2".
				for (j = 0; j < values[i].length; j++)
					if (j < columns.length) {
						setValue(i, columns[j], values[i][j]);
					} else {
						setValue(i, String.valueOf(j), values[i][j]);
					}

			}

			// clear the cells of rows beyond the new row count
			i = values.length;
			// For each old row past the new count, cells are removed column by column until a
			// removal finds nothing, then the next row is taken. For example, cutting 3 rows to 1
			// with columns a and b removes a and b of rows 1 and 2, stopping at key "2".
			while (i < rowCount) {
				j = 0;
				do {
					String old = null;
					if (j < columns.length) {
						old = removeValue(i, columns[j]);
					} else {
						old = removeValue(i, String.valueOf(j));
					}
					if (old == null) {
						i++;
						break;
					}
					j++;
				} while (true);
			}
			rowCount = values.length;
		} else {
			// A null array only resets the count to zero; the existing cell entries stay in the
			// map.
			rowCount = 0;
		}
		map.put(new StringBuilder().append(key).append("::").append("rows")
				.toString(), String.valueOf(rowCount));
	}

	public void setValue(int rowIndex, int columnIndex, String value) {
		// The row index is checked against the cached count; the column index is bounded by the
		// column array.
		if ((rowIndex >= rowCount) || (rowIndex < 0)) {
			throw new ArrayIndexOutOfBoundsException(rowIndex);
		} else {
			setValue(rowIndex, columns[columnIndex], value);
			return;
		}
	}

	private void setValue(int rowIndex, String columnKey, String value) {
		if (value == null) {
			// Because null is stored as an empty string, removeValue returns null only for an
			// absent cell, which the trimming loop in setValues relies on.
			value = "";
		}
		map.put(new StringBuilder().append(prefix).append(rowIndex).append(
				"::").append("column").append("::").append(columnKey)
				.toString(), value);
	}

	/**
	 * Returns the removed text, or null if the cell was absent; the row count does not change.
	 */
	public String removeValue(int rowIndex, int columnIndex) {
		if ((rowIndex >= rowCount) || (rowIndex < 0)) {
			throw new ArrayIndexOutOfBoundsException(rowIndex);
		} else {
			return removeValue(rowIndex, columns[columnIndex]);
		}
	}

	private String removeValue(int rowIndex, String columnKey) {
		return (String) map.remove(new StringBuilder().append(prefix).append(
				rowIndex).append("::").append("column").append("::").append(
				columnKey).toString());
	}

	public int insertRow(int rowIndex) {
		// A negative index inserts at the top.
		if (rowIndex < 0) {
			rowIndex = 0;
		}
		rowCount++;
		map.put(new StringBuilder().append(key).append("::").append("rows")
				.toString(), String.valueOf(rowCount));
		// Rows from the old last row down to rowIndex move up by one, each known column copied
		// through its Value string form. For example, with 2 rows, insertRow(0) copies row 1 to 2,
		// then row 0 to 1, blanks row 0 and returns 0.
		if (rowIndex < rowCount) {
			for (int i = rowCount - 2; i >= rowIndex; i--) {
				for (int j = 0; j < columns.length; j++) {
					setValue(i + 1, columns[j], getValue(i, columns[j])
							.toString());
				}

			}

		} else {
			// An index past the end appends: with 2 rows, insertRow(10) blanks row 2 and returns
			// 2.
			rowIndex = rowCount - 1;
		}
		for (int j = 0; j < columns.length; j++) {
			setValue(rowIndex, columns[j], "");
		}

		return rowIndex;
	}

	public void swap(int rowIndexA, int rowIndexB) {
		int i;
		// Both indexes are checked before any cell moves; cells are exchanged through their Value
		// string forms.
		if ((rowIndexA >= rowCount) || (rowIndexA < 0)) {
			throw new ArrayIndexOutOfBoundsException(rowIndexA);
		}
		if ((rowIndexB >= rowCount) || (rowIndexB < 0)) {
			throw new ArrayIndexOutOfBoundsException(rowIndexB);
		}
		for (i = 0; i < columns.length; i++) {
			String buf = getValue(rowIndexA, columns[i]).toString();
			setValue(rowIndexA, columns[i], getValue(rowIndexB, columns[i])
					.toString());
			setValue(rowIndexB, columns[i], buf);
		}

		return;
	}

	private int loadRowCount() {
		String val = (String) map.get(new StringBuilder().append(key).append(
				"::").append("rows").toString());
		// A missing, empty or non-numeric count gives zero rows.
		if ((val == null) || val.equals("")) {
			return 0;
		}
		try {
			return Integer.parseInt(val);
		} catch (Exception e) {
			return 0;
		}
	}

	private String[] loadColumnKeys() {
		String val = (String) map.get(new StringBuilder().append(key).append(
				"::").append("columns").toString());
		if ((val == null) || val.equals("")) {
			return new String[0];
		}
		List list = new ArrayList();
		// StringTokenizer treats each ':' as a delimiter and skips empty tokens, so "a::b" gives a
		// and b, and a column key containing ':' would be split.
		for (StringTokenizer st = new StringTokenizer(val, "::"); st
				.hasMoreTokens();) {
			list.add(st.nextToken());
		}

		return (String[]) list.toArray(new String[0]);
	}

}
