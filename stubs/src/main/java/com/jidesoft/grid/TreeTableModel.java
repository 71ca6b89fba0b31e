/*
 * Stand-in for com.jidesoft.grid.TreeTableModel of JIDE's commercial Grids product (not served by
 * any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over a tree of rows. The original rows are the top rows (children of an invisible
 * root); a row that is {@link Expandable} shows its children below it while it is expanded. The
 * table rows are the visible rows in that order, rebuilt by {@link #refresh()}; table indexes are
 * indexes into them. With a comparator set, the children of each row (and the top rows) are shown
 * sorted by it.
 */
public abstract class TreeTableModel<T extends Row> extends AbstractTableModel {

	// The constructors call no overridable method: a subclass may forward every public method to
	// another model and only set up its fields after super().

	private static final long serialVersionUID = 1L;

	private final RootExpandableRow root = new RootExpandableRow();
	private final List<Row> rows = new ArrayList<Row>();
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private Comparator comparator;
	private boolean adjusting;
	private boolean autoExpand;
	private boolean filtersApplied;
	private boolean filterParent;

	public TreeTableModel() {
	}

	public TreeTableModel(List<? extends T> rows) {
		putOriginalRows(rows);
	}

	/**
	 * Makes the rows the top rows (replacing the former ones) and refreshes.
	 */
	public void setOriginalRows(List rows) {
		putOriginalRows(rows);
		if (!adjusting) {
			fireTableDataChanged();
		}
	}

	/**
	 * Makes the rows the top rows and rebuilds the visible rows, calling no overridable method (so
	 * subclass constructors can use it) and telling no listener.
	 */
	final void putOriginalRows(List rows) {
		List<Object> top = root.getChildren();
		List<Object> newRows = rows == null ? new ArrayList<Object>() : new ArrayList<Object>(rows);
		for (Object r : new ArrayList<Object>(top)) {
			root.removeChild(r);
		}
		for (Object r : newRows) {
			root.addChild(r);
			if (autoExpand) {
				setExpandedAll((Row) r, true);
			}
		}
		this.rows.clear();
		collect(root.getChildren());
	}

	/**
	 * @return the live list of the top rows (no overridable method involved)
	 */
	final List<Object> topRows() {
		return root.getChildren();
	}

	/**
	 * @return a copy of the list of the top rows
	 */
	public List getOriginalRows() {
		return new ArrayList<Object>(root.getChildren());
	}

	/**
	 * @return a copy of the list of the visible rows, in table order
	 */
	public List getRows() {
		return new ArrayList<Row>(rows);
	}

	/**
	 * @return the visible rows, rebuilt from the tree first when alwaysReload is true
	 */
	public List getRows(boolean alwaysReload) {
		if (alwaysReload) {
			refresh();
		}
		return getRows();
	}

	/**
	 * Rebuilds the visible rows from the tree and the expanded states, and tells the listeners
	 * (unless adjusting).
	 */
	public void refresh() {
		rows.clear();
		collect(root.getChildren());
		if (!adjusting) {
			fireTableDataChanged();
		}
	}

	@SuppressWarnings("unchecked")
	private void collect(List<Object> children) {
		List<Object> list = children;
		if (comparator != null) {
			list = new ArrayList<Object>(children);
			Collections.sort(list, comparator);
		}
		for (Object c : list) {
			rows.add((Row) c);
			if (c instanceof Expandable && ((Expandable) c).isExpanded()) {
				collect(((Expandable) c).getChildren());
			}
		}
	}

	public int getRowCount() {
		return rows.size();
	}

	/**
	 * @return the row at the table index
	 */
	public Row getRowAt(int rowIndex) {
		return rows.get(rowIndex);
	}

	/**
	 * @return the table index of the row, or -1 when it is not visible
	 */
	public int getRowIndex(Row row) {
		return rows.indexOf(row);
	}

	/**
	 * @return the table index for a row index; this model has no filters, so both are the same
	 */
	public int getTableIndex(int row) {
		return row;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return getRowAt(rowIndex).getValueAt(columnIndex);
	}

	/**
	 * @return the class of the cell's value, or the column class for an empty cell
	 */
	public Class getCellClassAt(int rowIndex, int columnIndex) {
		Object value = getValueAt(rowIndex, columnIndex);
		return value == null ? getColumnClass(columnIndex) : value.getClass();
	}

