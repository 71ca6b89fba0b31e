/*
 * Builds the Swing editors for action constraints: createEditor returns a new
 * DefaultActionFieldEditor bound to the given value holder. The table cell editor and cell
 * renderer methods both return null, so this factory supplies no table-specific editing or
 * rendering.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ActionConstraintEditorFactory implements FieldConstraintEditorFactory {

	public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
		return new DefaultActionFieldEditor(valueHolder);
	}

	public TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
		return null;
	}

	public TableCellRenderer createCellRenderer(Services services, PropertyValueHolder valueHolder) throws Exception {
		return null;
	}
}
