/*
 * Shows the script execution logs of one search result as a sortable, read-only table in an
 * internal frame, with a row count in a status bar. Menus, the row popup and the selection
 * listener all share one set of actions, looked up by key in the frame's ActionMap. To show or
 * download a log's execution trace, the code fetches the XML log stream from the LogSearchManager,
 * keyed by the day the run started and its execution id. A trace is either handed to the log
 * viewer or replayed through a text converter into a file in a directory the user picks, and large
 * logs first ask which of the two to use. The last sort column and direction are remembered and
 * applied again whenever a new result is pushed in through refresh.
 */
package com.zenlatix.ds.studio.myapps.logs;

import com.zenlatix.ds.client.common.log.trace.ScriptExecutionTrace;
import com.zenlatix.ds.client.common.log.trace.ScriptExecutionTraceTextConverter;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.LogSearchManager;
import com.zenlatix.ds.common.logsearch.ScriptExecutionLog;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.InputMapUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.explorer.StatusBar;
import com.zenlatix.ds.studio.fo.chooser.JDirectoryChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Properties;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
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

class MyLogsSearchResult extends StudioInternalFrame {
	/**
	 * Name of the system property read by getDownloadThresholdSize; its value is compared against
	 * the size that getXMLLogSize reports.
	 */
	private static final String PROP_DOWNLOAD_THRESHOLD_SIZE = "mylogs.download.threshold.size";
	/**
	 * 1024 * 128 = 131072, used whenever the property is absent, not a number or not positive.
	 */
	private static final long DEFAULT_THRESHOLD_SIZE = 1024 * 128;
	private static final String CLOSE_ACTION = "close";
	private static final String SHOW_EXECUTION_TRACE_ACTION = "showExecutionTrace";
	/**
	 * Keys into the frame's ActionMap; every put and get uses these constants, so only consistency
	 * between them matters.
	 */
	private static final String DOWNLOAD_TEXT_LOG_ACTION = "downalodTextLog";
	private static final String REFRESH_ACTION = "refresh";
	/**
	 * Header texts, in the same order as the INDEX_COLUMN_* constants: column i gets model index i
	 * and header COLUMN_NAMES[i], and the array length sets the model's column count.
	 */
	private static final String[] COLUMN_NAMES = { Messages.getString("result.table.column.project"),
		Messages.getString("result.table.column.script"), Messages.getString("result.table.column.id"),
		Messages.getString("result.table.column.owner"), Messages.getString("result.table.column.type"),
		Messages.getString("result.table.column.start"), Messages.getString("result.table.column.end"),
		Messages.getString("result.table.column.total"), Messages.getString("result.table.column.status"), };
	/**
	 * Model column indexes switched on by getValueAt and compare; the project column yields the
	 * whole log object rather than a string.
	 */
	private static final int INDEX_COLUMN_PROJECT = 0;
	private static final int INDEX_COLUMN_SCRIPT = 1;
	private static final int INDEX_COLUMN_ID = 2;
	private static final int INDEX_COLUMN_OWNER = 3;
	private static final int INDEX_COLUMN_TYPE = 4;
	private static final int INDEX_COLUMN_START = 5;
	private static final int INDEX_COLUMN_END = 6;
	private static final int INDEX_COLUMN_TOTAL = 7;
	private static final int INDEX_COLUMN_STATUS = 8;
	/**
	 * Each get builds a new formatter, so no SimpleDateFormat instance is shared between calls;
	 * the resulting day string is one of the two lookup keys for a log.
	 */
	private static final Supplier<DateFormat> DATE_FORMAT_SUPPLIER = () -> new SimpleDateFormat("yyyyMMdd");
	private final LaunchManager launchManager;
	/**
	 * Replaced by refresh; its results array is what the table model holds and sorts.
	 */
	private SearchResultInfo resultInfo;
	private JTable resultTable;
	/**
	 * Built on the first right-click and reused afterwards.
	 */
	private JPopupMenu popupMenu;
	private MyLogsSearchResultStatusBar statusBar;

	MyLogsSearchResult(StudioManager studioManager, LaunchManager launchManager, SearchResultInfo resultInfo) {
		super(studioManager, Messages.getString("mylogs.search.result.title", resultInfo.getCondition().getName()),
			true,
			true,
			true,
			true
		);
		Assert.notNull(launchManager, "LaunchManager");
		Assert.notNull(resultInfo, "SearchResultInfo");
		this.launchManager = launchManager;
		this.resultInfo = resultInfo;
		// initGUI must come first because it creates resultTable, which both addListeners and
		// doSortFiles read.
		initGUI();
		addListeners();
		// Initial order is newest start first; this call also records column and direction for
		// later refreshes.
		doSortFiles(INDEX_COLUMN_START, false /* descending */);
	}

	SearchResultInfo getResultInfo() {
		return this.resultInfo;
	}

