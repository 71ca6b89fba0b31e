package com.zenlatix.ds.gui.comp.actioncombo;

import com.jidesoft.icons.IconsFactory;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;

/**
 * Supplies the actions shown below the list of an ActionComboBox.
 */
public interface ComboBoxActionProvider {

	/** The icon of "Add..." actions (add.gif next to this class). */
	Icon ADD_ICON = IconsFactory.getImageIcon(ComboBoxActionProvider.class, "add.gif");

	/** The icon of "Edit..." actions (edit.gif next to this class). */
	Icon EDIT_ICON = IconsFactory.getImageIcon(ComboBoxActionProvider.class, "edit.gif");

	/**
	 * @param comboBoxModel the model of the combo box
	 * @return the actions, grouped by ActionComboBoxUtil.getGroup
	 */
	Action[] createActions(ComboBoxModel comboBoxModel);
}
