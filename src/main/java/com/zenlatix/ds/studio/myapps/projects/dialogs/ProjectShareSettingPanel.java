/*
 * Edits per-group and per-user permissions for a shared project inside the properties dialog's
 * sharing tab. Groups and then users fill a single-selection list. Selecting an entry loads its
 * mode from the shared ACLModel into the read, write and deploy checkboxes, and clicking a
 * checkbox writes the combined mode back to the model for that entry. The project owner's own
 * entry is shown, but its checkboxes stay disabled. ProjectPropertiesDialog toggles enablement
 * through the two package-private setters and sends the model's recorded changes on OK.
 */
package com.zenlatix.ds.studio.myapps.projects.dialogs;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.script.project.AccessControlList;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ProjectShareSettingPanel extends JPanel {

	private final StudioManager studioManager;

	/**
	 * Listed before all users, in array order.
	 */
	private final DSGroup[] groups;

	private final DSUser[] users;

	/**
	 * The same instance the dialog holds, so writes made here become the modified maps the dialog
	 * sends.
	 */
	private final ACLModel model;

	/**
	 * When false, selecting an entry never enables the permission checkboxes.
	 */
	private final boolean canChange;

	private JList userGroupList;

	private JCheckBox readCheckBox;

	private JCheckBox writeCheckBox;

	private JCheckBox deployCheckBox;

	public ProjectShareSettingPanel(StudioManager studioManager, DSGroup[] groups, DSUser[] users, ACLModel model, boolean canChange) {
		this.studioManager = studioManager;
		this.groups = groups;
		this.users = users;
		this.model = model;
		this.canChange = canChange;
		init();
		addListeners();
	}

	private void init() {
		JLabel userGroupListLabel = new JLabel(Messages.getString("label.user.group.list"));
		userGroupListLabel.setDisplayedMnemonic(Messages.getString("label.user.group.list.mnemonic").charAt(0));
		userGroupList = new JList(createUserGroupListModel());
		userGroupList.setName("ProjectPropertiesDialog.userGroupList");
		userGroupList.setCellRenderer(new UserGroupListCellRenderer());
		// Single selection ties the checkboxes to at most one entry at a time.
		userGroupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		userGroupListLabel.setLabelFor(userGroupList);
		JPanel userGroupListPanel = new JPanel();
		userGroupListPanel.setLayout(new BorderLayout(5, 5));
		userGroupListPanel.add(userGroupListLabel, BorderLayout.NORTH);
		userGroupListPanel.add(new JScrollPane(userGroupList), BorderLayout.CENTER);

		JLabel selectedUserGroupPermissionLabel = new JLabel(Messages.getString("label.selected.user.group.permission"));
		selectedUserGroupPermissionLabel.setDisplayedMnemonic(Messages.getString("label.selected.user.group.permission.mnemonic").charAt(0));
		JPanel permissionSettingsPanel = new JPanel();
		permissionSettingsPanel.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED), new EmptyBorder(5, 5, 5, 5)));
		// The label's mnemonic moves focus to the checkbox panel.
		selectedUserGroupPermissionLabel.setLabelFor(permissionSettingsPanel);
		readCheckBox = new JCheckBox(Messages.getString("checkbox.read"));
		readCheckBox.setName("ProjectPropertiesDialog.readCheckBox");
		writeCheckBox = new JCheckBox(Messages.getString("checkbox.write"));
		writeCheckBox.setName("ProjectPropertiesDialog.writeCheckBox");
		deployCheckBox = new JCheckBox(Messages.getString("checkbox.deploy"));
		deployCheckBox.setName("ProjectPropertiesDialog.deployCheckBox");
		permissionSettingsPanel.setLayout(new GridLayout(3, 1, 5, 5)); // (rows,cols,hgap,vgap)
		permissionSettingsPanel.add(readCheckBox);
		permissionSettingsPanel.add(writeCheckBox);
		permissionSettingsPanel.add(deployCheckBox);

		JPanel permissionPanel = new JPanel();
		permissionPanel.setLayout(new BorderLayout(5, 5));
		permissionPanel.add(selectedUserGroupPermissionLabel, BorderLayout.NORTH);
		permissionPanel.add(permissionSettingsPanel, BorderLayout.CENTER);

		setBorder(new CompoundBorder(new TitledBorder(Messages.getString("border.title.sharing.settings")), new EmptyBorder(10, 10, 10, 10)));
		setLayout(new BorderLayout(10, 10));
		add(userGroupListPanel, BorderLayout.CENTER);
		add(permissionPanel, BorderLayout.SOUTH);
	}

	/**
	 * Groups go first, then users, so an index below groups.length is a group; elements keep their
	 * own type so the renderer and listeners can tell them apart with instanceof.
	 */
	private ListModel createUserGroupListModel() {
		DefaultListModel model = new DefaultListModel();
		int groupCount = groups.length;
		for (int i = 0; i < groupCount; i++) {
			model.addElement(groups[i]);
		}
		int userCount = users.length;
		for (int i = 0; i < userCount; i++) {
			model.addElement(users[i]);
		}
		return model;
	}

	private void addListeners() {
		// Selection changes only load the checkboxes, and only the action listener writes to the
		// model; setSelected fires no ActionEvent, so loading the boxes never writes a mode back.
		userGroupList.getSelectionModel().addListSelectionListener(new UserGroupListSelectionListener());
		PermissionCheckBoxActionListener actionListener = new PermissionCheckBoxActionListener();
		readCheckBox.addActionListener(actionListener);
		writeCheckBox.addActionListener(actionListener);
		deployCheckBox.addActionListener(actionListener);
	}

	private StudioResources getStudioResources() {
		return studioManager.getStudioContext().getStudioResources();
	}

	///////////////
	// INNER CLASS
	///////////////

	private class UserGroupListCellRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// super sets the selection colours and focus border first; the text and icon are then
			// replaced, and any other element type keeps the default text.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			DSGroup group;
			DSUser user;
			if (value instanceof DSGroup) {
				group = (DSGroup) value;
				setText(group.getName());
				setIcon(getStudioResources().getGroupSmallIcon());
			} else if (value instanceof DSUser) {
				user = (DSUser) value;
				setText(user.getName());
				setIcon(getStudioResources().getUserSmallIcon());
			}
			return this;
		}
	}

	private class UserGroupListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent listSelectionEvent) {
			// Skips intermediate events while the selection is still moving, so only the final
			// selection loads the boxes.
			if (!listSelectionEvent.getValueIsAdjusting()) {
				Object value = userGroupList.getSelectedValue();
				if (value != null) {
					if (value instanceof DSGroup) {
						int mode = model.getModeFor((DSGroup) value);
						setPermissionCheckBoxes(mode);
						setPermissionCheckBoxesEnabled(canChange);
					}
					if (value instanceof DSUser) {
						DSUser user = (DSUser) value;
						int mode = model.getModeFor(user);
						boolean notOwnerSelected = !user.getName().equals(model.getOwner());
						// 変更可能でもownerなので、チェックボックスを変更できないようにする。
						setPermissionCheckBoxes(mode);
						setPermissionCheckBoxesEnabled(notOwnerSelected && canChange);
					}
				}
			}
		}
	}

	private class PermissionCheckBoxActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// With nothing selected, a click changes only the checkbox, not the model.
			Object value = userGroupList.getSelectedValue();
			if (value != null) {
				// Builds the mode as bit flags, read 1, write 2 and deploy 4: read and deploy
				// checked gives 1 + 4 = 5, and all three give 7. The whole mode is rewritten on
				// each click, not just the bit that changed.
				int mode = 0;
				if (readCheckBox.isSelected()) {
					mode += 1;
				}

				if (writeCheckBox.isSelected()) {
					mode += 2;
				}

				if (deployCheckBox.isSelected()) {
					mode += 4;
				}

				if (value instanceof DSGroup) {
					model.setModeFor((DSGroup) value, mode);
				}
				if (value instanceof DSUser) {
					model.setModeFor((DSUser) value, mode);
				}
			}
		}
	}

	/**
	 * Called by the dialog when sharing is toggled; disabling the list also stops the user from
	 * changing the selection.
	 */
	void setPermissionSettingsEnabled(boolean enabled) {
		userGroupList.setEnabled(enabled);
		setPermissionCheckBoxesEnabled(enabled);
	}

	/**
	 * Called by the dialog to apply canChange, and by the selection listener for each selected
	 * entry.
	 */
	void setPermissionCheckBoxesEnabled(boolean enabled) {
		readCheckBox.setEnabled(enabled);
		writeCheckBox.setEnabled(enabled);
		deployCheckBox.setEnabled(enabled);
	}

	/**
	 * Reads the mode back through AccessControlList, which must interpret the same values that
	 * PermissionCheckBoxActionListener composes.
	 */
	private void setPermissionCheckBoxes(int mode) {
		readCheckBox.setSelected(AccessControlList.isReadable(mode));
		writeCheckBox.setSelected(AccessControlList.isWritable(mode));
		deployCheckBox.setSelected(AccessControlList.isDeployable(mode));
	}
}
