/*
 * Shows registered services in the explorer's list and details views. It supplies the column
 * titles and widths, a table model that reads each row's project, version, owner and registration
 * time from a MyServicesFile, and two popup menus built from the manager's action map. The
 * COLUMN_* index constants link COLUMN_NAMES, COLUMN_WIDTHS, getColumnClass, getValueAt and
 * toSortKey, so all five must keep the same column order. Clicking a column to sort turns its
 * index into a MyServicesFileComparator sort key.
 */
package com.zenlatix.ds.studio.myapps.services;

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

@SuppressWarnings("unchecked")
public class MyServicesFileListViewPanel extends AbstractExplorerFileListViewPanel {

	/**
	 * Titles are looked up through Messages when the class loads, and their order must match the
	 * COLUMN_* indexes below.
	 */
	static final private String[] COLUMN_NAMES = { Messages.getString("details.table.column.name"),
			Messages.getString("details.table.column.registeredproject"), Messages.getString("details.table.column.version"),
			Messages.getString("details.table.column.owner"), Messages.getString("details.table.column.registered") };

	/**
	 * Widths line up with COLUMN_NAMES by index, so the name column gets 10 and the
	 * registered-project column gets 180.
	 */
	static final private int[] COLUMN_WIDTHS = { 10, 180, 50, 50, 110 };

	static final private int COLUMN_NAME = 0;

	static final private int COLUMN_REGISTERED_PROJECT = 1;

	static final private int COLUMN_VERSION = 2;

	static final private int COLUMN_OWNER = 3;

	static final private int COLUMN_REGISTERED = 4;

	/**
	 * Built once in the constructor and reused by every general popup, so each popup refreshes
	 * through the same manager.
	 */
	private final RefreshFromPopupAction refreshFromPopupAction;

	protected MyServicesFileListViewPanel(StudioContext context, MyAppsManager manager) {
		super(context, manager);
		refreshFromPopupAction = new RefreshFromPopupAction(manager);
	}

	protected String[] getColumnNames() {
		return COLUMN_NAMES;
	}

	protected int[] getColumnWidths() {
		return COLUMN_WIDTHS;
	}

	protected FileListViewPanel.DetailsTableModel createDetailsTableModel() {
		return new MyServicesDetailsTableModel();
	}

	protected Icon getIcon(StudioFile file) {
		return context.getStudioResources().getServiceSmallIcon();
	}

	/**
	 * Popup for a click outside any file: it offers the View submenu (list or details) and a
	 * refresh.
	 */
	protected void showGeneralPopupMenu(Component invoker, int x, int y) {
		manager.getManagerActionMap();

		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(createViewMenu());
		popupMenu.add(new JMenuItem(refreshFromPopupAction));
		popupMenu.show(invoker, x, y);
	}

	/**
	 * Looks up each file action by key in the manager's action map, so the keys clone, delete,
	 * rename and showProperties must be registered there.
	 */
	protected void showFilePopupMenu(Component invoker, int x, int y) {
		ActionMap am = manager.getManagerActionMap();

		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(new JMenuItem(am.get("clone")));
		popupMenu.addSeparator();
		popupMenu.add(new JMenuItem(am.get("delete")));
		popupMenu.add(new JMenuItem(am.get("rename")));
		popupMenu.addSeparator();
		popupMenu.add(new JMenuItem(am.get("showProperties")));
		popupMenu.show(invoker, x, y);
	}

	private JMenu createViewMenu() {
		ActionMap am = manager.getManagerActionMap();

		JMenu viewMenu = new JMenu(Messages.getString("menu.view"));
		// Uses the first character of the localized mnemonic string, so an empty string would
		// throw StringIndexOutOfBoundsException.
		viewMenu.setMnemonic(Messages.getString("menu.view.mnemonic").charAt(0));
		viewMenu.add(new JMenuItem(am.get("changeToListView")));
		viewMenu.add(new JMenuItem(am.get("changeToDetailsView")));
		return viewMenu;
	}

	/**
	 * Reads rows from the inherited fileListModel and serves them to the details table column by
	 * column.
	 */
	class MyServicesDetailsTableModel extends FileListViewPanel.DetailsTableModel {

		public Class getColumnClass(int c) {
			switch (c) {
			case COLUMN_NAME:
				// The name column returns the MyServicesFile type because getValueAt returns the
				// file object itself for that column.
				return MyServicesFile.class;
			case COLUMN_REGISTERED_PROJECT:
				return String.class;
			case COLUMN_VERSION:
				return String.class;
			case COLUMN_OWNER:
				return String.class;
			case COLUMN_REGISTERED:
				return Date.class;
			default:
				// Unknown columns fall back to the base model here, while toSortKey throws for
				// them.
				return super.getColumnClass(c);
			}
		}

		public Object getValueAt(int r, int c) {
			// Every row is cast to MyServicesFile, so any other element type in the list model
			// throws ClassCastException.
			MyServicesFile f = (MyServicesFile) fileListModel.getElementAt(r);
			switch (c) {
			case COLUMN_NAME:
				return f;
			case COLUMN_REGISTERED_PROJECT:
				return f.getRegisteredProject();
			case COLUMN_VERSION:
				return f.getVersion();
			case COLUMN_OWNER:
				return f.getOwner();
			case COLUMN_REGISTERED:
				// Builds a new Date on every call, with the stored value read as milliseconds
				// since the epoch, which matches the Date column class.
				return new Date(f.getRegisterDate());
			default:
				return null;
			}
		}

		public Comparator getComparator(int sortColIndex, boolean ascending) {
			return new MyServicesFileComparator(toSortKey(sortColIndex), ascending);
		}

		/**
		 * Maps a column index to a sort key: for example, column 2 gives VERSION, and any index
		 * outside 0 to 4 throws IllegalArgumentException.
		 */
		private MyServicesFileComparator.SortKey toSortKey(int sortColIndex) {
			switch (sortColIndex) {
			case COLUMN_NAME:
				return MyServicesFileComparator.SortKey.NAME;
			case COLUMN_REGISTERED_PROJECT:
				return MyServicesFileComparator.SortKey.PROJECT;
			case COLUMN_VERSION:
				return MyServicesFileComparator.SortKey.VERSION;
			case COLUMN_OWNER:
				return MyServicesFileComparator.SortKey.OWNER;
			case COLUMN_REGISTERED:
				return MyServicesFileComparator.SortKey.REGISTERED;
			default:
				throw new IllegalArgumentException("unknown sortColIndex [" + sortColIndex + "]");
			}
		}

	}

}
