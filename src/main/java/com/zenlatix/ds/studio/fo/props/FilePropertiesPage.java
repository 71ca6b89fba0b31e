/*
 * Builds the form for one DSFile: its name, parent location, size and dates, an owner combo, a
 * group combo and a 3x3 read/write/execute permission table. Every combo selection and table edit
 * calls enableApplyButtonIfNeeded. That method compares the current choices against the held file,
 * sets the chown/chgrp/chmod flags and enables or disables the dialog's Apply button. The dialog
 * reads those flags and values, applies them, and then calls reinit with a reloaded file, which
 * clears the flags. Only root may change the owner, while the owner or root may change the group
 * and permissions. All editing also requires isRepositoryAvailable to be true.
 */
package com.zenlatix.ds.studio.fo.props;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.FilePermission;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.studio.StudioContext;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A wizard page containing the property book panel.
 */
class FilePropertiesPage extends AbstractWizardPage {
	private final UserManager userManager;
	private final StudioContext context;
	private JComboBox ownerCombo;
	private JComboBox groupCombo;
	private PermissionTable permissionTable;
	private PermissionTableModel permissionTableModel;
	/**
	 * Replaced by reinit after an apply, and always the baseline that the current selections are
	 * compared against.
	 */
	private DSFile file;
	/**
	 * The login user is cached by getLoginUser; it stays null while a login is required, and then
	 * each call asks again.
	 */
	private DSUser user;
	/**
	 * These flags are set only by enableApplyButtonIfNeeded and cleared by reinit.
	 */
	private boolean chown = false;
	private boolean chgrp = false;
	private boolean chmod = false;
	
	/**
	 * Constructs a {@link FilePropertiesPage} object.
	 * @param context a {@link StudioContext} object
	 * @param file a {@link DSFile} object
	 * @param userManager a {@link UserManager} object
	 */
	FilePropertiesPage(StudioContext context, DSFile file, UserManager userManager) {
		super("");
		Assert.notNull(context, "StudioContext");
		Assert.notNull(file, "DSFile");
		Assert.notNull(userManager, "UserManager"); 
		this.context = context;
		this.file = file;
		this.userManager = userManager;
	}

