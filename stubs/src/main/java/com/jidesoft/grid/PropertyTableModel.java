/*
 * Stand-in for com.jidesoft.grid.PropertyTableModel of JIDE's commercial Grids product (not served
 * by any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * A two-column table (name, value) of properties grouped under category rows, in the order the
 * categories first appear. Category rows can be expanded and collapsed; only the properties of
 * expanded categories are rows. The root row holds the category rows.
 */
public class PropertyTableModel<T extends Property> extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/** A category row: its value in column 0 is the category name. */
	static final class CategoryRow extends ExpandableRow {
		private final String name;

		CategoryRow(String name) {
			this.name = name;
			setExpanded(true);
		}

		public Object getValueAt(int columnIndex) {
			return columnIndex == 0 ? name : null;
		}
	}

	private final List<T> originalProperties;
	private final RootExpandableRow root = new RootExpandableRow();
	private final List<ExpandableRow> rows = new ArrayList<ExpandableRow>();
	private final PropertyChangeListener valueListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			fireTableDataChanged();
		}
	};

	public PropertyTableModel() {
		this(new ArrayList<T>());
	}

	public PropertyTableModel(List<T> properties) {
		this.originalProperties = new ArrayList<T>(properties);
		Map<String, CategoryRow> categories = new LinkedHashMap<String, CategoryRow>();
		for (T property : originalProperties) {
			String name = property.getCategory() == null ? "" : property.getCategory(); //$NON-NLS-1$
			CategoryRow category = categories.get(name);
			if (category == null) {
				category = new CategoryRow(name);
				categories.put(name, category);
				root.addChild(category);
			}
			category.addChild(property);
			property.addPropertyChangeListener(valueListener);
		}
		refresh();
	}

	/**
	 * @return the properties the model was made with, in their order
	 */
	public List<T> getOriginalProperties() {
		return Collections.unmodifiableList(originalProperties);
	}

	/**
	 * @return the properties the model was made with (the same as getOriginalProperties)
	 */
	public List<T> getProperties() {
		return getOriginalProperties();
	}

	/**
	 * @return the root row, whose children are the category rows
	 */
	public Object getRoot() {
		return root;
	}

	/**
	 * Rebuilds the rows from the expanded state of the category rows.
	 */
	public void refresh() {
		rows.clear();
		for (Object c : root.getChildren()) {
			ExpandableRow category = (ExpandableRow) c;
			rows.add(category);
			if (category.isExpanded()) {
				for (Object p : category.getChildren()) {
					rows.add((ExpandableRow) p);
				}
			}
		}
		fireTableDataChanged();
	}

	public void expandAll() {
		for (Object c : root.getChildren()) {
			((ExpandableRow) c).setExpanded(true);
		}
		refresh();
	}

	public void collapseAll() {
		for (Object c : root.getChildren()) {
			((ExpandableRow) c).setExpanded(false);
		}
		refresh();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		return column == 0 ? "Name" : "Value"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return rows.get(rowIndex).getValueAt(columnIndex);
	}

	/**
	 * @return whether the row is a category row
	 */
	public boolean isCategoryRow(int rowIndex) {
		return rows.get(rowIndex) instanceof CategoryRow;
	}

	/**
	 * @return the property of the row, or null for a category row
	 */
	@SuppressWarnings("unchecked")
	public T getPropertyAt(int rowIndex) {
		ExpandableRow row = rows.get(rowIndex);
		return row instanceof Property ? (T) row : null;
	}

	/**
	 * @return the first property with the name, or null
	 */
	public T getProperty(String name) {
		for (T property : originalProperties) {
			if (name.equals(property.getName())) {
				return property;
			}
		}
		return null;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		T property = getPropertyAt(rowIndex);
		return columnIndex == 1 && property != null && property.isEditable();
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		T property = getPropertyAt(rowIndex);
		if (columnIndex != 1 || property == null) {
			return;
		}
		Object old = property.getValue();
		property.setValue(value);
		property.firePropertyChange(Property.PROPERTY_VALUE, old, value);
		fireTableCellUpdated(rowIndex, columnIndex);
	}
}
