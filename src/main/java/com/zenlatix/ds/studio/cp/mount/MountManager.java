/*
 * Lists the file manager's non-system mounts in a table inside a studio internal frame, with a
 * fixed first row that stands for a new mount point. The selection listener stores the chosen
 * mount's absolute path in mountPointPath; toggleActionMapEnabled reads it to enable actions, and
 * the wizard and dialog methods use it to look up the matching MountInfo in the model. One
 * ActionMap feeds the menu bar, the popup menu and the input map, so enabling an action changes
 * every place it appears. After a wizard or unmount reports success, refreshMountInfoTable reloads
 * the mounts and the status bar count, while header clicks sort the model and record the sort
 * state on the columns for the header icons.
 */
package com.zenlatix.ds.studio.cp.mount;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.gui.comp.InputMapUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.zenlatix.ds.studio.cp.common.StatusBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Internal frame that owns the mount table, its menus and its actions; every user operation goes
 * through the shared action map or the table's mouse and selection listeners.
 */
public class MountManager extends StudioInternalFrame {

	/**
	 * Column indices are compared with both view and model positions, which only agree because
	 * header reordering is turned off in createMountInfoTable.
	 */
	private static final int INDEX_MOUNTPOINT_COL = 0;

	private static final int INDEX_TYPE_COL = 1;

	private static final int INDEX_DEVICE_COL = 2;

	/**
	 * Header labels, indexed by the column constants above; the model's column count is this
	 * array's length.
	 */
	private static final String[] columns = new String[] { Messages.getString("table.col.mountpoint"), //$NON-NLS-1$
			Messages.getString("table.col.type"), Messages.getString("table.col.device") }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Row 0 is never a MountInfo, so every real mount sits one row below its array index.
	 */
	private static final int INDEX_NEWMOUNTPOINT_ROW = 0;

	/**
	 * Keys into the frame's action map, used to fetch the same Action instances for the popup
	 * menu, the menu bar and enablement toggling.
	 */
	private final static String NEW_MOUNT_POINT_ACTION = "newMountPoint"; //$NON-NLS-1$

	private final static String CHANGE_MOUNT_POINT_ACTION = "changeMountPoint"; //$NON-NLS-1$

	private final static String UNMOUNT_ACTION = "unmount"; //$NON-NLS-1$

	private final static String SHOW_PROPERTIES_ACTION = "showProperties"; //$NON-NLS-1$

	private final static String CLOSE_ACTION = "close"; //$NON-NLS-1$

	private final static String REFRESH_ACTION = "refresh"; //$NON-NLS-1$

	private final static String HELP_ACTION = "help"; //$NON-NLS-1$

	private final FileManager fileManager;

	private JTable mountInfoTable;

	private JPopupMenu popupMenu;

	private MountStatusBar statusBar;

	/**
	 * Null when the new-mount-point row is selected or nothing has been picked yet; otherwise the
	 * absolute path of the selected mount, which the model resolves back to a MountInfo.
	 */
	private String mountPointPath = null;

	/**
	 * initGUI must run first so the table exists before addListeners attaches to it; the final
	 * toggle call runs with mountPointPath still null, so only the new-mount-point action starts
	 * enabled.
	 */
	public MountManager(StudioManager studioManager, FileManager fileManager) throws Exception {
		super(studioManager, Messages.getString("title.mountmanager"), true, true, true, true); //$NON-NLS-1$

		this.fileManager = fileManager;
		initGUI();
		addListeners();
		toggleActionMapEnabled();
	}

	private void initGUI() throws Exception {
		setName("MountManager"); //$NON-NLS-1$

		// The action map must be installed before the popup menu and menu bar are built, since
		// both read it through getActionMap; the input map derived from it lets the Delete, F5 and
		// F1 accelerators work whenever focus is inside the frame.
		setActionMap(createActionMap());
		setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, InputMapUtil.createInputMap(getActionMap()));

		popupMenu = createPopupMenu();

		mountInfoTable = createMountInfoTable();
		JScrollPane scrollPane = new JScrollPane(mountInfoTable);
		scrollPane.getViewport().setBackground(Color.WHITE);

