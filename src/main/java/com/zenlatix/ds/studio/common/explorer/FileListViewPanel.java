/*
 * Shows the entries of a FileListModel built on a FileOperationManager, either as a wrapping JList
 * or as a JTable details view that is created the first time it is needed. Both views share one
 * ListSelectionModel, so a selection made in one is also the selection in the other. Selection
 * changes go from the list's selection listener into the manager as one file or a filtered array,
 * and setFileSelected goes the other way, pushing the manager's selection back into the shared
 * model. Renaming uses an in-place JTextField laid over a list cell, or the table's cell editor,
 * and ends in FileListModel.renameFile followed by an update of the manager's selection. Clicking
 * a details header sorts through a subclass comparator, that sort is reapplied whenever the model
 * reports changed contents, and registered listeners receive a file count on each such change.
 */
package com.zenlatix.ds.studio.common.explorer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.StudioContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Position;

/**
 * Displays the contents of a directory, in a list view or details view.
 */
public abstract class FileListViewPanel extends JPanel {

	/**
	 * The three selection-mode values; setFileSelectionMode rejects any other int with
	 * IllegalArgumentException.
	 */
	public static final int FILES_ONLY = 0;
	public static final int DIRECTORIES_ONLY = 1;
	public static final int FILES_AND_DIRECTORIES = 2;

	/**
	 * One border instance is shared by the list and table scroll panes.
	 */
	private static final Border fileListBorder = new LineBorder(
			new Color(148, 144, 140));

	/**
	 * Model and view index of the name column; the renderer, editor, scrolling and
	 * DetailsTableFakeList all read file names and cell rectangles from this column.
	 */
	protected static final int COLUMN_NAME = 0;

	protected final StudioContext context;
	protected final FileOperationManager manager;
	/**
	 * Captured from the list created by initGUI and later handed to the details table and its fake
	 * list, so both views show one and the same selection.
	 */
	protected ListSelectionModel listSelectionModel;
	protected FileListModel fileListModel;
	protected JPanel listViewPanel;
	protected JPanel detailsViewPanel;
	protected JList fileList;
	protected JTable detailsTable;
	/**
	 * Whichever of the two view panels is on screen; editFileName and the sort methods compare
	 * against it to decide which view to act on.
	 */
	protected JPanel currentViewPanel;
	protected JScrollPane detailsTableScrollPane;
	/**
	 * A single edit field reused for every in-place rename in the list view; SingleClickListener's
	 * constructor creates it, and it is added to and removed from fileList as editing starts and
	 * ends.
	 */
	protected JTextField editCell;
	private int fileSelectionMode = FILES_AND_DIRECTORIES;
	private boolean multiSelectionEnabled = true;

	/**
	 * True if a directory has been selected, false otherwise.
	 */
	private boolean directorySelected = false;

	/**
	 * Selected directory, null if no directory selected.
	 */
	private StudioFile directory;

	/**
	 * Non-null only while a list-view rename is open; cancelEdit uses it to choose between
	 * removing the edit field and cancelling the table editor.
	 */
	protected StudioFile editFile;// edit target file
	/**
	 * Index recorded by SingleClickListener on a left click, -1 after a reset.
	 */
	private int lastIndex = -1;// edit target index
	/**
	 * Horizontal offset of the edit field inside a cell; FileListRenderer sets it to the selected
	 * icon's width plus 4, and 20 is used until a selected cell has been rendered.
	 */
	private int editX = 20;// for icon width
	/**
	 * Attached to the edit field so that a permanent focus loss commits the rename.
	 */
	private final EditorFocusListener editorFocusListener = new EditorFocusListener();
	/**
	 * Holds FileListViewListener registrations read by fireFileListChanged.
	 */
	private final EventListenerList fileListViewListenerList = new EventListenerList();

	/**
	 * Constructs a <code>FileListView</code> using the given
	 * <code>FileOperationManager</code>.
	 * 
	 * @param context
	 *            context
	 * @param manager
	 *            manager
	 */
	public FileListViewPanel(StudioContext context,
			FileOperationManager manager) {
		// Assert stops construction when either argument is null.
		Assert.notNull(context, "StudioContext");
		Assert.notNull(manager, "FileOperationManager");

		this.context = context;
		this.manager = manager;
		// The model must exist before initGUI, because the list and its data listener attach to it
		// there.
		this.fileListModel = new FileListModel(manager);
		initGUI();
	}

	/**
	 * Returns the names of the columns used in the details view of the file
	 * list.
	 * 
	 * @return the names of the details view columns
	 */
	protected abstract String[] getColumnNames();

	/**
	 * Returns the initial column widths of the details table columns.
	 * 
	 * @return the initial column widths of the details table columns
	 */
	protected abstract int[] getColumnWidths();

	/**
	 * Creates a <code>DetailsTableModel</code> for use in the details view of
	 * the <code>FileListView</code>.
	 * 
	 * @return the created <code>DetailsTableModel</code>
	 */
	protected abstract DetailsTableModel createDetailsTableModel();

	/**
	 * Returns the icon for the file according to the current theme.
	 * 
	 * @param f
	 *            the file for which to return the icon
	 * @return the icon
	 */
	protected abstract Icon getIcon(StudioFile f);

	// public methods

	public void setFileSelectionMode(int mode) {
		// Setting the current mode again returns before validation, so it cannot throw.
		if (this.fileSelectionMode == mode) {
			return;
		}
		if (mode != FILES_ONLY && mode != DIRECTORIES_ONLY
				&& mode != FILES_AND_DIRECTORIES) {
			throw new IllegalArgumentException("Illegal file selection ode: "
					+ mode);
		}
		this.fileSelectionMode = mode;
	}

	public int getFileSelectionMode() {
		return this.fileSelectionMode;
	}

