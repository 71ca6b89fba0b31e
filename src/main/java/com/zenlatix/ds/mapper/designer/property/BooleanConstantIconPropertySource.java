/*
 * Exposes a BooleanConstantIcon's value as one required property that is edited through a
 * TRUE/FALSE combo box. getProperties returns that single row in every mode and registers the
 * value field with addMonitorField. The inner property creates a new combo box each time an editor
 * or cell editor is requested, preselected with the icon's current value.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.mapper.model.BooleanConstantIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public final class BooleanConstantIconPropertySource extends
		LogicIconPropertySource {

	public BooleanConstantIconPropertySource(LogicIcon model) {
		super(model);
	}

	protected Property[] getProperties() {
		final BooleanConstantIcon logic = (BooleanConstantIcon) getModel();
		List r = new ArrayList();
		{
			r.add(new BooleanConstantProperty(logic));
		}
		// This registration happens on every call, with no isInServistaMapper() check, unlike the
		// other sources here.
		addMonitorField(getModel().getField("value"));
		return (Property[]) r.toArray(new Property[0]);
	}

	/**
	 * Binds the icon's value field to a required row and swaps the default editing for a Boolean
	 * combo box.
	 */
	private class BooleanConstantProperty extends MapperFieldProperty {

		private final BooleanConstantIcon logic;

		public BooleanConstantProperty(BooleanConstantIcon logic) {
			super(LogicIconPropertySource.PROPERTY_CATEGORY_REQUIRED, Messages
					.getString("BooleanConstantIconPropertySource.Constant.Name"),
					Messages
							.getString("BooleanConstantIconPropertySource.Constant.Description"),
					logic.getField("value"));
			this.logic = logic;
			this.setMnemonic(Messages
					.getString("BooleanConstantIconPropertySource.Constant.Mnemonic"));
		}

		JComponent getEditor() {
			JComboBox comboboxEditor = createComboboxEditor();
			// JComboBox sends an ItemEvent for the deselected item and then one for the newly
			// selected item. This listener handles both without checking getStateChange, so the
			// last write is the selected value, and each write fires a value change carrying the
			// previous value.
			comboboxEditor.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {

					final Object oldValue = getValue();
					final Object newValue = e.getItem(); 
					setValue(newValue);
					firePropertyChange("value", oldValue, newValue);
					
				}
			});
			return comboboxEditor;
		}

		public TableCellRenderer getTableCellRenderer() {
			return new DefaultTableCellRenderer();
		}

		/**
		 * The table cell editor wraps its own new combo box, which has no item listener attached
		 * in this class.
		 */
		public CellEditor getCellEditor() {
			return new GenericCellEditor(createComboboxEditor());
		}

		private JComboBox createComboboxEditor() {
			JComboBox comboboxEditor = new JComboBox(new Object[] { Boolean.TRUE,
					Boolean.FALSE });
			// Preselects the stored value, so a new editor opens showing what the icon currently
			// holds.
			comboboxEditor.setSelectedItem(logic.getValue());
			return comboboxEditor;
		}

	}

}
