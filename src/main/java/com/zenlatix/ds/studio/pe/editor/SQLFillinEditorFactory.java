/*
 * Gives SQL fill-in properties two editors. The panel editor is an SQLWizardFieldEditor opened in
 * the constraint's mode. In a table, the cell becomes an ActionCellEditor whose action opens a
 * multi-line edit labelled with the constraint's label. No custom renderer is supplied.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.constraint.SQLFillin;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class SQLFillinEditorFactory implements FieldConstraintEditorFactory {

	/**
	 * Constructor for SQLFillinEditorFactory.
	 */
	public SQLFillinEditorFactory() {
	}

	/**
	 * @see com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory#createEditor(Services, PropertyValueHolder)
	 */
	public JComponent createEditor(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		SQLFillin sqlFillin = (SQLFillin)valueHolder.getConstraint();
		return new SQLWizardFieldEditor(valueHolder, sqlFillin.getMode());
	}

	public TableCellEditor createCellEditor(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		// The cast requires the constraint to be a MultipleLineFillin, so this factory only works
		// for constraints of that type.
		MultipleLineFillin multipleLineFillin = (MultipleLineFillin)valueHolder.getConstraint();
		ActionCellEditor editor = new ActionCellEditor();
		editor.setAction(new MultipleLineFieldEditAction(services, multipleLineFillin.getLabel(), valueHolder));
		return editor;
	}

	public TableCellRenderer createCellRenderer(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		return null;
	}

}
