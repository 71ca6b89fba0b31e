/*
 * Shows the saved log search conditions in a list or details view, where one placeholder row,
 * named MyLogs.ROW_NEW_CONDITION, stands for creating a new condition. That row can't be renamed,
 * gets its own icon, and its file popup menu offers only "openFile". Other rows also get run,
 * delete, rename and edit actions, all taken from the manager's action map. The inner details
 * table model maps three columns (name, created, modified) to the file object, to Date values and
 * to MyLogsFileComparator sort keys.
 */
package com.zenlatix.ds.studio.myapps.logs;

import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.common.explorer.AbstractExplorerFileListViewPanel;
import com.zenlatix.ds.studio.common.explorer.FileListViewPanel;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.common.explorer.actions.RefreshFromPopupAction;
import com.zenlatix.ds.studio.myapps.MyAppsManager;

import java.awt.Component;
import java.util.Comparator;
import java.util.Date;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MyLogsFileListViewPanel extends AbstractExplorerFileListViewPanel {

	private static final String[] COLUMN_NAMES = new String[] {
		Messages.getString("details.table.column.name"),
		Messages.getString("details.table.column.created"),
		Messages.getString("details.table.column.modified") };

	/**
	 * Column widths, matched by index to COLUMN_NAMES.
	 */
	private static final int[] COLUMN_WIDTHS = new int[] { 150, 100, 100 };

	/**
	 * Column indexes shared by the table model, its getColumnClass and toSortKey; they must follow
	 * the order of COLUMN_NAMES and COLUMN_WIDTHS.
	 */
	private static final int COLUMN_NAME = 0;

	private static final int COLUMN_CREATED = 1;

	private static final int COLUMN_MODIFIED = 2;

	private final RefreshFromPopupAction refreshFromPopupAction;

	protected MyLogsFileListViewPanel(StudioContext context, MyAppsManager myAppsManager) {
		super(context, myAppsManager);
		// Uses the inherited manager field, which the superclass constructor has already set.
		refreshFromPopupAction = new RefreshFromPopupAction(manager);
	}

	/**
	 * The placeholder row is left out of in-place renaming; every other row goes to the superclass
	 * editor.
	 */
	public void editFileName(int index) {
		final StudioFile file = (StudioFile)fileListModel.getElementAt(index);
		if (file.getName().equals(MyLogs.ROW_NEW_CONDITION)) {
			return;
		}
		super.editFileName(index);
	}

	protected String[] getColumnNames() {
		return COLUMN_NAMES;
	}

	protected int[] getColumnWidths() {
		return COLUMN_WIDTHS;
	}

	protected FileListViewPanel.DetailsTableModel createDetailsTableModel() {
		return new MyLogsDetailsTableModel();
	}

	/**
	 * The placeholder row gets the "new condition" icon and every other row gets the plain
	 * condition icon.
	 */
	protected Icon getIcon(StudioFile file) {
		if (file.getName().equals(MyLogs.ROW_NEW_CONDITION)) {
			return IconManager.getImage("new.condition.icon.small");
		}
		return IconManager.getImage("condition.icon.small");
	}

	/**
	 * Menu for a click on empty space: view switching, refresh, then an entry to create a new
	 * search condition.
	 */
	protected void showGeneralPopupMenu(
		Component invoker, int x, int y)
	{
		final ActionMap am = manager.getManagerActionMap();
		final JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(createViewMenu());
		popupMenu.add(new JMenuItem(refreshFromPopupAction));
		popupMenu.addSeparator();
		popupMenu.add(new JMenuItem(am.get("createNewSearchCondition")));
		popupMenu.show(invoker, x, y);
	}

	protected void showFilePopupMenu(
		Component invoker, int x, int y)
	{
		final ActionMap am = manager.getManagerActionMap();
		final JPopupMenu popupMenu = new JPopupMenu();
		// The check uses the selection of whichever component was clicked, so right-clicking the
		// placeholder row hides run, delete, rename and edit.
		if (isRowNewCondition(invoker)) { // minimum menu items
			popupMenu.add(new JMenuItem(am.get("openFile")));
			popupMenu.show(invoker, x, y);
		} else { // all menu items
			popupMenu.add(new JMenuItem(am.get("openFile")));
			popupMenu.addSeparator();
			popupMenu.add(new JMenuItem(am.get("runSearch")));
			popupMenu.addSeparator();
			popupMenu.add(new JMenuItem(am.get("delete")));
			popupMenu.add(new JMenuItem(am.get("rename")));
			popupMenu.addSeparator();
			popupMenu.add(new JMenuItem(am.get("editCondition")));
			popupMenu.show(invoker, x, y);
		}
	}

	private JMenu createViewMenu() {
		final ActionMap am = manager.getManagerActionMap();
		final JMenu viewMenu = new JMenu(Messages.getString("menu.view"));
		viewMenu.setMnemonic(MnemonicUtils.getMnemonic(
			Messages.getString("menu.view.mnemonic")));
		viewMenu.add(new JMenuItem(am.get("changeToListView")));
		viewMenu.add(new JMenuItem(am.get("changeToDetailsView")));
		return viewMenu;
	}

	/**
	 * Reads the selected file from the list, or from column 0 of the details table, which holds
	 * the file object itself; any other invoker, or a null value, yields false.
	 */
	private boolean isRowNewCondition(Component invoker) {
		StudioFile file = null;
		if (invoker == fileList) {
			file = (StudioFile)fileList.getSelectedValue();
		}
		if (invoker == detailsTable) {
			final int row = detailsTable.getSelectedRow();
			file = (StudioFile)detailsTable.getValueAt(row, 0);
		}
		if (file != null) {
			return file.getName().equals(MyLogs.ROW_NEW_CONDITION);
		}
		return false;
	}

	class MyLogsDetailsTableModel extends FileListViewPanel.DetailsTableModel {

		MyLogsDetailsTableModel() {
		}

		/**
		 * The name column reports MyLogsFile and both time columns report Date; other indexes fall
		 * back to the superclass.
		 */
		public Class getColumnClass(int column) {
			switch (column) {
			case COLUMN_NAME:
				return MyLogsFile.class;
			case COLUMN_CREATED:
			case COLUMN_MODIFIED:
				return Date.class;
			default:
				return super.getColumnClass(column);
			}
		}

		/**
		 * Zero and negative timestamps show as an empty cell (null): created = -1 becomes 0 and
		 * returns null, while created = 1000 returns new Date(1000).
		 */
		public Object getValueAt(int row, int col) {
			// Assumes every element of the list model is a MyLogsFile; any other type throws
			// ClassCastException.
			final MyLogsFile f = (MyLogsFile)fileListModel.getElementAt(row);
			switch (col) {
			case COLUMN_NAME:
				return f;
			case COLUMN_CREATED: {
				long created = f.getCreated();
				created = created <= 0L ? 0L : created;
				return (created == 0L) ? null : new Date(f.getCreated());
			}
			case COLUMN_MODIFIED: {
				long modified = f.getModified();
				modified = modified <= 0L ? 0L : modified;
				return (modified == 0L) ? null : new Date(f.getModified());
			}
			default:
				return null;
			}
		}

		/**
		 * Sorts on the field that matches the clicked column, in the given direction.
		 */
		public Comparator getComparator(int sortColIndex, boolean ascending) {
			return new MyLogsFileComparator(toSortKey(sortColIndex), ascending);
		}

		private MyLogsFileComparator.SortKey toSortKey(int sortColIndex) {
			switch (sortColIndex) {
			case COLUMN_NAME:
				return MyLogsFileComparator.SortKey.NAME;
			case COLUMN_CREATED:
				return MyLogsFileComparator.SortKey.CREATED;
			case COLUMN_MODIFIED:
				return MyLogsFileComparator.SortKey.MODIFIED;
			// Only the three known columns can be sorted; any other index is rejected with
			// IllegalArgumentException.
			default:
				throw new IllegalArgumentException(
					"unknown sortColIndex [" + sortColIndex + "]");
			}
		}
	}
}