	/**
	 * {@inheritDoc}
	 */
	public JComponent createWizardContent() {
		// A right-aligned label column, a 5dlu gap, then four 45dlu value columns with the last
		// one growing; values span columns 3 to 6.
		final String columns = "right:pref, 5dlu, 45dlu, 45dlu, 45dlu, 45dlu:grow";
		// Odd rows hold content and even rows are gaps up to row 18. Row 19 is top-aligned so the
		// permissions label sits at the table's top, and row 24 holds the no-repository notice.
		final String rows = "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, "
								+ "pref, 3dlu, top:pref, pref, pref, pref, 5dlu, pref";
		FormLayout layout = new FormLayout(columns, rows);
		
		JLabel iconLabel = new JLabel(getFileIcon());
		iconLabel.setName("FilePropertiesPage.JLabel.iconLabel");
		ownerCombo = createOwnerComboBox();
		ownerCombo.setName("FilePropertiesPage.ownerCombo");
		groupCombo = createGroupComboBox();
		groupCombo.setName("FilePropertiesPage.groupCombo");
		// The model is created before the table because its constructor reads the file mode into
		// the permission grid.
		permissionTableModel = new PermissionTableModel();
		permissionTable = createPermissionTable(permissionTableModel);
		permissionTable.setName("FilePropertiesPage.permissionTable");
		
		final String general = Messages.getString("dialog.separator.general");
		final String location = Messages.getString("dialog.label.location");
		final String size = Messages.getString("dialog.label.size");
		final String created = Messages.getString("dialog.label.created");
		final String modified = Messages.getString("dialog.label.modified");
		final String security = Messages.getString("dialog.separator.security");
		final String owner = Messages.getString("dialog.label.owner");
		final String group = Messages.getString("dialog.label.group");
		final String permissions = Messages.getString("dialog.label.permissions");
		final String noRepositoryAvailable = Messages.getString("dialog.label.no.repository.available");
				
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		builder.add(iconLabel, cc.xy(1, 1));
		builder.addLabel(getFileName(), cc.xyw(3, 1, 4)).setName("FilePropertiesPage.JLabel.fileName");

		builder.addSeparator(general, cc.xyw(1, 3, 6));
		builder.addLabel(location, cc.xy(1, 5));
		builder.addLabel(getParentDirectoryPath(), cc.xyw(3, 5, 4)).setName("FilePropertiesPage.JLabel.location");
		builder.addLabel(size, cc.xy(1, 7));
		builder.addLabel(getFileSizeString(), cc.xyw(3, 7, 4)).setName("FilePropertiesPage.JLabel.fileSize");
		builder.addLabel(created, cc.xy(1, 9));
		builder.addLabel(getCreatedString(), cc.xyw(3, 9, 4)).setName("FilePropertiesPage.JLabel.created");
		builder.addLabel(modified, cc.xy(1, 11));
		builder.addLabel(getModifiedString(), cc.xyw(3, 11, 4)).setName("FilePropertiesPage.JLabel.modified");
		
		builder.addSeparator(security, cc.xyw(1, 13, 6));
		builder.addLabel(owner, cc.xy(1, 15));
		builder.add(ownerCombo, cc.xyw(3, 15, 2));
		builder.addLabel(group, cc.xy(1, 17));
		builder.add(groupCombo, cc.xyw(3, 17, 2));
		builder.addLabel(permissions, cc.xy(1, 19));
		builder.add(new JScrollPane(permissionTable), cc.xyw(3, 19, 4));

		// The notice appears only when repository-dependent editing is turned off.
		if (!isRepositoryAvailable()) {
			builder.addLabel(noRepositoryAvailable, cc.xyw(1, 24, 6));
		}
		
		JPanel panel = builder.getPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		return panel;
	}
	
	/**
	 * {@inheritDoc}
	 * Disables the Apply button until something has been changed.
	 */
	public void setupWizardButtons() {
		// 7002: disable button
		fireButtonEvent(7002, "APPLY");
	}
	
	/**
	 * {@inheritDoc}
	 * @return false
	 */
	public boolean showBannerPane() {
		return false;
	}
	
	boolean needsChown() {
		return chown;
	}
	
	String getOwnerUser() {
		// The cast holds because both combos are built from String arrays.
		return (String) ownerCombo.getSelectedItem();
	}
	
	boolean needsChgrp() {
		return chgrp;
	}
	
	String getGroup() {
		return (String) groupCombo.getSelectedItem();
	}
	
	boolean needsChmod() {
		return chmod;
	}
	
	int getPermission() {
		return permissionTableModel.getPermission();
	}
	
	DSFile getFile() {
		return file;
	}
	
	/**
	 * Only the file and flags change; the combos and table keep their selections, which match the
	 * reloaded file after a fully successful apply.
	 */
	void reinit(DSFile file) {
		this.file = file;
		fireButtonEvent(7002, "APPLY");
		chown = false;
		chgrp = false;
		chmod = false;
	}
	
	private void enableApplyButtonIfNeeded() {
		// Each flag is true when the on-screen choice differs from the file. For example, mode 420
		// (octal 0644) with group write ticked gives a permission of 436, so chmod becomes true
		// and Apply is enabled.
		chown = !file.getOwner().equals(getOwnerUser());
		chgrp = !file.getGroup().equals(getGroup());
		chmod = file.getMode() != getPermission();
		
		// 7001: enable button, 7002: disable button
		if (chown || chgrp || chmod) {
			fireButtonEvent(7001, "APPLY");
		} else {
			fireButtonEvent(7002, "APPLY");
		}
	}
	
	private Icon getFileIcon() {
		return file.isDirectory()
				? context.getStudioResources().getDirectoryIcon()
				: context.getStudioResources().getFileIcon();
	}
	
