/*
 * Shows every member of one group in a two-column table, with a checkbox per user that starts
 * ticked when that user already owns the group, and saves the ticked set as the group's owners.
 * The constructor snapshots the current owner names, builds the message, table and button panels,
 * then wires the buttons. OK, by click or by Enter, sends both the snapshot and the ticked names
 * to the proxy's updateGroupOwners. The dialog goes on to its normal submit handling only when
 * that call returns true, so a failed update leaves it open. Cancel uses the base dialog's cancel
 * listener.
 */
package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class GroupOwnerChangeDialog extends XInputDialog {
	private final StudioManager studioManager;
	private final UserManagerProxy proxy;
	private final DSGroup targetGroup;
	/**
	 * Owner names as they were before any edit, sent with the new list so the proxy gets both the
	 * old and the new owners.
	 */
	private final String[] originalOwnerNames;
	private JButton okButton;
	private JButton cancelButton;
	private UserListTable userListTable;
	private UserListTableModel userListTableModel;

	GroupOwnerChangeDialog(Component owner, StudioManager studioManager,
			UserManagerProxy proxy, DSGroup targetGroup) {
		super(owner, Messages.getString("dialog.groupowner.title"));
		Assert.notNull(studioManager, "StudioManager");
		Assert.notNull(proxy, "UserManagerProxy");
		Assert.notNull(targetGroup, "targetGroup");
		this.studioManager = studioManager;
		this.proxy = proxy;
		this.targetGroup = targetGroup;
		// Must run after targetGroup is assigned, because the lookup uses the group name.
		this.originalOwnerNames = getGroupOwnerNames();
		initGUI();
		// Must follow initGUI, because okButton and cancelButton are only created in
		// createBottomPanel and would still be null here otherwise.
		addListeners();
	}

	/**
	 * Yields the same group object passed to the constructor, whether or not any owner changed.
	 */
	protected Object handleUserInput() {
		return targetGroup;
	}

	/**
	 * Keeps only members whose isOwnerOf(group name) is true; for members a, b, c where only b
	 * owns the group the result is {"b"}, and a group with no members gives an empty array.
	 */
	private String[] getGroupOwnerNames() {
		DSUser[] users = getDSUsersInGroup();
		List list = new ArrayList();
		for (int i = 0; i < users.length; i++) {
			DSUser user = users[i];
			if (user.isOwnerOf(targetGroup.getName()))
				list.add(user.getName());
		}
		return (String[]) list.toArray(new String[0]);
	}

	private DSUser[] getDSUsersInGroup() {
		// One proxy lookup per member name, kept in the proxy's order; that order becomes the
		// table's row order and the index shared by users and ownerData.
		String[] userNames = proxy.getUsersInGroup(targetGroup.getName());
		DSUser[] users = new DSUser[userNames.length];
		for (int i = 0; i < userNames.length; i++)
			users[i] = proxy.getUserFor(userNames[i]);
		return users;
	}

	private void initGUI() {
		setName("GroupOwnerChangeDialog");
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(createMessagePanel(), "North");
		mainPanel.add(createGroupOwnerPanel(), "Center");
		mainPanel.add(createBottomPanel(), "South");
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridLayout(1, 1));
		contentPane.add(mainPanel);
		// Fixed 400x300 preferred size; pack lays the panels out to it and the size then cannot be
		// changed by the user.
		setPreferredSize(new Dimension(400, 300));
		pack();
		setResizable(false);
	}

	private JPanel createMessagePanel() {
		MultilineLabel label = new MultilineLabel(Messages.getString(
				"dialog.groupowner.message", targetGroup.getName()));
		JPanel panel = new JPanel(new GridLayout(1, 1));
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel.add(label);
		return panel;
	}

	private JPanel createGroupOwnerPanel() {
		// Fetches the member list again, separately from the owner snapshot taken in the
		// constructor.
		DSUser[] users = getDSUsersInGroup();
		userListTableModel = new UserListTableModel(users);
		userListTable = createUserListTable(userListTableModel);
		userListTable.setName("GroupOwnerChangeDialog.userListTable");
		JScrollPane scrollPane = new JScrollPane(userListTable);
		scrollPane.getViewport().setBackground(Color.WHITE);
		JPanel panel = new JPanel(new GridLayout(1, 1));
		panel.setBorder(new EmptyBorder(0, 10, 0, 10));
		panel.add(scrollPane);
		return panel;
	}

	private UserListTable createUserListTable(UserListTableModel model) {
		UserListTable table = new UserListTable();
		table.setModel(model);
		table.setColumnModel(createUserListTableColumnModel());
		// Row selection is turned off after single selection is set, so a click only toggles the
		// checkbox cell.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(false);
		table.setRowHeight(20);
		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().setResizingAllowed(false);
		table.setShowGrid(false);
		return table;
	}

	private TableColumnModel createUserListTableColumnModel() {
		// Model column 0 holds the ownership flag, drawn as a checkbox because UserListTable
		// reports Boolean for it; 20 pixels is its widest.
		TableColumn checkBoxCol = new TableColumn(0);
		checkBoxCol.setHeaderValue(GroupOwnerChangeDialog.columns[0]);
		checkBoxCol.setMaxWidth(20);
		TableColumn userNameCol = new TableColumn(1);
		userNameCol.setHeaderValue(GroupOwnerChangeDialog.columns[1]);
		userNameCol.setCellRenderer(new UserNameColumnCellRenderer());
		DefaultTableColumnModel colModel = new DefaultTableColumnModel();
		colModel.addColumn(checkBoxCol);
		colModel.addColumn(userNameCol);
		return colModel;
	}

	private JPanel createBottomPanel() {
		// Both buttons report a width of 125 pixels and keep the look and feel's height, so OK and
		// Cancel come out the same width.
		okButton = new JButton(UIManager.getString("OptionPane.okButtonText")) {
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(125, pref.height);
			}
		};
		cancelButton = new JButton(
				UIManager.getString("OptionPane.cancelButtonText")) {
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(125, pref.height);
			}
		};
		// The OK and Cancel buttons sit at the right edge, 10 pixels apart.
		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		bottomPanel.add(okButton);
		bottomPanel.add(cancelButton);
		return bottomPanel;
	}

	private void addListeners() {
		// The same listener object handles mouse clicks and key presses on the OK button.
		GroupOwnerChangeDialog.OKListener okListener = new GroupOwnerChangeDialog.OKListener();
		okButton.addActionListener(okListener);
		okButton.addKeyListener(okListener);
		XInputDialog.CancelListener cancelListener = new XInputDialog.CancelListener(
				this);
		cancelButton.addActionListener(cancelListener);
		cancelButton.addKeyListener(cancelListener);
	}

	private boolean updateGroupOwners() {
		// The group name serves as the group ID for the proxy call.
		String groupID = targetGroup.getName();
		String[] newOwners = userListTableModel.getSelectedOwnerNames();
		return proxy.updateGroupOwners(groupID, originalOwnerNames, newOwners);
	}

	private ImageIcon getUserSmallIcon() {
		StudioResources resources = studioManager.getStudioContext()
				.getStudioResources();
		return resources.getUserSmallIcon();
	}

	private static final int INDEX_CHECKBOX_COL = 0;
	private static final int INDEX_USERNAME_COL = 1;
	private static final String columns[] = {
			Messages.getString("dialog.groupowner.table.checkbox.col"),
			Messages.getString("dialog.groupowner.table.username.col") };

	/**
	 * Puts the owner update in front of the base submit behaviour, so submission only happens
	 * after a successful update.
	 */
	private class OKListener extends XInputDialog.SubmitListener {
		private OKListener() {
			super(GroupOwnerChangeDialog.this);
		}

		public void actionPerformed(ActionEvent event) {
			boolean succeeded = updateGroupOwners();
			if (succeeded)
				super.actionPerformed(event);
		}

		public void keyPressed(KeyEvent event) {
			// Any key other than Enter pressed on the OK button does nothing here.
			if (event.getKeyCode() == KeyEvent.VK_ENTER) {
				boolean succeeded = updateGroupOwners();
				if (succeeded)
					super.keyPressed(event);
			}
		}

	}

	private class UserNameColumnCellRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean selected, boolean focus, int row, int col) {
			super.getTableCellRendererComponent(table, value, selected, focus,
					row, col);
			// The icon is set on every render call, so every name cell shows the small user icon
			// next to the text.
			setIcon(getUserSmallIcon());
			return this;
		}

	}

	private class UserListTableModel extends AbstractTableModel {
		/**
		 * Parallel to users: entry i is the checkbox state of row i, filled in by initOwnerData
		 * and changed by setValueAt.
		 */
		private final Boolean ownerData[];
		private final DSUser users[];

		public int getColumnCount() {
			return GroupOwnerChangeDialog.columns.length;
		}

		public int getRowCount() {
			return users.length;
		}

		public Object getValueAt(int row, int col) {
			switch (col) {
			case INDEX_CHECKBOX_COL:
				return ownerData[row];

			case INDEX_USERNAME_COL:
				return users[row].getName();
			}
			// Only the checkbox and user name columns exist; any other index means the column model
			// and the model disagree.
			throw new IllegalArgumentException((new StringBuilder())
					.append("unknown row/col index: row=").append(row)
					.append(", col=").append(col).toString());
		}

		public void setValueAt(Object value, int row, int col) {
			// Writes to any other column are ignored; only the checkbox column is editable in
			// UserListTable.
			if (col == INDEX_CHECKBOX_COL)
				ownerData[row] = (Boolean) value;
		}

		private Boolean[] initOwnerData() {
			// Gives each row's starting tick from the user's current ownership, so unchanged rows
			// match originalOwnerNames.
			Boolean data[] = new Boolean[users.length];
			for (int i = 0; i < users.length; i++)
				data[i] = Boolean.valueOf(users[i].isOwnerOf(targetGroup.getName()));

			return data;
		}

		private String[] getSelectedOwnerNames() {
			List list = new ArrayList();
			// For users a, b, c with flags {true, false, true} the result is {"a", "c"}; with
			// nothing ticked it is an empty array.
			for (int i = 0; i < ownerData.length; i++) {
				Boolean owner = ownerData[i];
				if (owner.booleanValue())
					list.add(users[i].getName());
			}

			return (String[]) list.toArray(new String[0]);
		}

		private UserListTableModel(DSUser users[]) {
			this.users = users;
			// Assigned after users because initOwnerData reads users.length and each user.
			ownerData = initOwnerData();
		}

	}

	private class UserListTable extends JTable {
		/**
		 * Returning Boolean for the checkbox column makes JTable draw and edit it with its checkbox
		 * renderer and editor.
		 */
		public Class getColumnClass(int column) {
			if (column == INDEX_CHECKBOX_COL)
				return Boolean.class;
			else
				return String.class;
		}

		/**
		 * Only the checkbox column can be edited; user names are read-only.
		 */
		public boolean isCellEditable(int row, int column) {
			return column == INDEX_CHECKBOX_COL;
		}

	}

}
