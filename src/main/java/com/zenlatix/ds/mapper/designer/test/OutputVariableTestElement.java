package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.mapper.model.VariableCategoryIcon;
import com.zenlatix.ds.mapper.model.VariableIcon;

import java.util.Properties;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Component editor for script variable.
 */
class OutputVariableTestElement extends VariableTestElement {
	private TableModelListenerImpl tableListener;

    public OutputVariableTestElement(PropertiesField field, VariableCategoryIcon icon) {
    	super(field, icon);
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void init() {
		super.init();
		
		// Column 0 offers only the known variable names, so rows refer to existing variables.
		JComboBox comboBox = new JComboBox<String>(getVariableArray());
		DefaultCellEditor defaultCellEditor = new GenericCellEditor(comboBox);

		table.getColumnModel().getColumn(0).setCellEditor(defaultCellEditor);

		// Add a table model listener for to update the value of the properties
		// field.
		tableListener = new TableModelListenerImpl();
		// Each init adds a listener, so PropertiesChangeListener removes the previous one first to
		// avoid writing twice.
		tableModel.addTableModelListener(tableListener);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	FieldValueChangeListener createPropertiesChangeListener(){
		return new PropertiesChangeListener();		
	}
	
	/**
	 * Writes the table contents back to the properties field.
	 */
	private class TableModelListenerImpl implements TableModelListener {

		public void tableChanged(TableModelEvent e) {
			// Rebuilds the properties completely on every table change; rows with a null or empty
			// name are skipped and null values are stored as "".
			VariableTableModel tableModel = (VariableTableModel) e.getSource();
			Properties newProps = new Properties();
			String[] keys = tableModel.getNames();
			String[] values = tableModel.getValues();

			for (int i = 0; i < keys.length; i++) {
				String variableName = keys[i];

				if (variableName == null || "".equals(variableName))  //$NON-NLS-1$	
					continue;

				VariableIcon icon = getVariableIcon(variableName);
				if (icon == null)
					continue;
				// Keys are VariableIcon objects, not names, and a duplicate name overwrites the
				// earlier entry.
				newProps.put(icon, (values[i] != null ? values[i] : "")); //$NON-NLS-1$
			}

			field.setValue(newProps);
		}
		
	}
	
	/**
	 * Rebuilds the table when the value of the properties field changes.
	 */
	private class PropertiesChangeListener  implements FieldValueChangeListener{

		/**
		 * This method will be called when value of Properties Field is changed.
		 */
		public void fieldValueChanged(FieldValueChangeEvent e) {
			// Before createComponent there is no table yet; createComponent reads the field then.
			if (tableModel == null)
				return;
			// Removes the old listener before init adds a new one, so the rebuild does not feed
			// back into the field.
			if (tableListener != null)
				tableModel.removeTableModelListener(tableListener);

			init();
		}
		
	}
}
