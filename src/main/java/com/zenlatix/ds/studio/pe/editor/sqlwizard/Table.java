package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A database table of the SQL wizard: its name, the alias it has in the statement, its columns
 * and where its pane sits on the table diagram.
 * <p>
 * In read (SELECT) mode the column list starts with "*" (all columns), which
 * {@link #getActualColumnNames()} leaves out.
 */
class Table implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String ALL_COLUMNS = "*";

	private static final String DOT = ".";

	private static final String SPACE = " ";

	private final String tableName;

	private String tableAlias;

	private String[] columnNames;

	private Point point = new Point(0, 0);

	private final List<TableListener> listeners = new ArrayList<TableListener>();

	/**
	 * @param tableName the table's name
	 */
	Table(String tableName) {
		Assert.notNull(tableName, "tableName");
		this.tableName = tableName;
	}

	/**
	 * @param l told when the alias changes
	 */
	void addTableListener(TableListener l) {
		// Adding the same listener twice has no effect, so it is told only once.
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	/**
	 * @return a new table of the same name, columns and listeners, with the same alias and location
	 */
	Table copy() {
		Table table = new Table(tableName);
		table.tableAlias = tableAlias;
		// The column array and point are new objects, so moving the copy leaves the original in
		// place. Listeners are shared, so both tables notify the same ones.
		table.columnNames = columnNames == null ? null : columnNames.clone();
		table.point = new Point(point);
		table.listeners.addAll(listeners);
		return table;
	}

	String getTableName() {
		return tableName;
	}

	String getTableAlias() {
		return tableAlias;
	}

	/**
	 * Sets the alias and tells the listeners.
	 *
	 * @param tableAlias the alias, or null
	 */
	void setTableAlias(String tableAlias) {
		this.tableAlias = tableAlias;
		// A snapshot is iterated, so a listener can call addTableListener during the notification
		// without a ConcurrentModificationException.
		for (TableListener l : new ArrayList<TableListener>(listeners)) {
			l.tableAliasChanged();
		}
	}

	/**
	 * @return the name as written in a FROM clause: "name alias", or the name without an alias
	 */
	String getTableNameWithTableAlias() {
		if (tableAlias == null || tableAlias.length() == 0) {
			return tableName;
		}
		return tableName + SPACE + tableAlias;
	}

	/**
	 * @return the name shown in the header of the table's pane: "name (alias)", or the name
	 */
	String getDisplayTableName() {
		if (tableAlias == null || tableAlias.length() == 0) {
			return tableName;
		}
		return tableName + " (" + tableAlias + ")";
	}

	/**
	 * Sets the columns read from the database.
	 *
	 * @param columnNames the column names
	 * @param readMode    true to put "*" (all columns) first
	 */
	void setColumnNames(String[] columnNames, boolean readMode) {
		Assert.notNull(columnNames, "columnNames");
		if (readMode) {
			// Example: {"ID", "NAME"} in read mode becomes {"*", "ID", "NAME"}, and getColumnCount
			// returns 3.
			String[] names = new String[columnNames.length + 1];
			names[0] = ALL_COLUMNS;
			System.arraycopy(columnNames, 0, names, 1, columnNames.length);
			this.columnNames = names;
		} else {
			// The array is cloned, so later changes to the caller's array do not reach this table.
			this.columnNames = columnNames.clone();
		}
	}

	/**
	 * @return the column rows of the table's pane ("*" first in read mode), or null before the
	 *         columns were read
	 */
	String[] getColumnNames() {
		return columnNames;
	}

	/**
	 * @return the table's real columns (without "*"); empty before the columns were read
	 */
	String[] getActualColumnNames() {
		if (columnNames == null) {
			return new String[0];
		}
		List<String> list = new ArrayList<String>();
		for (String name : columnNames) {
			if (!ALL_COLUMNS.equals(name)) {
				list.add(name);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * @return the number of column rows (0 before the columns were read)
	 */
	int getColumnCount() {
		return columnNames == null ? 0 : columnNames.length;
	}

	/**
	 * @param row a column row
	 * @return the column of the row
	 */
	String getColumnNameAt(int row) {
		// Throws NullPointerException before the columns were read. In read mode row 0 is "*".
		return columnNames[row];
	}

	/**
	 * @param row a column row
	 * @return "alias.column" (or "name.column" without an alias), as written in a join condition
	 */
	String getColumnNameWithTableNameAt(int row) {
		String prefix = (tableAlias != null && tableAlias.length() != 0) ? tableAlias : tableName;
		// Example: table EMP with alias A gives "A.ID" for the ID row; without an alias, "EMP.ID".
		return prefix + DOT + getColumnNameAt(row);
	}

	/**
	 * @return the location of the table's pane on the diagram
	 */
	Point getPoint() {
		return point;
	}

	/**
	 * @param point the location of the table's pane on the diagram
	 */
	void setPoint(Point point) {
		Assert.notNull(point, "point");
		// The point is kept by reference, so getPoint returns this same object.
		this.point = point;
	}

	@Override
	public String toString() {
		return getDisplayTableName();
	}
}
