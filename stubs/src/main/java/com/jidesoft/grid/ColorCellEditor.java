/*
 * Stand-in for com.jidesoft.grid.ColorCellEditor of JIDE's commercial Grids product (not served by
 * any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.ColorComboBox;

import java.awt.Component;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a Color cell with the {@link ColorComboBox} of createColorComboBox; choosing a colour ends
 * the edit.
 */
public class ColorCellEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;

	private ColorComboBox comboBox;

	/**
	 * @return the combo box this editor edits with; subclasses return their own
	 */
	public ColorComboBox createColorComboBox() {
		return new ColorComboBox();
	}

	private ColorComboBox getComboBox() {
		if (comboBox == null) {
			comboBox = createColorComboBox();
			comboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						stopCellEditing();
					}
				}
			});
		}
		return comboBox;
	}

	public Object getCellEditorValue() {
		return getComboBox().getSelectedColor();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (value instanceof Color) {
			getComboBox().setSelectedColor((Color) value);
		}
		return getComboBox();
	}
}
