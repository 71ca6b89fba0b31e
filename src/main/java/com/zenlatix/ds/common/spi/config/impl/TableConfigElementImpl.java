/*
 * Backs a table-shaped parameter with a table held in the shared configuration under the element's
 * key. The constructor first marks which columns offer selectable items. It then either creates
 * the table from the loader's initial values, or from an empty array when no table exists yet, or
 * reopens the stored one. Items for selective columns are loaded lazily and cached per column, and
 * each value-changing method writes to the table before notifying listeners. parameterUpdated
 * rebuilds the flags and the table, applying pending new values once.
 */
package com.zenlatix.ds.common.spi.config.impl;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.Column;
import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableInitialValueLoader;
import com.zenlatix.ds.common.spi.param.TableParameter;

import java.io.IOException;

public class TableConfigElementImpl extends ConfigElementImpl implements TableConfigElement {
	private final TableParameter param;
	private final TableConstraint constraint;
	private Configuration.Table table;
	/**
	 * Indexed by column; true when the column's constraint is selective or the column has an item
	 * loader.
	 */
	private boolean[] selective;
	/**
	 * Per-column item cache, parallel to selective; a null entry means not loaded yet.
	 */
	private Item[][] items;

	public TableConfigElementImpl(TableParameter param, ConfigElementProvider configuratorImpl)
			throws PlugInException, IOException {
		super(param, configuratorImpl);
		this.param = param;
		this.constraint = param.getConstraint();
		TableColumn[] columns = param.getColumns();
		// Runs first, so columns with an item loader already have their constraint marked
		// selective when the columns reach createTable.
		prepareItems(columns);
		try {
			if (!getConfiguration().isTable(getKey())) {
				TableInitialValueLoader loader = param.getInitialValueLoader();
				String[][] values = (String[][]) null;
				if (loader != null) {
					values = loader.loadInitialValues(param, getConfigurator());
				}
				// The loader is optional and may return null; either way the new table is created
				// from an empty value array.
				if (values == null) {
					values = new String[0][0];
				}
				this.table = getConfiguration().createTable(getKey(), columns, values);
			} else {
				// A stored table keeps its values; the initial value loader is not consulted.
				this.table = getConfiguration().createTable(getKey(), columns);
			}
		} catch (PlugInException e) {
			throw e;
		} catch (Exception e) {
			throw new PlugInException(e);
		}
	}

	private void prepareItems(TableColumn[] columns) {
		this.selective = new boolean[columns.length];
		this.items = new Item[columns.length][];
		for (int i = 0; i < columns.length; ++i) {
			PropertyConstraint c = columns[i].getConstraint();
			// A column with an item loader counts as selective even if its constraint said
			// otherwise, and the constraint is updated to match.
			if ((c.isSelective()) || (columns[i].getItemLoader() != null)) {
				c.setSelective(true);
				this.selective[i] = true;
			} else {
				this.selective[i] = false;
			}

			// Resetting the entry also drops items cached before a parameter update.
			this.items[i] = null;
		}
	}

	public Column[] getColumns() throws PlugInException, IOException {
		TableColumn[] tableColumns = this.param.getColumns();
		Column[] columns = new Column[tableColumns.length];
		for (int i = 0; i < columns.length; ++i) {
			columns[i] = new Column(tableColumns[i].getKey(), tableColumns[i].getConstraint(),
					tableColumns[i].isBulkSelectionEnabled());
		}
		return columns;
	}

	public ParameterObject getParameterObject() {
		return this.param;
	}

	public FieldConstraint getFieldConstraint() {
		return this.constraint;
	}

	public TableConstraint getTableConstraint() {
		return this.constraint;
	}

	public int getRowCount() throws PlugInException, IOException {
		return this.table.getRowCount();
	}

	public Item[] getItems(int columnIndex) throws PlugInException, IOException {
		// Non-selective columns get null without any load; an index outside the column range
		// throws ArrayIndexOutOfBoundsException here.
		if (!this.selective[columnIndex]) {
			return null;
		}
		// Loads once per column until prepareItems resets the cache; a null result from loadItems
		// is not kept, so it is retried on the next call.
		if (this.items[columnIndex] == null) {
			TableColumn column = this.param.getColumn(columnIndex);
			Assert.notNull(column, "TableColumn");
			this.items[columnIndex] = loadItems(column.getConstraint(), column.getItemLoader());
		}
		return this.items[columnIndex];
	}

	public void verify(int columnIndex, String value) throws PlugInException, IOException {
		TableColumn col = this.param.getColumn(columnIndex);
		verify(col.getConstraint(), col.getVerifier(), value);
	}

	public String[][] getValues() throws PlugInException, IOException {
		return this.table.toRawStringArray();
	}

	public String getValue(int rowIndex, int columnIndex) throws PlugInException, IOException {
		return this.table.getRawString(rowIndex, columnIndex);
	}

	public void setValues(String[][] values) throws PlugInException, IOException {
		this.table.setValues(values);
		notifyValueChanged();
	}

	public void setValue(int rowIndex, int columnIndex, String value) throws PlugInException, IOException {
		this.table.setValue(rowIndex, columnIndex, value);
		notifyValueChanged();
	}

	public void insertRow() throws PlugInException, IOException {
		// Inserting at the current row count appends: with 3 rows, the new row goes at index 3.
		insertRow(this.table.getRowCount());
	}

	public void insertRow(int rowIndex) throws PlugInException, IOException {
		this.table.insertRow(rowIndex);
		notifyValueChanged();
	}

	public void swap(int rowIndexA, int rowIndexB) throws PlugInException, IOException {
		this.table.swap(rowIndexA, rowIndexB);
		notifyValueChanged();
	}

	public void parameterUpdated() {
		try {
			prepareItems(this.param.getColumns());
			// The table is re-created from the updated columns; pending new values are applied
			// once and then cleared, so a later update reports a constraint change instead of
			// applying them again.
			this.table = getConfiguration().createTable(getKey(), this.param.getColumns());
			if (this.param.getNewValues() != null) {
				this.table.setValues(this.param.getNewValues());
				this.param.setNewValues((String[][]) null);
				notifyParameterUpdated();
			} else {
				notifyConstraintChanged();
			}
		} catch (Throwable t) {
			notifyUpdateFailed(t);
		}
	}
}
