/*
 * Wraps a PropertyValueHolder as a table row whose behaviour depends on the holder's constraint.
 * String-constrained values are read and written as text. Table-constrained values are shown as
 * one flattened string, and any other constraint shows an empty string. The supplied cell editor
 * is wrapped so that text-editing components get a variable-insert popup, and an optional renderer
 * overrides the inherited one.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.gui.comp.TableCellEditorDelegate;
import com.zenlatix.ds.gui.comp.fieldeditor.TextEditableComponent;
import com.zenlatix.ds.studio.pe.ConstraintUtil;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.awt.Component;

import javax.swing.CellEditor;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ConfigElementProperty extends FieldProperty {

	private final FieldConstraint constraint;
	private final PropertyValueHolder valueHolder;

	private final TableCellEditor cellEditor;
	private final TableCellRenderer cellRenderer;

	ConfigElementProperty(String groupLabel, String label, String description,
			PropertyValueHolder valueHolder, Services services,
			TableCellEditor cellEditor, TableCellRenderer cellRenderer)
			throws Exception {

		// valueHolder.asField() runs before the null check below, so a null holder fails here with
		// NullPointerException rather than at the assertion.
		super(groupLabel, label, description, valueHolder.asField(), true,
				services);
		Assert.notNull(valueHolder, "PropertyValueHolder"); //$NON-NLS-1$
		Assert.notNull(cellEditor, "CellEditor"); //$NON-NLS-1$

		this.valueHolder = valueHolder;

		this.cellEditor = new TableCellEditorWrapper(cellEditor, services);
		this.cellRenderer = cellRenderer;

		// The constraint is read once here and drives every later getValue and setValue call.
		this.constraint = valueHolder.getConstraint();
	}

	@Override
	public void setValue(Object value) {
		// Only string-constrained values are stored; for any other constraint the incoming value
		// is dropped. String.valueOf turns a null value into the text "null".
		if (ConstraintUtil.isStringConstraint(constraint)) {
			valueHolder.setValue(String.valueOf(value));
		}
	}

	@Override
	public Object getValue() {
		if (ConstraintUtil.isStringConstraint(constraint)) {
			return valueHolder.getValue();
		} else if (ConstraintUtil.isTableConstraint(constraint)) {
			// Each row's cells are joined with commas and every row is followed by a space; for
			// example, rows {a,b} and {c} give "a,b c ".
			StringBuilder sb = new StringBuilder();

			for (String[] row : valueHolder.getTableValues()) {
				for (int i = 0, len = row.length; i < len; i++) {
					sb.append(row[i]);
					if (i != len - 1) {
						sb.append(",");
					}
				}
				sb.append(" ");
			}
			return sb.toString();
		}

		// Reached when the constraint is neither a string nor a table constraint.
		return "";
	}

	@Override
	public boolean hasValue() {
		return true;
	}

	@Override
	public CellEditor getCellEditor() {
		return this.cellEditor;
	}

	@Override
	public TableCellRenderer getTableCellRenderer() {
		// The renderer may be null, since the constructor does not check it; in that case the
		// inherited renderer is used.
		if (cellRenderer != null) {
			return cellRenderer;
		}

		return super.getTableCellRenderer();
	}

	@Override
	public TableCellRenderer getTableCellRenderer(int column) {
		if (cellRenderer != null) {
			return cellRenderer;
		}

		return super.getTableCellRenderer(column);
	}

	public PropertyValueHolder getPropertyValueHolder() {
		return valueHolder;
	}

	/**
	 * Forwards to the wrapped editor. Whenever the returned component is a TextEditableComponent,
	 * it installs a freshly created variable-insert popup menu on each call.
	 */
	private static class TableCellEditorWrapper extends TableCellEditorDelegate {

		private final Services services;

		TableCellEditorWrapper(TableCellEditor delegate, Services services) {
			super(delegate);
			this.services = services;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
		        Object value, boolean isSelected, int row, int column) {

			Component editor = super.getTableCellEditorComponent(table, value,
			        isSelected, row, column);
			if (editor instanceof TextEditableComponent) {
				JPopupMenu popup = EditorPopupFactory
				        .createVariableInsertablePopupMenu(services);
				TextEditableComponent textEditableComponent = (TextEditableComponent) editor;
				textEditableComponent.setEditorPopupMenu(popup);
			}

			return editor;
		}
	}
}
