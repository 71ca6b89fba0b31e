/*
 * Wraps another PropertyTableModel so that the wrapper can stand in for it: every method
 * overridden here forwards to the wrapped model. Rows, properties, listeners, expansion state and
 * events therefore all live in that one object. Cell writes through setValueAt are the one place
 * that adds behaviour: they surround the forwarded write with start and end notifications to a
 * ModelModificationManager when one is given. Methods of PropertyTableModel that are not
 * overridden here still run against the wrapper's own inherited state, which super() builds
 * separately from the wrapped model.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.Row;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.EventListener;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TransactionalPropertyTableModel extends PropertyTableModel {

    /**
     * The delegate that holds all table data and listeners. It is not checked for null, so a null
     * model makes every forwarded call fail with a NullPointerException.
     */
    private final PropertyTableModel model;

    /**
     * Receives the start and end notifications around cell writes. Null is allowed and turns
     * setValueAt into a plain forward.
     */
    private final ModelModificationManager modelModificationManager;

    /**
     * super() builds an inherited model that the overridden methods never touch; the given model
     * is the one all overridden calls act on.
     */
    public TransactionalPropertyTableModel(final PropertyTableModel model,
            final ModelModificationManager modelModificationManager) {
        super();
        this.model = model;
        this.modelModificationManager = modelModificationManager;
    }

    /**
     * Only cell writes are bracketed by notifications; row additions, removals, moves and the
     * setters below forward with no notification.
     */
    @Override
    public void setValueAt(final Object value, final int row, final int column) {
        // Start is notified inside the try, so the finally runs even when the start call or the
        // write throws. The end call uses the same "property table" label as the start call.
        try {
            if (this.modelModificationManager != null) {
                this.modelModificationManager.notifyModelModificationStart("property table");
            }
            // The write, and any events it fires, happen on the wrapped model between the two
            // notifications. An exception from it propagates to the caller after the end
            // notification has run.
            model.setValueAt(value, row, column);
        } finally {
            if (this.modelModificationManager != null) {
                this.modelModificationManager.notifyModelModificationEnd("property table");
            }
        }

    }

    /**
     * Listeners are stored on the wrapped model, so getPropertyChangeListeners and the remove
     * methods below see the same registrations.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        model.addPropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        model.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Row insertions forward unchanged; index arguments are interpreted by the wrapped model
     * against its own rows.
     */
    @Override
    public void addRow(int index, Row row, boolean setAsOriginal) {
        model.addRow(index, row, setAsOriginal);
    }

    @Override
    public void addRow(int tableIndex, Row row) {
        model.addRow(tableIndex, row);
    }

    @Override
    public void addRow(Row parent, int tableIndex, Row row) {
        model.addRow(parent, tableIndex, row);
    }

    @Override
    public void addRow(Row parent, Row row) {
        model.addRow(parent, row);
    }

    @Override
    public void addRow(Row row) {
        model.addRow(row);
    }

    @Override
    public void addRows(int index, List rows, boolean setAsOriginal) {
        model.addRows(index, rows, setAsOriginal);
    }

    @Override
    public void addRows(int tableIndex, List rows) {
        model.addRows(tableIndex, rows);
    }

    @Override
    public void addRows(List rows) {
        model.addRows(rows);
    }

    @Override
    public void addRows(Row parent, int tableIndex, List rows) {
        model.addRows(parent, tableIndex, rows);
    }

    @Override
    public void addRows(Row parent, List rows) {
        model.addRows(parent, rows);
    }

    /**
     * Table listeners live on the wrapped model, like property listeners. Together with the
     * forwarded fire methods, this means a listener added through the wrapper hears events fired
     * through the wrapper or directly on the wrapped model.
     */
    @Override
    public void addTableModelListener(TableModelListener l) {
        model.addTableModelListener(l);
    }

    /**
     * Binding attaches the bean to the wrapped model; any Exception it throws reaches the caller
     * unchanged.
     */
    @Override
    public void bind(Object bean) throws Exception {
        model.bind(bean);
    }

    @Override
    public void collapseAll() {
        model.collapseAll();
    }

    @Override
    public void collapseFirstLevel() {
        model.collapseFirstLevel();
    }

    /**
     * Equality and hash code are the wrapped model's, so wrapper.equals(x) answers whatever
     * model.equals(x) answers. Since hashCode also forwards, the two stay consistent with each
     * other.
     */
    @Override
    public boolean equals(Object obj) {
        return model.equals(obj);
    }

    @Override
    public void expandAll() {
        model.expandAll();
    }

    @Override
    public void expandFirstLevel() {
        model.expandFirstLevel();
    }

    /**
     * Expansion state belongs to the wrapped model's rows; the wrapper keeps none of its own.
     */
    @Override
    public void expandRow(ExpandableRow row, boolean expand) {
        model.expandRow(row, expand);
    }

    @Override
    public int findColumn(String columnName) {
        return model.findColumn(columnName);
    }

    @Override
    public Property findProperty(String name) {
        return model.findProperty(name);
    }

    /**
     * Fire methods forward, so each event goes to the listeners held by the wrapped model rather
     * than to the wrapper's inherited listener list.
     */
    @Override
    public void fireTableCellUpdated(int row, int column) {
        model.fireTableCellUpdated(row, column);
    }

    @Override
    public void fireTableChanged(TableModelEvent e) {
        model.fireTableChanged(e);
    }

    @Override
    public void fireTableDataChanged() {
        model.fireTableDataChanged();
    }

    @Override
    public void fireTableRowsDeleted(int firstRow, int lastRow) {
        model.fireTableRowsDeleted(firstRow, lastRow);
    }

    @Override
    public void fireTableRowsInserted(int firstRow, int lastRow) {
        model.fireTableRowsInserted(firstRow, lastRow);
    }

    @Override
    public void fireTableRowsUpdated(int firstRow, int lastRow) {
        model.fireTableRowsUpdated(firstRow, lastRow);
    }

    @Override
    public void fireTableStructureChanged() {
        model.fireTableStructureChanged();
    }

    @Override
    public int getCategoryOrder() {
        return model.getCategoryOrder();
    }

    @Override
    public Class getCellClassAt(int rowIndex, int columnIndex) {
        return model.getCellClassAt(rowIndex, columnIndex);
    }

    @Override
    public CellSpan getCellSpanAt(int rowIndex, int colIndex) {
        return model.getCellSpanAt(rowIndex, colIndex);
    }

    @Override
    public Object getChild(Object parent, int index) {
        return model.getChild(parent, index);
    }

    @Override
    public int getChildCount(Object parent) {
        return model.getChildCount(parent);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return model.getColumnClass(columnIndex);
    }

    @Override
    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public int getColumnType(int column) {
        return model.getColumnType(column);
    }

    @Override
    public Comparator getComparator() {
        return model.getComparator();
    }

    @Override
    public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
        return model.getConverterContextAt(rowIndex, columnIndex);
    }

    @Override
    public EditorContext getEditorContextAt(int rowIndex, int columnIndex) {
        return model.getEditorContextAt(rowIndex, columnIndex);
    }

    @Override
    public Expandable getExpandableAt(int row) {
        return model.getExpandableAt(row);
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return model.getIndexOfChild(parent, child);
    }

    /**
     * Returns listeners from the wrapped model's list for the requested type, matching the add and
     * remove methods, which also forward.
     */
    @Override
    public <T extends EventListener> T[] getListeners(Class<T> listenerType) {
        return model.getListeners(listenerType);
    }

    @Override
    public String getMiscCategoryName() {
        return model.getMiscCategoryName();
    }

    @Override
    public int getOrder() {
        return model.getOrder();
    }

    @Override
    public List getOriginalProperties() {
        return model.getOriginalProperties();
    }

    @Override
    public List getOriginalProperties(boolean alwaysReload) {
        return model.getOriginalProperties(alwaysReload);
    }

    @Override
    public List getOriginalRows() {
        return model.getOriginalRows();
    }

    @Override
    public List getProperties() {
        return model.getProperties();
    }

    /**
     * alwaysReload is passed through unchanged, so the wrapped model decides whether its property
     * list is rebuilt.
     */
    @Override
    public List getProperties(boolean alwaysReload) {
        return model.getProperties(alwaysReload);
    }

    @Override
    public Property getProperty(String name) {
        return model.getProperty(name);
    }

    @Override
    public Property getPropertyAt(int row) {
        return model.getPropertyAt(row);
    }

    @Override
    public PropertyChangeListener[] getPropertyChangeListeners() {
        return model.getPropertyChangeListeners();
    }

    @Override
    public PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
        return model.getPropertyChangeListeners(propertyName);
    }

    @Override
    public int getPropertyIndex(Property property) {
        return model.getPropertyIndex(property);
    }

    @Override
    public Object getRoot() {
        return model.getRoot();
    }

    /**
     * Row lookups and row counts both come from the wrapped model, so indexes stay consistent
     * between them.
     */
    @Override
    public Row getRowAt(int rowIndex) {
        return model.getRowAt(rowIndex);
    }

    @Override
    public int getRowCount() {
        return model.getRowCount();
    }

    @Override
    public int getRowIndex(Row row) {
        return model.getRowIndex(row);
    }

    @Override
    public List getRows() {
        return model.getRows();
    }

    @Override
    public List getRows(boolean alwaysReload) {
        return model.getRows(alwaysReload);
    }

    @Override
    public int getTableIndex(int row) {
        return model.getTableIndex(row);
    }

    @Override
    public TableModelListener[] getTableModelListeners() {
        return model.getTableModelListeners();
    }

    /**
     * Reads forward with no start or end notification.
     */
    @Override
    public Object getValueAt(int row, int column) {
        return model.getValueAt(row, column);
    }

    @Override
    public Property getVisibleProperty(String name) {
        return model.getVisibleProperty(name);
    }

    @Override
    public int hashCode() {
        return model.hashCode();
    }

    @Override
    public boolean isAdjusting() {
        return model.isAdjusting();
    }

    @Override
    public boolean isAutoExpand() {
        return model.isAutoExpand();
    }

    @Override
    public boolean isCategoryRow(int row) {
        return model.isCategoryRow(row);
    }

    /**
     * Editability is decided entirely by the wrapped model.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return model.isCellEditable(rowIndex, columnIndex);
    }

    @Override
    public boolean isCellSpanOn() {
        return model.isCellSpanOn();
    }

    @Override
    public boolean isFilterParent() {
        return model.isFilterParent();
    }

    @Override
    public boolean isFiltersApplied() {
        return model.isFiltersApplied();
    }

    @Override
    public boolean isIndentNonCategoryRow() {
        return model.isIndentNonCategoryRow();
    }

    @Override
    public boolean isLeaf(Object node) {
        return model.isLeaf(node);
    }

    @Override
    public boolean isShowExpert() {
        return model.isShowExpert();
    }

    @Override
    public void moveDownRow(Row row) {
        model.moveDownRow(row);
    }

    @Override
    public void moveUpRow(Row row) {
        model.moveUpRow(row);
    }

    /**
     * Property change events sent to the wrapper, acting as a PropertyChangeListener, are handed
     * to the wrapped model to process.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        model.propertyChange(evt);
    }

    @Override
    public void refresh() {
        model.refresh();
    }

    @Override
    public void reloadProperties() {
        model.reloadProperties();
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        model.removePropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        model.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removeRow(int tableIndex) {
        model.removeRow(tableIndex);
    }

    @Override
    public void removeRow(Row row) {
        model.removeRow(row);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        model.removeTableModelListener(l);
    }

    @Override
    public void renameCategory(String oldCategory, String newCategory) {
        model.renameCategory(oldCategory, newCategory);
    }

    /**
     * The adjusting flag lives on the wrapped model, so isAdjusting reports the value set here.
     */
    @Override
    public void setAdjusting(boolean adjusting) {
        model.setAdjusting(adjusting);
    }

    @Override
    public void setAutoExpand(boolean autoExpand) {
        model.setAutoExpand(autoExpand);
    }

    @Override
    public void setCategories(String[] strings) {
        model.setCategories(strings);
    }

    @Override
    public void setCategoryOrder(int categoryOrder) {
        model.setCategoryOrder(categoryOrder);
    }

    @Override
    public void setChildren(Row parent, List children) {
        model.setChildren(parent, children);
    }

    @Override
    public void setComparator(Comparator comparator) {
        model.setComparator(comparator);
    }

    @Override
    public void setFilterParent(boolean filterParent) {
        model.setFilterParent(filterParent);
    }

    @Override
    public void setFiltersApplied(boolean filtersApplied) {
        model.setFiltersApplied(filtersApplied);
    }

    @Override
    public void setIndentNonCategoryRow(boolean indentNonCategoryRow) {
        model.setIndentNonCategoryRow(indentNonCategoryRow);
    }

    @Override
    public void setMiscCategoryName(String miscCategoryName) {
        model.setMiscCategoryName(miscCategoryName);
    }

    @Override
    public void setOrder(int order) {
        model.setOrder(order);
    }

    @Override
    public void setOriginalProperties(List properties) {
        model.setOriginalProperties(properties);
    }

    /**
     * Original rows and properties are replaced on the wrapped model, the same object that
     * getOriginalRows and getOriginalProperties read from.
     */
    @Override
    public void setOriginalRows(List rows) {
        model.setOriginalRows(rows);
    }

    @Override
    public void setShowExpert(boolean showExpert) {
        model.setShowExpert(showExpert);
    }

    /**
     * Like equals and hashCode, toString reports the wrapped model, so logs and debuggers show it
     * rather than the wrapper.
     */
    @Override
    public String toString() {
        return model.toString();
    }

    /**
     * Unbinding passes checked exceptions through in the same way as bind.
     */
    @Override
    public void unbind(Object bean) throws Exception {
        model.unbind(bean);
    }

}
