/*
 * Forwards each TableCellEditor call unchanged to one wrapped editor fixed at construction, so a
 * subclass overrides only the calls it alters and inherits the rest.
 */
package com.zenlatix.ds.gui.comp;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * A table cell editor that passes every call to another editor; subclasses override what they
 * change.
 */
public class TableCellEditorDelegate implements TableCellEditor {

	private final TableCellEditor delegate;

	public TableCellEditorDelegate(TableCellEditor delegate) {
		Assert.notNull(delegate, "delegate");
		this.delegate = delegate;
	}

	/**
	 * @return the editor the calls go to
	 */
	public TableCellEditor getDelegate() {
		return delegate;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		return delegate.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	/**
	 * The value is read from the delegate, so it comes from the delegate's own editing component,
	 * not from anything this wrapper holds.
	 */
	public Object getCellEditorValue() {
		return delegate.getCellEditorValue();
	}

	public boolean isCellEditable(EventObject anEvent) {
		return delegate.isCellEditable(anEvent);
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return delegate.shouldSelectCell(anEvent);
	}

	public boolean stopCellEditing() {
		return delegate.stopCellEditing();
	}

	public void cancelCellEditing() {
		delegate.cancelCellEditing();
	}

	/**
	 * Listeners are registered on the delegate and hear only what it fires; a subclass that
	 * overrides stopCellEditing or cancelCellEditing without calling the delegate leaves them
	 * uninformed.
	 */
	public void addCellEditorListener(CellEditorListener l) {
		delegate.addCellEditorListener(l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		delegate.removeCellEditorListener(l);
	}
}
