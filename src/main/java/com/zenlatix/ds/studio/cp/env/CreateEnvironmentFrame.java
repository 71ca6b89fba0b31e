/*
 * Shows a small dialog with name and value text fields laid out on a JGoodies form grid, and turns
 * what the user typed into an EnvironmentVariable returned from handleUserInput.
 */
package com.zenlatix.ds.studio.cp.env;

import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class CreateEnvironmentFrame extends XSimpleInputDialog {

	protected JTextField nameField;
	protected JTextField valueField;

	/**
	 * Padding columns surround a 45dlu label column (2) and a 160dlu field column (4), with a gap
	 * column between them.
	 */
	private static final String col = "5dlu, 45dlu, 5dlu, 160dlu, 5dlu";

	/**
	 * Rows 2 and 4 each hold one label and field pair, separated by 5dlu gaps.
	 */
	private static final String row = "5dlu, pref, 5dlu, pref, 5dlu";

	CreateEnvironmentFrame(Component creator, String title) {
		super(creator, title);
		// Creates the fields that handleUserInput reads, so they are not null once construction
		// finishes.
		initGUI();
	}

	@Override
	protected Object handleUserInput() {

		// Both texts are used exactly as typed; this method does not reject an empty name or
		// value.
		EnvironmentVariable var = new EnvironmentVariable(nameField.getText());
		var.setValue(valueField.getText());
		return var;
	}

	private void initGUI() {
		JLabel nameLabel = new JLabel(Messages.getString("table.column.name"));
		JLabel valueLabel = new JLabel(Messages.getString("table.column.value"));

		nameField = new JTextField();
		valueField = new JTextField();

		CellConstraints cc = new CellConstraints();

		FormLayout layout = new FormLayout(col, row);

		PanelBuilder builder = new PanelBuilder(layout);

		builder.add(nameLabel, cc.xy(2, 2));
		builder.add(valueLabel, cc.xy(2, 4));

		builder.add(nameField, cc.xy(4, 2));
		builder.add(valueField, cc.xy(4, 4));

		JPanel panel = builder.getPanel();
		// keep the panel from growing taller than its preferred height
		panel.setMaximumSize(new Dimension(panel.getMaximumSize().width, panel
				.getPreferredSize().height));
		getContentPane().add(panel);
	}
}
