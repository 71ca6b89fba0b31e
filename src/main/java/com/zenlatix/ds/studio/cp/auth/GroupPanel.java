/*
 * Shows all groups in a table of name, creation time and modification time, with Add, Delete and
 * Modify buttons under it. Each button opens a wizard or dialog, and the table is reloaded from
 * getDSGroups only when that window returns its OK result. A left double-click on a row also opens
 * the modify wizard for the selected group. Add and Delete report themselves enabled only while
 * the database manager is available and the logged-in user is root. The table, built once in
 * initGUI, holds the state shared by the actions, the mouse listener and refresh.
 */
package com.zenlatix.ds.studio.cp.auth;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class GroupPanel extends UserAccountPanel {
	private static final String TITLE_GROUPLIST = Messages
			.getString("title.grouplist.text");
	/**
	 * Parent frame handed to the add and modify wizards.
	 */
	private final DataSpiderInternalFrame owner;
	private final StudioManager studioManager;
	private final LaunchManager launchManager;
	private final DatabaseManager dbManager;
	private GroupListTable groupListTable;

	GroupPanel(DataSpiderInternalFrame owner, StudioManager studioManager, LaunchManager launchManager,
			UserManager userManager, DatabaseManager dbManager) {
		super(userManager);
		Assert.notNull(owner, "DataSpiderInternalFrame");
		Assert.notNull(studioManager, "StudioManager");
		Assert.notNull(launchManager, "LaunchManager");
		Assert.notNull(dbManager, "DatabaseManager");
		this.owner = owner;
		this.studioManager = studioManager;
		this.launchManager = launchManager;
		this.dbManager = dbManager;
		initGUI();
		// Must follow initGUI, because the listener is attached to groupListTable, which initGUI
		// creates.
		addListeners();
	}

	/**
	 * Reloads the group table from getDSGroups.
	 */
	protected void refresh() {
		refreshGroupListTable();
	}

	private void initGUI() {
		setName("GroupPanel");
		JPanel groupPanel = new JPanel(new BorderLayout());
		groupPanel.setBorder(new TitledBorder(GroupPanel.TITLE_GROUPLIST));
		groupPanel.add(createGroupListPanel(), "Center");
		groupPanel.add(createGroupButtonPanel(), "South");
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new GridLayout(1, 1));
		add(groupPanel);
	}

	private JPanel createGroupListPanel() {
		JLabel iconLabel = new JLabel(IconManager.getUserAccountIcon());
		MultilineLabel descLabel = new MultilineLabel(Messages
				.getString("label.grouplist.text"));
		JPanel labelPanel = new JPanel(new BorderLayout(5, 5));
		labelPanel.add(iconLabel, "West");
		labelPanel.add(descLabel, "Center");
		// The table starts with the groups known at construction; later changes appear only
		// through refreshGroupListTable.
		groupListTable = new GroupListTable(getDSGroups());
		JScrollPane scrollPane = new JScrollPane(groupListTable);
		scrollPane.getViewport().setBackground(Color.WHITE);
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(Box.createHorizontalStrut(5), "West");
		tablePanel.add(scrollPane, "Center");
		tablePanel.add(Box.createHorizontalStrut(5), "East");
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(labelPanel, "North");
		panel.add(tablePanel, "Center");
		return panel;
	}

	private JPanel createGroupButtonPanel() {
		// Each of the three buttons reports a width of 125 pixels with the look and feel's height,
		// so they line up at equal width.
		JButton addButton = new JButton(new GroupAddAction()) {
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(125, pref.height);
			}
		};
		JButton removeButton = new JButton(new GroupDeleteAction()) {
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(125, pref.height);
			}
		};
		JButton modifyButton = new JButton(new GroupModifyAction()) {
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(125, pref.height);
			}
		};
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.add(addButton);
		panel.add(removeButton);
		panel.add(modifyButton);
		return panel;
	}

	private void refreshGroupListTable() {
		// Swaps the model's array for a fresh lookup and fires a full data-change event, so every
		// row is redrawn from the new groups.
		DSGroup groups[] = getDSGroups();
		groupListTable.reload(groups);
	}

	private void showGroupAddWizard() {
		// This panel is passed to the wizard together with the frame and managers.
		GroupAddWizard wizard = new GroupAddWizard(owner, studioManager, launchManager, this);
		int retValue = wizard.showWizard();
		// A result of OK_OPTION is treated as completion; other results leave the list unchanged.
		if (retValue == GroupAddWizard.OK_OPTION)
			refreshGroupListTable();
	}

	private void showGroupDeleteDialog() {
		DSGroup group = groupListTable.getSelectedGroup();
		// With no row selected, Delete does nothing and opens no dialog.
		if (group == null) {
			return;
		} else {
			GroupDeleteDialog dialog = new GroupDeleteDialog(this, this, group.getName());
			// The dialog's result is cast to Integer before it is compared with OK_OPTION.
			Integer retValue = (Integer) dialog.showDialog();
			if (retValue == GroupDeleteDialog.OK_OPTION)
				refreshGroupListTable();
			return;
		}
	}

	private void showGroupModifyWizard() {
		DSGroup group = groupListTable.getSelectedGroup();
		// With no row selected, Modify does nothing.
		if (group == null)
			return;
		GroupModifyWizard wizard = new GroupModifyWizard(owner, studioManager, launchManager, this, group);
		int retValue = wizard.showWizard();
		if (retValue == GroupModifyWizard.OK_OPTION)
			refreshGroupListTable();
	}

	private void addListeners() {
		groupListTable.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				// Only a left-button double-click counts; JTable selects the row on the first
				// click, so getSelectedGroup finds the clicked group.
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
					Point p = e.getPoint();
					int row = groupListTable.rowAtPoint(p);
					int col = groupListTable.columnAtPoint(p);
					// A double-click below the last row or beside the columns gives -1, so empty
					// space opens no wizard.
					if (row != -1 && col != -1)
						showGroupModifyWizard();
				}
			}
		});
	}

	private ImageIcon getGroupSmallIcon() {
		StudioResources resources = studioManager.getStudioContext().getStudioResources();
		return resources.getGroupSmallIcon();
	}

	/**
	 * These indices must match the model indices 0, 1 and 2 passed to the TableColumns in
	 * createColumnModel.
	 */
	private static final int INDEX_COL_GROUPNAME = 0;
	private static final int INDEX_COL_CREATED = 1;
	private static final int INDEX_COL_MODIFIED = 2;
	private static final String columns[] = {
			Messages.getString("table.col.groupname"),
			Messages.getString("table.col.created"),
			Messages.getString("table.col.modified") };

	private class GroupListTable extends JTable {
		private GroupListTable(DSGroup groups[]) {
			setName("GroupListTable");
			setModel(new GroupListTableModel(groups));
			setColumnModel(createColumnModel());
			// Fixed 18-pixel rows; columns can still be resized but not dragged to a new order.
			setRowHeight(18);
			getTableHeader().setReorderingAllowed(false);
			// A single selected row is what getSelectedGroup reads.
			getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		private TableColumnModel createColumnModel() {
			TableColumn groupNameCol = new TableColumn(0);
			groupNameCol.setHeaderValue(GroupPanel.columns[0]);
			groupNameCol.setCellRenderer(new GroupNameColumnCellRenderer());
			TableColumn createdCol = new TableColumn(1);
			createdCol.setHeaderValue(GroupPanel.columns[1]);
			createdCol.setCellRenderer(new DateColumnCellRenderer());
			TableColumn modifiedCol = new TableColumn(2);
			modifiedCol.setHeaderValue(GroupPanel.columns[2]);
			modifiedCol.setCellRenderer(new DateColumnCellRenderer());
			DefaultTableColumnModel colModel = new DefaultTableColumnModel();
			colModel.addColumn(groupNameCol);
			colModel.addColumn(createdCol);
			colModel.addColumn(modifiedCol);
			return colModel;
		}

		private void reload(DSGroup groups[]) {
			GroupListTableModel model = (GroupListTableModel) getModel();
			model.reload(groups);
		}

		/**
		 * Returns null when no row is selected (getSelectedRow gives -1); no row sorter is
		 * installed, so the view row is also the model row.
		 */
		private DSGroup getSelectedGroup() {
			DSGroup group = null;
			int row = getSelectedRow();
			if (row != -1) {
				GroupListTableModel model = (GroupListTableModel) getModel();
				group = model.getGroupAt(row);
			}
			return group;
		}

	}

	private class GroupListTableModel extends AbstractTableModel {
		private DSGroup groups[];

		public int getColumnCount() {
			return GroupPanel.columns.length;
		}

		public int getRowCount() {
			// A null group array shows as an empty table instead of failing.
			if (groups == null)
				return 0;
			else
				return groups.length;
		}

		public Object getValueAt(int row, int col) {
			// Row must be in range of groups; the table only asks for rows below getRowCount.
			DSGroup group = groups[row];
			switch (col) {
			case INDEX_COL_GROUPNAME:
				return group.getName();

			case INDEX_COL_CREATED:
				long created = group.getCreated();
				// A stored value of 0 means no timestamp, so null is returned and the date
				// renderer shows a blank cell.
				return created != 0L ? new Date(created) : null;

			case INDEX_COL_MODIFIED:
				long modified = group.getModified();
				return modified != 0L ? new Date(modified) : null;
			}
			// Reached only for a column index outside the three defined above.
			throw new IllegalArgumentException((new StringBuilder()).append(
					"unknown col index: ").append(col).toString());
		}

		/**
		 * Left empty; AbstractTableModel reports every cell non-editable, so the table never sends
		 * edits here.
		 */
		public void setValueAt(Object value, int row, int col) {
		}

		private void reload(DSGroup groups[]) {
			this.groups = groups;
			// Tells listeners the whole table changed, since row count and contents may both
			// differ.
			fireTableDataChanged();
		}

		private DSGroup getGroupAt(int row) {
			return groups[row];
		}

		private GroupListTableModel(DSGroup groups[]) {
			this.groups = groups;
		}

	}

	private class GroupNameColumnCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, col);
			// Every group name cell gets the small group icon on each render.
			setIcon(getGroupSmallIcon());
			return this;
		}
	}

	private class DateColumnCellRenderer extends DefaultTableCellRenderer {

		/**
		 * Dates are shown in the pattern year/month/day then 24-hour time with seconds, in the
		 * default time zone.
		 */
		private final DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, col);
			// Replaces the text set by the parent renderer; a null value, meaning no timestamp,
			// becomes an empty string.
			String text = value == null ? "" : df.format((Date) value);
			setText(text);
			// Date cells are centred, while group names keep the default alignment.
			setHorizontalAlignment(CENTER);
			return this;
		}
	}

	private class GroupAddAction extends AbstractAction {
		private GroupAddAction() {
			super(Messages.getString("button.add.text"));
		}

		public void actionPerformed(ActionEvent e) {
			showGroupAddWizard();
		}

		public boolean isEnabled() {
			// With the database unavailable the action is disabled whoever is logged in.
			if (!dbManager.isAvailable())
				return false;
			DSUser loginUser = getLoginUser();
			// With no logged-in user the action is disabled; otherwise it is enabled only for the
			// root user.
			if (loginUser != null)
				return loginUser.isRoot();
			else
				return false;
		}

	}

	private class GroupDeleteAction extends AbstractAction {
		private GroupDeleteAction() {
			super(Messages.getString("button.delete.text"));
		}

		public void actionPerformed(ActionEvent e) {
			showGroupDeleteDialog();
		}

		public boolean isEnabled() {
			// Same rule as Add: database available and a root user logged in.
			if (!dbManager.isAvailable())
				return false;
			DSUser loginUser = getLoginUser();
			if (loginUser != null)
				return loginUser.isRoot();
			else
				return false;
		}

	}

	/**
	 * Modify has no isEnabled override, so it keeps AbstractAction's own enabled flag and does not
	 * depend on the database or on root.
	 */
	private class GroupModifyAction extends AbstractAction {
		private GroupModifyAction() {
			super(Messages.getString("button.modify.text"));
		}

		public void actionPerformed(ActionEvent e) {
			showGroupModifyWizard();
		}

	}

}
