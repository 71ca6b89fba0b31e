/*
 * Shows an internal frame that lists the application loggers reported by the logging manager, with
 * a fixed first row that opens the creation wizard. Logger data flows from the logging manager
 * through getApplicationLoggers into the table model, and each reload, sort, create, edit or
 * delete rewrites that model and the status bar count. The selection listener keeps the selected
 * logger name in a shared field, which the actions, the authorization check and the delete and
 * properties dialogs all read. Header clicks store per-column sort state, which the header
 * renderer draws as an arrow, and the last sort is applied again after every reload.
 */
package com.zenlatix.ds.studio.cp.applog;

import com.zenlatix.ds.studio.cp.common.CannotModifyDialog;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.gui.comp.InputMapUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.zenlatix.ds.studio.cp.common.StatusBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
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

public class ApplicationLoggerManager extends StudioInternalFrame {

	/**
	 * Model indexes of the three columns; they also index the columns header array and are
	 * compared with view indexes, which match because header reordering is disabled.
	 */
	private static final int INDEX_NAME_COL = 0;

	private static final int INDEX_TYPE_COL = 1;

	private static final int INDEX_OWNER_COL = 2;

	private static final String[] columns =
		{
			Messages.getString("table.col.name"), //$NON-NLS-1$
			Messages.getString("table.col.type"), //$NON-NLS-1$
			Messages.getString("table.col.owner") //$NON-NLS-1$
			};

	/**
	 * Row 0 is a pseudo-row for adding a logger, so logger i is shown at row i + 1 and logger
	 * counts are always row count minus one.
	 */
	private static final int INDEX_ADD_ROW = 0;

	private static final String ADD_APPLOGGER_ACTION = "addAppLogger"; //$NON-NLS-1$

	private static final String DELETE_APPLOGGER_ACTION = "deleteAppLogger"; //$NON-NLS-1$

	private static final String SHOW_PROPERTIES_ACTION = "showProperties"; //$NON-NLS-1$

	private static final String CLOSE_ACTION = "close"; //$NON-NLS-1$

	private static final String REFRESH_ACTION = "refresh"; //$NON-NLS-1$

	private static final String HELP_ACTION = "help"; //$NON-NLS-1$

	protected final StudioContext studioContext;

	protected final StudioManager studioManager;

	protected final FileManager fileManager;

	private final LoggingManager loggingMgr;

	private final UserManager userMgr;

	private final LaunchManager launchMgr;

	private final Services services;

	/**
	 * When false, the model list used for creation and type lookup leaves out the NTEVENT model.
	 */
	private final boolean supportNTEventLog;

	private JTable appLoggerTable;

	private JPopupMenu popupMenu;

	private AppLoggerStatusBar statusBar;

	/**
	 * Name of the logger in the selected row, or null when the add row is selected or nothing has
	 * been picked yet; delete, properties and authorization all key on it.
	 */
	private String selectedAppLoggerName = null;

	/**
	 * Last sorted view column and direction, applied again after each reload; -1 means no header
	 * has been clicked yet, so reloads keep server order.
	 */
	private int lastSortColumn = -1;

	private boolean lastAscending = true;

	public ApplicationLoggerManager(StudioManager studioManager, FileManager fileManager,
			LoggingManager loggingManager, UserManager userManager, LaunchManager launchManager,
			Services services, boolean supportNTEventLog) {

		// The fields must be assigned before initGUI, because building the table already queries
		// loggingMgr and the models.
		super(studioManager, Messages.getString("title.apploggermgr"), true, true, true, true); //$NON-NLS-1$
		this.studioContext = studioManager.getStudioContext();
		this.studioManager = studioManager;
		this.fileManager = fileManager;
		this.loggingMgr = loggingManager;
		this.userMgr = userManager;
		this.launchMgr = launchManager;
		this.services = services;
		this.supportNTEventLog = supportNTEventLog;
		initGUI();
		// Listeners are added only after initGUI, since they attach to the table created there.
		addListeners();
	}

