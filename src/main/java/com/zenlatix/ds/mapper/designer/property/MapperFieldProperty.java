/*
 * Binds a table property straight to one model Field: reads and writes go to the field, and the
 * superclass's editor and renderer are wrapped in delegating classes. The editor wrapper forwards
 * every call unchanged except getTableCellEditorComponent, which also installs a popup menu
 * through MapperProperty.installPopupMenu. That menu offers variable insertion only when the
 * longer constructor turned the flag on and supplied Services.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.Field;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * 汎用的なフィールドプロパティ
 */
public class MapperFieldProperty extends MapperProperty {

	private final Field field;

	/**
	 * Requires non-null services; the shorter constructor leaves services unset, so only the basic
	 * popup menu is used.
	 */
	public MapperFieldProperty(String category, String name, String description, Field field, boolean showVariableInsertMenu, Services services) {
		this(category, name, description, field);
		Assert.notNull(services, "services");
		setShowVariableInsertMenu(showVariableInsertMenu);
		setServices(services);
	}

	public MapperFieldProperty(String category, String name, String description, Field field) {
		// The declared type comes from the field's value at construction, for example an Integer
		// value gives Integer.class; a null value falls back to String.class.
		super(name, description, field.getValueObject() != null ? field.getValueObject().getClass() : String.class, category);
		Assert.notNull(field, "Field");
		this.field = field;
	}

	public Field getField() {
		return field;
	}

	public boolean hasValue() {
		return true;
	}

	@Override
	public Object getValue() {
		return field.getValueObject();
	}

	@Override
	public void setValue(Object value) {
		field.setValueObject(value);
	}

	@Override
	public CellEditor getCellEditor() {
		// The cast requires the superclass editor to be a TableCellEditor.
		return new DelegateTableCellEditor((TableCellEditor) super.getCellEditor());
	}

	@Override
	public TableCellRenderer getTableCellRenderer() {
		// The renderer wrapper passes every call straight to the superclass renderer.
		return new DelegateTableCellRender(super.getTableCellRenderer());
	}

	private class DelegateTableCellRender implements TableCellRenderer {

		private final TableCellRenderer delegated;

		DelegateTableCellRender(TableCellRenderer delegated) {
			this.delegated = delegated;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			return delegated.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}

	}

	private class DelegateTableCellEditor implements TableCellEditor {

		private final TableCellEditor delegated;

		DelegateTableCellEditor(TableCellEditor delegated) {
			this.delegated = delegated;
		}

		public void addCellEditorListener(CellEditorListener l) {
			delegated.addCellEditorListener(l);
		}

		public void cancelCellEditing() {
			delegated.cancelCellEditing();
		}

		public Object getCellEditorValue() {
			return delegated.getCellEditorValue();
		}

		public boolean isCellEditable(EventObject anEvent) {
			return delegated.isCellEditable(anEvent);
		}

		public void removeCellEditorListener(CellEditorListener l) {
			delegated.removeCellEditorListener(l);
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return delegated.shouldSelectCell(anEvent);
		}

		public boolean stopCellEditing() {
			return delegated.stopCellEditing();
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			Component component = delegated.getTableCellEditorComponent(table, value, isSelected, row, column);

			// Runs on each component the editor hands out, including the one built by getEditor
			// for the wizard page.
			installPopupMenu(component);

			return component;
		}
	}

}
