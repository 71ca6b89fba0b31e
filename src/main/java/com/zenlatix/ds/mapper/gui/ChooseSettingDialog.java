/*
 * Asks the user to pick a whole number from 1 to 20 in a combo box and returns the chosen Integer
 * as the dialog's input.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ChooseSettingDialog extends XSimpleInputDialog {

	private JComboBox type;

	protected ChooseSettingDialog(Component parent) {
		super(parent, Res.getString(LocalKeys.CHOOSE_SETTING_TITLE));

		JLabel label = new JLabel(Res.getString(LocalKeys.CHOOSE_SETTING_LABLE));
		label.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Index i holds the value i + 1, so the default first entry is 1.
		Object[] list = new Object[20];
		for (int i = 0; i < list.length; i++) {
			list[i] = new Integer(i + 1);
		}
		type = new JComboBox(list);
		type.setAlignmentX(Component.LEFT_ALIGNMENT);
		type.setSelectedIndex(0);
		// Hands the combo's key events to XInputDialog's SubmitListener for this dialog.
		type.addKeyListener(new XInputDialog.SubmitListener(this));

		JPanel panel = super.getCenterPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(label);
		panel.add(type);

		super.pack();
	}

	@Override
	protected Object handleUserInput() {
		return type.getSelectedItem();
	}
}