	/**
	 * True for FILES_ONLY and FILES_AND_DIRECTORIES; the selection listener uses it to decide
	 * which plain files to keep.
	 */
	public boolean isFileSelectionEnabled() {
		return (this.fileSelectionMode == FILES_ONLY ? true
				: (this.fileSelectionMode == FILES_AND_DIRECTORIES ? true
						: false));
	}

	/**
	 * True for DIRECTORIES_ONLY and FILES_AND_DIRECTORIES; the selection listener uses it to
	 * decide which directories to keep.
	 */
	public boolean isDirectorySelectionEnabled() {
		return (this.fileSelectionMode == DIRECTORIES_ONLY ? true
				: (this.fileSelectionMode == FILES_AND_DIRECTORIES ? true
						: false));
	}

	/**
	 * Enables or disables multi-selection support.
	 * 
	 * @param b
	 *            true to enable multi-selection support, false otherwise
	 */
	public void setMultiSelectionEnabled(boolean b) {
		this.multiSelectionEnabled = b;
		// Switching to single selection drops the current selection and clears the manager's
		// multi-selection with null, so the list and the manager start out matching.
		if (multiSelectionEnabled) {
			fileList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		} else {
			fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			fileList.clearSelection();
			this.manager.setSelectedFiles(null);
		}
	}

	public boolean isMultiSelectionEnabled() {
		return multiSelectionEnabled;
	}

	public void startEditing() {
		// Edits the lowest selected index; an empty selection yields -1 and nothing happens.
		int index = listSelectionModel.getMinSelectionIndex();
		if (index != -1) {
			editFileName(index);
		}
	}

	public void startEditing(StudioFile aFile) {
		// A file for which indexOf reports -1 is ignored.
		int index = fileListModel.indexOf(aFile);
		if (index != -1) {
			editFileName(index);
		}
	}

	/**
	 * Sets the contained <code>FileListView</code>'s selected file to match
	 * that of the <code>FileOperationManager</code>'s selected file
	 * (FileManager.getSelectedFile()).
	 */
	public void setFileSelected() {
		// Multi-selection path: merge-compares the manager's files with the list's current
		// selection and adds or removes only the indices that differ, leaving matching entries
		// untouched.
		if (isMultiSelectionEnabled() && !isDirectorySelected()) {
			StudioFile[] asf = manager.getSelectedFiles();

			// remove null from selected
			List selected = fileList.getSelectedValuesList();
			// Null entries are dropped so that the sort and the comparisons below see only real
			// files.
			List selectedList = new ArrayList();
			for (Iterator it = selected.iterator(); it.hasNext();) {
				Object object = it.next();
				if (object != null) {
					selectedList.add(object);
				}

			}
			Object asfSelected[] = selectedList.toArray();
			// Marking the model as adjusting groups the individual interval changes;
			// FileListSelectionListener ignores adjusting events, so it reacts once, when finally
			// clears the flag.
			listSelectionModel.setValueIsAdjusting(true);
			try {
				// Both arrays are sorted in the same natural order so that one linear pass finds
				// the differences. With manager {a, c} and list {b, c}: a<b adds a, then c>b
				// removes b, then c=c keeps c.
				Arrays.sort(asf);
				Arrays.sort(asfSelected);
				int i = 0, j = 0;
				while (i < asf.length && j < asfSelected.length) {
					if (asfSelected[j] == null) {
						return;
					}
					// An entry that exists only on the manager's side gets selected.
					if (asf[i].compareTo(asfSelected[j]) < 0) {
						int o = fileListModel.indexOf(asf[i]);
						listSelectionModel.addSelectionInterval(o, o);
						i++;
					} else if (asf[i].compareTo(asfSelected[j]) > 0) {
						int o = fileListModel.indexOf(asfSelected[j]);
						listSelectionModel.removeSelectionInterval(o, o);
						j++;
					} else {
						i++;
						j++;
					}
				}
				// Remaining manager entries are all added to the selection.
				for (; i < asf.length; i++) {
					int o = fileListModel.indexOf(asf[i]);
					listSelectionModel.addSelectionInterval(o, o);
				}
				// Remaining list entries are all removed from the selection.
				for (; j < asfSelected.length; j++) {
					int o = fileListModel.indexOf(asfSelected[j]);
					listSelectionModel.removeSelectionInterval(o, o);
				}

			} finally {
				listSelectionModel.setValueIsAdjusting(false);
			}
			return;
		} else {
			// Single-selection path, also used while a directory is held locally: selects exactly
			// that one index and scrolls to it, or clears the selection when the file is not in
			// the model.
			StudioFile aFile = null;
			// In FILES_ONLY mode a selected directory is kept here rather than in the manager, so
			// it is restored from the local field.
			if (isDirectorySelected()) {
				aFile = getDirectory();
			} else {
				aFile = manager.getSelectedFile();
			}
			int i = (aFile == null ? -1 : fileListModel.indexOf(aFile));
			if (i >= 0) {
				listSelectionModel.setSelectionInterval(i, i);
				ensureIndexIsVisible(i);
			} else {
				listSelectionModel.clearSelection();
			}
		}
	}

	/**
	 * Starts editing for a new StudioFile.
	 * 
	 * @param index
	 *            the index of the file to be edited
	 */
	public void editFileName(int index) {
		// Scrolls first so that the cell bounds used below belong to a visible cell.
		ensureIndexIsVisible(index);
		// List view: the shared edit field is placed as a child of fileList over the cell's
		// bounds.
		if (currentViewPanel.equals(listViewPanel)) {
			editFile = (StudioFile) fileListModel.getElementAt(index);
			Rectangle r = fileList.getCellBounds(index, index);
			fileList.add(editCell);
			editCell.setText(editFile.getName());

			// fix locations of edit box
			if (fileList.getComponentOrientation().isLeftToRight()) {
				editCell.setBounds(editX + r.x, r.y, r.width - editX, r.height);
			} else {
				editCell.setBounds(r.x, r.y, r.width - editX, r.height);
			}

			// Focus has to reach the field so that a later permanent focus loss triggers applyEdit
			// through EditorFocusListener.
			editCell.requestFocus();
			editCell.selectAll();
		} else if (currentViewPanel.equals(detailsViewPanel)) {
			// Details view: the table opens DetailsTableCellEditor, and its commit goes through
			// DetailsTableModel.setValueAt.
			detailsTable.editCellAt(index, COLUMN_NAME);
		}
	}