	private String getFileName() {
		return file.getName();
	}
	
	private String getParentDirectoryPath() {
		FilePath parentPath = file.getAbsoluteFilePath().getParentPath();
		// A path with no parent, such as the root, shows an empty location.
		return parentPath == null ? "" : parentPath.toString();
	}
	
	private String getFileSizeString() {
		String unit = Messages.getString("dialog.label.size.unit");
		// The size is formatted with the default locale's grouping, for example 1234567 becomes
		// "1,234,567" in an English locale, with the unit text appended.
		return NumberFormat.getInstance().format(file.getSize()) + unit;
	}

	/**
	 * This instance field is initialized before the constructor body runs, so it uses the
	 * component's locale at construction time.
	 */
	DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm", getLocale());

	private String getCreatedString() {
		long created = file.getCreated();
		// A timestamp of 0 is shown as an empty string rather than a date.
		return created == 0 ? "" : df.format(new Date(created));
	}
	
	private String getModifiedString() {
		long modified = file.getModified();
		return modified == 0 ? "" : df.format(new Date(modified));
	}
	
	private JComboBox createOwnerComboBox() {
		String owner = file.getOwner();
		String[] users = null;
		
		try {
			users = userManager.selectUsers();
		} catch (Exception e) {
			// If the user list fails, the combo falls back to holding only the current owner, so
			// it still shows the right value.
			Res.studio().finfo("user list cannot be retrieved.", e);
			users = new String[] { owner } ;
		}
		
		JComboBox comboBox = new JComboBox(users);
		comboBox.setSelectedItem(owner);
		// Only root may change the owner.
		comboBox.setEnabled(isRoot() && isRepositoryAvailable());
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				enableApplyButtonIfNeeded();
			}
		});
		
		return comboBox;
	}
	
	private JComboBox createGroupComboBox() {
		String group = file.getGroup();
		String[] groups = null;
		
		try {
			if (isRoot()) {
				// Root sees every group, and other users see only their own groups. A null login
				// user raises an exception here, which leads to the one-group fallback.
				groups = userManager.selectGroups();
			} else {
				groups = getLoginUser().getGroups();
			}
		} catch (Exception e) {
			Res.studio().finfo("group list cannot be retrieved.", e);
			groups = new String[] { group } ;
		}
		
		JComboBox comboBox = new JComboBox(groups);
		comboBox.setSelectedItem(group);
		// If the file's group is not in the list, it is inserted first and selected, so the combo
		// shows the real group and no change is detected at start.
		if (!group.equals(comboBox.getSelectedItem())) {
			comboBox.insertItemAt(group, 0);
			comboBox.setSelectedItem(group);
		}
		// Group changes are allowed for the file's owner or root.
		comboBox.setEnabled((isOwner() || isRoot()) && isRepositoryAvailable());
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				enableApplyButtonIfNeeded();
			}
		});
		
		return comboBox;
	}
	
	private boolean isOwner() {
		String owner = file.getOwner();
		DSUser loginUser = getLoginUser();
		return loginUser != null && loginUser.isSameUser(owner);
	}

	private boolean isRoot() {
		DSUser loginUser = getLoginUser();
		return loginUser != null && loginUser.isRoot();
	}

	private DSUser getLoginUser() {
		// LoginIsRequiredException is swallowed and user stays null, so isOwner and isRoot return
		// false.
		if (user == null) {
			try {
				user = userManager.getUser();
			} catch (LoginIsRequiredException e) {
			}
		}
		return user;
	}
	
	/**
	 * These are built once, when the class loads, from the message resources.
	 */
	private static final String[] columnNames = { Messages.getString("dialog.table.column.grantees"),
												  Messages.getString("dialog.table.column.read"),
												  Messages.getString("dialog.table.column.write"),
												  Messages.getString("dialog.table.column.exec") };

	/**
	 * These row indices match the row order of permissionData and grantees.
	 */
	private static final int INDEX_OWNER_ROW = 0;
	private static final int INDEX_GROUP_ROW = 1;
	private static final int INDEX_OTHERS_ROW = 2;
	private static final String[] grantees = { Messages.getString("dialog.table.grantees.owner"),
											   Messages.getString("dialog.table.grantees.group"),
											   Messages.getString("dialog.table.grantees.others") };

	
	private PermissionTable createPermissionTable(PermissionTableModel model) {
		PermissionTable table = new PermissionTable();
		table.setModel(model);
		table.setColumnModel(createPermissionTableColumnModel(table));
		table.setRowHeight(20);
		table.getTableHeader().setReorderingAllowed(false);
		return table;
	}
	
	private class PermissionTable extends JTable {
		public boolean isCellEditable(int row, int column) {
			// The same owner-or-root and repository checks as the group combo make the whole table
			// read-only for everyone else.
			if ((!isOwner() && !isRoot()) || !isRepositoryAvailable()) {
				return false;
			}
			
			if (column == INDEX_GRANTEE_COL) {
				return false;
			} else {
				return true;
			}
		}
		
		public Class getColumnClass (int column) {
			if (column == INDEX_GRANTEE_COL) {
				return String.class; 
			} else {
				return Boolean.class;
			}
		}

		public boolean getRowSelectionAllowed() {
			return false;
		}
		
		/**
		 * Making the viewport as tall as the whole table shows all three rows in the scroll pane
		 * without scrolling.
		 */
		public Dimension getPreferredScrollableViewportSize() {
			// in order to disable scrolling
			Dimension d = super.getPreferredScrollableViewportSize();
			d.height = getPreferredSize().height;
			return d;
		}
	}
	
	/**
	 * Passes every call to the wrapped renderer, which is the table header's default, so grantee
	 * cells look like header cells.
	 */
	private class GranteeColumnCellRenderer implements TableCellRenderer {
		private final TableCellRenderer realRenderer;

		private GranteeColumnCellRenderer(TableCellRenderer realRenderer) {
			this.realRenderer = realRenderer;
		}
		
		public Component getTableCellRendererComponent(
				JTable table, Object value,
				boolean selected, boolean focus,
				int row, int col) {
			return realRenderer.getTableCellRendererComponent(
					table, value, selected, focus, row, col);
		}
	}

	private class PermissionTableModel extends AbstractTableModel {
		/**
		 * Rows are owner, group and others, and columns are read, write and execute, so a table
		 * column index maps to col-1 here.
		 */
		private Boolean[][] permissionData;
	
		private PermissionTableModel() {
			initPermissionData();
		}
		
		public int getColumnCount() {
			return columnNames.length;
		}
	
		public int getRowCount() {
			return grantees.length;
		}
	
		public Object getValueAt(int row, int col) {
			file.getMode();
			switch (col) {
			// A row outside 0..2 falls through the cases to default and throws.
			case INDEX_GRANTEE_COL:
				if (row >= INDEX_OWNER_ROW && row <= INDEX_OTHERS_ROW) {
					return grantees[row];
				} 
			case INDEX_READ_COL:
			case INDEX_WRITE_COL:
			case INDEX_EXEC_COL:
				if (row >= INDEX_OWNER_ROW && row <= INDEX_OTHERS_ROW) {
					return permissionData[row][col-1];
				} 
			default:
				throw new IllegalArgumentException("unknown row/col index: row=" + row + ", col=" + col);
			}
		}
		
		public void setValueAt(Object value, int row, int col) {
			// Writes to the grantee column or to rows outside 0..2 are ignored.
			if (col >= INDEX_READ_COL && col <= INDEX_EXEC_COL) {
				if (row >= INDEX_OWNER_ROW && row <= INDEX_OTHERS_ROW) {
					permissionData[row][col-1] = (Boolean) value;
					// Every checkbox toggle recomputes the change flags and the Apply state.
					enableApplyButtonIfNeeded();
					return;
				} 
			}
		}

		private void initPermissionData() {
			// The grid is a one-time snapshot of the file mode taken when the model is built.
			int mode = file.getMode();
			permissionData = new Boolean[][] {
				 { FilePermission.userCanRead(mode), FilePermission.userCanWrite(mode), FilePermission.userCanExecute(mode) },
				 { FilePermission.groupCanRead(mode), FilePermission.groupCanWrite(mode), FilePermission.groupCanExecute(mode) },
				 { FilePermission.othersCanRead(mode), FilePermission.othersCanWrite(mode), FilePermission.othersCanExecute(mode) }
			};
		}
		
		private int getPermission() {
			// Sums the three bit groups. For example, owner read and write, group read and others
			// read give 256+128+32+4 = 420, which is octal 0644.
			return (getOwnerPermission() + getGroupPermission() + getOthersPermission());
		}
		
		// permission bits as in a Unix file mode (owner rwx = 0700, group rwx = 0070, others rwx = 0007)
		private int getOwnerPermission() {
			int permission = 0;
			Boolean[] ownerPermissions = permissionData[INDEX_OWNER_ROW];
			
			if (ownerPermissions[0]) {
				permission += 256;
			}
			
			if (ownerPermissions[1]) {
				permission += 128;
			}
			
			if (ownerPermissions[2]) {
				permission += 64;
			}
			
			return permission;
		}
		
		private int getGroupPermission() {
			int permission = 0;
			Boolean[] groupPermissions = permissionData[INDEX_GROUP_ROW];
			
			if (groupPermissions[0]) {
				permission += 32;
			}
			
			if (groupPermissions[1]) {
				permission += 16;
			}
			
			if (groupPermissions[2]) {
				permission += 8;
			}
			
			return permission;
		}
		
		private int getOthersPermission() {
			int permission = 0;
			Boolean[] othersPermissions = permissionData[INDEX_OTHERS_ROW];
			
			if (othersPermissions[0]) {
				permission += 4;
			}
			
			if (othersPermissions[1]) {
				permission += 2;
			}
			
			if (othersPermissions[2]) {
				permission += 1;
			}
			
			return permission;
		}
	}

	/**
	 * Column 0 holds the grantee labels as Strings and is never editable; columns 1 to 3 are
	 * Boolean checkboxes.
	 */
	private static final int INDEX_GRANTEE_COL = 0;
	private static final int INDEX_READ_COL = 1;
	private static final int INDEX_WRITE_COL = 2;
	private static final int INDEX_EXEC_COL = 3;

	/**
	 * Each TableColumn's model index equals its INDEX_*_COL constant, so getValueAt and setValueAt
	 * receive those indices.
	 */
	private TableColumnModel createPermissionTableColumnModel(JTable table) {
		TableColumn granteeCol = new TableColumn(INDEX_GRANTEE_COL);
		granteeCol.setHeaderValue(columnNames[INDEX_GRANTEE_COL]);
		granteeCol.setCellRenderer(new GranteeColumnCellRenderer(table.getTableHeader().getDefaultRenderer()));
		
		TableColumn readCol = new TableColumn(INDEX_READ_COL);
		readCol.setHeaderValue(columnNames[INDEX_READ_COL]);
		
		TableColumn writeCol = new TableColumn(INDEX_WRITE_COL);
		writeCol.setHeaderValue(columnNames[INDEX_WRITE_COL]);
		
		TableColumn execCol = new TableColumn(INDEX_EXEC_COL);
		execCol.setHeaderValue(columnNames[INDEX_EXEC_COL]);
		
		DefaultTableColumnModel colModel = new DefaultTableColumnModel();
		colModel.addColumn(granteeCol);
		colModel.addColumn(readCol);
		colModel.addColumn(writeCol);
		colModel.addColumn(execCol);
		return colModel;
	}
	
	private boolean isRepositoryAvailable() {
		// A license package type of 2 counts as no repository even when the context reports one.
		int licenseType = context.getLicensePackageType();
		return licenseType != 2 
				&& context.isRepositoryAvailable();
	}
}
