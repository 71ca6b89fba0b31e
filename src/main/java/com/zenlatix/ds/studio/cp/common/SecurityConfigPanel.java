/*
 * Edits the owner, group and read/write permissions of an AccessControllable target. It shows two
 * combo boxes filled from UserManager and a 3x2 checkbox table for owner, group and others. The
 * table model keeps a Boolean grid seeded from the target's mode and rebuilds a Unix-style octal
 * mode from it on demand. Combo listeners track whether the owner or group differs from the
 * target. hasValueChanged combines those flags with a comparison of modes. Every control is
 * editable only when canModify and repositoryAvailable are both true.
 */
package com.zenlatix.ds.studio.cp.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePermission;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.spi.config.AccessControllable;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/*
 * File Security tab.
 * 
 * 
 */
public class SecurityConfigPanel extends JPanel {

	/**
	 * Model column indices. For the read and write columns, index minus 1 selects the slot in each
	 * permissionData row: 1 gives 0 (read) and 2 gives 1 (write).
	 */
	private static final int INDEX_GRANTEE_COL = 0;
	private static final int INDEX_READ_COL = 1;
	private static final int INDEX_WRITE_COL = 2;
	/**
	 * Header texts supplied by the caller. createSecurityTableColumnModel reads entries 0 to 2, so
	 * at least three are needed, and getColumnCount reports the array's length.
	 */
	private final String[] columnNames;

