/*
 * Shows the global data resources (pools) in a sortable table inside a studio internal frame, and
 * lets the user create, duplicate, edit, copy, paste and delete them. Resources come from a
 * GlobalDataResourceController built from the studio shell. The table model keeps them in an array
 * behind a fixed first "add" row. Selection events store the selected resources in fields, and the
 * shared Action instances read those fields whether they are fired from the menu bar, a popup menu
 * or a key stroke. Every change that succeeds reloads the array from the controller and re-applies
 * the last sort column and direction.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.gui.comp.InputMapUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.zenlatix.ds.studio.cp.common.CannotModifyDialog;
import com.zenlatix.ds.studio.cp.common.StatusBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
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
import javax.swing.Icon;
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

import org.apache.commons.lang.ArrayUtils;

public class GlobalDataResourceManager extends StudioInternalFrame {
	/**
	 * Column positions are used both as model indices and as view indices; the header forbids
	 * reordering, so the two stay equal.
	 */
	private static final int INDEX_NAME_COL = 0;
	private static final int INDEX_TYPE_COL = 1;
	private static final int INDEX_RESOURCE_TYPE_COL = 2;
	private static final int INDEX_OWNER_COL = 3;
	private static final int INDEX_CURRENTLOAD_COL = 4;
	private static final int INDEX_MAXCAPACITY_COL = 5;

	/**
	 * Header labels, indexed by the column constants above, so their order must match
	 * INDEX_NAME_COL through INDEX_MAXCAPACITY_COL.
	 */
	private static final String[] columns = {
			Messages.getString("table.col.name"),
			Messages.getString("table.col.type"),
			Messages.getString("table.col.resourcetype"),
			Messages.getString("table.col.owner"),
			Messages.getString("table.col.currentload"),
			Messages.getString("table.col.maxcapacity")
				};

	/**
	 * Table row 0 is a placeholder row that starts the create wizard; resource rows start at 1, so
	 * table row r shows resources[r - 1].
	 */
	private static final int INDEX_ADD_ROW = 0;

	private static final String CREATE_GDR_ACTION = "createGlobalDataResource";
	private static final String DUPLICATE_GDR_ACTION = "duplicateGlobalDataResource";
	private static final String COPY_GDR_ACTION = "copyGlobalDataResource";
	private static final String PASTE_GDR_ACTION = "pasteGlobalDataResource";
	private static final String DELETE_GDR_ACTION = "deleteGlobalDataResource";
	private static final String SHOW_PROPERTIES_ACTION = "showProperties";
	private static final String CLOSE_ACTION = "close";
	private static final String REFRESH_ACTION = "refresh";
	private static final String SEARCH_ACTION = "search";
	private static final String HELP_ACTION = "help";

	/**
	 * Built from the studio shell in the constructor; every read or change of pool definitions in
	 * this frame goes through it.
	 */
	private final GlobalDataResourceController gdrController;
	private final LaunchManager launchManager;
	private final UserManager userManager;
	private final Services services;

	private JTable gdrTable;
	private JScrollPane scrollPane;
	private JPopupMenu tablePopupMenu;
	private JPopupMenu viewportPopupMenu;
	private GdrStatusBar statusBar;

	/**
	 * Name and type of the first selected resource row; null when only the add row is selected,
	 * and single-resource actions check this before running.
	 */
	private String selectedGDRName = null;
	private String selectedGDRType = null;
	/**
	 * Every selected resource row, in table order; read only by the delete path.
	 */
	private GlobalDataResource[] selectedGlobalResources = null;
	/**
	 * Configuration saved by Copy; it stays set across refreshes, so one copy can be pasted any
	 * number of times.
	 */
	private PoolConf poolConfToCopy = null;

	/**
	 * Column and direction of the last sort, re-applied by refreshGDRTable; -1 means no sort has
	 * been applied.
	 */
	private int lastSortColumn = -1;
	private boolean lastAscending = true;

	public GlobalDataResourceManager(StudioManager studioManager, LaunchManager launchManager, UserManager userManager,
			Services services) {
		super(studioManager, Messages.getString("title.gdrmanager"), true, true, true, true);

		Assert.notNull(launchManager, "LaunchManager");
		Assert.notNull(userManager, "userManager");
		Assert.notNull(services, "Services");

		this.gdrController = new GlobalDataResourceController(studioManager.getStudioContext().getShell());
		this.launchManager = launchManager;
		this.userManager = userManager;
		this.services = services;

		// initGUI must run before addListeners, because the listeners attach to the table, header
		// and viewport it creates.
		initGUI();
		addListeners();

		// Sorts by name ascending at startup and records that as the last sort, so later refreshes
		// keep this order until a header is clicked.
		doSortGDR(INDEX_NAME_COL, true);
	}

	Services getServices() {
		return services;
	}

	/*
	 * Initialize
	 */

	private void initGUI() {
		setName("GlobalDataResourceManager");

		// The action map is installed first because the popups, menus and the table's input map
		// all fetch their actions from getActionMap().
		setActionMap(createActionMap());
		setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, InputMapUtil.createInputMap(getActionMap()));

		tablePopupMenu = createTablePopupMenu();
		viewportPopupMenu = createViewportPopupMenu();
		gdrTable = createGDRTable();
		gdrTable.setName("GlobalDataResourceManager.gdrTable");
		scrollPane = new JScrollPane(gdrTable);
		scrollPane.getViewport().setBackground(Color.WHITE);
		statusBar = new GdrStatusBar();
		// One is subtracted from the row count because the add row is not a resource; with 3
		// resources the table has 4 rows and the bar shows 3.
		statusBar.setCount(gdrTable.getRowCount() - 1);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(statusBar, BorderLayout.SOUTH);
		getContentPane().add(panel);
		setJMenuBar(createMenuBar());
		setSize(600, 450);
	}

	private ActionMap createActionMap() {
		// Each action is created once and shared by every menu, popup and key binding, so calling
		// setEnabled on it updates all of those places together.
		ActionMap am = new ActionMapUIResource();
		am.put(CREATE_GDR_ACTION, new AddGDRAction());
		am.put(DUPLICATE_GDR_ACTION, new AddSameNameGDRAction());
		am.put(COPY_GDR_ACTION, new CopyGDRAction());
		am.put(PASTE_GDR_ACTION, new PasteGDRAction());
		am.put(DELETE_GDR_ACTION, new DeleteGDRAction());
		am.put(SHOW_PROPERTIES_ACTION, new ShowPropertiesAction());
		am.put(CLOSE_ACTION, new CloseAction());
		am.put(REFRESH_ACTION, new RefreshAction());
		am.put(SEARCH_ACTION, new SearchAction());
		am.put(HELP_ACTION, new HelpAction());
		return am;
	}

	/**
	 * Popup shown when a resource row or the add row is right-clicked.
	 */
	private JPopupMenu createTablePopupMenu() {
		JPopupMenu popup = new JPopupMenu();
		ActionMap am = getActionMap();
		popup.add(am.get(REFRESH_ACTION));
		popup.addSeparator();
		popup.add(am.get(CREATE_GDR_ACTION));
		popup.add(am.get(DUPLICATE_GDR_ACTION));
		popup.add(am.get(COPY_GDR_ACTION));
		popup.add(am.get(PASTE_GDR_ACTION));
		popup.add(am.get(DELETE_GDR_ACTION));
		popup.addSeparator();
		popup.add(am.get(SHOW_PROPERTIES_ACTION));
		return popup;
	}

	/**
	 * Popup for clicks on the empty viewport below the rows, where there is no row to act on, so
	 * only Refresh and Paste are offered.
	 */
	private JPopupMenu createViewportPopupMenu() {
		JPopupMenu popup = new JPopupMenu();
		ActionMap am = getActionMap();
		popup.add(am.get(REFRESH_ACTION));
		popup.addSeparator();
		popup.add(am.get(PASTE_GDR_ACTION));
		return popup;
	}

	private JTable createGDRTable() {
		GlobalDataResource[] resources = getGlobalDataResources();
		JTable table = new JTable();
		// The column model is installed after the data model and supplies the custom columns,
		// headers and renderers.
		table.setModel(new GDRTableModel(resources));
		table.setColumnModel(new GDRTableColumnModel());
		table.getTableHeader().setReorderingAllowed(false);
		table.setShowGrid(false);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		Font font = table.getFont();
		// The row height is at least 22 pixels: a 12-point font gives max(12, 19) + 3 = 22, and a
		// 24-point font gives 27.
		table.setRowHeight(Math.max(font.getSize(), 19) + 3);
		// The table gets the same action bindings so their key strokes still work while the table
		// itself has focus.
		table.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, InputMapUtil.createInputMap(table, getActionMap()));
		return table;
	}

	/**
	 * Any failure while loading is turned into an empty array, so the table shows only the add row
	 * instead of failing to open.
	 */
	private GlobalDataResource[] getGlobalDataResources() {
		try {
			return gdrController.getGlobalDataResources();
		} catch (Exception e) {
			return new GlobalDataResource[0];
		}
	}

	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(createFileMenu());
		menuBar.add(createEditMenu());
		menuBar.add(createViewMenu());
		menuBar.add(createToolMenu());
		return menuBar;
	}

	private JMenu createFileMenu() {
		ActionMap am = getActionMap();
		JMenu fileMenu = new JMenu(Messages.getString("menu.file"));
		fileMenu.setMnemonic(MnemonicUtils.getMnemonic(Messages.getString("menu.file.mnemonic")));
		fileMenu.add(am.get(CREATE_GDR_ACTION));
		fileMenu.addSeparator();
		fileMenu.add(am.get(SHOW_PROPERTIES_ACTION));
		fileMenu.addSeparator();
		fileMenu.add(am.get(CLOSE_ACTION));
		return fileMenu;
	}

	private JMenu createEditMenu() {
		ActionMap am = getActionMap();
		JMenu editMenu = new JMenu(Messages.getString("menu.edit"));
		editMenu.setMnemonic(MnemonicUtils.getMnemonic(Messages.getString("menu.edit.mnemonic")));
		editMenu.add(am.get(COPY_GDR_ACTION));
		editMenu.add(am.get(PASTE_GDR_ACTION));
		editMenu.add(am.get(DELETE_GDR_ACTION));
		return editMenu;
	}

	private JMenu createViewMenu() {
		ActionMap am = getActionMap();
		JMenu viewMenu = new JMenu(Messages.getString("menu.view"));
		viewMenu.setMnemonic(MnemonicUtils.getMnemonic(Messages.getString("menu.view.mnemonic")));
		viewMenu.add(am.get(REFRESH_ACTION));
		return viewMenu;
	}

	private JMenu createToolMenu() {
		ActionMap am = getActionMap();
		JMenu viewMenu = new JMenu(Messages.getString("menu.tools"));
		viewMenu.setMnemonic(MnemonicUtils.getMnemonic(Messages.getString("menu.tools.mnemonic")));
		viewMenu.add(am.get(SEARCH_ACTION));
		return viewMenu;
	}

	private void addListeners() {
		gdrTable.addMouseListener(new GDRTableMouseAdapter());
		gdrTable.getSelectionModel().addListSelectionListener(new GDRTableListSelectionListener());
		gdrTable.getTableHeader().addMouseListener(new GDRTableHeaderMouseListener());
		scrollPane.getViewport().addMouseListener(new GDRTableScrollPaneViewportMouseListener());
	}

	/**
	 * The local variable holds whether nothing is selected; the four selection-based actions are
	 * enabled exactly when it is false.
	 */
	private void toggleActionMapEnabled() {
		ActionMap am = getActionMap();
		boolean enabled = selectedGDRName == null;
		am.get(DUPLICATE_GDR_ACTION).setEnabled(!enabled);
		am.get(DELETE_GDR_ACTION).setEnabled(!enabled);
		am.get(SHOW_PROPERTIES_ACTION).setEnabled(!enabled);
		am.get(COPY_GDR_ACTION).setEnabled(!enabled);
	}

	private void togglePasteActionEnabled() {
		ActionMap am = getActionMap();
		// Paste is enabled only after a configuration has been copied.
		am.get(PASTE_GDR_ACTION).setEnabled(poolConfToCopy != null);
	}

	private void showCreateGDRWizard() {
		// showWizard blocks until the wizard closes and returns how it ended.
		ConfigWizard wizard = new CreateWizard(this, gdrController, userManager, services);
		int option = wizard.showWizard();
		// SUCCEEDED_OPTION means something changed, and only then is the table reloaded.
		if (option == ConfigWizard.SUCCEEDED_OPTION) {
			refreshGDRTable();
		}
	}

	private void showEditDialog() {
		showEditDialog(false);
	}

	/**
	 * The pool is fetched again by name and type rather than taken from the table row, so the
	 * wizard works on the controller's current definition.
	 */
	private void showEditDialog(boolean createNewGDR) {
		try {
			PoolInfo poolInfo = getSelectedPoolInfo();
			GlobalDataResourceType globalDataResourceType = poolInfo == null ? null
					: Utils.createSelectedResourceTypeFor(gdrController, poolInfo.getConf());

			// When no pool info or no resource type comes back for the selection, the table is
			// reloaded instead of opening a wizard, so a stale row is replaced.
			if (poolInfo == null || globalDataResourceType == null) {
				refreshGDRTable();
				return;
			}

			ConfigWizard wizard = null;
			// true opens a wizard that creates a new resource from the selected one; false opens
			// the edit wizard, which receives the result of the write check.
			if (createNewGDR) {
				wizard = new DuplicateWizard(this, gdrController, userManager, globalDataResourceType, poolInfo,
						services);
			} else {
				wizard = new EditWizard(studioManager, launchManager, this, gdrController, userManager,
						globalDataResourceType, poolInfo, selectedGDRType, services, isAuthorizedToModifyGDR());
			}
			int option = wizard.showWizard();
			if (option == ConfigWizard.SUCCEEDED_OPTION) {
				refreshGDRTable();
			}
		} catch (Exception e) {
			new ErrorDialog(this,
					Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.msg"),
					e, true).setVisible(true);
		}
	}

	/**
	 * The lookup uses the first selected resource's name and type; it returns null when only the
	 * add row is selected.
	 */
	private PoolInfo getSelectedPoolInfo() throws Exception {
		if (selectedGDRName == null) {
			return null;
		}
		return gdrController.getPoolInfo(selectedGDRName, selectedGDRType);
	}

	private void showDeleteConfDialog() throws Exception {
		if (selectedGDRName == null) {
			return;
		}

		// The ownership check is made for every selected resource before the delete dialog opens.
		if (!isAuthorizedToDeleteSelected()) {
			CannotModifyDialog dialog = new CannotModifyDialog(this,
					Messages.getString("cannot.delete.gdr.title"),
					Messages.getString("cannot.delete.gdr.msg"));
			dialog.showDialog();
			return;
		}

		// The dialog is given every selected resource, not just the first one.
		DeleteDialog dialog = new DeleteDialog(this, gdrController, selectedGlobalResources);
		Integer retValue = (Integer) dialog.showDialog();
		// After a successful delete, the single-selection fields are cleared so that actions fired
		// before the next selection event find nothing selected.
		if (DeleteDialog.SUCCEEDED.equals(retValue)) {
			refreshGDRTable();
			selectedGDRName = null;
			selectedGDRType = null;
		}
	}

	/**
	 * A root user may always modify. Any other user may modify if they own the selected resource
	 * as listed in the table, or if the controller reports write access to its configuration.
	 */
	private boolean isAuthorizedToModifyGDR() throws Exception {
		if (selectedGDRName == null) {
			return false;
		}

		if (isLoginUserRoot()) {
			return true;
		}

		GDRTableModel model = (GDRTableModel) gdrTable.getModel();
		GlobalDataResource[] resources = model.getGlobalDataResources();

		// Name and type are both matched, because two resources can share a name while having
		// different types.
		for (GlobalDataResource gdr : resources) {
			if (gdr.getName().equals(selectedGDRName) && gdr.getType().equals(selectedGDRType)) {
				DSUser loginUser = getLoginUser();
				String owner = gdr.getOwner();
				if (loginUser.getName().equals(owner)) {
					return true;
				}
			}
		}

		// Only reached when the login user is neither root nor the listed owner.
		PoolInfo poolInfo = getSelectedPoolInfo();
		return gdrController.canWrite(poolInfo.getConf(), selectedGDRType);
	}

	/**
	 * Delete is allowed only if every selected resource passes; one resource the user neither owns
	 * nor can write makes the whole selection fail.
	 */
	private boolean isAuthorizedToDeleteSelected() throws Exception {
		if (isLoginUserRoot()) {
			return true;
		}
		DSUser loginUser = getLoginUser();
		// Pool info is fetched only for resources the user does not own, so a selection the user
		// fully owns needs no controller lookups.
		for (GlobalDataResource gdr : selectedGlobalResources) {
			if (loginUser.getName().equals(gdr.getOwner())) {
				continue;
			}
			PoolInfo poolInfo = gdrController.getPoolInfo(gdr.getName(), gdr.getType());
			if (!gdrController.canWrite(poolInfo.getConf(), gdr.getType())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Replaces the model's array with a fresh load, then sorts again, because the controller's
	 * array order is not the table's order.
	 */
	private void refreshGDRTable() {
		GDRTableModel model = (GDRTableModel) gdrTable.getModel();
		model.resetGDRModel(getGlobalDataResources());
		// Uses the recorded column and direction, so a table sorted by owner descending stays that
		// way after any refresh.
		doSortGDR(lastSortColumn, lastAscending);
		statusBar.setCount(gdrTable.getRowCount() - 1);
	}

	/**
	 * Header clicks land here; an index of -1 means the click was not over a column.
	 */
	private void sortGDR(int columnIndex) {
		if (columnIndex < 0) {
			return;
		}

		TableColumnModel columnModel = gdrTable.getColumnModel();
		GDRTableColumn column = (GDRTableColumn) columnModel.getColumn(columnIndex);
		// Clicking the current sort column flips its direction, and clicking any other column
		// starts ascending; for example, name ascending becomes name descending, then a click on
		// owner gives owner ascending.
		boolean ascending = column.isSortColumn() ? !column.isAscending() : true;
		doSortGDR(columnIndex, ascending);
	}

	private void doSortGDR(int columnIndex, boolean ascending) {
		if (columnIndex < 0) {
			return;
		}

		TableColumnModel columnModel = gdrTable.getColumnModel();
		GDRTableColumn column = (GDRTableColumn) columnModel.getColumn(columnIndex);

		// Converted for correctness even though the two indices are equal while reordering is
		// disabled.
		int modelIndex = gdrTable.convertColumnIndexToModel(columnIndex);
		GDRTableModel model = (GDRTableModel) gdrTable.getModel();
		// The model sorts its own array in place; the column flags set afterwards drive the header
		// arrow icon.
		model.sort(modelIndex, ascending);
		column.setAscending(ascending);
		setSortColumn(columnIndex);
		lastSortColumn = columnIndex;
		lastAscending = ascending;
	}

	/**
	 * Exactly one column gets the sort flag, and the header is repainted so the arrow moves to it.
	 */
	private void setSortColumn(int columnIndex) {
		TableColumnModel columnModel = gdrTable.getColumnModel();
		int count = columnModel.getColumnCount();
		for (int i = 0 ; i < count ; i++) {
			GDRTableColumn column = (GDRTableColumn) columnModel.getColumn(i);
			column.setSortColumn(i == columnIndex);
		}
		gdrTable.getTableHeader().repaint();
	}

	/**
	 * If the user lookup fails, an error is shown and the user is treated as non-root, so the
	 * ownership and write checks still run.
	 */
	private boolean isLoginUserRoot() {
		try {
			DSUser loginUser = userManager.getUser();
			return loginUser.isRoot();
		} catch (Exception e) {
			new ErrorDialog(this,
					Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.msg"),
					e, true).setVisible(true);
		}
		return false;
	}

	/**
	 * Returns null after showing an error dialog when the user lookup fails.
	 */
	private DSUser getLoginUser() {
		try {
			return userManager.getUser();
		} catch (Exception e) {
			new ErrorDialog(this,
					Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.msg"),
					e, true).setVisible(true);
		}
		return null;
	}

	/*
	 * called to copy action.
	 */

	private void copyGDR() {
		// Only the first selected resource's configuration is kept, even when several rows are
		// selected.
		try {
			PoolInfo info = getSelectedPoolInfo();
			if (info == null) {
				return;
			}
			poolConfToCopy = info.getConf();
			togglePasteActionEnabled();
		} catch (Exception e) {
			new ErrorDialog(this,
					Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.msg"),
					e, true).setVisible(true);
		}
	}

	/*
	 * called to paste action.
	 */

	private void pasteGDR() {
		// Paste only acts once something has been copied.
		try {
			if (poolConfToCopy == null) {
				return;
			}
			// The controller builds a separate configuration from the saved one, and that result
			// is defined as a new pool; the saved configuration itself is left as it is for later
			// pastes.
			PoolConf poolConf = gdrController.copyPoolConf(poolConfToCopy);
			gdrController.definePool(poolConf, "default");
			refreshGDRTable();
		} catch (Exception e) {
			new ErrorDialog(this,
					Messages.getString("error.dialog.title"),
					Messages.getString("error.dialog.msg"),
					e, true).setVisible(true);
		}
	}

	/*
	 * GDR table model;
	 */

	private class GDRTableModel extends AbstractTableModel implements Comparator {
		/**
		 * The array is sorted in place, so its order is the displayed order of rows 1 and up.
		 */
		private GlobalDataResource[] resources;
		/**
		 * Sort column and direction read by compare while sort runs; -1 makes every comparison
		 * equal.
		 */
		private int sortColIndex = -1;
		private boolean ascending = false;

		private GDRTableModel(GlobalDataResource[] resources) {
			Assert.notNull(resources, "GlobalDataResource[]");
			this.resources = resources;
		}

		public int getColumnCount() {
			return columns.length;
		}

		public int getRowCount() {
			// Always one more than the number of resources, for the add row; an empty load still
			// gives one row.
			return resources.length + 1;
		}

		public Object getValueAt(int row, int col) {

			// The add row shows a label in the name column and blank text in every other known
			// column.
			if (row == INDEX_ADD_ROW) {
				switch (col) {
				case INDEX_NAME_COL:
					return Messages.getString("table.add.gdr");
				case INDEX_TYPE_COL:
				case INDEX_RESOURCE_TYPE_COL:
				case INDEX_OWNER_COL:
				case INDEX_CURRENTLOAD_COL:
				case INDEX_MAXCAPACITY_COL:
					return "";
				default:
					throw new IllegalArgumentException("unknown col index: " + col);
				}
			}

			// Shifts by one for the add row; with 3 resources, row 2 reads resources[1].
			GlobalDataResource gdr = resources[row - 1];
			switch (col) {
			case INDEX_NAME_COL:
				return gdr.getName();
			case INDEX_TYPE_COL:
				return ExecutionTypes.toDisplayName(gdr.getType());
			case INDEX_RESOURCE_TYPE_COL:
				return gdr.getResourceType();
			case INDEX_OWNER_COL:
				return gdr.getOwner();
			case INDEX_CURRENTLOAD_COL:
				// Shows the current load followed by the passive size in parentheses, for example
				// 4 and 2 give "4 (2)".
				return gdr.getCurrentLoad() + " (" + gdr.getPassiveSize() + ")";
			case INDEX_MAXCAPACITY_COL:
				return gdr.getMaxCapacity();
			default:
				throw new IllegalArgumentException("unknown col index: " + col);
			}
		}

		/**
		 * Cells are never edited here, since AbstractTableModel reports every cell as not
		 * editable; changes go through the wizards.
		 */
		public void setValueAt(Object value, int row, int col) {
		}

		/**
		 * Compares two resources on the field behind the current sort column, then flips the sign
		 * for a descending sort.
		 */
		public int compare(Object o1, Object o2) {
			GlobalDataResource gdr1 = (GlobalDataResource) o1;
			GlobalDataResource gdr2 = (GlobalDataResource) o2;

			int result;
			switch (sortColIndex) {
			case INDEX_NAME_COL:
				result = gdr1.getName().compareTo(gdr2.getName());
				break;
			case INDEX_TYPE_COL:
				result = gdr1.getType().compareTo(gdr2.getType());
				break;
			case INDEX_RESOURCE_TYPE_COL:
				result = gdr1.getResourceType().compareTo(gdr2.getResourceType());
				break;
			case INDEX_OWNER_COL:
				result = gdr1.getOwner().compareTo(gdr2.getOwner());
				break;
			// Orders by current load only; the passive size shown in the same cell is not
			// compared.
			case INDEX_CURRENTLOAD_COL:
				result = gdr1.getCurrentLoad().compareTo(gdr2.getCurrentLoad());
				break;
			case INDEX_MAXCAPACITY_COL:
				result = gdr1.getMaxCapacity().compareTo(gdr2.getMaxCapacity());
				break;
			// For an unknown column every pair is equal, and because Arrays.sort on objects is
			// stable, the existing order is kept.
			default:
				return 0;
			}
			// For a descending sort, a result of -3 becomes 3, so the later element moves first.
			return ascending ? result : -result;
		}

		/**
		 * Replaces the whole array and tells the table to reload every row; a null array is
		 * refused by the assertion.
		 */
		private void resetGDRModel(GlobalDataResource[] newResources) {
			Assert.notNull(newResources, "GlobalDataResource[]");
			this.resources = newResources;
			fireTableDataChanged();
		}

		private GlobalDataResource[] getGlobalDataResources() {
			return resources;
		}

		/**
		 * The fields must be set before Arrays.sort, because compare reads them for each
		 * comparison.
		 */
		private void sort(int sortColIndex, boolean ascending) {
			this.sortColIndex = sortColIndex;
			this.ascending = ascending;
			Arrays.sort(resources, this);
			fireTableChanged(new TableModelEvent(this));
		}
	}

	/**
	 * A column that also records whether it is the sort column and in which direction, for the
	 * header renderer.
	 */
	private class GDRTableColumn extends TableColumn {
		private boolean ascending;
		private boolean sortColumn;

		private GDRTableColumn(int modelIndex, String headerValue) {
			super(modelIndex);
			setHeaderValue(headerValue);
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

	private class GDRTableColumnModel extends DefaultTableColumnModel {
		/**
		 * Each column gets the sort-arrow header renderer; only the name column also gets the icon
		 * cell renderer.
		 */
		private GDRTableColumnModel() {
			// name
			GDRTableColumn nameCol = new GDRTableColumn(INDEX_NAME_COL, GlobalDataResourceManager.columns[INDEX_NAME_COL]);
			nameCol.setHeaderRenderer(new GDRTableHeaderRenderer());
			nameCol.setCellRenderer(new NameColumnCellRenderer());
			nameCol.setPreferredWidth(140);
			// type
			GDRTableColumn typeCol = new GDRTableColumn(INDEX_TYPE_COL, GlobalDataResourceManager.columns[INDEX_TYPE_COL]);
			typeCol.setHeaderRenderer(new GDRTableHeaderRenderer());
			// resource type
			GDRTableColumn resourceTypeCol = new GDRTableColumn(INDEX_RESOURCE_TYPE_COL,  GlobalDataResourceManager.columns[INDEX_RESOURCE_TYPE_COL]);
			resourceTypeCol.setHeaderRenderer(new GDRTableHeaderRenderer());
			// owner
			GDRTableColumn ownerCol = new GDRTableColumn(INDEX_OWNER_COL, GlobalDataResourceManager.columns[INDEX_OWNER_COL]);
			ownerCol.setHeaderRenderer(new GDRTableHeaderRenderer());
			ownerCol.setPreferredWidth(15);
			// currentload
			GDRTableColumn currentloadCol = new GDRTableColumn(INDEX_CURRENTLOAD_COL, GlobalDataResourceManager.columns[INDEX_CURRENTLOAD_COL]);
			currentloadCol.setHeaderRenderer(new GDRTableHeaderRenderer());
			currentloadCol.setPreferredWidth(50);
			// maxcapacity
			GDRTableColumn maxcapacityCol = new GDRTableColumn(INDEX_MAXCAPACITY_COL, GlobalDataResourceManager.columns[INDEX_MAXCAPACITY_COL]);
			maxcapacityCol.setHeaderRenderer(new GDRTableHeaderRenderer());
			maxcapacityCol.setPreferredWidth(15);

			// add columns.
			addColumn(nameCol);
			addColumn(typeCol);
			addColumn(resourceTypeCol);
			addColumn(ownerCol);
			addColumn(currentloadCol);
			addColumn(maxcapacityCol);
		}
	}

	/**
	 * Draws the default cell text, then adds an icon chosen by row.
	 */
	private class NameColumnCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int col) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			Icon icon = getIcon(table, row);
			setIcon(icon);
			return this;
		}

		/**
		 * Row 0 shows the add icon; other rows show the resource's own small icon, using the same
		 * one-row offset as the model.
		 */
		private Icon getIcon(JTable table, int row) {
			if (row == INDEX_ADD_ROW) {
				return IconManager.getImage("icon.add.small");
			}

			GDRTableModel model = (GDRTableModel) table.getModel();
			GlobalDataResource[] resources = model.getGlobalDataResources();
			return resources[row - 1].getSmallIcon();
		}
	}

	/**
	 * Wraps the header's default renderer so the normal header look is kept, then adds the sort
	 * arrow.
	 */
	private class GDRTableHeaderRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// The renderer taken from the table header must return a JLabel, or the cast fails.
			TableCellRenderer realRenderer = gdrTable.getTableHeader().getDefaultRenderer();
			JLabel label = (JLabel) realRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
					column);
			// Places the text to the left of the icon, so the arrow appears after the column name
			// with a 5-pixel gap.
			label.setHorizontalTextPosition(JLabel.LEFT);
			label.setIconTextGap(5);
			TableColumnModel columnModel = gdrTable.getColumnModel();
			GDRTableColumn col = (GDRTableColumn) columnModel.getColumn(column);
			// Only the current sort column shows an arrow; clearing the icon on other columns is
			// needed because the header's default renderer component is shared by all columns.
			if (col.isSortColumn()) {
				label.setIcon(col.isAscending() ? getStudioResources().getAscendingIcon() : getStudioResources()
						.getDescendingIcon());
			} else {
				label.setIcon(null);
			}
			return label;
		}

		private StudioResources getStudioResources() {
			return studioManager.getStudioContext().getStudioResources();
		}
	}

	private class GdrStatusBar extends StatusBar {
		/**
		 * Picks the message for 0 or 1 resources, or the one for more, and fills in the count.
		 */
		protected void setCount(int count) {
			String message = "";
			if (count == 0 || count == 1) {
				message = Messages.getString("statusbar.gdr.count.0.or.1", String.valueOf(count));
			} else {
				message = Messages.getString("statusbar.gdr.count.more.than.1", String.valueOf(count));
			}
			countLabel.setText(message);
		}
	}

	private class GDRTableMouseAdapter extends MouseAdapter {
		/**
		 * A right press first selects the row under the pointer, so the popup acts on that row; a
		 * row that is already selected keeps the existing multi-row selection.
		 */
		public void mousePressed(MouseEvent event) {
			if (SwingUtilities.isRightMouseButton(event)) {
				Point point = event.getPoint();
				int row = gdrTable.rowAtPoint(point);

				if (row != -1 && !gdrTable.isRowSelected(row)) {
					gdrTable.setRowSelectionInterval(row, row);
				}
			}
		}

		/**
		 * Handles a left double-click on a name cell, which opens the create or edit wizard, and a
		 * right click on any row, which opens the popup.
		 */
		public void mouseClicked(MouseEvent event) {
			Point point = event.getPoint();
			int row = gdrTable.rowAtPoint(point);
			int col = gdrTable.columnAtPoint(point);

			/*
			 * Double click.
			 */

			if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() == 2) {

				// Empty area.
				if (row == -1) {
					return;
				}

				// Name column only.
				if (col == INDEX_NAME_COL) {
					// A double-click on the add row creates a resource; on any other row it edits
					// the first selected resource.
					if (row == INDEX_ADD_ROW) {
						showCreateGDRWizard();
					} else {
						showEditDialog();
					}
				}
			}

			/*
			 * Right click.
			 */

			if (SwingUtilities.isRightMouseButton(event)) {
				// Empty area.
				if (row == -1) {
					return;
				}

				// The selection was already set in mousePressed, so the popup's actions target the
				// clicked row.
				tablePopupMenu.show(event.getComponent(), point.x, point.y);
			}
		}
	}

	private class GDRTableListSelectionListener implements ListSelectionListener {
		/**
		 * Rebuilds the selection fields once a selection change is finished, then updates the
		 * state of the selection-based actions.
		 */
		public void valueChanged(ListSelectionEvent event) {
			if (event.getValueIsAdjusting()) {
				return;
			}

			int[] rows = gdrTable.getSelectedRows();
			// An empty selection returns early and leaves the previous fields and action states as
			// they were.
			if (rows.length == 0) {
				return;
			}

			// With rows {0, 2, 3} selected, the add row is dropped and {2, 3} remain.
			int[] indices = removeAddRowIndex(rows);
			if (indices.length == 0) {
				selectedGDRName = null;
				selectedGDRType = null;
				selectedGlobalResources = null;
			} else {
				List<GlobalDataResource> list = new ArrayList<GlobalDataResource>();
				for (int index : indices) {
					GDRTableModel model = (GDRTableModel) gdrTable.getModel();
					// Each table row maps to resources[row - 1], so rows 2 and 3 give resources[1]
					// and resources[2].
					list.add(model.getGlobalDataResources()[index - 1]);
				}
				selectedGlobalResources = list.toArray(new GlobalDataResource[list.size()]);
				// The first selected resource drives every single-resource action, such as edit,
				// duplicate and copy.
				selectedGDRName = selectedGlobalResources[0].getName();
				selectedGDRType = selectedGlobalResources[0].getType();
			}
			toggleActionMapEnabled();
		}

		/**
		 * Returns the row indices without the add row, keeping their order.
		 */
		private int[] removeAddRowIndex(int[] indices) {
			List<Integer> list = new ArrayList<Integer>();
			for (int index : indices) {
				if (index != INDEX_ADD_ROW) {
					list.add(index);
				}
			}
			return ArrayUtils.toPrimitive(list.toArray(new Integer[list.size()]));
		}
	}

	private class GDRTableHeaderMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent event) {
			TableColumnModel columnModel = gdrTable.getColumnModel();
			// Converts the click's x position to a column; positions past the last column give -1,
			// which sortGDR ignores.
			int columnIndex = columnModel.getColumnIndexAtX(event.getX());
			sortGDR(columnIndex);
		}
	}

	private class GDRTableScrollPaneViewportMouseListener extends MouseAdapter {
		/**
		 * Receives clicks on the viewport area not covered by table rows, where only the viewport
		 * popup makes sense.
		 */
		public void mouseClicked(MouseEvent event) {
			if (SwingUtilities.isRightMouseButton(event)) {
				Point point = event.getPoint();
				viewportPopupMenu.show(event.getComponent(), point.x, point.y);
			}
		}
	}

	/*
	 * Add GDR Action
	 */

	private class AddGDRAction extends AbstractAction {
		private AddGDRAction() {
			super(Messages.getString("menu.file.add"));
			putValue(MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.file.add.mnemonic")));
		}

		public void actionPerformed(ActionEvent event) {
			showCreateGDRWizard();
		}
	}

	/*
	 * Create Same Name GDR Action
	 */

	private class AddSameNameGDRAction extends AbstractAction {
		private AddSameNameGDRAction() {
			super(Messages.getString("menu.file.addsamename"));
			putValue(MNEMONIC_KEY,
					(int) MnemonicUtils.getMnemonic(Messages.getString("menu.file.addsamename.mnemonic")));
		}

		/**
		 * Duplicates the first selected resource through the duplicate wizard.
		 */
		public void actionPerformed(ActionEvent event) {
			if (selectedGDRName != null) {
				showEditDialog(true);
			}
		}
	}

	/*
	 * Delete GDR Action
	 */

	private class DeleteGDRAction extends AbstractAction {
		private DeleteGDRAction() {
			super(Messages.getString("menu.edit.delete"));
			putValue(MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.edit.delete.mnemonic")));
			// The Delete key needs no modifier.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		}

		public void actionPerformed(ActionEvent event) {
			// Errors from the authorization checks or the delete dialog are shown in an error
			// dialog instead of escaping the action.
			if (selectedGDRName != null) {
				try {
					showDeleteConfDialog();
				} catch (Exception e) {
					new ErrorDialog(GlobalDataResourceManager.this,
							Messages.getString("error.dialog.title"),
							Messages.getString("error.dialog.msg"),
							e,
							true).setVisible(true);
				}
			}
		}
	}

	/*
	 * Copy GDR Action
	 */

	private class CopyGDRAction extends AbstractAction {
		private CopyGDRAction() {
			super(Messages.getString("menu.edit.copy"));
			putValue(MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.edit.copy.mnemonic")));
			// The accelerator key comes from the message bundle and is combined with Ctrl.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(MnemonicUtils.getMnemonic(Messages.getString("menu.edit.copy.accelerator")), Event.CTRL_MASK));
		}

		public void actionPerformed(ActionEvent event) {
			if (selectedGDRName != null) {
				 copyGDR();
			}
		}
	}

	/*
	 * Paste GDR Action
	 */

	private class PasteGDRAction extends AbstractAction {
		private PasteGDRAction() {
			super(Messages.getString("menu.edit.paste"));
			putValue(MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.edit.paste.mnemonic")));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(MnemonicUtils.getMnemonic(Messages.getString("menu.edit.paste.accelerator")), Event.CTRL_MASK));
			// Starts disabled; togglePasteActionEnabled enables it after the first successful
			// copy.
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent event) {
			pasteGDR();
		}
	}

	/*
	 * Show Properties Action
	 */

	private class ShowPropertiesAction extends AbstractAction {
		private ShowPropertiesAction() {
			super(Messages.getString("menu.file.properties"));
			putValue(MNEMONIC_KEY,
					(int) MnemonicUtils.getMnemonic(Messages.getString("menu.file.properties.mnemonic")));
		}

		public void actionPerformed(ActionEvent event) {
			if (selectedGDRName != null) {
				showEditDialog();
			}
		}
	}

	/*
	 * Refresh
	 */

	private class RefreshAction extends AbstractAction {
		private RefreshAction() {
			super(Messages.getString("menu.view.refresh"));
			putValue(MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.view.refresh.mnemonic")));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		}

		public void actionPerformed(ActionEvent event) {
			refreshGDRTable();
		}
	}

	private class CloseAction extends AbstractAction {
		private CloseAction() {
			super(Messages.getString("menu.file.close"));
			putValue(MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.file.close.mnemonic")));
		}

		public void actionPerformed(ActionEvent event) {
			// Closes this frame.
			dispose();
		}
	}

	/*
	 * Search
	 */

	private class SearchAction extends AbstractAction {
		private SearchAction() {
			super(Messages.getString("menu.tools.search"));
			putValue(MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.tools.search.mnemonic")));
		}

		public void actionPerformed(ActionEvent event) {
			// Opens the search tool by its launch name; no argument is passed.
			studioManager.launch("GlobalDataResourceManagerSearch", null);
		}
	}

	private class HelpAction extends AbstractAction {
		private HelpAction() {
			// Has no label, so it appears in no menu and is reached only through F1.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		}

		public void actionPerformed(ActionEvent e) {
			// Opens help on the global resource topic; the second argument is passed as false.
			studioManager.launch("Help", new HelpCommand("studio.control_panel.global_resource", false));
		}
	}
}