	private void initGUI() {

		// The action map must be installed first: the popup menu and both menus look their actions
		// up through getActionMap.
		setActionMap(createActionMap());
		setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, InputMapUtil.createInputMap(getActionMap()));

		popupMenu = createPopupMenu();
		appLoggerTable = createAppLoggerTable();
		JScrollPane scrollPane = new JScrollPane(appLoggerTable);
		scrollPane.getViewport().setBackground(Color.WHITE);

		statusBar = new AppLoggerStatusBar();
		// Minus one leaves out the add row, so an empty server list shows a count of 0.
		statusBar.setCount(appLoggerTable.getRowCount() - 1);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(statusBar, BorderLayout.SOUTH);

		getContentPane().add(panel);
		setJMenuBar(createMenuBar());

		setSize(600, 450);
	}

	private ActionMap createActionMap() {

		ActionMap am = new ActionMapUIResource();
		am.put(ADD_APPLOGGER_ACTION, new AddAppLoggerAction());
		am.put(DELETE_APPLOGGER_ACTION, new DeleteAppLoggerAction());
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
		popup.add(am.get(ADD_APPLOGGER_ACTION));
		popup.add(am.get(DELETE_APPLOGGER_ACTION));
		popup.addSeparator();
		popup.add(am.get(SHOW_PROPERTIES_ACTION));

		return popup;
	}

	private JTable createAppLoggerTable() {

		ApplicationLogger[] appLoggers = getApplicationLoggers();

		JTable table = new JTable();
		table.setModel(new AppLoggerTableModel(appLoggers));
		table.setColumnModel(new AppLoggerTableColumnModel());
		table.getTableHeader().setReorderingAllowed(false);
		table.setShowGrid(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		Font font = table.getFont();
		// The row height is at least 22 pixels: a 12-point font gives max(12, 19) + 3 = 22, and a
		// 24-point font gives 27.
		table.setRowHeight(Math.max(font.getSize(), 19) + 3);

		return table;
	}

	/**
	 * Builds one ApplicationLogger per LoggerInfo, all sharing the same small icon, keeping server
	 * order.
	 */
	private ApplicationLogger[] getApplicationLoggers() {

		try {
			LoggerInfo[] infos = loggingMgr.getLoggerInfo();

			List list = new ArrayList();

			for (int i = 0, length = infos.length; i < length; i++) {
				LoggerInfo info = infos[i];
				ApplicationLogger logger =
					new ApplicationLogger(info,
						IconManager.getImage("icon.apploggermgr.small")); //$NON-NLS-1$
				list.add(logger);
			}
			return (ApplicationLogger[])list.toArray(new ApplicationLogger[0]);

		} catch (Exception e) {
			return new ApplicationLogger[0];
		}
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
		fileMenu.setMnemonic(MnemonicUtils.getMnemonic(Messages
			.getString("menu.file.mnemonic"))); //$NON-NLS-1$
		fileMenu.add(am.get(ADD_APPLOGGER_ACTION));
		fileMenu.add(am.get(DELETE_APPLOGGER_ACTION));
		fileMenu.addSeparator();
		fileMenu.add(am.get(SHOW_PROPERTIES_ACTION));
		fileMenu.addSeparator();
		fileMenu.add(am.get(CLOSE_ACTION));
		return fileMenu;
	}

	private JMenu createViewMenu() {

		ActionMap am = getActionMap();

		JMenu viewMenu = new JMenu(Messages.getString("menu.view")); //$NON-NLS-1$
		viewMenu.setMnemonic(MnemonicUtils.getMnemonic(Messages
			.getString("menu.view.mnemonic"))); //$NON-NLS-1$
		viewMenu.add(am.get(REFRESH_ACTION));
		return viewMenu;
	}

	private void addListeners() {

		appLoggerTable.addMouseListener(new AppLoggerTableMouseAdapter());
		appLoggerTable.getSelectionModel().addListSelectionListener(
			new AppLoggerTableListSelectionListener());
		appLoggerTable.getTableHeader().addMouseListener(
			new AppLoggerTableHeaderMouseListener());
	}

	/**
	 * Delete and Properties are enabled only while a real logger row is selected; the local flag
	 * is true when nothing is selected, hence the negation.
	 */
	private void toggleActionMapEnabled() {

		ActionMap am = getActionMap();
		boolean enabled = (selectedAppLoggerName == null);

		am.get(DELETE_APPLOGGER_ACTION).setEnabled(!enabled);
		am.get(SHOW_PROPERTIES_ACTION).setEnabled(!enabled);
	}

	/**
	 * A wizard result of SUCCEEDED_OPTION is taken as a change, and only then is the list reloaded
	 * from the server.
	 */
	private void showCreateAppLoggerWizard() {

		CreateApplicationLoggerWizard wizard = new CreateApplicationLoggerWizard(this, studioContext,
			studioManager, fileManager, loggingMgr, launchMgr, services,
			createLoggerModelList());

		final int option = wizard.showWizard();

		if (option == CreateApplicationLoggerWizard.SUCCEEDED_OPTION) {
			refreshAppLoggerTable();
		}
	}

	/**
	 * Maps an appender class name to the display name of its logger model; unknown appenders are
	 * shown as the raw class name. Each call builds a fresh model list, and the Type column calls
	 * it for every cell.
	 */
	private String getTypeNameByAppenderFQN(String appenderFQN) {

		LoggerModel model = getLoggerModelByAppenderFQN(appenderFQN);

		if (model != null) {
			return model.getTypeName();
		}
		return appenderFQN;
	}

	/**
	 * Returns the first model whose appender class name equals the argument, or null when none
	 * matches.
	 */
	private LoggerModel getLoggerModelByAppenderFQN(String appenderFQN) {

		List list = createLoggerModelList();

		for (Iterator iter = list.iterator(); iter.hasNext();) {
			LoggerModel model = (LoggerModel)iter.next();
			if (model.getAppenderClassFQN().equals(appenderFQN)) {
				return model;
			}
		}
		return null;
	}

	/**
	 * New model instances on every call, in the order SYSLOG, optional NTEVENT, ROLLINGFILE,
	 * SCHEDULEFILE, so three or four entries. Because they are new, a conf set on one in
	 * showPropertiesDialog stays out of later lookups.
	 */
	private List createLoggerModelList() {

		List loggerModelList = new ArrayList();
		loggerModelList.add(new LoggerModel_SYSLOG());
		if (supportNTEventLog) {
			loggerModelList.add(new LoggerModel_NTEVENT());
		}
		loggerModelList.add(new LoggerModel_ROLLINGFILE());
		loggerModelList.add(new LoggerModel_SCHEDULEFILE());
		return loggerModelList;
	}

	/**
	 * Deletion is gated twice: nothing happens without a selection, and an unauthorized user gets
	 * an explanation dialog instead of the confirmation.
	 */
	private void showDeleteConfDialog() {

		if (selectedAppLoggerName == null) {
			return;
		}

		if (!isAuthorizedToModifyAppLogger()) {
			CannotModifyDialog dialog = new CannotModifyDialog(this,
				Messages.getString("cannot.delete.applogger.title"), //$NON-NLS-1$
				Messages.getString("cannot.delete.applogger.msg")); //$NON-NLS-1$
			dialog.showDialog();
			return;
		}

		DeleteLoggerConfDialog dialog = new DeleteLoggerConfDialog(this, loggingMgr,
			selectedAppLoggerName);
		Integer retValue = (Integer)dialog.showDialog();

		// The table is reloaded first and the selection cleared after it, since the deleted name
		// no longer matches any row.
		if (DeleteLoggerConfDialog.SUCCEEDED.equals(retValue)) {
			refreshAppLoggerTable();
			selectedAppLoggerName = null;
		}
	}

	/**
	 * Reads the selected logger's current conf from the server, not from the table, finds the
	 * model for its appender, and opens the edit wizard with the authorization result.
	 */
	private void showPropertiesDialog() {

		try {
			LoggerInfo loggerInfo = getSelectedLoggerInfo();

			if (loggerInfo == null) {
				// カテゴリが無い時..
				refreshAppLoggerTable();
				return;
			}
			// The appender class name is the key that links a server conf to one of the models
			// from createLoggerModelList.
			String appenderFQN = loggerInfo.getConf().getAppenderType();
			LoggerModel loggerModel = getLoggerModelByAppenderFQN(appenderFQN);

			if (loggerModel == null) {
				Res.studio().warn(
					"Failed to find LoggerModel (appender=" + appenderFQN + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				// Thrown so that the catch block below shows the standard error dialog, the same
				// path as a server failure.
				throw new NoSuchLoggerModelException("appender=" + appenderFQN); //$NON-NLS-1$
			}

			// Loads the selected conf into the fresh model so the wizard starts from the current
			// settings.
			loggerModel.setLoggerConf(loggerInfo.getConf());

			EditApplicationLoggerWizard wizard = new EditApplicationLoggerWizard(this, studioContext,
				studioManager, fileManager, loggingMgr, launchMgr, loggerModel, loggerInfo, services,
				isAuthorizedToModifyAppLogger());

			final int option = wizard.showWizard();

			if (option == EditApplicationLoggerWizard.SUCCEEDED_OPTION) {
				refreshAppLoggerTable();
			}

		} catch (Exception e) {
			new ErrorDialog(this, Messages.getString("error.dialog.title"), //$NON-NLS-1$
				Messages.getString("error.dialog.msg"), e, true) //$NON-NLS-1$
				.setVisible(true);
		}
	}

	/**
	 * Reloads from the server, applies the last sort again and updates the count; the sort happens
	 * after the reset because the new array arrives in server order.
	 */
	private void refreshAppLoggerTable() {

		AppLoggerTableModel model = (AppLoggerTableModel)appLoggerTable.getModel();
		model.resetAppLoggerModel(getApplicationLoggers());
		doSortAppLogger(lastSortColumn, lastAscending);
		statusBar.setCount(appLoggerTable.getRowCount() - 1);
	}

	/**
	 * Clicking the column that is already sorted flips its direction; clicking any other column
	 * sorts ascending. For example Name gives ascending, Name again descending, then Type
	 * ascending.
	 */
	private void sortAppLogger(int columnIndex) {

		if (columnIndex < 0) {
			return;
		}
		TableColumnModel columnModel = appLoggerTable.getColumnModel();
		AppLoggerTableColumn column = (AppLoggerTableColumn)columnModel.getColumn(columnIndex);
		boolean ascending = (column.isSortColumn()) ? !column.isAscending() : true;
		doSortAppLogger(columnIndex, ascending);
	}

	private void doSortAppLogger(int columnIndex, boolean ascending) {

		if (columnIndex < 0) {
			return;
		}
		TableColumnModel columnModel = appLoggerTable.getColumnModel();
		AppLoggerTableColumn column = (AppLoggerTableColumn)columnModel.getColumn(columnIndex);

		// The view index picks the header column whose state changes, while the model sort needs
		// the model index.
		int modelIndex = appLoggerTable.convertColumnIndexToModel(columnIndex);

		AppLoggerTableModel model = (AppLoggerTableModel)appLoggerTable.getModel();
		model.sort(modelIndex, ascending);
		column.setAscending(ascending);
		// Only one column carries the sort mark; the last column and direction are kept so
		// refreshAppLoggerTable can repeat them.
		setSortColumn(columnIndex);
		this.lastSortColumn = columnIndex;
		this.lastAscending = ascending;
	}

	private void setSortColumn(int columnIndex) {

		TableColumnModel columnModel = appLoggerTable.getColumnModel();

		int count = columnModel.getColumnCount();
		for (int i = 0; i < count; i++) {
			AppLoggerTableColumn column = (AppLoggerTableColumn)columnModel.getColumn(i);
			column.setSortColumn(i == columnIndex);
		}
		// The header is repainted so the arrow icons follow the new sort state at once.
		appLoggerTable.getTableHeader().repaint();
	}

	/**
	 * Queries the server again and matches by name; null means nothing is selected or the logger
	 * is gone from the server.
	 */
	private LoggerInfo getSelectedLoggerInfo() throws Exception {

		if (selectedAppLoggerName == null) {
			return null;
		}
		LoggerInfo[] infos = loggingMgr.getLoggerInfo();
		for (int i = 0, length = infos.length; i < length; i++) {
			if (infos[i].getConf().getName().equals(selectedAppLoggerName)) {
				return infos[i];
			}
		}
		return null;
	}

	/**
	 * Root may modify any logger; anyone else only a logger whose owner in the loaded table equals
	 * the login user's name. A missing owner or a name absent from the table means no.
	 */
	private boolean isAuthorizedToModifyAppLogger() {

		if (selectedAppLoggerName == null) {
			return false;
		}

		if (isLoginUserRoot()) {
			return true;
		}

		AppLoggerTableModel model = (AppLoggerTableModel)appLoggerTable.getModel();
		ApplicationLogger[] loggers = model.getApplicationLoggers();

		for (int i = 0, length = loggers.length; i < length; i++) {
			ApplicationLogger logger = loggers[i];
			if (logger.getName().equals(selectedAppLoggerName)) {
				DSUser loginUser = getLoginUser();
				String owner = logger.getOwner();
				return ((owner != null) && owner.equals(loginUser.getName()));
			}
		}

		return false;
	}

	private boolean isLoginUserRoot() {

		try {
			DSUser loginUser = userMgr.getUser();
			return loginUser.isRoot();

		} catch (Exception e) {
			// If the user lookup fails, an error is shown and the user is treated as not root, so
			// the owner check still decides.
			new ErrorDialog(this, Messages.getString("error.dialog.title"), //$NON-NLS-1$
				Messages.getString("error.dialog.msg"), e, true) //$NON-NLS-1$
				.setVisible(true);
			return false;
		}
	}

	private DSUser getLoginUser() {

		try {
			return userMgr.getUser();

		} catch (Exception e) {
			new ErrorDialog(this, Messages.getString("error.dialog.title"), //$NON-NLS-1$
				Messages.getString("error.dialog.msg"), e, true) //$NON-NLS-1$
				.setVisible(true);
			return null;
		}
	}

	// --------------------------------------------------------------------------------------------
	//
	//   inner classes
	//
	// --------------------------------------------------------------------------------------------

	private class AppLoggerTableModel extends AbstractTableModel implements Comparator {

		private ApplicationLogger[] appLoggers;

		/**
		 * Column and direction read by compare; set just before each Arrays.sort call, -1 makes
		 * every pair compare equal.
		 */
		private int sortColIndex = -1;

		private boolean ascending = false;

		private AppLoggerTableModel(ApplicationLogger[] resources) {
			Assert.notNull(resources, "ApplicationLogger[]"); //$NON-NLS-1$
			this.appLoggers = resources;
		}

		public int getColumnCount() {
			return columns.length;
		}

		public int getRowCount() {
			// One extra row for the add row, so three loggers give four rows.
			return appLoggers.length + 1;
		}

		public Object getValueAt(int row, int col) {
			if (row == INDEX_ADD_ROW) {
				switch (col) {
				case INDEX_NAME_COL:
					return Messages.getString("table.add.applogger"); //$NON-NLS-1$
				case INDEX_TYPE_COL:
				case INDEX_OWNER_COL:
					return ""; //$NON-NLS-1$
				default:
					throw new IllegalArgumentException("unknown col index: " + col); //$NON-NLS-1$
				}
			}
			// Shifts past the add row: row 2 shows appLoggers[1].
			ApplicationLogger appLogger = appLoggers[row - 1];
			switch (col) {
			case INDEX_NAME_COL:
				return appLogger.getName();
			case INDEX_TYPE_COL:
				// The Type column shows the model display name, while compare orders by the stored
				// appender class name.
				return getTypeNameByAppenderFQN(appLogger.getType());
			case INDEX_OWNER_COL:
				return appLogger.getOwner();
			default:
				throw new IllegalArgumentException("unknown col index: " + col); //$NON-NLS-1$
			}
		}

		/**
		 * Edits are dropped; AbstractTableModel reports every cell as not editable, so the table
		 * does not call this for edits.
		 */
		public void setValueAt(Object value, int row, int col) {
		}

		public int compare(Object o1, Object o2) {

			ApplicationLogger appLogger1 = (ApplicationLogger)o1;
			ApplicationLogger appLogger2 = (ApplicationLogger)o2;
			int result;

			switch (sortColIndex) {
			case INDEX_NAME_COL:
				result = appLogger1.getName().compareTo(appLogger2.getName());
				break;
			case INDEX_TYPE_COL:
				result = appLogger1.getType().compareTo(appLogger2.getType());
				break;
			case INDEX_OWNER_COL:
				result = appLogger1.getOwner().compareTo(appLogger2.getOwner());
				break;
			default:
				return 0;
			}

			// Descending order just negates the ascending result.
			return (ascending) ? result : -result;
		}

		private void resetAppLoggerModel(ApplicationLogger[] newResources) {
			Assert.notNull(newResources, "ApplicationLogger[]"); //$NON-NLS-1$
			this.appLoggers = newResources;
			// Tells the table that all rows changed, since the row count may differ after a
			// reload.
			fireTableDataChanged();
		}

		private ApplicationLogger[] getApplicationLoggers() {
			return appLoggers;
		}

		private void sort(int sortColIndex, boolean ascending) {

			this.sortColIndex = sortColIndex;
			this.ascending = ascending;

			// Sorts the array in place; the add row is not in it, so it stays at row 0.
			Arrays.sort(appLoggers, this);

			// A whole-table change event, so every row is repainted in the new order.
			fireTableChanged(new TableModelEvent(this));
		}
	}

	/**
	 * A column that remembers whether it is the sort column and its direction, read by the header
	 * renderer to pick an arrow.
	 */
	private class AppLoggerTableColumn extends TableColumn {

		private boolean ascending;

		private boolean sortColumn;

		private AppLoggerTableColumn(int modelIndex, String headerValue) {

			super(modelIndex);
			setHeaderValue(headerValue);
		}

		private void setAscending(boolean ascending) {
			this.ascending = ascending;
		}

		private boolean isAscending() {
			return this.ascending;
		}

		private void setSortColumn(boolean sortColumn) {
			this.sortColumn = sortColumn;
		}

		private boolean isSortColumn() {
			return sortColumn;
		}
	}

	private class AppLoggerTableColumnModel extends DefaultTableColumnModel {

		private AppLoggerTableColumnModel() {

			AppLoggerTableColumn nameCol =
				new AppLoggerTableColumn(INDEX_NAME_COL, columns[INDEX_NAME_COL]);
			// Each column gets its own header renderer so the sort arrow can be drawn; only the
			// Name column gets the icon cell renderer.
			nameCol.setHeaderRenderer(new AppLoggerTableHeaderRenderer());
			nameCol.setCellRenderer(new NameColumnCellRenderer());
			nameCol.setPreferredWidth(200);

			AppLoggerTableColumn typeCol =
				new AppLoggerTableColumn(INDEX_TYPE_COL, columns[INDEX_TYPE_COL]);
			typeCol.setHeaderRenderer(new AppLoggerTableHeaderRenderer());
			typeCol.setPreferredWidth(120);

			AppLoggerTableColumn ownerCol =
				new AppLoggerTableColumn(INDEX_OWNER_COL, columns[INDEX_OWNER_COL]);
			ownerCol.setHeaderRenderer(new AppLoggerTableHeaderRenderer());
			ownerCol.setPreferredWidth(80);

			addColumn(nameCol);
			addColumn(typeCol);
			addColumn(ownerCol);
		}
	}

	private class NameColumnCellRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int col) {

			// The superclass sets text and selection colors first; the icon is then chosen per row
			// and replaced on every call because the renderer instance is reused.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			Icon icon = getIcon(table, row);
			setIcon(icon);
			return this;
		}

		private Icon getIcon(JTable table, int row) {

			if (row == INDEX_ADD_ROW) {
				return IconManager.getImage("icon.add.small"); //$NON-NLS-1$
			}
			AppLoggerTableModel model = (AppLoggerTableModel)table.getModel();
			ApplicationLogger[] appLoggers = model.getApplicationLoggers();
			// Row n uses logger n - 1, matching the offset in the table model.
			return appLoggers[row - 1].getSmallIcon();
		}
	}

	private class AppLoggerTableHeaderRenderer extends DefaultTableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

			// Starts from the header's default renderer so the normal header look is kept, then
			// adds the sort arrow.
			TableCellRenderer realRenderer = appLoggerTable.getTableHeader().getDefaultRenderer();
			JLabel label = (JLabel)realRenderer.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

			// Text is placed left of the icon, so the arrow appears after the column title, 5
			// pixels away.
			label.setHorizontalTextPosition(SwingConstants.LEFT);
			label.setIconTextGap(5);
			TableColumnModel columnModel = appLoggerTable.getColumnModel();
			AppLoggerTableColumn col = (AppLoggerTableColumn)columnModel.getColumn(column);
			if (col.isSortColumn()) {
				label.setIcon(col.isAscending() ?
					getStudioResources().getAscendingIcon() :
					getStudioResources().getDescendingIcon());
			} else {
				// The icon is cleared for columns that are not sorted, so a column loses its arrow
				// once another column is sorted.
				label.setIcon(null);
			}
			return label;
		}

		private StudioResources getStudioResources() {
			return studioManager.getStudioContext().getStudioResources();
		}
	}

	private class AppLoggerStatusBar extends StatusBar {

		/**
		 * Counts of 0 and 1 use one message key and larger counts the other, each filled with the
		 * count.
		 */
		protected void setCount(int count) {

			String message = ""; //$NON-NLS-1$
			if ((count == 0) || (count == 1)) {
				message =
					Messages.getString("statusbar.applogger.count.0.or.1", //$NON-NLS-1$
						String.valueOf(count));
			} else {
				message =
					Messages.getString("statusbar.applogger.count.more.than.1", //$NON-NLS-1$
						String.valueOf(count));
			}
			countLabel.setText(message);
		}
	}

	private class AppLoggerTableMouseAdapter extends MouseAdapter {

		/**
		 * Pressing selects the row under the pointer, so a right click selects the row before the
		 * popup opens over it.
		 */
		public void mousePressed(MouseEvent event) {

			Point point = event.getPoint();
			int row = appLoggerTable.rowAtPoint(point);
			if (row != -1) {
				appLoggerTable.setRowSelectionInterval(row, row);
			}
		}

		public void mouseClicked(MouseEvent event) {

			Point point = event.getPoint();
			int row = appLoggerTable.rowAtPoint(point);
			int col = appLoggerTable.columnAtPoint(point);

			// A double left click on the Name column opens the create wizard on the add row and
			// the properties wizard on any logger row; other columns ignore it.
			if (SwingUtilities.isLeftMouseButton(event) && (event.getClickCount() == 2)) {
				if (row == -1) {
					return;
				}
				if (col == INDEX_NAME_COL) {
					if (row == INDEX_ADD_ROW) {
						showCreateAppLoggerWizard();
					} else {
						showPropertiesDialog();
					}
				}
			}

			// The popup opens only over a row; clicks below the last row do nothing.
			if (SwingUtilities.isRightMouseButton(event)) {
				if (row == -1) {
					return;
				}
				popupMenu.show(event.getComponent(), point.x, point.y);
			}
		}
	}

	private class AppLoggerTableListSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent event) {

			// Waits for the final selection event; a row of -1 returns early and leaves the
			// previous name and action states unchanged.
			if (!event.getValueIsAdjusting()) {
				int row = appLoggerTable.getSelectedRow();
				if (row == -1) {
					return;
				}
				if (row == INDEX_ADD_ROW) {
					selectedAppLoggerName = null;
				} else {
					// The name is read through the table so the row offset of the model applies.
					selectedAppLoggerName = ((String)appLoggerTable.getValueAt(
						row, INDEX_NAME_COL));
				}
				toggleActionMapEnabled();
			}
		}
	}

	private class AppLoggerTableHeaderMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent event) {

			TableColumnModel columnModel = appLoggerTable.getColumnModel();
			// A point outside all columns gives -1, which sortAppLogger ignores.
			int columnIndex = columnModel.getColumnIndexAtX(event.getX());
			sortAppLogger(columnIndex);
		}
	}

	// --------------------------------------------------------------------------------------------
	//
	//   Actions
	//
	// --------------------------------------------------------------------------------------------

	private class AddAppLoggerAction extends AbstractAction {

		private AddAppLoggerAction() {

			super(Messages.getString("menu.file.add")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, new Integer(MnemonicUtils.getMnemonic(Messages
				.getString("menu.file.add.mnemonic")))); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			showCreateAppLoggerWizard();
		}
	}

	private class DeleteAppLoggerAction extends AbstractAction {

		private DeleteAppLoggerAction() {

			super(Messages.getString("menu.file.delete")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, new Integer(MnemonicUtils.getMnemonic(Messages
				.getString("menu.file.delete.mnemonic")))); //$NON-NLS-1$
			// The Delete key triggers deletion, and the selection check below makes it do nothing
			// on the add row.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		}

		public void actionPerformed(ActionEvent event) {

			if (selectedAppLoggerName != null) {
				showDeleteConfDialog();
			}
		}
	}

	private class ShowPropertiesAction extends AbstractAction {

		private ShowPropertiesAction() {

			super(Messages.getString("menu.file.properties")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, new Integer(MnemonicUtils.getMnemonic(Messages
				.getString("menu.file.properties.mnemonic")))); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {

			if (selectedAppLoggerName != null) {
				showPropertiesDialog();
			}
		}
	}

	private class RefreshAction extends AbstractAction {

		private RefreshAction() {

			super(Messages.getString("menu.view.refresh")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, new Integer(MnemonicUtils.getMnemonic(Messages
				.getString("menu.view.refresh.mnemonic")))); //$NON-NLS-1$
			// F5 reloads the list and keeps the current sort.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		}

		public void actionPerformed(ActionEvent event) {
			refreshAppLoggerTable();
		}
	}

	private class CloseAction extends AbstractAction {

		private CloseAction() {

			super(Messages.getString("menu.file.close")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, new Integer(MnemonicUtils.getMnemonic(Messages
				.getString("menu.file.close.mnemonic")))); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent event) {
			dispose();
		}
	}

	private class HelpAction extends AbstractAction {

		private HelpAction() {

			// The action has no name and is placed in no menu; its only trigger set here is the F1
			// accelerator.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		}

		public void actionPerformed(ActionEvent event) {

			// Launches the help viewer at the application logger topic.
			studioManager.launch("Help", //$NON-NLS-1$
				new HelpCommand("studio.control_panel.application_logger", false)); //$NON-NLS-1$
		}
	}
}