		statusBar = new MountStatusBar();
		// Subtracting one leaves out the new-mount-point row, so the count covers real mounts
		// only.
		statusBar.setCount(mountInfoTable.getRowCount() - 1);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(statusBar, BorderLayout.SOUTH);

		getContentPane().add(panel);
		setJMenuBar(createMenuBar());

		setSize(600, 450);
	}

	private ActionMap createActionMap() {
		ActionMap am = new ActionMapUIResource();
		am.put(NEW_MOUNT_POINT_ACTION, new NewMountPointAction());
		am.put(CHANGE_MOUNT_POINT_ACTION, new ChangeMountPointAction());
		am.put(UNMOUNT_ACTION, new UnmountAction());
		am.put(SHOW_PROPERTIES_ACTION, new ShowPropertiesAction());
		am.put(CLOSE_ACTION, new CloseAction());
		am.put(REFRESH_ACTION, new RefreshAction());
		am.put(HELP_ACTION, new HelpAction());
		return am;
	}

	private JPopupMenu createPopupMenu() {
		JPopupMenu popup = new JPopupMenu();

		ActionMap am = getActionMap();
		popup.add(am.get(REFRESH_ACTION));
		popup.addSeparator();
		popup.add(am.get(NEW_MOUNT_POINT_ACTION));
		popup.add(am.get(CHANGE_MOUNT_POINT_ACTION));
		popup.add(am.get(UNMOUNT_ACTION));
		popup.addSeparator();
		popup.add(am.get(SHOW_PROPERTIES_ACTION));

		return popup;
	}

	private JTable createMountInfoTable() throws Exception {
		MountInfo[] infos = getMountInfos();
		JTable table = new JTable();
		table.setModel(new MountInfoTableModel(infos));
		table.setColumnModel(new MountInfoTableColumnModel());
		table.getTableHeader().setReorderingAllowed(false);
		table.setShowGrid(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		Font font = table.getFont();
		// Rows are at least 22 pixels high: a 12-point font gives max(12, 19) + 3 = 22, while a
		// 24-point font gives 27.
		table.setRowHeight(Math.max(font.getSize(), 19) + 3);

		return table;
	}

	/**
	 * Returns the mount information, excluding system mounts.
	 * @return MountInfo[]
	 * @throws Exception
	 */
	private MountInfo[] getMountInfos() throws Exception {
		// Any exception from the file manager propagates, so during construction it aborts
		// building the frame; refreshMountInfoTable catches it instead.
		MountInfo[] infos = fileManager.getMountInfo();
		List list = new ArrayList();
		for (int i = 0; i < infos.length; i++) {
			MountInfo info = infos[i];
			if (!info.isSystemMount())
				list.add(info);
		}
		// With no non-system mounts this yields an empty array, and the table then shows only the
		// new-mount-point row.
		return (MountInfo[]) list.toArray(new MountInfo[0]);
	}

	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(createFileMenu());
		menuBar.add(createViewMenu());
		return menuBar;
	}

	private JMenu createFileMenu() {
		ActionMap am = getActionMap();

		JMenu fileMenu = new JMenu(Messages.getString("menu.file")); //$NON-NLS-1$
		fileMenu.setMnemonic(MnemonicUtils.getMnemonic(Messages.getString("menu.file.mnemonic"))); //$NON-NLS-1$
		fileMenu.add(am.get(NEW_MOUNT_POINT_ACTION));
		fileMenu.add(am.get(CHANGE_MOUNT_POINT_ACTION));
		fileMenu.add(am.get(UNMOUNT_ACTION));
		fileMenu.addSeparator();
		fileMenu.add(am.get(SHOW_PROPERTIES_ACTION));
		fileMenu.addSeparator();
		fileMenu.add(am.get(CLOSE_ACTION));
		return fileMenu;
	}

	private JMenu createViewMenu() {
		ActionMap am = getActionMap();

		JMenu viewMenu = new JMenu(Messages.getString("menu.view")); //$NON-NLS-1$
		viewMenu.setMnemonic(MnemonicUtils.getMnemonic(Messages.getString("menu.view.mnemonic"))); //$NON-NLS-1$
		viewMenu.add(am.get(REFRESH_ACTION));
		return viewMenu;
	}

	private void addListeners() {
		mountInfoTable.addMouseListener(new MountInfoTableMouseAdapter());
		mountInfoTable.getSelectionModel().addListSelectionListener(new MountInfoTableListSelectionListener());
		mountInfoTable.getTableHeader().addMouseListener(new MountInfoTableHeaderMouseListener());
	}

	/**
	 * Exactly one of two states holds: with no mount selected only New is enabled, and with a
	 * mount selected New is disabled and Change, Unmount and Properties are enabled.
	 */
	private void toggleActionMapEnabled() {
		ActionMap am = getActionMap();

		boolean enabled = mountPointPath == null;
		am.get(NEW_MOUNT_POINT_ACTION).setEnabled(enabled);
		am.get(CHANGE_MOUNT_POINT_ACTION).setEnabled(!enabled);
		am.get(UNMOUNT_ACTION).setEnabled(!enabled);
		am.get(SHOW_PROPERTIES_ACTION).setEnabled(!enabled);
	}

	private void showMountWizard() {
		MountWizard wizard = new MountWizard(this, studioManager.getStudioContext(), studioManager,
				fileManager);
		studioManager.launch("MountWizard", wizard); //$NON-NLS-1$

		// A return value of MOUNT_OPTION means the wizard changed the mounts, so the list is reloaded.
		// Any other value leaves the table as it is.
		int option = wizard.getReturnValue();
		if (option == MountWizard.MOUNT_OPTION)
			refreshMountInfoTable();
	}

	/**
	 * Returns quietly when nothing is selected or when the stored path no longer matches any mount
	 * in the model, for example after the table was reloaded.
	 */
	private void showChangeMountPointWizard() {
		if (mountPointPath == null)
			return;

		MountInfoTableModel model = (MountInfoTableModel) mountInfoTable.getModel();
		MountInfo mountInfo = model.getMountInfo(mountPointPath);
		if (mountInfo == null)
			return;

		ChangeMountPointWizard wizard = new ChangeMountPointWizard(studioManager
				.getStudioContext(), studioManager, fileManager, mountInfo);
		studioManager.launch("ChangeMountPointWizard", wizard); //$NON-NLS-1$

		int option = wizard.getReturnValue();
		if (option == ChangeMountPointWizard.CHANGE_OPTION)
			refreshMountInfoTable();
	}

	private void showPropertiesDialog() {
		if (mountPointPath == null)
			return;

		try {
			// The frame's path string is resolved to a file object through the file manager and
			// handed to the studio's properties dialog; any failure is shown in a modal error
			// dialog with no parent frame.
			DSFile file = fileManager.getFileFor(mountPointPath);
			studioManager.launch("FilePropertiesDialog", file); //$NON-NLS-1$
		} catch (Exception e) {
			new ErrorDialog((Frame) null, Messages.getString("error.dialog.title"), //$NON-NLS-1$
					Messages.getString("error.dialog.msg"), e, true).setVisible(true); //$NON-NLS-1$
		}
	}

	private void showUnmountConfDialog() {
		if (mountPointPath == null)
			return;

		MountInfoTableModel model = (MountInfoTableModel) mountInfoTable.getModel();
		MountInfo mountInfo = model.getMountInfo(mountPointPath);
		if (mountInfo == null)
			return;

		UnmountConfDialog dialog = new UnmountConfDialog(this, fileManager, mountInfo);
		Integer retValue = (Integer) dialog.showDialog();
		// The table is reloaded only when the dialog reports success, and the stored path is then
		// cleared because that mount no longer appears in the list.
		if (UnmountConfDialog.SUCCEEDED.equals(retValue)) {
			refreshMountInfoTable();
			mountPointPath = null;
		}
	}

	/**
	 * On failure the error is shown and the model keeps its previous rows and count unchanged.
	 */
	private void refreshMountInfoTable() {
		MountInfoTableModel model = (MountInfoTableModel) mountInfoTable.getModel();
		MountInfo[] newMountInfos = null;
		try {
			newMountInfos = getMountInfos();
		} catch (Exception e) {
			new ErrorDialog((Frame) null, Messages.getString("error.dialog.title"), //$NON-NLS-1$
					Messages.getString("error.dialog.msg.getmountinfo"), e, true).setVisible(true); //$NON-NLS-1$
			return;
		}

		model.resetMountInfos(newMountInfos);
		statusBar.setCount(mountInfoTable.getRowCount() - 1);
	}

	/**
	 * columnIndex is a view index from the header and is -1 when the click lands past the last
	 * column. The first click on a column sorts ascending and a repeat click flips the direction:
	 * ascending, then descending, then ascending.
	 */
	private void sortMountInfo(int columnIndex) {
		if (columnIndex < 0)
			return;

		TableColumnModel columnModel = mountInfoTable.getColumnModel();
		MountInfoTableColumn column = (MountInfoTableColumn) columnModel.getColumn(columnIndex);
		boolean ascending = true;
		if (column.isSortColumn())
			ascending = !column.isAscending();

		// The model sorts by model index while the column objects are looked up by view index;
		// with reordering disabled both are the same number.
		int modelIndex = mountInfoTable.convertColumnIndexToModel(columnIndex);
		MountInfoTableModel model = (MountInfoTableModel) mountInfoTable.getModel();
		model.sort(modelIndex, ascending);
		column.setAscending(ascending);
		setSortColumn(columnIndex);
	}

	private void setSortColumn(int columnIndex) {
		TableColumnModel columnModel = mountInfoTable.getColumnModel();
		int count = columnModel.getColumnCount();
		for (int i = 0; i < count; i++) {
			MountInfoTableColumn column = (MountInfoTableColumn) columnModel.getColumn(i);
			column.setSortColumn(i == columnIndex);
		}

		mountInfoTable.getTableHeader().repaint();
	}

	/**
	 * Table model that puts the new-mount-point row ahead of the mount array and also serves as
	 * the Comparator used to sort that array by the current sort column and direction.
	 */
	private class MountInfoTableModel extends AbstractTableModel implements Comparator {
		private MountInfo[] mountInfos;

		/**
		 * -1 means no sort column has been chosen yet, in which case compare treats every pair as
		 * equal.
		 */
		private int sortColIndex = -1;

		private boolean ascending = false;

		private MountInfoTableModel(MountInfo[] mountInfos) {
			Assert.notNull(mountInfos, "MountInfo[]"); //$NON-NLS-1$

			this.mountInfos = mountInfos;
		}

		public int getColumnCount() {
			return columns.length;
		}

		public int getRowCount() {
			if (mountInfos == null)
				return 1;
			return mountInfos.length + 1;
		}

		public Object getValueAt(int row, int col) {
			if (row == INDEX_NEWMOUNTPOINT_ROW) {
				switch (col) {
				case INDEX_MOUNTPOINT_COL:
					return Messages.getString("table.new.mountpoint"); //$NON-NLS-1$
				case INDEX_TYPE_COL:
				case INDEX_DEVICE_COL:
					return ""; //$NON-NLS-1$
				default:
					throw new IllegalArgumentException("unknown col index: " + col); //$NON-NLS-1$
				}
			}

			// Real rows are shifted by one: for example, table row 3 shows mountInfos[2].
			MountInfo info = mountInfos[row - 1];
			switch (col) {
			case INDEX_MOUNTPOINT_COL:
				return info.getMountPoint();
			case INDEX_TYPE_COL:
				return info.getType();
			case INDEX_DEVICE_COL:
				return info.getDevice();
			default:
				throw new IllegalArgumentException("unknown col index: " + col); //$NON-NLS-1$
			}
		}

		public void setValueAt(Object value, int row, int col) {
		}

		/**
		 * Mount points compare by the string form of their FilePath, while null types and devices
		 * compare as empty strings and so come first in ascending order. For a descending sort the
		 * result is negated, so "a" versus "b" gives -1 ascending and 1 descending.
		 */
		public int compare(Object o1, Object o2) {
			MountInfo info1 = (MountInfo) o1;
			MountInfo info2 = (MountInfo) o2;
			Object value1 = null;
			Object value2 = null;

			int result = 0;
			switch (sortColIndex) {
			case INDEX_MOUNTPOINT_COL:
				value1 = info1.getMountPoint().toString();
				value2 = info2.getMountPoint().toString();
				result = ((String) value1).compareTo((String) value2);
				break;
			case INDEX_TYPE_COL:
				value1 = info1.getType() == null ? "" : info1.getType(); //$NON-NLS-1$
				value2 = info2.getType() == null ? "" : info2.getType(); //$NON-NLS-1$
				result = ((String) value1).compareTo((String) value2);
				break;
			case INDEX_DEVICE_COL:
				value1 = info1.getDevice() == null ? "" : info1.getDevice(); //$NON-NLS-1$
				value2 = info2.getDevice() == null ? "" : info2.getDevice(); //$NON-NLS-1$
				result = ((String) value1).compareTo((String) value2);
				break;
			default:
				return 0;
			}

			return ascending ? result : -result;
		}

		/**
		 * Replaces the whole array and notifies the table; the stored sort column and direction
		 * are kept but are not applied to the new array here.
		 */
		private void resetMountInfos(MountInfo[] mountInfos) {
			Assert.notNull(mountInfos, "MountInfo[]"); //$NON-NLS-1$

			this.mountInfos = mountInfos;
			fireTableDataChanged();
		}

		/**
		 * Sorts the mount array in place, so the new-mount-point row, which is not part of the
		 * array, stays at the top whatever the order.
		 */
		private void sort(int sortColIndex, boolean ascending) {
			this.sortColIndex = sortColIndex;
			this.ascending = ascending;

			Arrays.sort(mountInfos, this);
			fireTableChanged(new TableModelEvent(this));
		}

		/**
		 * Linear scan that returns the first mount whose absolute mount-point path equals the
		 * given string, or null when none matches.
		 */
		private MountInfo getMountInfo(String mountPointPath) {
			for (MountInfo mountInfo : mountInfos) {
				String path = mountInfo.getMountPoint().getAbsolutePath();
				if (path.equals(mountPointPath))
					return mountInfo;
			}
			return null;
		}
	}

	/**
	 * Column that remembers whether it is the current sort column and in which direction, so the
	 * header renderer can pick an icon.
	 */
	private class MountInfoTableColumn extends TableColumn {
		private boolean ascending;

		private boolean sortColumn;

		private MountInfoTableColumn(int modelIndex) {
			super(modelIndex);
		}

		private void setAscending(boolean ascending) {
			this.ascending = ascending;
		}

		private boolean isAscending() {
			return ascending;
		}

		private void setSortColumn(boolean sortColumn) {
			this.sortColumn = sortColumn;
		}

		private boolean isSortColumn() {
			return sortColumn;
		}
	}

	/**
	 * Builds the three fixed columns; the device column keeps the table's default cell renderer
	 * and width.
	 */
	private class MountInfoTableColumnModel extends DefaultTableColumnModel {
		private MountInfoTableColumnModel() {
			TableColumn mountPointCol = new MountInfoTableColumn(INDEX_MOUNTPOINT_COL);
			mountPointCol.setHeaderValue(columns[INDEX_MOUNTPOINT_COL]);
			mountPointCol.setCellRenderer(new MountPointColumnCellRenderer());
			mountPointCol.setHeaderRenderer(new MountInfoTableHeaderRenderer());
			mountPointCol.setPreferredWidth(150);

			TableColumn typeCol = new MountInfoTableColumn(INDEX_TYPE_COL);
			typeCol.setHeaderValue(columns[INDEX_TYPE_COL]);
			typeCol.setCellRenderer(new TypeColumnCellRenderer());
			typeCol.setHeaderRenderer(new MountInfoTableHeaderRenderer());
			typeCol.setPreferredWidth(50);

			TableColumn deviceCol = new MountInfoTableColumn(INDEX_DEVICE_COL);
			deviceCol.setHeaderValue(columns[INDEX_DEVICE_COL]);
			deviceCol.setHeaderRenderer(new MountInfoTableHeaderRenderer());

			addColumn(mountPointCol);
			addColumn(typeCol);
			addColumn(deviceCol);
		}
	}

	/**
	 * The cast depends on the model: row 0 holds a message String and every other row holds a
	 * FilePath, which is shown by its absolute path next to an icon chosen by row kind.
	 */
	private class MountPointColumnCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int col) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			String mountPoint = (row == INDEX_NEWMOUNTPOINT_ROW) ? (String) value
					: ((FilePath) value).getAbsolutePath();
			ImageIcon icon = (row == INDEX_NEWMOUNTPOINT_ROW) ? IconManager.getMountSmallIcon()
					: IconManager.getMountPointIcon();
			setValue(mountPoint);
			setIcon(icon);
			return this;
		}
	}

	/**
	 * Maps a raw mount type to a localized label through MountTypeUtil; a type matching none of
	 * the three checks, including the empty value of row 0, leaves the cell blank.
	 */
	private class TypeColumnCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int col) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			String type = (String) value;
			String typeString = null;

			if (MountTypeUtil.isLFS(type))
				typeString = Messages.getString("type.lfs"); //$NON-NLS-1$
			else if (MountTypeUtil.isExtended(type))
				typeString = Messages.getString("type.extended"); //$NON-NLS-1$
			else if (MountTypeUtil.isDBFS(type))
				typeString = Messages.getString("type.dbfs"); //$NON-NLS-1$

			setValue(typeString);
			return this;
		}
	}

	/**
	 * Delegates to the header's own default renderer to keep the look-and-feel styling, then adds
	 * an ascending or descending icon to the right of the text for the current sort column only.
	 */
	private class MountInfoTableHeaderRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			TableCellRenderer realRenderer = mountInfoTable.getTableHeader()
					.getDefaultRenderer();

			JLabel label = (JLabel) realRenderer.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
			label.setHorizontalTextPosition(JLabel.LEFT);
			label.setIconTextGap(5);

			TableColumnModel columnModel = mountInfoTable.getColumnModel();
			// The column index passed in is a view index, which matches the column model used here
			// to read the sort state.
			MountInfoTableColumn col = (MountInfoTableColumn) columnModel.getColumn(column);
			if (col.isSortColumn()) {
				label.setIcon(col.isAscending() ? getStudioResources().getAscendingIcon()
						: getStudioResources().getDescendingIcon());
			} else {
				label.setIcon(null);
			}

			return label;
		}

		private StudioResources getStudioResources() {
			return studioManager.getStudioContext().getStudioResources();
		}
	}

	/**
	 * Picks between two message keys so that a count of 0 or 1 and a larger count can be worded
	 * differently.
	 */
	private class MountStatusBar extends StatusBar {
		protected void setCount(int count) {
			String message = ""; //$NON-NLS-1$
			if (count == 0 || count == 1) {
				message = Messages.getString("statusbar.mountpoint.count.0.or.1", //$NON-NLS-1$
						String.valueOf(count));
			} else {
				message = Messages.getString("statusbar.mountpoint.count.more.than.1", //$NON-NLS-1$
						String.valueOf(count));
			}

			countLabel.setText(message);
		}
	}

	private class MountInfoTableMouseAdapter extends MouseAdapter {
		/**
		 * Selecting the row on press, for any button, means a right-click picks its row before the
		 * popup opens, so the popup's actions act on that row.
		 */
		public void mousePressed(MouseEvent event) {
			Point point = event.getPoint();
			int row = mountInfoTable.rowAtPoint(point);
			if (row != -1)
				mountInfoTable.setRowSelectionInterval(row, row);
		}

		public void mouseClicked(MouseEvent event) {
			Point point = event.getPoint();
			int row = mountInfoTable.rowAtPoint(point);
			int col = mountInfoTable.columnAtPoint(point);
			// A left double-click on the mount-point column opens the mount wizard on row 0 and
			// the properties dialog on any real mount; double-clicks on other columns do nothing.
			if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() == 2) {
				if (row == -1)
					return;
				if (col == INDEX_MOUNTPOINT_COL) {
					if (row == INDEX_NEWMOUNTPOINT_ROW)
						showMountWizard();
					else
						showPropertiesDialog();
				}
			}

			// The popup opens only over a row, never over empty space below the last row.
			if (SwingUtilities.isRightMouseButton(event)) {
				if (row == -1)
					return;

				popupMenu.show(event.getComponent(), point.x, point.y);
			}
		}
	}

	private class MountInfoTableListSelectionListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent event) {
			// Events fired while a selection is still adjusting are skipped. An empty selection
			// returns early, so mountPointPath and the enabled actions keep their previous state.
			if (!event.getValueIsAdjusting()) {
				int row = mountInfoTable.getSelectedRow();
				if (row == -1)
					return;

				if (row == INDEX_NEWMOUNTPOINT_ROW) {
					mountPointPath = null;
				} else {
					// getValueAt on a real row's first column returns the FilePath from the model,
					// so its absolute path matches what getMountInfo later searches for.
					FilePath filePath = (FilePath) mountInfoTable.getValueAt(row,
							INDEX_MOUNTPOINT_COL);
					mountPointPath = filePath.getAbsolutePath();
				}

				toggleActionMapEnabled();
			}
		}
	}

	private class MountInfoTableHeaderMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent event) {
			TableColumnModel columnModel = mountInfoTable.getColumnModel();
			// getColumnIndexAtX returns -1 for a click beyond the last column, which sortMountInfo
			// ignores.
			int columnIndex = columnModel.getColumnIndexAtX(event.getX());
			sortMountInfo(columnIndex);
		}
	}

	private class NewMountPointAction extends AbstractAction {
		private NewMountPointAction() {
			super(Messages.getString("menu.file.mount")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, new Integer(MnemonicUtils
					.getMnemonic(Messages.getString("menu.file.mount.mnemonic")))); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			showMountWizard();
		}
	}

	private class ChangeMountPointAction extends AbstractAction {
		public ChangeMountPointAction() {
			super(Messages.getString("menu.file.change.mountpoint")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, new Integer(MnemonicUtils
					.getMnemonic(Messages.getString("menu.file.change.mountpoint.mnemonic")))); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			showChangeMountPointWizard();
		}
	}

	private class UnmountAction extends AbstractAction {
		private UnmountAction() {
			super(Messages.getString("menu.file.unmount")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, new Integer(MnemonicUtils
					.getMnemonic(Messages.getString("menu.file.unmount.mnemonic")))); //$NON-NLS-1$
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		}

		/**
		 * The Delete accelerator can fire through the input map, so the path is checked again here
		 * before the confirmation dialog opens.
		 */
		public void actionPerformed(ActionEvent event) {
			if (mountPointPath != null)
				showUnmountConfDialog();
		}
	}

	private class ShowPropertiesAction extends AbstractAction {
		private ShowPropertiesAction() {
			super(Messages.getString("menu.file.properties")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, new Integer(MnemonicUtils
					.getMnemonic(Messages.getString("menu.file.properties.mnemonic")))); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			showPropertiesDialog();
		}
	}

	private class CloseAction extends AbstractAction {
		private CloseAction() {
			super(Messages.getString("menu.file.close")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, new Integer(MnemonicUtils
					.getMnemonic(Messages.getString("menu.file.close.mnemonic")))); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			// Closing the frame simply disposes it.
			dispose();
		}
	}

	private class RefreshAction extends AbstractAction {
		private RefreshAction() {
			super(Messages.getString("menu.view.refresh")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, new Integer(MnemonicUtils
					.getMnemonic(Messages.getString("menu.view.refresh.mnemonic")))); //$NON-NLS-1$
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		}

		public void actionPerformed(ActionEvent event) {
			refreshMountInfoTable();
		}
	}

	private class HelpAction extends AbstractAction {
		private HelpAction() {
			super();
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		}

		public void actionPerformed(ActionEvent event) {
			// Opens the studio help at the mount topic; this action appears in no menu and is
			// reached only through the F1 accelerator.
			studioManager.launch("Help", new HelpCommand("studio.control_panel.mount", false));
		}
	}
}