	/**
	 * Row indices that match both the order of grantees and the rows of permissionData.
	 */
	private static final int INDEX_OWNER_ROW = 0;
	private static final int INDEX_GROUP_ROW = 1;
	private static final int INDEX_OTHERS_ROW = 2;
	private static final String[] grantees = { Messages.getString("sec.table.grantees.owner"), //$NON-NLS-1$
			Messages.getString("sec.table.grantees.group"), Messages.getString("sec.table.grantees.others") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Five form columns: column 1 holds the right-aligned labels, column 2 is a 5dlu gap, the
	 * combos span columns 3 and 4, and the permission table spans 3 to 5.
	 */
	private static final String columns = "right:pref, 5dlu, 40dlu, 80dlu, pref:grow"; //$NON-NLS-1$
	/**
	 * Ten form rows: owner in row 1, group in row 3, the top-aligned permissions row in row 5, and
	 * the repository notice in row 10.
	 */
	private static final String rows = "pref, 5dlu, pref, 5dlu," //$NON-NLS-1$
			+ "top:pref, pref, pref, pref," //$NON-NLS-1$
			+ "5dlu, pref"; //$NON-NLS-1$

	private final UserManager userManager;
	private final AccessControllable target;
	private final boolean canModify;
	private final boolean repositoryAvailable;

	// Owner
	private JComboBox ownerCombo;

	// Group
	private JComboBox groupCombo;

	// Permissions
	private SecurityTableModel securityTableModel;

	/**
	 * Set by the owner combo's listener and read by hasValueChanged; it stays false until the
	 * selection is first changed.
	 */
	private boolean ownerChanged = false;

	private boolean groupChanged = false;

	/**
	 * grantees is a static array and is always non-null here. columnNames is not checked. The
	 * exception comes from building the table model, which reads the target's mode.
	 */
	public SecurityConfigPanel(final String[] columnNames, final UserManager userManager,
			final AccessControllable target, final boolean canModify, final boolean repositoryAvailable) throws Exception {

		Assert.notNull(grantees, "grantees"); //$NON-NLS-1$
		Assert.notNull(userManager, "UserManager"); //$NON-NLS-1$
		Assert.notNull(target, "target"); //$NON-NLS-1$

		this.columnNames = columnNames;
		this.userManager = userManager;
		this.target = target;
		this.canModify = canModify;
		this.repositoryAvailable = repositoryAvailable;
		initGUI();
	}

	/**
	 * Returns the combo's current selection, which may be null if nothing is selected.
	 */
	public String getOwner() {
		return (String) ownerCombo.getSelectedItem();
	}

	public String getGroup() {
		return (String) groupCombo.getSelectedItem();
	}

	/**
	 * Computed fresh from the checkbox grid on every call; it is not cached.
	 */
	public int getMode() {
		return securityTableModel.getMode();
	}

	/**
	 * Example: the target has mode 0644 and the user unticks others-read, so getMode gives 0640
	 * and the result is true even though neither combo changed.
	 */
	public boolean hasValueChanged() {
		if (getMode() != target.getMode()) {
			return true;
		}
		return ownerChanged || groupChanged;
	}

	/**
	 * The combos and the table model must exist before the builder places them. The model reads
	 * the target's mode as it is constructed.
	 */
	private void initGUI() throws Exception {
		FormLayout layout = new FormLayout(columns, rows);

		ownerCombo = createOwnerComboBox();
		groupCombo = createGroupComboBox();
		securityTableModel = new SecurityTableModel();
		SecurityTable securityTable = createSecurityTable(securityTableModel);

		String owner = Messages.getString("sec.label.owner"); //$NON-NLS-1$
		String group = Messages.getString("sec.label.group"); //$NON-NLS-1$
		String permissions = Messages.getString("sec.label.permissions"); //$NON-NLS-1$

		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		builder.addLabel(owner, cc.xy(1 /* col */, 1 /* row */)).setLabelFor(ownerCombo);
		builder.add(ownerCombo, cc.xyw(3 /* col */, 1 /* row */, 2 /* cells */));
		builder.addLabel(group, cc.xy(1 /* col */, 3 /* row */)).setLabelFor(groupCombo);
		builder.add(groupCombo, cc.xyw(3 /* col */, 3 /* row */, 2 /* cells */));
		builder.addLabel(permissions, cc.xy(1 /* col */, 5 /* row */));
		builder.add(new JScrollPane(securityTable), cc.xyw(3 /* col */, 5 /* row */, 3 /* cells */));
		if (!repositoryAvailable) {
			// Repository is not available.(RDB needed)
			builder.addLabel(Messages.getString("sec.label.repositofy.db.needed"), cc //$NON-NLS-1$
					.xyw(1 /* col */, 10 /* row */, 5 /* cells */));
		}

		// The built form goes into a 1x1 GridLayout, so it fills the whole panel inside the
		// 10-pixel border.
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setLayout(new GridLayout(1, 1));
		add(builder.getPanel());
	}

	private boolean isModifiable() {
		return canModify && repositoryAvailable;
	}

	/**
	 * If the user list cannot be fetched, the list falls back to just the current owner, so the
	 * combo still shows it. The selection is set before the listener is added, so the initial
	 * selection does not run checkOwnerChanged.
	 */
	private JComboBox createOwnerComboBox() {
		String owner = target.getOwner();

		String[] users = null;
		try {
			users = userManager.selectUsers();
		} catch (Exception e) {
			Res.studio().finfo("user list cannot be retrieved.", e); //$NON-NLS-1$
			users = new String[] { owner };
		}

		JComboBox combo = new JComboBox(users);
		combo.setSelectedItem(owner);
		combo.setEnabled(isModifiable());
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				checkOwnerChanged();
			}
		});

		return combo;
	}

	/**
	 * Null-aware equality between the target's owner and the selection. Example: the target owner
	 * is null and the selection is "admin", so ownerChanged becomes true; if both are null it is
	 * false.
	 */
	private void checkOwnerChanged() {
		String owner = target.getOwner();
		if (owner == null) {
			if (getOwner() == null) {
				ownerChanged = false;
			} else {
				ownerChanged = true;
			}
		} else {
			if (owner.equals(getOwner())) {
				ownerChanged = false;
			} else {
				ownerChanged = true;
			}
		}
	}

	/**
	 * Same fallback and listener order as the owner combo, applied to groups.
	 */
	private JComboBox createGroupComboBox() {
		String group = target.getGroup();

		String[] groups = null;
		try {
			groups = userManager.selectGroups();
		} catch (Exception e) {
			Res.studio().finfo("group list cannot be retrieved.", e); //$NON-NLS-1$
			groups = new String[] { group };
		}

		JComboBox combo = new JComboBox(groups);
		combo.setSelectedItem(group);
		combo.setEnabled(isModifiable());
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				checkGroupChanged();
			}
		});

		return combo;
	}

	private void checkGroupChanged() {
		String group = target.getGroup();
		if (group == null) {
			if (getGroup() == null) {
				groupChanged = false;
			} else {
				groupChanged = true;
			}
		} else {
			if (group.equals(getGroup())) {
				groupChanged = false;
			} else {
				groupChanged = true;
			}
		}
	}

	/**
	 * setColumnModel replaces the columns JTable created from the model with the three explicit
	 * ones. Reordering is disabled so that the view column indices seen by isCellEditable and
	 * getColumnClass stay equal to the model indices.
	 */
	private SecurityTable createSecurityTable(final SecurityTableModel model) throws Exception {
		SecurityTable table = new SecurityTable();
		table.setModel(model);
		table.setColumnModel(createSecurityTableColumnModel(table));
		table.setRowHeight(20);
		table.getTableHeader().setReorderingAllowed(false);
		table.setEnabled(isModifiable());
		return table;
	}

	/**
	 * Each TableColumn is bound by model index. The grantee column is drawn with the header's own
	 * renderer so its labels look like row headers. Read and write get no renderer, so JTable
	 * picks one from getColumnClass.
	 */
	private TableColumnModel createSecurityTableColumnModel(final JTable table) {
		// Grantee Column
		TableColumn granteeCol = new TableColumn(INDEX_GRANTEE_COL);
		granteeCol.setHeaderValue(columnNames[INDEX_GRANTEE_COL]);
		granteeCol.setCellRenderer(new GranteeColumnCellRenderer(table.getTableHeader().getDefaultRenderer()));

		// Read Column
		TableColumn readCol = new TableColumn(INDEX_READ_COL);
		readCol.setHeaderValue(columnNames[INDEX_READ_COL]);

		// Write Column
		TableColumn writeCol = new TableColumn(INDEX_WRITE_COL);
		writeCol.setHeaderValue(columnNames[INDEX_WRITE_COL]);

		DefaultTableColumnModel colModel = new DefaultTableColumnModel();
		colModel.addColumn(granteeCol);
		colModel.addColumn(readCol);
		colModel.addColumn(writeCol);
		return colModel;
	}

	private class SecurityTable extends JTable {

		public SecurityTable() {
			setName("SecurityTable"); //$NON-NLS-1$
		}

		/**
		 * Only the read and write cells of a modifiable panel can be edited. The grantee labels
		 * are never editable.
		 */
		public boolean isCellEditable(final int row, final int column) {
			if (isModifiable() == false) {
				return false;
			} else {
				if (column == INDEX_GRANTEE_COL) {
					return false;
				} else {
					return true;
				}
			}
		}

		/**
		 * Reporting Boolean for the read and write columns makes JTable's default renderer and
		 * editor show checkboxes.
		 */
		public Class getColumnClass(final int column) {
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
		 * The viewport asks for the table's full preferred size: three 20-pixel rows, 60 pixels in
		 * all, so the scroll pane leaves no blank area below the rows.
		 */
		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}
	}

	private class SecurityTableModel extends AbstractTableModel {

		private Boolean[][] permissionData;

		private SecurityTableModel() throws Exception {
			initPermissionData();
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return grantees.length;
		}

		/**
		 * Any row outside 0 to 2, or any column outside 0 to 2, falls through to the
		 * IllegalArgumentException.
		 */
		public Object getValueAt(final int row, final int col) {
			switch (col) {

			case INDEX_GRANTEE_COL:
				if ((row >= INDEX_OWNER_ROW && row <= INDEX_OTHERS_ROW) == false) {
					break;
				} else {
					return grantees[row];
				}

			case INDEX_READ_COL:
			case INDEX_WRITE_COL:
				if ((row >= INDEX_OWNER_ROW && row <= INDEX_OTHERS_ROW) == false) {
					break;
				} else {
					// Example: row 1, column 2 reads permissionData[1][1], which is group-write.
					return permissionData[row][col - 1];
				}

			default:
				break;
			}

			throw new IllegalArgumentException("unknown row/col index: row=" + row + ", col=" + col); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/**
		 * Writes to the grantee column or to rows out of range are ignored without an error. The
		 * value is cast to Boolean because the checkbox editor supplies Boolean values.
		 */
		public void setValueAt(final Object value, final int row, final int col) {
			if (col == INDEX_READ_COL || col == INDEX_WRITE_COL) {
				if ((row >= INDEX_OWNER_ROW && row <= INDEX_OTHERS_ROW)) {
					permissionData[row][col - 1] = (Boolean) value;
				}
			}
		}

		/**
		 * The target's mode is read once, here. Later changes to the target do not reach the grid.
		 */
		private void initPermissionData() throws Exception {
			int mode = target.getMode();

			permissionData = new Boolean[][] {
					{
							FilePermission.userCanRead(mode), FilePermission.userCanWrite(mode)
					}, {
							FilePermission.groupCanRead(mode), FilePermission.groupCanWrite(mode)
					}, {
							FilePermission.othersCanRead(mode), FilePermission.othersCanWrite(mode)
					}
			};
		}

		/**
		 * Example: owner read and write, group read, others read gives 0400 + 0200 + 0040 + 0004 =
		 * 0644. Execute bits are never produced.
		 */
		private int getMode() {
			return getOwnerPermission() + getGroupPermission() + getOthersPermission();
		}

		private int getOwnerPermission() {
			int permission = 0;
			Boolean[] ownerPermissions = permissionData[INDEX_OWNER_ROW];
			// Auto-unboxing the Boolean to test it; the octal constants are the standard owner
			// read (0400) and write (0200) bits.
			if (ownerPermissions[0/* read */]) {
				permission += 0400;
			}
			if (ownerPermissions[1/* write */]) {
				permission += 0200;
			}
			return permission;
		}

		private int getGroupPermission() {
			int permission = 0;
			Boolean[] groupPermissions = permissionData[INDEX_GROUP_ROW];
			if (groupPermissions[0/* read */]) {
				permission += 0040;
			}
			if (groupPermissions[1/* write */]) {
				permission += 0020;
			}
			return permission;
		}

		private int getOthersPermission() {
			int permission = 0;
			Boolean[] othersPermissions = permissionData[INDEX_OTHERS_ROW];
			if (othersPermissions[0/* read */]) {
				permission += 0004;
			}
			if (othersPermissions[1/* write */]) {
				permission += 0002;
			}
			return permission;
		}
	}

	/**
	 * Passes every call to the wrapped renderer unchanged. Here that is the table header's default
	 * renderer.
	 */
	private class GranteeColumnCellRenderer implements TableCellRenderer {

		private final TableCellRenderer realRenderer;

		private GranteeColumnCellRenderer(final TableCellRenderer realRenderer) {
			this.realRenderer = realRenderer;
		}

		public Component getTableCellRendererComponent(final JTable table, final Object value,
				final boolean isSelected, final boolean hasFocus, final int row, final int col) {
			return realRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		}
	}
}
