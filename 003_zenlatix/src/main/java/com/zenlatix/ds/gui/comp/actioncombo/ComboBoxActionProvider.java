package com.zenlatix.ds.gui.comp.actioncombo;

import javax.swing.Action;
import javax.swing.ComboBoxModel;

/**
 * Supplies the actions shown below the list of an ActionComboBox.
 */
public interface ComboBoxActionProvider {

	/**
	 * @param comboBoxModel the model of the combo box
	 * @return the actions, grouped by ActionComboBoxUtil.getGroup
	 */
	Action[] createActions(ComboBoxModel comboBoxModel);
}