	/**
	 * Applies the edit. Renames a file as the result of completing an edit of
	 * the file name.
	 */
	public void applyEdit() {
		if (editFile != null) {
			// Full paths are built by joining the parent's absolute path, a slash and each name.
			String parentPath = editFile.getAbsoluteFilePath()
					.getParentAbsolutePath()
					+ "/";
			String oldFileName = editFile.getName();
			String newFileName = editCell.getText().trim();
			// A blank name or an unchanged name, after trimming, skips the rename but still ends
			// the edit below.
			if (!newFileName.equals("") && !newFileName.equals(oldFileName)) {
				try {
					StudioFile renamed = fileListModel.renameFile(parentPath
							+ oldFileName, parentPath + newFileName);
					// The renamed file becomes the manager's selection in whichever selection mode
					// is active.
					if (isMultiSelectionEnabled()) {
						manager.setSelectedFiles(new StudioFile[] { renamed });
					} else {
						manager.setSelectedFile(renamed);
					}
				} catch (Exception e) {
					// A failed rename is reported in an error dialog, and the edit still closes
					// afterwards.
					new ErrorDialog((Frame) null, Messages.getString("dialog.error.title"), Messages.getString("dialog.error.msg.rename"), e, true).setVisible(true);  //$NON-NLS-1$//$NON-NLS-2$
				}
			}
		}

		// this only applies to the details view, when called from the
		// listSelectionModel via the focus lost event
		if (detailsTable != null && detailsTable.isEditing()) {
			try {
				detailsTable.getCellEditor().stopCellEditing();
			} catch (Exception e) {/* do nothing */
			}
		}
		// Always runs, removing the list edit field or cancelling any table edit that is still
		// open.
		cancelEdit();
	}

	/**
	 * Runs when Enter is pressed in the edit field; it passes bare names to renameFile, rescans
	 * the current directory after a successful rename, and does nothing when no list edit is open.
	 */
	public void applyEditAndRescan() {
		if (editFile != null) {
			String oldFileName = editFile.getName();
			String newFileName = editCell.getText().trim();
			if (!newFileName.equals("") && !newFileName.equals(oldFileName)) {  //$NON-NLS-1$
				try {
					fileListModel.renameFile(oldFileName, newFileName);
					manager.rescanCurrentDirectory();
				} catch (Exception e) {
					new ErrorDialog((Frame) null, Messages.getString("dialog.error.title"), Messages.getString("dialog.error.msg.rename"), e, true).setVisible(true);  //$NON-NLS-1$//$NON-NLS-2$
				}
			}

			cancelEdit();
			fileList.repaint();
		}
	}

	/**
	 * Changes to the list view.
	 */
	public void changeToListView() {
		// Built once and reused on later switches.
		if (listViewPanel == null) {
			listViewPanel = createListViewPanel();
		}
		setCurrentViewPanel(listViewPanel);
	}

	/**
	 * Changes to the details view.
	 */
	public void changeToDetailsView() {
		// The details panel is created the first time only, so detailsTable stays null until then
		// and other methods check for that.
		if (detailsViewPanel == null) {
			detailsViewPanel = createDetailsViewPanel();
		}
		setCurrentViewPanel(detailsViewPanel);

	}

	public void selectAll() {
		// Selects rows 0 through count-1 in the shared model, so both views show the whole list as
		// selected.
		int count = fileListModel.getSize();
		listSelectionModel.setSelectionInterval(0, count - 1);
	}

	public void resetSelection() {
		// Any pending edit is committed before the click index is forgotten and the selection is
		// cleared.
		applyEdit();
		resetEditIndex();
		fileList.clearSelection();
	}

	public void clearSelection() {
		listSelectionModel.clearSelection();
	}

	public void refresh() {
		// Invalidating and then validating forces the model to rebuild its file cache.
		fileListModel.invalidateFileCache();
		fileListModel.validateFileCache();
	}

	public void addFileListViewListener(FileListViewListener l) {
		fileListViewListenerList.add(FileListViewListener.class, l);
	}

	public void removeFileListViewListener(FileListViewListener l) {
		fileListViewListenerList.remove(FileListViewListener.class, l);
	}

	// protected methods

	protected JList createFileList() {
		return new FileList();
	}

	protected JTable createDetailsTable() {
		return new JTable();
	}

	protected DetailsTableCellRenderer createDetailsTableCellRenderer() {
		return new DetailsTableCellRenderer();
	}

	// private methods

	private void setCurrentViewPanel(JPanel newViewPanel) {
		// Swaps the panel in the CENTER slot only when it differs; revalidate and repaint are
		// needed because the component tree changed after layout.
		JPanel oldViewPanel = currentViewPanel;
		currentViewPanel = newViewPanel;
		if (currentViewPanel != oldViewPanel) {
			remove(oldViewPanel);
			add(currentViewPanel, BorderLayout.CENTER);
			revalidate();
			repaint();
		}
	}

	/**
	 * Negative indices are ignored; the table is scrolled only once it has been created.
	 */
	private void ensureIndexIsVisible(int i) {
		if (i >= 0) {
			fileList.ensureIndexIsVisible(i);
			if (detailsTable != null) {
				detailsTable.scrollRectToVisible(detailsTable.getCellRect(i,
						COLUMN_NAME, true));
			}
		}
	}