	/**
	 * Swaps in a new result and keeps the user's sort, e.g. after clicking Owner twice,
	 * lastSortColumnIndex is 3 and lastAscending is false, so the new rows come out sorted by
	 * owner descending.
	 */
	void refresh(SearchResultInfo resultInfo) {
		Assert.notNull(resultInfo, "SearchResultInfo");
		this.resultInfo = resultInfo;
		this.statusBar.setFileCount(resultInfo.getResults().length);
		ResultTableModel model = (ResultTableModel) this.resultTable.getModel();
		model.refresh(resultInfo.getResults());
		// The model's refresh does not sort, so without this step new rows would appear in their
		// incoming order while the header arrow still claimed a sort.
		doSortFiles(this.lastSortColumnIndex, this.lastAscending);
		// A vetoed selection is only logged; the refreshed data stays in place either way.
		try {
			moveToFront();
			setSelected(true);
		}
		catch (PropertyVetoException pve) {
			Res.studio().finfo("Exception occurred.", pve);
		}
	}
	
	/**
	 * Hands the rerun to the MyLogs object attached to the current result, passing this frame.
	 */
	private void redoSearch() {
		this.resultInfo.getMyLogs().redoSearch(this);
	}

	private void initGUI() {
		setName("MyLogsSearchResult");
		// Installed before the input map, which InputMapUtil builds from getActionMap, and before
		// the menu bar, which pulls its items from the same map.
		setActionMap(createActionMap());
		setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, InputMapUtil.createInputMap(getActionMap()));
		this.resultTable = createResultTable();
		this.resultTable.setName("MyLogsSearchResult.resultTable");
		JScrollPane scrollPane = new JScrollPane(this.resultTable);
		scrollPane.setBorder(new LineBorder(new Color(148, 144, 140)));
		// Gives the viewport the table colours, so the empty area below the last row matches the
		// rows.
		LookAndFeel.installColors(scrollPane.getViewport(), "Table.background", "Table.foreground");
		this.statusBar = new MyLogsSearchResultStatusBar();
		this.statusBar.setFileCount(this.resultInfo.getResults().length);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(scrollPane, BorderLayout.CENTER);
		contentPane.add(this.statusBar, BorderLayout.SOUTH);
		setJMenuBar(createMenuBar());
		setSize(800, 600);
		requestFocus();
	}

	private ActionMap createActionMap() {
		ActionMap am = new ActionMapUIResource();
		am.put(SHOW_EXECUTION_TRACE_ACTION, new ShowExecutionTraceAction());
		am.put(DOWNLOAD_TEXT_LOG_ACTION, new DownloadTextLogAction());
		am.put(CLOSE_ACTION, new CloseAction());
		am.put(REFRESH_ACTION, new RefreshAction());
		return am;
	}
	
	private JTable createResultTable() {
		ResultTableModel model = new ResultTableModel(this.resultInfo.getResults());
		JTable table = new JTable(model);
		table.setShowGrid(false);
		// Single selection lets every action read just getSelectedRow.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);// - at most one row can be selected.
		// Enables the show-trace action only when the selected log names a project; menu, popup
		// and double-click all see this state.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips intermediate events while a selection is still being dragged.
				if (e.getValueIsAdjusting()) {
					return;
				}
				// The row is -1 when the selection has been cleared, and there is then no log to
				// inspect.
				if (MyLogsSearchResult.this.resultTable.getSelectedRow() < 0) {
					return;
				}
				ScriptExecutionLog selectedLog =
					(ScriptExecutionLog) MyLogsSearchResult.this.resultTable.getModel().getValueAt(MyLogsSearchResult.this.resultTable.getSelectedRow(), INDEX_COLUMN_PROJECT);
				MyLogsSearchResult.this.getActionMap().get(SHOW_EXECUTION_TRACE_ACTION)
					.setEnabled(selectedLog.getProjectName() != null);
			}
		});
		table.setColumnModel(createResultTableColumnModel());
		Font font = table.getFont();
		// Rows are at least 22 pixels high: a 12-point font gives max(12, 19) + 3 = 22, while a
		// 24-point font gives 27.
		table.setRowHeight(Math.max(font.getSize(), 19) + 3);
		// One renderer instance serves all cells. Since the model does not override
		// getColumnClass, AbstractTableModel reports Object for every column, so the Object
		// registration is the one JTable looks up.
		TableCellRenderer cellRenderer = new ResultTableCellRenderer();
		table.setDefaultRenderer(ScriptExecutionLog.class, cellRenderer);
		table.setDefaultRenderer(Date.class, cellRenderer);
		table.setDefaultRenderer(Long.class, cellRenderer);
		table.setDefaultRenderer(Integer.class, cellRenderer);
		table.setDefaultRenderer(Object.class, cellRenderer);
		return table;
	}
	
	/**
	 * Builds one ResultTableColumn per header with model index i, each with its own header
	 * renderer that draws the sort arrow.
	 */
	private TableColumnModel createResultTableColumnModel() {
		TableColumnModel columnModel = new DefaultTableColumnModel();
		for (int i = 0, length = COLUMN_NAMES.length; i < length; i++) {
			TableColumn column = new ResultTableColumn(i, COLUMN_NAMES[i]);
			column.setHeaderRenderer(new ResultTableHeaderRenderer());
			columnModel.addColumn(column);
		}
		return columnModel;
	}

	/**
	 * Menu items wrap the same Action objects as the popup, so enabling or disabling an action
	 * updates both.
	 */
	private JMenuBar createMenuBar() {
		ActionMap am = getActionMap();
		JMenu fileMenu = new JMenu(Messages.getString("menu.file"));
		fileMenu.setMnemonic(MnemonicUtils.getMnemonic(Messages.getString("menu.file.mnemonic")));
		fileMenu.add(am.get(SHOW_EXECUTION_TRACE_ACTION));
		fileMenu.add(am.get(DOWNLOAD_TEXT_LOG_ACTION));
		fileMenu.addSeparator();
		fileMenu.add(am.get(CLOSE_ACTION));
		JMenu viewMenu = new JMenu(Messages.getString("menu.view"));
		viewMenu.setMnemonic(MnemonicUtils.getMnemonic(Messages.getString("menu.view.mnemonic")));
		viewMenu.add(am.get(REFRESH_ACTION));
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		menuBar.add(viewMenu);
		return menuBar;
	}
	
	private void addListeners() {
		this.resultTable.addMouseListener(new ResultTableMouseListener());
		this.resultTable.getTableHeader().addMouseListener(new ResultTableHeaderMouseListener());
	}
	
	/**
	 * Handles a header click. The index is -1 when the click falls beyond the last column. A
	 * column not yet sorted starts ascending, and the current sort column flips: clicking Script
	 * once sorts it ascending, and clicking it again sorts it descending.
	 */
	private void sortFiles(int columnIndex) {
		if (columnIndex < 0) {
			return;
		}
		TableColumnModel columnModel = this.resultTable.getColumnModel();
		ResultTableColumn column = (ResultTableColumn) columnModel.getColumn(columnIndex);
		boolean ascending = (column.isSortColumn() == false) ? true /* ascending */ : (column.isAscending() == false);// - a new sort column starts ascending, the current one toggles
		doSortFiles(columnIndex, ascending);
	}
	
	/**
	 * The sort applied last, used again by refresh; -1 means none yet, and doSortFiles ignores -1.
	 */
	private int lastSortColumnIndex = -1;
	private boolean lastAscending = true;

	/**
	 * columnIndex is a column-model (view) index. It selects the ResultTableColumn whose flags
	 * drive the header arrow, and it is converted to a model index for the model sort.
	 */
	private void doSortFiles(int columnIndex, boolean ascending) {
		if (columnIndex < 0) {
			return;
		}
		TableColumnModel columnModel = this.resultTable.getColumnModel();
		ResultTableColumn column = (ResultTableColumn) columnModel.getColumn(columnIndex);
		int modelIndex = this.resultTable.convertColumnIndexToModel(columnIndex);
		ResultTableModel model = (ResultTableModel) this.resultTable.getModel();
		// Reorders the model's array in place and fires a table change before the column flags are
		// updated.
		model.sort(modelIndex, ascending);
		column.setAscending(ascending);
		// Clears the flag on every other column, so at most one header shows an arrow.
		setSortColumn(columnIndex);
		this.lastSortColumnIndex = columnIndex;
		this.lastAscending = ascending;
	}
	
	private void setSortColumn(int columnIndex) {
		TableColumnModel columnModel = this.resultTable.getColumnModel();
		int count = columnModel.getColumnCount();
		for (int i = 0; i < count; i++) {
			ResultTableColumn column = (ResultTableColumn) columnModel.getColumn(i);
			column.setSortColumn(i == columnIndex);
		}
		// The header renderer reads the flags only while painting, so an explicit repaint is
		// needed for the arrow to move.
		this.resultTable.getTableHeader().repaint();
	}
	
	/**
	 * Double-click calls this directly rather than through the action, so the action's enabled
	 * state is checked here again.
	 */
	private void showExecutionTrace() {
		if (getActionMap().get(SHOW_EXECUTION_TRACE_ACTION).isEnabled() == false) {
			return;
		}
		int row = this.resultTable.getSelectedRow();
		if (row == -1) {
			return;
		}
		// Column 0 returns the log itself; with no row sorter installed, the selected view row is
		// also the model row.
		ScriptExecutionLog log = (ScriptExecutionLog) this.resultTable.getModel().getValueAt(row, INDEX_COLUMN_PROJECT);

		// A log that has ended without having started and that has no project name gets an
		// explanatory dialog instead of a trace.
		if (!log.hasStarted() && log.hasEnded()) {
			if (log.getProjectName() == null) {
				showCannotShowExecutionTraceDialog(Messages.getString("msg.project.not.specified"));
				return;
			}
		}

		try {
			// A null stream means the server has no XML log for this run. Any exception from the
			// fetch, the size check or the choice below ends in the error dialog.
			InputStream in = getXMLLogStream(log);
			if (in == null) {
				showCannotShowExecutionTraceDialog(Messages.getString("msg.no.xmllog"));
				return;
			}

			// The size test is strict. With the default 131072, a log of 200000 prompts the user,
			// while a log of exactly 131072 opens straight in the viewer.
			if (isTextFormatDownloadRecommended(log)) {
				int selection = showExecutionTraceFormatSelectionDialog();
				switch (selection) {
				// Cancel does nothing; the opened stream is left unread.
				case ExecutionTraceFormatSelectionDialog.SELECTION_CANCEL:
					break;
				case ExecutionTraceFormatSelectionDialog.SELECTION_DOWNLOAD:
					downloadTextLog(log, in);
					break;
				case ExecutionTraceFormatSelectionDialog.SELECTION_LOGVIEWER:
					openLogViewer(log, in);
					break;
				default:
					// An unexpected selection throws, and the catch below turns it into the
					// generic XML-log error dialog.
					throw new IllegalStateException("unknown selection [" + selection + "]");
				}
			}
			else {
				openLogViewer(log, in);
			}
		}
		catch (Exception e) {
			showErrorDialog(
				Messages.getString("error.dialog.title"), Messages.getString("error.dialog.message.xmllog"), e);
		}
	}
	
	/**
	 * Download entry point for the menu and popup. Unlike showExecutionTrace it checks neither the
	 * action state nor the project name, and it uses its own title and message when no log exists.
	 */
	private void downloadTextLog() {
		int row = this.resultTable.getSelectedRow();
		if (row == -1) {
			return;
		}
		ScriptExecutionLog log = (ScriptExecutionLog) this.resultTable.getModel().getValueAt(row, INDEX_COLUMN_PROJECT);
		try {
			InputStream in = getXMLLogStream(log);
			if (in == null) {
				showCannotShowExecutionTraceDialog(
					Messages.getString("cannot.download.text.log.title"),
					Messages.getString("msg.no.xmllog.download"));
				return;
			}
			downloadTextLog(log, in);
		}
		catch (Exception e) {
			showErrorDialog(
				Messages.getString("error.dialog.title"), Messages.getString("error.dialog.message.xmllog"), e);
		}
	}
	
	/**
	 * Returns before reading the stream if the directory chooser is cancelled. Otherwise it
	 * replays the trace with a text converter as event player, so the replay writes the text form
	 * into the file.
	 */
	private void downloadTextLog(ScriptExecutionLog log, InputStream in) {
		File dir = showLocalDirectoryChooser();
		if (dir == null) {
			return;
		}
		ScriptExecutionTrace trace = new ScriptExecutionTrace(log.getProjectName(), log.getScriptName(), in);
		FileOutputStream out = null;
		try {
			// The file name is built from the script name and execution id, so downloading the
			// same run again into one directory targets the same file.
			out = new FileOutputStream(createTextLogFile(log, dir));
			trace.addEventPlayer(
				new ScriptExecutionTraceTextConverter(
					LocalProjectManager.getInstance(this.studioManager.getStudioContext().getShell()), out));
			trace.replay();
		}
		catch (Exception e) {
			showErrorDialog(
				Messages.getString("error.dialog.title"),
				Messages.getString("error.dialog.message.download"), e);
		}
		finally {
			// The output stream is closed even when the replay fails; a failure to close is only
			// logged.
			if (out != null) {
				try {
					out.close();
				}
				catch (Exception e) {
					Res.studio().finfo("Failed in closing OutputStream.", e);
				}
			}
		}
	}

	private File createTextLogFile(ScriptExecutionLog log, File parent) {
		Assert.notNull(log, "ScriptExecutionLog");
		Assert.notNull(parent, "Parent dir");
		return new File(parent,
			ScriptExecutionTraceTextConverter.createTextLogFileName(log.getScriptName(), log.getExecutionId()));
	}

	/**
	 * Wraps the stream in a trace and launches it through the studio's "OpenProject" launch.
	 */
	private void openLogViewer(ScriptExecutionLog log, InputStream in) {
		ScriptExecutionTrace trace = new ScriptExecutionTrace(log.getProjectName(), log.getScriptName(), in);
		this.studioManager.launch("OpenProject", trace);
	}
	
	/**
	 * A log is found by two keys, the start day formatted as yyyyMMdd and the execution id, so the
	 * start time must be present.
	 */
	private InputStream getXMLLogStream(ScriptExecutionLog log) throws Exception {
		Assert.notNull(log, "ScriptExecutionLog");
		String yyyyMMdd = DATE_FORMAT_SUPPLIER.get().format(log.getStartTime());
		String executionId = log.getExecutionId();
		LogSearchManager logSearchManager = getLogSearchManager();
		return logSearchManager.getXMLLogStream(yyyyMMdd, executionId);
	}
	
	/**
	 * Uses the same two keys as getXMLLogStream, so both calls refer to the same log.
	 */
	private boolean isTextFormatDownloadRecommended(ScriptExecutionLog log) throws Exception {
		Assert.notNull(log, "ScriptExecutionLog");
		String yyyyMMdd = DATE_FORMAT_SUPPLIER.get().format(log.getStartTime());
		String executionId = log.getExecutionId();
		LogSearchManager logSearchManager = getLogSearchManager();
		long size = logSearchManager.getXMLLogSize(yyyyMMdd, executionId);
		long threshold = getDownloadThresholdSize();
		return size > threshold;
	}
	
	/**
	 * Examples: no property gives 131072, "abc" gives 131072, "0" or "-5" gives 131072, and
	 * "500000" gives 500000.
	 */
	private static long getDownloadThresholdSize() {
		Properties props = System.getProperties();
		String thresholdString = props.getProperty(PROP_DOWNLOAD_THRESHOLD_SIZE);
		if (thresholdString == null) {
			return DEFAULT_THRESHOLD_SIZE;
		}
		long threshold;
		try {
			threshold = Long.parseLong(thresholdString);
		} catch (NumberFormatException nfe) {
			return DEFAULT_THRESHOLD_SIZE;
		}
		if (threshold <= 0) {
			return DEFAULT_THRESHOLD_SIZE;
		}
		return threshold;
	}
	
	/**
	 * Obtains the LogSearchManager proxy from the studio's shell each time it is called; any
	 * failure propagates to the calling action's error handling.
	 */
	private LogSearchManager getLogSearchManager() throws Exception {
		DataSpiderShell shell = this.studioManager.getStudioContext().getShell();
		return shell.getProxy(LogSearchManager.class);
	}
	
	private void showErrorDialog(String title, String message, Throwable t) {
		new ErrorDialog(this, title, message, t, true).setVisible(true);
	}
	
	/**
	 * Uses the dialog's own title; the overload below also takes a title, as the download path
	 * needs.
	 */
	private void showCannotShowExecutionTraceDialog(String message) {
		CannotShowExecutionTraceDialog dialog = new CannotShowExecutionTraceDialog(this.studioManager, this, message);
		this.launchManager.showInternalDialog(dialog, 1);
	}

	private void showCannotShowExecutionTraceDialog(String title, String message) {
		CannotShowExecutionTraceDialog dialog = new CannotShowExecutionTraceDialog(this.studioManager, this, title, message);
		this.launchManager.showInternalDialog(dialog, 1);
	}

	/**
	 * Returns whatever selection the dialog holds once showInternalDialog has returned.
	 */
	private int showExecutionTraceFormatSelectionDialog() {
		ExecutionTraceFormatSelectionDialog dialog = new ExecutionTraceFormatSelectionDialog(this.studioManager, this);
		this.launchManager.showInternalDialog(dialog, 1);
		return dialog.getSelection();
	}

	/**
	 * Returns null for any result other than approval, and callers treat null as a cancel.
	 */
	private File showLocalDirectoryChooser() {
		JDirectoryChooser chooser = new JDirectoryChooser();
		int returnVal = chooser.showDialog();
		// Only APPROVE_OPTION from the chooser counts as a selected directory. Any other value is
		// treated as a cancel.
		if(returnVal == JDirectoryChooser.APPROVE_OPTION) {
			return chooser.getSelectedDirectory();
		}
		return null;
	}

	/**
	 * Holds the rows and acts as its own comparator: sort stores the column and direction in
	 * fields that compare reads, then sorts the held array in place.
	 */
	private class ResultTableModel extends AbstractTableModel implements Comparator<ScriptExecutionLog> {
		private ScriptExecutionLog[] logs;
		/**
		 * With -1, compare returns 0 for every pair; Arrays.sort on objects is stable, so rows
		 * keep their order.
		 */
		private int sortColIndex = -1;
		private boolean ascending = false;// - default is descending
		
		private ResultTableModel(ScriptExecutionLog[] logs) {
			Assert.notNull(logs, "ScriptExecutionLog[]");
			this.logs = logs;
		}
		
		@Override
		public int getRowCount() {
			return this.logs.length;
		}
		
		@Override
		public int getColumnCount() {
			return COLUMN_NAMES.length;
		}
		
		@Override
		public Object getValueAt(int row, int column) {
			// row is used directly as an array index.
			ScriptExecutionLog log = this.logs[row];
			switch (column) {
			case INDEX_COLUMN_PROJECT:
				return log;
			case INDEX_COLUMN_SCRIPT:
				return log.getScriptName();
			case INDEX_COLUMN_ID:
				return log.getExecutionId();
			case INDEX_COLUMN_OWNER:
				return log.getOwner();
			case INDEX_COLUMN_TYPE:
				// Type and Status are wrapped, so the cell text is their localized toString and
				// the renderer can colour Status cells.
				return new Type(log);
			case INDEX_COLUMN_START:
				return log.getStartTime();
			case INDEX_COLUMN_END:
				return log.getEndTime();
			case INDEX_COLUMN_TOTAL:
				return Long.valueOf(log.getExecutionMillis());
			case INDEX_COLUMN_STATUS:
				return new Status(log);
			default:
				throw new IllegalStateException("unknown column index [" + column + "]");
			}
		}
		
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		@Override
		public int compare(ScriptExecutionLog log1, ScriptExecutionLog log2) {
			int result;
			switch (this.sortColIndex) {
			case INDEX_COLUMN_PROJECT:
				String project1 = log1.getProjectName();
				String project2 = log2.getProjectName();
				if (project1 == null && project2 == null) {
					result = 0;
				}
				else if (project1 != null && project2 == null) {
					result = 1;
				}
				else if (project1 == null && project2 != null) {
					result = -1;
				}
				else {
					result = project1.compareTo(project2);
				}
				break;
			case INDEX_COLUMN_SCRIPT:
				result = log1.getScriptName().compareTo(log2.getScriptName());
				break;
			case INDEX_COLUMN_ID:
				result = log1.getExecutionId().compareTo(log2.getExecutionId());
				break;
			case INDEX_COLUMN_OWNER:
				result = log1.getOwner().compareTo(log2.getOwner());
				break;
			case INDEX_COLUMN_TYPE:
				Type type1 = new Type(log1);
				Type type2 = new Type(log2);
				result = type1.toString().compareTo(type2.toString());
				break;
			case INDEX_COLUMN_START:
				result = Long.compare(log1.getStartTime().getTime(), log2.getStartTime().getTime());
				break;
			case INDEX_COLUMN_END:
				Date endDate1 = log1.getEndTime();
				Date endDate2 = log2.getEndTime();
				if (endDate1 == null && endDate2 == null) {
					result = 0;
				}
				else if (endDate1 != null && endDate2 == null) {
					result = 1;
				}
				else if (endDate1 == null && endDate2 != null) {
					result = -1;
				}
				else {
					result = Long.compare(endDate1.getTime(), endDate2.getTime());
				}
				break;
			case INDEX_COLUMN_TOTAL:
				result = Long.compare(log1.getExecutionMillis(), log2.getExecutionMillis());
				break;
			case INDEX_COLUMN_STATUS:
				Status status1 = new Status(log1);
				Status status2 = new Status(log2);
				result = status1.toString().compareTo(status2.toString());
				break;
			default:
				// Returned before the direction is applied, because there is nothing to reverse.
				return 0;// - no sorting
			}
			// Descending simply negates the ascending result.
			return this.ascending ? result : -result;
		}
		
		void sort(int sortColIndex, boolean ascending) {
			this.sortColIndex = sortColIndex;
			this.ascending = ascending;
			Arrays.sort(this.logs, this);
			// A TableModelEvent built with only the source marks all rows as changed, so the whole
			// table repaints.
			fireTableChanged(new TableModelEvent(this));
		}
		
		/**
		 * Replaces the array without sorting it; the outer refresh applies the remembered sort
		 * afterwards.
		 */
		void refresh(ScriptExecutionLog[] logs) {
			Assert.notNull(logs, "ScriptExecutionLog[]");
			this.logs = logs;
			fireTableDataChanged();
		}
	}
	
	/**
	 * Carries the per-column sort flags that setSortColumn and setAscending set and the header
	 * renderer reads.
	 */
	private class ResultTableColumn extends TableColumn {
		private boolean ascending;
		private boolean sortColumn;
		
		private ResultTableColumn(int modelIndex, String headerValue) {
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
			return this.sortColumn;
		}
	}
	
	/**
	 * A single instance paints every cell, so foreground, background, font and icon are set again
	 * on each call to avoid carrying over from the previous cell.
	 */
	protected class ResultTableCellRenderer extends DefaultTableCellRenderer {
		private final DateFormat df;

		protected ResultTableCellRenderer() {
			// The date pattern is fixed; only the locale comes from the frame.
			this.df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", MyLogsSearchResult.this.getLocale());
		}

		/**
		 * Caps the painted width at the preferred width plus 4, so background colours cover only
		 * the text: a 60-pixel label in a 150-pixel column is painted 64 pixels wide.
		 */
		@Override
		public void setBounds(int x, int y, int width, int height) {
			super.setBounds(x, y, Math.min(width, getPreferredSize().width + 4), height);
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
			// Only column 0 of a selected row gets selection colours, and only while the table
			// holds focus; column is a view index, while the INDEX_COLUMN_* checks below are model
			// indexes.
			if (column == 0 && table.isRowSelected(row) && table.isFocusOwner()) {
				super.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			}
			else if (column == INDEX_COLUMN_PROJECT && isRunByDesigner(value)) {
				super.setForeground(Color.GRAY);
				super.setBackground(table.getBackground());
			}
			else if (column == INDEX_COLUMN_STATUS && value instanceof Status) {
				if (((Status) value).isSucceeded() == false) {
					super.setForeground(Color.RED);
					super.setBackground(table.getBackground());
				}
				if (((Status) value).isRunning()) {
					super.setForeground(Color.ORANGE);
					super.setBackground(table.getBackground());
				}
			}
			else {
				super.setForeground(table.getForeground());
				super.setBackground(table.getBackground());
			}
			setFont(table.getFont());
			setValue(value);
			return this;
		}
		
		@Override
		public void setValue(Object value) {
			// The icon is cleared on every call because only the project cell sets one.
			setIcon(null);
			if (value instanceof ScriptExecutionLog) {
				// Logs that started with no project name show a fixed designer label instead of
				// the project name.
				String projectName = (isRunByDesigner(value)) ?
					// We display this text for the project that was run in designer AND NOT for the nameless project.
					Messages.getString("project.invoked.by.designer") : ((ScriptExecutionLog) value).getProjectName();
				setText(projectName);
				setIcon(IconManager.getImage("log.icon.small"));
			}
			else if (value instanceof Date) {
				setText(this.df.format((Date) value));
			}
			else if (value instanceof Status) {
				setText(value.toString());
			}
			else {
				super.setValue(value);
			}
		}
		
		/**
		 * True only for a log that has started and has no project name, so an unnamed log that
		 * never started is not treated as a designer run.
		 */
		private boolean isRunByDesigner(Object value) {
			if (value instanceof ScriptExecutionLog) {
				ScriptExecutionLog log = (ScriptExecutionLog) value;
				String projectName = log.getProjectName();
				return (log.hasStarted() && (projectName == null));
			}
			return false;
		}
	}
	
	/**
	 * Delegates to the header's default renderer, assumed to return a JLabel, and adds a
	 * sort-direction icon to the right of the text with a 5-pixel gap.
	 */
	private class ResultTableHeaderRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
			TableCellRenderer realRenderer = MyLogsSearchResult.this.resultTable.getTableHeader().getDefaultRenderer();
			JLabel label =
				(JLabel) realRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			label.setHorizontalTextPosition(SwingConstants.LEFT);
			label.setIconTextGap(5);
			TableColumnModel columnModel = MyLogsSearchResult.this.resultTable.getColumnModel();
			// The column index is looked up in the column model, the same model whose flags
			// setSortColumn updates.
			ResultTableColumn col = (ResultTableColumn) columnModel.getColumn(column);
			if (col.isSortColumn()) {
				label.setIcon(col.isAscending()
					? getStudioResources().getAscendingIcon() : getStudioResources().getDescendingIcon());
			}
			else {
				label.setIcon(null);
			}
			return label;
		}
		
		private StudioResources getStudioResources() {
			return MyLogsSearchResult.this.studioManager.getStudioContext().getStudioResources();
		}
	}
	
	/**
	 * Supplies the localized count text; StatusBar decides which of the two messages applies to a
	 * given count.
	 */
	private class MyLogsSearchResultStatusBar extends StatusBar {
		@Override
		protected String getMessageFor0Or1File(int count) {
			return Messages.getString("statusbar.result.count.0.or.1", String.valueOf(count)); //$NON-NLS-1$
		}

		@Override
		protected String getMessageForMoreThan1Files(int count) {
			return Messages.getString("statusbar.result.count.more.than.1", String.valueOf(count)); //$NON-NLS-1$
		}
	}
	
	/**
	 * Captures the execution status and exit status when it is created; toString shows the exit
	 * status only for succeeded and failed runs, and throws for any other enum value.
	 */
	private class Status {
		private final ScriptExecutionLog.ExecutionStatus status;
		private final int exitStatus;
		
		private Status(ScriptExecutionLog log) {
			Assert.notNull(log, "ScriptExecutionLog");
			this.status = log.getExecutionStatus();
			this.exitStatus = log.getExitStatus();
		}
		
		private boolean isRunning() {
			return this.status == ScriptExecutionLog.ExecutionStatus.RUNNING;
		}
		
		private boolean isSucceeded() {
			return this.status == ScriptExecutionLog.ExecutionStatus.SUCCEEDED;
		}
		
		@Override
		public String toString() {
			switch (this.status) {
			case SUCCEEDED:
				return Messages.getString("status.succeeded", String.valueOf(this.exitStatus));//$NON-NLS-1$
			case FAILED:
				return Messages.getString("status.failed", String.valueOf(this.exitStatus));//$NON-NLS-1$
			case RUNNING:
				return Messages.getString("status.running");//$NON-NLS-1$
			case INTERRUPTED:
				return Messages.getString("status.interrupted");//$NON-NLS-1$
			default:
				throw new IllegalStateException("unknown status: [" + this.status + "]");
			}
		}
	}
	
	/**
	 * Maps the four known type strings to localized labels. Null becomes an empty string, which
	 * sorts first in ascending order, and any other value is shown as it is.
	 */
	private class Type {
		private final String typeString;
		private static final String TYPE_DEFAULT = "default";
		private static final String TYPE_DEVELOPMENT = "development";
		private static final String TYPE_TEST = "test";
		private static final String TYPE_PRODUCTION = "production";
		
		private Type(ScriptExecutionLog log) {
			Assert.notNull(log, "ScriptExecutionLog");
			this.typeString = log.getType();
		}
		
		@Override
		public String toString() {
			if (this.typeString == null) {
				return "";
			}
			else if (this.typeString.equals(TYPE_DEFAULT)) {
				return Messages.getString("type.default");
			}
			else if (this.typeString.equals(TYPE_DEVELOPMENT)) {
				return Messages.getString("type.development");
			}
			else if (this.typeString.equals(TYPE_TEST)) {
				return Messages.getString("type.test");
			}
			else if (this.typeString.equals(TYPE_PRODUCTION)) {
				return Messages.getString("type.production");
			}
			return this.typeString;
		}
	}
	
	private class ResultTableMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent event) {
			Point point = event.getPoint();
			int row = MyLogsSearchResult.this.resultTable.rowAtPoint(point);
			int col = MyLogsSearchResult.this.resultTable.columnAtPoint(point);
			if (SwingUtilities.isRightMouseButton(event)) {
				if (row >= 0 && col == 0) {
					MyLogsSearchResult.this.resultTable.setRowSelectionInterval(row, row);
					showPopupMenu(MyLogsSearchResult.this.resultTable, point.x, point.y);
				}
			}
			else if (SwingUtilities.isLeftMouseButton(event)) {
				if (event.getClickCount() == 2 && col == 0) {
					showExecutionTrace();
				}
			}
		}
	}
	
	private class ResultTableHeaderMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent event) {
			TableColumnModel columnModel = MyLogsSearchResult.this.resultTable.getColumnModel();
			// getColumnIndexAtX returns -1 past the last column, and sortFiles ignores it.
			int columnIndex = columnModel.getColumnIndexAtX(event.getX());	
			sortFiles(columnIndex);
		}
	}
	
	private class CloseAction extends AbstractAction {
		private CloseAction() {
			super(Messages.getString("menu.file.close")); //$NON-NLS-1$
			putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.file.close.mnemonic")));
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			// Disposes the frame directly.
			MyLogsSearchResult.this.dispose();
		}
	}
	
	private class ShowExecutionTraceAction extends AbstractAction {
		private ShowExecutionTraceAction() {
			super(Messages.getString("menu.file.show.execution.trace")); //$NON-NLS-1$
			putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.file.show.execution.trace.mnemonic")));
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			showExecutionTrace();
		}
	}
	
	private class DownloadTextLogAction extends AbstractAction {
		private DownloadTextLogAction() {
			super(Messages.getString("menu.file.download.text.log")); //$NON-NLS-1$
			putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.file.download.test.log.mnemonic")));
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			// Goes through the no-argument overload, which reads the current selection and fetches
			// the stream itself.
			downloadTextLog();
		}
	}
	
	private class RefreshAction extends AbstractAction {
		private RefreshAction() {
			super(Messages.getString("menu.view.refresh")); //$NON-NLS-1$
			putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(Messages.getString("menu.view.refresh.mnemonic")));
			// F5 is shown on the menu item and also available through the input map that initGUI
			// builds from this action map.
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			redoSearch();
		}
	}
	
	/**
	 * The popup is built once and then reused, and it holds the same Action objects as the File
	 * menu.
	 */
	private void showPopupMenu(Component invoker, int x, int y) {
		if (this.popupMenu == null) {
			ActionMap am = getActionMap();
			this.popupMenu = new JPopupMenu();
			this.popupMenu.add(am.get(SHOW_EXECUTION_TRACE_ACTION));
			this.popupMenu.add(am.get(DOWNLOAD_TEXT_LOG_ACTION));
		}
		this.popupMenu.show(invoker, x, y);
	}
}
