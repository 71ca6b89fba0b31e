/*
 * Supplies the structured-text tree editor as a property editor; only createEditor builds a
 * component, while the cell editor and renderer methods return null.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CompatStructuredTextTreeEditorFactory implements FieldConstraintEditorFactory {

	@Override
	public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
		// Builds a new editor on each call; services is not handed to it here.
		return new CompatStructuredTextTreeConfigElementFieldEditor(valueHolder);
	}

	@Override
	public TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
		// XXX : 未実装
		return null;
	}

	@Override
	public TableCellRenderer createCellRenderer(Services services, PropertyValueHolder valueHolder) throws Exception {
		// XXX : 未実装
		return null;
	}

}
