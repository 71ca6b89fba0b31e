/*
 * Base for a test view that shows a variable category's values in a two-column table. The
 * constructor registers a change listener, supplied by the subclass, on the properties field.
 * createComponent builds the model, table, name renderer and panel once and fills the rows from
 * the field's Properties, whose keys are variable icons. dispose unregisters the listener.
 */
package com.zenlatix.ds.mapper.designer.test;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.view.test.AbstractTestElement;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.mapper.gui.ITreeView;
import com.zenlatix.ds.mapper.model.VariableCategoryIcon;
import com.zenlatix.ds.mapper.model.VariableIcon;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

abstract class VariableTestElement extends AbstractTestElement {

	protected final PropertiesField field;
	protected final VariableCategoryIcon icon;
	protected VariableTableModel tableModel;
	protected JTable table;
	protected OperationTablePanel tablePanel;
	/**
	 * This initializer runs before the constructor body, so createPropertiesChangeListener is
	 * called while field and icon are still null; a subclass listener must not read them at
	 * creation time.
	 */
	private FieldValueChangeListener propertiesChangeListener = createPropertiesChangeListener();

	public VariableTestElement(PropertiesField field,
			VariableCategoryIcon icon) {
		super(icon.getDisplayName());
		Assert.notNull(field, "properties field");
		Assert.notNull(icon, "variable category icon");
		this.field = field;
		this.icon = icon;
		field.addFieldValueChangeListener(propertiesChangeListener);
	}

	/**
	 * Later calls return the same panel without rebuilding the table or reloading rows.
	 */
	public Component createComponent() {
		if (tablePanel != null) {
			return tablePanel;
		}
		tableModel = new VariableTableModel(field);
		table = new JTable(tableModel);
		TableColumn column = table.getColumnModel().getColumn(0);
		column.setCellRenderer(new NameCellRendarer());
		tablePanel = new OperationTablePanel(table);
		init();
		return tablePanel;
	}

	/**
	 * Removal is tied to tableModel being set, which happens only in createComponent.
	 */
	public void dispose() throws Exception {
		if (tableModel != null) {
			field.removeFieldValueChangeListener(propertiesChangeListener);
		}
	}

	protected String[] getVariableArray() {
		VariableIcon[] varIcons = icon.getVariables();
		String[] variableList = new String[varIcons.length];
		for (int i = 0; i < varIcons.length; i++) {
			variableList[i] = varIcons[i].getName();
		}
		return variableList;
	}

	/**
	 * Linear scan by exact name; returns null when no variable in the category has that name.
	 */
	protected VariableIcon getVariableIcon(String variableName) {
		VariableIcon[] varIcons = icon.getVariables();
		for (int i = 0; i < varIcons.length; i++) {
			if (variableName.equals(varIcons[i].getName())) {
				return varIcons[i];
			}
		}
		return null;
	}

	/**
	 * Returns null when the icon has no tree-view adapter; a checked exception from the lookup or
	 * the image is rethrown unchecked.
	 */
	protected Icon getVariableImageIcon(VariableIcon varIcon) {
		try {
			ITreeView vt = (ITreeView) varIcon.getAdapter(ITreeView.class);
			if (vt == null) {
				return null;
			}
			return vt.getImage(varIcon);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	abstract FieldValueChangeListener createPropertiesChangeListener();

	protected void init() {
		initTableModel();
	}

	/**
	 * Rows follow the Properties enumeration order, which need not match the category's variable
	 * order; a null Properties leaves the model as it was.
	 */
	private void initTableModel() {
		Properties props = field.getValue();
		if (props != null) {
			List<String> varNameLst = new ArrayList<String>();
			List<String> valNameLst = new ArrayList<String>();
			// the property keys are the variable icons themselves
			Enumeration em = props.keys();
			while (em.hasMoreElements()) {
				VariableIcon varIcon = (VariableIcon) em.nextElement();
				Object value = props.get(varIcon);
				String name = varIcon.getName();
				if (value != null) {
					varNameLst.add(name);
					valNameLst.add(value.toString());
				}
			}
			tableModel.setTableModel(varNameLst
					.toArray(new String[0]),
					valNameLst.toArray(new String[0]));
		}
	}

	/**
	 * Puts the variable's image on name cells when the category still has a variable of that name
	 * whose type is not null.
	 */
	private class NameCellRendarer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			if (column == 0 && value != null) {
				// A row name that no longer exists in the category (renamed or removed
				// variable) gives null here, and no image is set for it.
				VariableIcon varIcon = getVariableIcon(value.toString());
				Integer type = varIcon != null ? varIcon.getType() : null;
				if (type != null) {
					label.setIcon(getVariableImageIcon(varIcon));
				}
			}
			return label;
		}

	}

}