	/**
	 * @return the converter context of the cell; none here
	 */
	public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
		return null;
	}

	/**
	 * @return the editor context of the cell; none here
	 */
	public EditorContext getEditorContextAt(int rowIndex, int columnIndex) {
		return null;
	}

	/**
	 * @return the kind of the column; every column of this model is a plain one (0)
	 */
	public int getColumnType(int column) {
		return 0;
	}

	/**
	 * @return whether cells are merged; this model merges none
	 */
	public boolean isCellSpanOn() {
		return false;
	}

	/**
	 * @return the merged block the cell belongs to; null, since no cells are merged
	 */
	public CellSpan getCellSpanAt(int rowIndex, int columnIndex) {
		return null;
	}

	/**
	 * @return the row at the table index if it can expand, else null
	 */
	public Expandable getExpandableAt(int row) {
		Row r = getRowAt(row);
		return r instanceof Expandable ? (Expandable) r : null;
	}

	public void expandRow(ExpandableRow row, boolean expand) {
		row.setExpanded(expand);
		refresh();
	}

	public void expandAll() {
		for (Object r : root.getChildren()) {
			setExpandedAll((Row) r, true);
		}
		refresh();
	}

	public void collapseAll() {
		for (Object r : root.getChildren()) {
			setExpandedAll((Row) r, false);
		}
		refresh();
	}

	/**
	 * Expands the top rows only.
	 */
	public void expandFirstLevel() {
		setFirstLevel(true);
	}

	/**
	 * Collapses the top rows only.
	 */
	public void collapseFirstLevel() {
		setFirstLevel(false);
	}

	private void setFirstLevel(boolean expanded) {
		for (Object r : root.getChildren()) {
			if (r instanceof Expandable) {
				((Expandable) r).setExpanded(expanded);
			}
		}
		refresh();
	}

	private static void setExpandedAll(Row row, boolean expanded) {
		if (row instanceof Expandable) {
			Expandable e = (Expandable) row;
			e.setExpanded(expanded);
			for (Object c : e.getChildren()) {
				setExpandedAll((Row) c, expanded);
			}
		}
	}

	/**
	 * @return the invisible root row, whose children are the top rows
	 */
	public Object getRoot() {
		return root;
	}

	public Object getChild(Object parent, int index) {
		return ((Expandable) parent).getChildren().get(index);
	}

	public int getChildCount(Object parent) {
		return parent instanceof Expandable ? ((Expandable) parent).getChildren().size() : 0;
	}

	public int getIndexOfChild(Object parent, Object child) {
		return parent instanceof Expandable ? ((Expandable) parent).getChildren().indexOf(child) : -1;
	}

	public boolean isLeaf(Object node) {
		return !(node instanceof Expandable) || !((Expandable) node).hasChildren();
	}

	/**
	 * Appends a top row.
	 */
	public void addRow(Row row) {
		addRow(null, row);
	}

	/**
	 * Inserts the row before the row at the table index, as its sibling; at or past the last
	 * table index it is appended as a top row.
	 */
	public void addRow(int tableIndex, Row row) {
		if (tableIndex >= 0 && tableIndex < rows.size()) {
			Row at = rows.get(tableIndex);
			Expandable parent = parentOf(at);
			insertChild(parent, parent.getChildren().indexOf(at), row);
		} else {
			insertChild(root, -1, row);
		}
		refresh();
	}

	/**
	 * With setAsOriginal, the same as {@link #addRow(int, Row)}; without, the row is only shown at
	 * the table index until the next refresh, the tree is not changed.
	 */
	public void addRow(int index, Row row, boolean setAsOriginal) {
		if (setAsOriginal) {
			addRow(index, row);
		} else {
			rows.add(Math.max(0, Math.min(index, rows.size())), row);
			if (!adjusting) {
				fireTableDataChanged();
			}
		}
	}

	/**
	 * Appends the row as the last child of the parent (a top row when the parent is null).
	 */
	public void addRow(Row parent, Row row) {
		insertChild(parent == null ? root : (Expandable) parent, -1, row);
		refresh();
	}

	/**
	 * Inserts the row as a child of the parent (a top row when the parent is null) at the index
	 * among the parent's children.
	 */
	public void addRow(Row parent, int tableIndex, Row row) {
		insertChild(parent == null ? root : (Expandable) parent, tableIndex, row);
		refresh();
	}

	public void addRows(List rows) {
		addRows((Row) null, rows);
	}

	/**
	 * Inserts the rows in order before the row at the table index (see {@link #addRow(int, Row)}).
	 */
	public void addRows(int tableIndex, List rows) {
		boolean old = adjusting;
		adjusting = true;
		try {
			int i = tableIndex;
			for (Object r : rows) {
				addRow(i, (Row) r);
				i = this.rows.indexOf(r) + 1;
			}
		} finally {
			adjusting = old;
		}
		refresh();
	}

	public void addRows(int index, List rows, boolean setAsOriginal) {
		if (setAsOriginal) {
			addRows(index, rows);
		} else {
			int i = index;
			for (Object r : rows) {
				addRow(i++, (Row) r, false);
			}
		}
	}

	public void addRows(Row parent, List rows) {
		for (Object r : rows) {
			insertChild(parent == null ? root : (Expandable) parent, -1, (Row) r);
		}
		refresh();
	}

	public void addRows(Row parent, int tableIndex, List rows) {
		int i = tableIndex;
		for (Object r : rows) {
			insertChild(parent == null ? root : (Expandable) parent, i++, (Row) r);
		}
		refresh();
	}

	/**
	 * Replaces the children of the parent (the top rows when the parent is null).
	 */
	public void setChildren(Row parent, List children) {
		Expandable p = parent == null ? root : (Expandable) parent;
		for (Object c : new ArrayList<Object>(p.getChildren())) {
			removeChild(p, c);
		}
		for (Object c : children) {
			insertChild(p, -1, (Row) c);
		}
		refresh();
	}

	public void removeRow(int tableIndex) {
		removeRow(getRowAt(tableIndex));
	}

	/**
	 * Removes the row (and so its children) from the tree.
	 */
	public void removeRow(Row row) {
		Expandable parent = parentOf(row);
		if (parent != null) {
			removeChild(parent, row);
		}
		refresh();
	}

	/**
	 * Moves the row before its previous sibling.
	 */
	public void moveUpRow(Row row) {
		move(row, -1);
	}

	/**
	 * Moves the row after its next sibling.
	 */
	public void moveDownRow(Row row) {
		move(row, 1);
	}

	private void move(Row row, int step) {
		Expandable parent = parentOf(row);
		if (parent == null) {
			return;
		}
		List<Object> children = parent.getChildren();
		int i = children.indexOf(row);
		int j = i + step;
		if (j >= 0 && j < children.size()) {
			Collections.swap(children, i, j);
			refresh();
		}
	}

	private static void insertChild(Expandable parent, int index, Row row) {
		if (parent instanceof ExpandableRow) {
			ExpandableRow p = (ExpandableRow) parent;
			p.addChild(row);
			if (index >= 0 && index < p.getChildren().size() - 1) {
				p.getChildren().remove(p.getChildren().size() - 1);
				p.getChildren().add(index, row);
			}
		} else if (index >= 0 && index < parent.getChildren().size()) {
			parent.getChildren().add(index, row);
		} else {
			parent.getChildren().add(row);
		}
	}

	private static void removeChild(Expandable parent, Object child) {
		if (parent instanceof ExpandableRow) {
			((ExpandableRow) parent).removeChild(child);
		} else {
			parent.getChildren().remove(child);
		}
	}

	private Expandable parentOf(Row row) {
		return parentOf(root, row);
	}

	private static Expandable parentOf(Expandable node, Row row) {
		for (Object c : node.getChildren()) {
			if (c == row) {
				return node;
			}
			if (c instanceof Expandable) {
				Expandable found = parentOf((Expandable) c, row);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	final Comparator comparator() {
		return comparator;
	}

	/**
	 * @return the comparator the rows are shown sorted by, or null for their given order
	 */
	public Comparator getComparator() {
		return comparator;
	}

	public void setComparator(Comparator comparator) {
		Comparator old = this.comparator;
		this.comparator = comparator;
		changeSupport.firePropertyChange("comparator", old, comparator); //$NON-NLS-1$
		refresh();
	}

	/**
	 * @return whether a batch of changes is in progress; refresh then tells no listeners
	 */
	public boolean isAdjusting() {
		return adjusting;
	}

	/**
	 * Starts or ends a batch of changes; ending it refreshes once.
	 */
	public void setAdjusting(boolean adjusting) {
		boolean old = this.adjusting;
		this.adjusting = adjusting;
		changeSupport.firePropertyChange("adjusting", old, adjusting); //$NON-NLS-1$
		if (old && !adjusting) {
			refresh();
		}
	}

	/**
	 * @return whether rows given as original rows are expanded at once
	 */
	public boolean isAutoExpand() {
		return autoExpand;
	}

	public void setAutoExpand(boolean autoExpand) {
		boolean old = this.autoExpand;
		this.autoExpand = autoExpand;
		changeSupport.firePropertyChange("autoExpand", old, autoExpand); //$NON-NLS-1$
	}

	/**
	 * @return the flag set by setFiltersApplied; this model has no filters, so it hides no row
	 */
	public boolean isFiltersApplied() {
		return filtersApplied;
	}

	public void setFiltersApplied(boolean filtersApplied) {
		boolean old = this.filtersApplied;
		this.filtersApplied = filtersApplied;
		changeSupport.firePropertyChange("filtersApplied", old, filtersApplied); //$NON-NLS-1$
	}

	/**
	 * @return the flag set by setFilterParent; this model has no filters, so it hides no row
	 */
	public boolean isFilterParent() {
		return filterParent;
	}

	public void setFilterParent(boolean filterParent) {
		boolean old = this.filterParent;
		this.filterParent = filterParent;
		changeSupport.firePropertyChange("filterParent", old, filterParent); //$NON-NLS-1$
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(propertyName, listener);
	}

	public PropertyChangeListener[] getPropertyChangeListeners() {
		return changeSupport.getPropertyChangeListeners();
	}

	public PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
		return changeSupport.getPropertyChangeListeners(propertyName);
	}

	/**
	 * Tells the model's property change listeners of a change of one of its settings.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}
}
