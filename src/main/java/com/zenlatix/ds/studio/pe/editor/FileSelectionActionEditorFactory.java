/*
 * Supplies only a standalone editor, a FileSelectionActionFieldEditor. createCellEditor and
 * createCellRenderer both return null, so this factory gives the property no table cell editor or
 * renderer.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class FileSelectionActionEditorFactory implements FieldConstraintEditorFactory {

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory#createEditor(com.zenlatix.ds.client.common.Services, com.zenlatix.ds.studio.pe.PropertyValueHolder)
	 */
	public JComponent createEditor(Services services, PropertyValueHolder valueHolder)
			throws Exception {
		// The editor gets the whole value holder rather than a field, because it reads the
		// constraint and reports the chosen path back through the holder.
		return new FileSelectionActionFieldEditor(valueHolder);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory#createCellEditor(com.zenlatix.ds.client.common.Services, com.zenlatix.ds.studio.pe.PropertyValueHolder)
	 */
	public TableCellEditor createCellEditor(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory#createCellRenderer(com.zenlatix.ds.client.common.Services, com.zenlatix.ds.studio.pe.PropertyValueHolder)
	 */
	public TableCellRenderer createCellRenderer(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		return null;
	}

}