	private StudioFile getDirectory() {
		return directory;
	}

	private void setDirectory(StudioFile f) {
		directory = f;
	}

	private boolean isDirectorySelected() {
		return directorySelected;
	}

	private void setDirectorySelected(boolean directorySelected) {
		this.directorySelected = directorySelected;
	}

	private int getEditIndex() {
		return lastIndex;
	}

	private void setEditIndex(int i) {
		lastIndex = i;
	}

	private void resetEditIndex() {
		lastIndex = -1;
	}

	/**
	 * At most one kind of edit is cancelled per call, and an open list edit takes precedence.
	 */
	private void cancelEdit() {
		if (editFile != null) {
			editFile = null;
			fileList.remove(editCell);
			repaint();
		} else if (detailsTable != null && detailsTable.isEditing()) {
			detailsTable.getCellEditor().cancelCellEditing();
		}
	}

	/**
	 * Turns a model change into a file count of index1+1, except the pair (-1, 0), which counts as
	 * empty. Indices 0 and 9 give 10 files. Each listener gets its own FileListEvent.
	 */
	private void fireFileListChanged(ListDataEvent event) {
		FileListViewListener[] listeners = fileListViewListenerList
				.getListeners(FileListViewListener.class);
		int index0 = event.getIndex0();
		int index1 = event.getIndex1();
		int fileCount = 0;
		if (index0 == -1 && index1 == 0) {
			fileCount = 0;
		} else {
			fileCount = index1 + 1;
		}
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].fileListChanged(new FileListEvent(this, fileCount));
		}
	}

	/**
	 * Order matters: createListViewPanel creates fileList, and only then can its selection model
	 * be captured as the shared one.
	 */
	private void initGUI() {
		this.listViewPanel = createListViewPanel();
		listSelectionModel = fileList.getSelectionModel();
		currentViewPanel = listViewPanel;
		setLayout(new BorderLayout());
		add(listViewPanel, BorderLayout.CENTER);
	}

	private JPanel createListViewPanel() {
		JPanel p = new JPanel(new BorderLayout());
		this.fileList = createFileList();
		fileList.setName("FileListViewPanel.fileList"); //$NON-NLS-1$
		int selectionMode = (multiSelectionEnabled ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
				: ListSelectionModel.SINGLE_SELECTION);
		fileList.setSelectionMode(selectionMode);
		// On changed contents the selection sync is deferred through DelayedSelectionUpdater,
		// whose constructor queues it with invokeLater, and then the listeners are told; additions
		// and removals are ignored here.
		this.fileListModel.addListDataListener(new ListDataListener() {

			public void contentsChanged(ListDataEvent e) {
				new DelayedSelectionUpdater();
				fireFileListChanged(e);
			}

			public void intervalAdded(ListDataEvent e) {
			}

			public void intervalRemoved(ListDataEvent e) {
			}

		});
		// Single and double click listeners are separate: one tracks the edit index, the other
		// opens directories or approves files.
		fileList.addListSelectionListener(new FileListSelectionListener());
		fileList.addMouseListener(new SingleClickListener());
		fileList.addMouseListener(new DoubleClickListener(fileList));
		JScrollPane scrollpane = new JScrollPane(fileList);
		scrollpane.setBorder(fileListBorder);
		p.add(scrollpane, BorderLayout.CENTER);
		return p;
	}

	private JPanel createDetailsViewPanel() {
		JPanel p = new JPanel(new BorderLayout());

		// The subclass model registers itself as a listener of fileListModel in its own
		// constructor.
		DetailsTableModel detailsTableModel = createDetailsTableModel();
		this.detailsTable = createDetailsTable();
		detailsTable.setName("FileListViewPanel.detailsTable"); //$NON-NLS-1$
		detailsTable.setModel(detailsTableModel);
		detailsTable.setComponentOrientation(getComponentOrientation());
		detailsTable.setShowGrid(false);

		// use the same selection model as the list view
		detailsTable.setSelectionModel(listSelectionModel);

		// disable cell editing when a user clicks on a row
		detailsTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE); //$NON-NLS-1$

		Font font = detailsTable.getFont();
		// Row height is the larger of the font size and 19, plus 3; a 12-point font gives 22
		// pixels.
		detailsTable.setRowHeight(Math.max(font.getSize(), (17 + 2)) + 3);

		TableColumnModel columnModel = new DefaultTableColumnModel();
		String[] columnNames = getColumnNames();
		// One DetailsTableColumn per name from getColumnNames; getColumnWidths must supply at
		// least that many widths, or the loop throws.
		int columnCount = columnNames.length;
		TableColumn[] columns = new TableColumn[columnCount];
		int[] columnWidths = getColumnWidths();
		for (int i = 0; i < columnCount; i++) {
			// Column i is bound to model column i.
			columns[i] = new DetailsTableColumn(i, columnNames[i]);
			columns[i].setPreferredWidth(columnWidths[i]);
			columns[i].setHeaderRenderer(new DetailsTableHeaderRenderer());
			columnModel.addColumn(columns[i]);
		}
		detailsTable.setColumnModel(columnModel);

		// One renderer instance handles names, dates and all other values.
		TableCellRenderer cellRenderer = createDetailsTableCellRenderer();
		detailsTable.setDefaultRenderer(StudioFile.class, cellRenderer);
		detailsTable.setDefaultRenderer(Date.class, cellRenderer);
		detailsTable.setDefaultRenderer(Object.class, cellRenderer);

		detailsTable.getTableHeader().addMouseListener(
				new DetailsTableHeaderMouseListener());

		JTextField tf = new JTextField();
		// Only the name column gets a text editor, which matches the model's isCellEditable.
		columns[0].setCellEditor(new DetailsTableCellEditor(tf));

		// A JList facade over the table, so DoubleClickListener, which works in JList terms, also
		// serves the details view; it shares the selection model as well.
		JList fakeList = new DetailsTableFakeList(detailsTableModel.listModel,
				detailsTable);
		fakeList.setSelectionModel(listSelectionModel);

		detailsTable.addMouseListener(new DoubleClickListener(fakeList));

		this.detailsTableScrollPane = new JScrollPane(detailsTable);
		detailsTableScrollPane
				.setComponentOrientation(getComponentOrientation());

		LookAndFeel.installColors(detailsTableScrollPane.getViewport(),
				"Table.background", "Table.foreground"); //$NON-NLS-1$ //$NON-NLS-2$
		// The name column is widened once, on the first resize of the scroll pane; the listener
		// then removes itself so later resizes keep the user's column widths.
		detailsTableScrollPane.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				JScrollPane sp = (JScrollPane) e.getComponent();
				fixNameColumnWidth(sp.getViewport().getSize().width);
				sp.removeComponentListener(this);
			}
		});

		detailsTableScrollPane.setBorder(fileListBorder);
		p.add(detailsTableScrollPane, BorderLayout.CENTER);

		return p;
	}

	/**
	 * Widens the name column so that the table fills the visible width.
	 * 
	 * @param viewWidth
	 */
	private void fixNameColumnWidth(int viewWidth) {
		// Gives all unused horizontal space to the name column. A preferred table width of 400 in
		// a 500-pixel viewport widens it by 100; a table already wider than the view is left as
		// is.
		TableColumn nameCol = detailsTable.getColumnModel().getColumn(
				COLUMN_NAME);
		int tableWidth = detailsTable.getPreferredSize().width;

		if (tableWidth < viewWidth) {
			int preferredWidth = nameCol.getPreferredWidth() + viewWidth
					- tableWidth;
			nameCol.setPreferredWidth(preferredWidth);
		}
	}

	/**
	 * The last applied sort, reapplied by DetailsTableModel.contentsChanged; -1 means no sort yet,
	 * which doSortFiles ignores.
	 */
	private int lastSortColumnIndex = -1;
	private boolean lastAscending = true;

	/**
	 * Header click handler: clicking the current sort column reverses its direction, and clicking
	 * any other column starts ascending.
	 */
	private void sortFiles(int columnIndex) {
		if (columnIndex < 0) {
			return;
		}

		// Sorting applies only while the details view is showing.
		if (!currentViewPanel.equals(detailsViewPanel)) {
			return;
		}

		TableColumnModel columnModel = detailsTable.getColumnModel();
		DetailsTableColumn column = (DetailsTableColumn) columnModel
				.getColumn(columnIndex);
		boolean ascending = (column.isSortColumn() ? !column.isAscending()
				: true);
		doSortFiles(columnIndex, ascending);
	}

	private void doSortFiles(int columnIndex, boolean ascending) {
		if (columnIndex < 0) {
			return;
		}
		if (!currentViewPanel.equals(detailsViewPanel)) {
			return;
		}

		TableColumnModel columnModel = detailsTable.getColumnModel();
		DetailsTableColumn column = (DetailsTableColumn) columnModel
				.getColumn(columnIndex);
		// The view index is converted because columns can be reordered; the model sorts by model
		// index, while the header flags use the view index.
		int modelIndex = detailsTable.convertColumnIndexToModel(columnIndex);
		DetailsTableModel model = (DetailsTableModel) detailsTable.getModel();
		model.sort(modelIndex, ascending);
		column.setAscending(ascending);
		setSortColumn(columnIndex);
		lastSortColumnIndex = columnIndex;
		lastAscending = ascending;
	}

	/**
	 * Flags exactly one column as the sort column, then repaints the header so the renderer
	 * redraws the arrow icons.
	 */
	private void setSortColumn(int columnIndex) {
		TableColumnModel columnModel = detailsTable.getColumnModel();
		int count = columnModel.getColumnCount();
		for (int i = 0; i < count; i++) {
			DetailsTableColumn column = (DetailsTableColumn) columnModel
					.getColumn(i);
			column.setSortColumn(i == columnIndex);
		}
		detailsTable.getTableHeader().repaint();
	}

	private JTextField createEditCell() {
		JTextField textField = new JTextField();
		textField.setName("FileListViewPanel.editCell"); //$NON-NLS-1$
		// The focus listener commits the rename when the field loses focus permanently.
		textField.addFocusListener(editorFocusListener);
		return textField;
	}

	// inner classes

	protected class FileList extends JList {

		/**
		 * Fixed pixel height used for every cell and for working out how many rows fit.
		 */
		private final int cellHeight = 18;

		protected FileList() {
			setModel(fileListModel);
			setCellRenderer(new FileListRenderer());

			// VERTICAL_WRAP fills each column top to bottom before starting the next one.
			setLayoutOrientation(JList.VERTICAL_WRAP);

			int fixedCellHeight = cellHeight;
			setFixedCellHeight(fixedCellHeight);

			// On each resize, the visible row count is set to the number of 18-pixel cells that
			// fit, which sets the rows per wrapped column; a height of 200 gives 11 rows.
			addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent event) {
					Dimension size = getSize();
					int count = getModel().getSize();
					int ncell = size.height / cellHeight;
					setVisibleRowCount(ncell);
				}
			});
		}

		/**
		 * Type-ahead match on the start of file names, ignoring case, stepping forward or backward
		 * from startIndex without wrapping; returns -1 when nothing matches.
		 */
		public int getNextMatch(String prefix, int startIndex, Position.Bias bias) {
			int max = fileListModel.getSize();

			if (prefix == null || startIndex < 0 || startIndex >= max) {
				throw new IllegalArgumentException(
						"illegal prefix or startIndex: " //$NON-NLS-1$
								+ "[prefix=" + prefix + "], " //$NON-NLS-1$ //$NON-NLS-2$
								+ "[startIndex=" + startIndex + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			boolean backwards = (bias == Position.Bias.Backward);
			for (int i = startIndex; backwards ? (i >= 0) : (i < max); i += backwards ? -1
					: 1) {
				String filename = ((StudioFile) fileListModel.getElementAt(i)).getName();
				if (filename.regionMatches(true, 0, prefix, 0, prefix.length())) {
					return i;
				}
			}
			return -1;
		}

	}

	/**
	 * Constructing one queues it with invokeLater, so there is no separate start call. run resyncs
	 * the selection, then starts editing f when one is given, and swallows any exception.
	 */
	private class DelayedSelectionUpdater implements Runnable {
		StudioFile f;

		DelayedSelectionUpdater() {
			this(null);
		}

		DelayedSelectionUpdater(StudioFile editFile) {
			this.f = editFile;
			SwingUtilities.invokeLater(this);
		}

		// implements Runnable
		public void run() {
			try {
				setFileSelected();
				if (f != null) {
					editFileName(fileListModel.indexOf(f));
					f = null;
				}
			} catch (Exception e) {
				// do nothing
			}
		}

	}

	protected class FileListRenderer extends DefaultListCellRenderer {

		/**
		 * Caps the cell's width at its preferred width plus 4, so the cell hugs its icon and text
		 * instead of spanning the whole column.
		 */
		public void setBounds(int x, int y, int width, int height) {
			super.setBounds(x, y, Math.min(width,
					getPreferredSize().width + 4), height);
		}

		// implements ListCellRenderer
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
			StudioFile file = (StudioFile) value;
			String fileName = file.getName();
			setText(fileName);
			Icon icon = FileListViewPanel.this.getIcon(file);
			setIcon(icon);
			// editX is updated only while rendering a selected cell, the cell that edits start
			// from.
			if (isSelected) {
				// remember the icon width so the edit field starts after it
				editX = icon.getIconWidth() + 4;
			}
			return this;
		}
	}

	/**
	 * Base for subclass table models: the rows are the entries of fileListModel, and each model
	 * change is passed to the table as a full data change. Subclasses supply the cell values and a
	 * comparator for each column.
	 */
	protected abstract class DetailsTableModel extends AbstractTableModel
			implements ListDataListener {

		public abstract Object getValueAt(int row, int column);

		public abstract Comparator getComparator(int columnIndex,
				boolean ascending);

		/**
		 * The list model handed to DetailsTableFakeList.
		 */
		private final ListModel listModel;

		/**
		 * Registers with fileListModel during construction, so every instance listens for model
		 * changes.
		 */
		protected DetailsTableModel() {
			listModel = fileListModel;
			fileListModel.addListDataListener(this);
		}

		// implements TableModel

		public int getRowCount() {
			return fileListModel.getSize();
		}

		public int getColumnCount() {
			return getColumnNames().length;
		}

		public String getColumnName(int column) {
			return getColumnNames()[column];
		}

		/**
		 * The name column is typed as StudioFile so that the StudioFile renderer is chosen; the
		 * other columns use AbstractTableModel's default class.
		 */
		public Class getColumnClass(int column) {
			switch (column) {
			case COLUMN_NAME:
				return StudioFile.class;
			default:
				return super.getColumnClass(column);
			}
		}

		/**
		 * Commit path of the table editor: only the name column is handled, and the editor's
		 * string is trimmed; blank or unchanged names are ignored, and bare names go to
		 * renameFile.
		 */
		public void setValueAt(final Object value, final int row, final int col) {
			if (col == COLUMN_NAME) {
				StudioFile file = (StudioFile) getValueAt(row, col);
				String oldFileName = file.getName();
				String newFileName = ((String) value).trim();
				if (!newFileName.equals("") && !newFileName.equals(oldFileName)) { //$NON-NLS-1$
					try {
						StudioFile renamed = fileListModel.renameFile(
								oldFileName, newFileName);
						if (isMultiSelectionEnabled()) {
							manager.setSelectedFiles(new StudioFile[] { renamed });
						} else {
							manager.setSelectedFile(renamed);
						}
					} catch (Exception e) {
						new ErrorDialog((Frame) null, Messages.getString("dialog.error.title"), Messages.getString("dialog.error.msg.rename"), e, true).setVisible(true);  //$NON-NLS-1$//$NON-NLS-2$
					}
				}
			}
		}

		public boolean isCellEditable(int row, int column) {
			return (column == COLUMN_NAME);
		}

		// implements ListDataListener

		public void contentsChanged(ListDataEvent e) {
			// The table is refreshed, then listeners are told, then the last sort is reapplied so
			// new contents appear in the chosen order.
			fireTableDataChanged();
			fireFileListChanged(e);
			doSortFiles(lastSortColumnIndex, lastAscending);
		}

		public void intervalAdded(ListDataEvent e) {
			fireTableDataChanged();
		}

		public void intervalRemoved(ListDataEvent e) {
			fireTableDataChanged();
		}

		/**
		 * Sorts the list returned by getAllFiles with the subclass comparator, then fires a
		 * whole-table change.
		 */
		void sort(int sortColIndex, boolean ascending) {
			Collections.sort(fileListModel.getAllFiles(),
					getComparator(sortColIndex, ascending));
			fireTableChanged(new TableModelEvent(this));
		}

	}

	/**
	 * Per-column sort state that the header renderer reads to pick its arrow icon.
	 */
	private class DetailsTableColumn extends TableColumn {

		private boolean ascending, sortColumn;

		DetailsTableColumn(int modelIndex, String headerValue) {
			super(modelIndex);
			setHeaderValue(headerValue);
		}

		void setAscending(boolean ascending) {
			this.ascending = ascending;
		}

		boolean isAscending() {
			return (ascending);
		}

		void setSortColumn(boolean sortColumn) {
			this.sortColumn = sortColumn;
		}

		boolean isSortColumn() {
			return (sortColumn);
		}

	}

	protected class DetailsTableCellRenderer extends DefaultTableCellRenderer {

		/**
		 * Formats Date cells as year/month/day hour:minute in the renderer's locale.
		 */
		DateFormat df;

		protected DetailsTableCellRenderer() {
			this.df = new SimpleDateFormat("yyyy/MM/dd HH:mm", //$NON-NLS-1$
					getLocale());
		}

		public void setBounds(int x, int y, int width, int height) {
			// The same width cap as the list renderer, so cell content does not stretch to the
			// full column.
			super.setBounds(x, y, Math.min(width,
					getPreferredSize().width + 4), height);
		}

		// implements TableCellRenderer
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Only the name cell of a selected row takes selection colours; row selection is read
			// from the table rather than from isSelected.
			if (column == FileListViewPanel.COLUMN_NAME
					&& table.isRowSelected(row)) {
				super.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			} else {
				super.setForeground(table.getForeground());
				super.setBackground(table.getBackground());
			}
			setFont(table.getFont());
			setValue(value);
			return this;
		}

		// override: DefaultTableCellRenderer
		public void setValue(Object value) {
			// The icon is cleared first because the renderer is reused for cells that have no
			// icon.
			setIcon(null);
			if (value instanceof StudioFile) {
				StudioFile file = (StudioFile) value;
				String fileName = file.getName();
				setText(fileName);
				Icon icon = FileListViewPanel.this.getIcon(file);
				setIcon(icon);
			} else if (value instanceof Date) {
				setText(df.format((Date) value));
			} else {
				super.setValue(value);
			}
		}

	}

	private class DetailsTableCellEditor extends DefaultCellEditor {

		DetailsTableCellEditor(JTextField editor) {
			super(editor);
			getComponent().setName("DetailsTableCellEditor.JTextField.editor"); //$NON-NLS-1$
		}

		// override: DefaultCellEditor
		public boolean isCellEditable(EventObject e) {
			// A double click never starts editing, so it reaches DoubleClickListener, which opens
			// the entry or approves it.
			if (e instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) e;
				if (me.getClickCount() == 2) {
					return false;
				}
			}
			return super.isCellEditable(e);
		}

		// override: DefaultCellEditor
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			Component comp = super.getTableCellEditorComponent(table, value,
					isSelected, row, column);

			// required in order for the JTextField to be able to assign its
			// text value
			if (value instanceof StudioFile) {
				JTextField editor = (JTextField) comp;
				editor.setText(((StudioFile) value).getName());
				editor.selectAll();
				editor.requestFocus();
			}

			return comp;
		}

	}

	private class DetailsTableHeaderRenderer extends DefaultTableCellRenderer {

		/**
		 * The header's own default renderer, which is wrapped to keep its look.
		 */
		TableCellRenderer realRenderer;

		DetailsTableHeaderRenderer() {
			// Must be constructed after detailsTable exists, because it reads the table's header.
			realRenderer = detailsTable.getTableHeader().getDefaultRenderer();
		}

		// implements TableCellRenderer
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			JLabel label = (JLabel) realRenderer.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);
			// Puts the text to the left of the icon, so the sort arrow appears after the column
			// name.
			label.setHorizontalTextPosition(JLabel.LEFT);
			label.setIconTextGap(5);

			TableColumnModel columnModel = detailsTable.getColumnModel();
			DetailsTableColumn col = (DetailsTableColumn) columnModel
					.getColumn(column);

			if (col.isSortColumn()) {
				label.setIcon(col.isAscending() ? context.getStudioResources()
						.getAscendingIcon() : context.getStudioResources()
						.getDescendingIcon());
			} else {
				label.setIcon(null);
			}

			return label;
		}
	}

	private static class DetailsTableFakeList extends JList {

		private final JTable detailsTable;

		DetailsTableFakeList(ListModel model, JTable detailsTable) {
			super(model);
			this.detailsTable = detailsTable;
		}

		// overrides JList

		public int locationToIndex(Point location) {
			// The row under the point, or -1 when there is none.
			return detailsTable.rowAtPoint(location);
		}

		/**
		 * The union of the name-column rectangles of the two rows.
		 */
		public Rectangle getCellBounds(int index0, int index1) {
			Rectangle r0 = detailsTable.getCellRect(index0,
					FileListViewPanel.COLUMN_NAME, false);
			Rectangle r1 = detailsTable.getCellRect(index1,
					FileListViewPanel.COLUMN_NAME, false);
			return r0.union(r1);
		}

		/**
		 * Returns the name-column value of the table's selected row.
		 */
		public Object getSelectedValue() {
			int row = detailsTable.getSelectedRow();
			int column = FileListViewPanel.COLUMN_NAME;
			return detailsTable.getValueAt(row, column);
		}

		// implements ComponentContainer
		public Component add(Component comp) {
			// Text fields are added to the table so that they overlay table cells.
			if (comp instanceof JTextField) {
				return detailsTable.add(comp);
			}
			return super.add(comp);
		}

		public void repaint() {
			// detailsTable is still null while JList's constructor runs, because the field is
			// assigned afterwards, so these overrides fall back to JList until then.
			if (detailsTable != null) {
				detailsTable.repaint();
			}
		}

		public TransferHandler getTransferHandler() {
			if (detailsTable != null) {
				return detailsTable.getTransferHandler();
			}
			return super.getTransferHandler();
		}

		public void setTransferHandler(TransferHandler newHandler) {
			if (detailsTable != null) {
				detailsTable.setTransferHandler(newHandler);
			} else {
				super.setTransferHandler(newHandler);
			}
		}

		public boolean getDragEnabled() {
			if (detailsTable != null) {
				return detailsTable.getDragEnabled();
			}
			return super.getDragEnabled();
		}

		public void setDragEnabled(boolean b) {
			if (detailsTable != null) {
				detailsTable.setDragEnabled(b);
			} else {
				super.setDragEnabled(b);
			}
		}
	}

	/**
	 * Listens for changes in the file list selection and notifies the
	 * manager of changes in the selected object.
	 */
	private class FileListSelectionListener implements ListSelectionListener {

		// implements ListSelectionListener
		public void valueChanged(ListSelectionEvent e) {
			// Only final events are handled, which is why setFileSelected brackets its changes
			// with setValueIsAdjusting.
			if (!e.getValueIsAdjusting()) {
				if (isMultiSelectionEnabled()) {
					StudioFile[] files = null;
					List objects = fileList.getSelectedValuesList();
					if (objects != null) {
						// In FILES_ONLY mode a single selected directory is kept locally; files
						// stays null, so the manager's selection is cleared.
						if (objects.size() == 1
								&& ((StudioFile) objects.get(0)).isDirectory()
								&& getFileSelectionMode() == FILES_ONLY) {
							setDirectorySelected(true);
							setDirectory((StudioFile) objects.get(0));
						} else {
							files = new StudioFile[objects.size()];
							int j = 0;
							// Keeps only the entries that the mode allows, packed at the front. In
							// FILES_ONLY mode, {dir, a.txt, b.txt} becomes [a.txt, b.txt], trimmed
							// from length 3 to 2, and an all-filtered selection becomes null.
							for (int i = 0; i < files.length; i++) {
								StudioFile f = (StudioFile) objects.get(i);
								boolean isDir = f.isDirectory();
								boolean isFile = !isDir;
								if ((isFileSelectionEnabled() && isFile)
										|| (isDirectorySelectionEnabled() && isDir)) {
									files[j++] = f;
								}
							}
							if (j == 0) {
								files = null;
							} else if (j < objects.size()) {
								StudioFile[] tmpFiles = new StudioFile[j];
								System.arraycopy(files, 0, tmpFiles, 0, j);
								files = tmpFiles;
							}
							setDirectorySelected(false);
						}
					}
					// The manager gets null for an empty or fully filtered selection.
					manager.setSelectedFiles(files);

				} else {
					// Single selection: a directory in FILES_ONLY mode is held locally while the
					// manager is given null, and an empty selection leaves the manager unchanged.
					StudioFile file = (StudioFile) fileList.getSelectedValue();
					if (file != null && file.isDirectory()
							&& getFileSelectionMode() == FILES_ONLY) {
						setDirectorySelected(true);
						setDirectory(file);
						manager.setSelectedFile(null);
					} else {
						setDirectorySelected(false);
						if (file != null) {
							manager.setSelectedFile(file);
						}
					}
				}
			}
		}
	}

	protected class DoubleClickListener extends MouseAdapter {

		/**
		 * A JList, so the same class serves both fileList and DetailsTableFakeList.
		 */
		private final JList list;

		public DoubleClickListener(JList list) {
			this.list = list;
		}

		public void mousePressed(MouseEvent event) {
			// On the press of a left double click, a directory clears the selection and becomes
			// the current directory, while a file calls approve.
			if (SwingUtilities.isLeftMouseButton(event)
					&& event.getClickCount() == 2) {
				int index = list.locationToIndex(event.getPoint());
				if (index >= 0) {
					StudioFile f = (StudioFile) list.getModel().getElementAt(
							index);
					if (f.isDirectory()) {
						list.clearSelection();
						manager.setCurrentDirectory(f);
					} else {
						manager.approve();
					}
				}
			}
		}
	}

	protected class SingleClickListener extends MouseAdapter {

		public SingleClickListener() {
			// The shared edit field is created here, and createListViewPanel constructs this
			// listener, so editCell exists once initGUI has finished.
			editCell = createEditCell();
			editCell.addActionListener(new EditActionListener());
		}

		public void mouseClicked(MouseEvent event) {
			if (SwingUtilities.isLeftMouseButton(event)) {
				// After a single left click lastIndex always equals the clicked index, or -1 when
				// no cell was hit: when the condition is false, the index was already the recorded
				// one. Double clicks reset it.
				if (event.getClickCount() == 1) {
					int index = fileList.locationToIndex(event.getPoint());
					if (isMultiSelectionEnabled()
							&& manager.getSelectedFiles().length > 1
							|| index < 0 || !fileList.isSelectedIndex(index)
							|| getEditIndex() != index || editFile != null) {
						if (index >= 0) {
							setEditIndex(index);
						} else {
							resetEditIndex();
						}
					}
				} else {
					resetEditIndex();
				}
			}
		}

	}

	private class EditActionListener implements ActionListener {

		public void actionPerformed(ActionEvent event) {
			// Fired when Enter is pressed in the edit field.
			applyEditAndRescan();
		}

	}

	private class EditorFocusListener extends FocusAdapter {

		public void focusLost(FocusEvent event) {
			// A temporary focus loss, such as switching windows, keeps the edit open; a permanent
			// loss commits it.
			if (!event.isTemporary()) {
				applyEdit();
			}
		}
	}

	private class DetailsTableHeaderMouseListener extends MouseAdapter {

		// implements MouseListener
		public void mouseClicked(MouseEvent e) {
			TableColumnModel columnModel = detailsTable.getColumnModel();
			// getColumnIndexAtX gives -1 past the last column, which sortFiles ignores.
			int columnIndex = columnModel.getColumnIndexAtX(e.getX());
			sortFiles(columnIndex);
		}
	}

}
