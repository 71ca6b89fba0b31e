package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.mapper.model.VariableCategoryIcon;
import com.zenlatix.ds.mapper.model.VariableIcon;

import java.util.Properties;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Provides a test element, which allows end-user to test mapping's variables.
 */
class InputVariableTestElement extends VariableTestElement {

	public InputVariableTestElement(PropertiesField field, VariableCategoryIcon icon) {
		super(field, icon);
	}

	/**
	 * Each call installs a new combo box and adds another table model listener on top of those
	 * added by earlier calls.
	 */
	protected void init() {
		super.init();
		JComboBox comboBox = new JComboBox(getVariableArray());
		DefaultCellEditor defaultCellEditor = new GenericCellEditor(comboBox);
		table.getColumnModel().getColumn(0).setCellEditor(defaultCellEditor);
		tableModel.addTableModelListener(new TableModelListenerImpl());
	}

	private class TableModelListenerImpl implements TableModelListener {

		public void tableChanged(TableModelEvent e) {
			VariableTableModel tableModel = (VariableTableModel) e.getSource();

			Properties newProps = new Properties();
			String[] keys = tableModel.getNames();
			String[] values = tableModel.getValues();

			for (int i = 0; i < keys.length; i++) {
				String variableName = keys[i];
				if (variableName == null || "".equals(variableName)) //$NON-NLS-1$
					continue;

				VariableIcon icon = getVariableIcon(variableName);
				// A name with no variable in the category (renamed or removed) is skipped.
				if (icon == null)
					continue;
				Integer type = icon.getType();

				try {
					// Conversion only validates the text; the field keeps the raw string, with
					// null stored as "".
					TableDataTypeUtil.toValidTypeObject(type, values[i]).toString();
				} catch (Exception ex) { // invalid value
					String title = Messages.getString("InputVariableTestElement.InvalidValue.Title"); //$NON-NLS-1$
					Object[] args = { variableName, VariableUtil.getDisplayName(type) };
					String message = Messages.getString("InputVariableTestElement.InvalidValue.Messsage", args); //$NON-NLS-1$
					tablePanel.showMessage(title, message);
					// One invalid value leaves the field unchanged and shows a warning until every
					// row converts.
					return;
				}
				newProps.put(icon, (values[i] != null ? values[i] : "")); //$NON-NLS-1$
			}

			field.setValue(newProps);
			tablePanel.hideMessage();
		}
	}

	FieldValueChangeListener createPropertiesChangeListener() {
		return new PropertiesChangeListener();
	}

	private class PropertiesChangeListener implements FieldValueChangeListener {
		public void fieldValueChanged(FieldValueChangeEvent e) {
			// Event-thread changes are taken as edits from this table and are not reloaded; other
			// threads rebuild the table on the event thread, once createComponent has built it.
			if (SwingUtilities.isEventDispatchThread()) // update happen from gui
				return;
			SwingUtilities.invokeLater(() -> {
				if (tableModel != null)
					init();
			});
		}
	}
}
