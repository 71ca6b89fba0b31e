package com.zenlatix.ds.studio.cp.env;

import com.zenlatix.ds.common.env.EnvironmentVariable;

import java.awt.Component;

/**
 * The dialog that edits the value of an existing environment variable; its name is shown but
 * cannot be changed. The result (from showDialog) is the variable with the new value, or null.
 */
@SuppressWarnings("serial")
class EditEnvironmentFream extends CreateEnvironmentFrame {

	/**
	 * @param creator the component the dialog belongs to
	 * @param title   the dialog's title
	 * @param var     the variable to edit
	 */
	EditEnvironmentFream(Component creator, String title, EnvironmentVariable var) {
		super(creator, title);
		nameField.setText(var.getName());
		// The name is read-only, so only the value can differ from the variable being edited.
		nameField.setEditable(false);
		valueField.setText(var.getValue());
	}
}
