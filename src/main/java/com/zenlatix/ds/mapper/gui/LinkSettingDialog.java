/*
 * Lets the user pick one of three link setting types from a combo box and returns the chosen type
 * as the dialog's result. The constructor turns the incoming LinkSettingType into a combo index
 * through LINK_SETTING_TYPE_TABLE, and handleUserInput turns the selected index back through the
 * same table. The display names in INDEX_TO_TYPE_NAME must therefore stay in the same order as
 * that table.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.zenlatix.ds.gui.comp.dialog.XSimpleInputDialog;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

class LinkSettingDialog extends XSimpleInputDialog {
	/**
	 * Labels shown in the combo box; entry i labels LINK_SETTING_TYPE_TABLE[i], so index 1 shows
	 * the loop label and stands for LINK_SETTING_TYPE_LOOP.
	 */
	private static String[] INDEX_TO_TYPE_NAME = {Res.getString(LocalKeys.LINK_SETTING_NORMAL_LINK),Res.getString(LocalKeys.LINK_SETTING_LOOP_LINK),Res.getString(LocalKeys.LINK_SETTING_LOOP_LINK_WITH_CONTENT)};

	private JComboBox type;

	protected LinkSettingDialog(Component parent,LinkSettingType linkSettingType) {
		super(parent,Res.getString(LocalKeys.LINK_SETTING_TITLE));
		JLabel label = new JLabel(Res.getString(LocalKeys.LINK_SETTING_LABLE));
		label.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		this.type = new JComboBox(INDEX_TO_TYPE_NAME);
		this.type.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		// Preselects the caller's current type; a type that is not one of the three constants,
		// null included, makes linkSettingTypeToIndex throw IllegalStateException.
		this.type.setSelectedIndex(this.linkSettingTypeToIndex(linkSettingType));
		this.type.addKeyListener(new XInputDialog.SubmitListener(this));

		JPanel panel = super.getCenterPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		panel.add(label);
		panel.add(this.type);
		super.pack();
	}

	/**
	 * Returns a LinkSettingType, not the raw index; with index 2 selected the result is
	 * LINK_SETTING_TYPE_LOOP_WITH_CONTENT.
	 */
	protected Object handleUserInput() {
		return this.indexToLinkSettingType(this.type.getSelectedIndex());
	}

	private static final LinkSettingType[] LINK_SETTING_TYPE_TABLE =
		{LinkSettingType.LINK_SETTING_TYPE_NORMAL,
		 LinkSettingType.LINK_SETTING_TYPE_LOOP,
		 LinkSettingType.LINK_SETTING_TYPE_LOOP_WITH_CONTENT};

	/**
	 * Has no bounds check, so an index outside 0..2 (such as -1 for no selection) throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private LinkSettingType indexToLinkSettingType(int index) {
		return LINK_SETTING_TYPE_TABLE[index];
	}

	private int linkSettingTypeToIndex(LinkSettingType type) {
		final int length = LINK_SETTING_TYPE_TABLE.length;
		for (int i = 0; i < length; i++) {
			// Identity comparison is enough because the private constructor allows only the three
			// static instances.
			if (LINK_SETTING_TYPE_TABLE[i] == type) {
				return i;
			}
		}
		throw new IllegalStateException("should not reach here.");
	}

	/**
	 * Each of the three constants is the only instance of its kind; the name string is stored but
	 * never read in this class.
	 */
	static class LinkSettingType {
		static final LinkSettingType LINK_SETTING_TYPE_NORMAL = new LinkSettingType("normal");
		static final LinkSettingType LINK_SETTING_TYPE_LOOP = new LinkSettingType("loop");
		static final LinkSettingType LINK_SETTING_TYPE_LOOP_WITH_CONTENT = new LinkSettingType("loop with content");

		private String name;

		private LinkSettingType(String name) {
			this.name = name;
		}
	}
}
