/*
 * Supplies the property editors for a table-browser field: the standalone editor is a button that
 * opens a table browser, and both table-cell hooks return null.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class TableBrowserConstraintEditorFactory implements FieldConstraintEditorFactory {

	public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
		// The services argument is not passed on; the editor reaches services through its
		// ActionFieldEditor base with getServices.
		return new TableBrowserFieldEditor(valueHolder);
	}
	
	public TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
		return null;
	}
	
	public TableCellRenderer createCellRenderer(Services services, PropertyValueHolder valueHolder) throws Exception {
		return null;
	}

}
