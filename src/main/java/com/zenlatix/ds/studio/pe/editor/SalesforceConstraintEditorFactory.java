/*
 * Provides the Salesforce editor panel for a property; table cell editing and rendering are not
 * offered, since both methods return null.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class SalesforceConstraintEditorFactory implements FieldConstraintEditorFactory {

	public SalesforceConstraintEditorFactory() {
	}

	@Override
	public JComponent createEditor(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		return new SalesforceFieldEditor(valueHolder);
	}

	@Override
	public TableCellEditor createCellEditor(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		return null;
	}

	@Override
	public TableCellRenderer createCellRenderer(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		return null;
	}
}
