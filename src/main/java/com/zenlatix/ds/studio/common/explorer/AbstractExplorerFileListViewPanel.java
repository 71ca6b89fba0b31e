package com.zenlatix.ds.studio.common.explorer;

import com.zenlatix.ds.studio.StudioContext;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JTable;

/**
 * A file list of an explorer-like window (explorer, My Projects, My Services, My Logs, My
 * Triggers) with popup menus: one for the file under the mouse (and the other selected files) and
 * one for the empty area. Subclasses give the menus and may set up drag and drop.
 */
public abstract class AbstractExplorerFileListViewPanel extends BaseFileListViewPanel {

	/**
	 * One listener instance serves both the list and the details table.
	 */
	private final PopupListener popupListener = new PopupListener();

	/**
	 * @param context the Studio context
	 * @param manager the window the panel belongs to
	 */
	protected AbstractExplorerFileListViewPanel(StudioContext context, FileOperationManager manager) {
		super(context, manager);
		fileList.addMouseListener(popupListener);
		// This overridable call runs from the constructor, so a subclass override runs before that
		// subclass's own field initializers.
		setupDnDForList(fileList);
	}

	/**
	 * The details view's table is made when the view is first shown; it gets the popup menus and
	 * drag and drop then.
	 */
	@Override
	protected JTable createDetailsTable() {
		JTable table = super.createDetailsTable();
		table.addMouseListener(popupListener);
		setupDnDForTable(table);
		return table;
	}

	/**
	 * Shows the popup menu of the empty area (no file under the mouse). Shows none by default.
	 *
	 * @param invoker the component clicked
	 * @param x       x in the invoker's coordinates
	 * @param y       y in the invoker's coordinates
	 */
	protected void showGeneralPopupMenu(Component invoker, int x, int y) {
	}

	/**
	 * Shows the popup menu of the selected files. Shows none by default.
	 *
	 * @param invoker the component clicked
	 * @param x       x in the invoker's coordinates
	 * @param y       y in the invoker's coordinates
	 */
	protected void showFilePopupMenu(Component invoker, int x, int y) {
	}

	/**
	 * Sets up drag and drop on the list view. Does nothing by default.
	 *
	 * @param list the list of the list view
	 */
	protected void setupDnDForList(JList list) {
	}

	/**
	 * Sets up drag and drop on the details view. Does nothing by default.
	 *
	 * @param table the table of the details view
	 */
	protected void setupDnDForTable(JTable table) {
	}

	/**
	 * @param p a point in the coordinates of the current view's list or table
	 * @return true if a file is shown at the point
	 */
	protected boolean isOverFileName(Point p) {
		// The details view is recognized by identity; any other current view is treated as the
		// list view.
		if (currentViewPanel == detailsViewPanel) {
			int row = detailsTable.rowAtPoint(p);
			// rowAtPoint gives -1 for a point below the last row or on an empty table.
			return row >= 0 && row < detailsTable.getRowCount();
		}
		// locationToIndex gives -1 only for an empty list; for a point past the items it returns
		// the nearest one, so the cell bounds are tested too.
		int index = fileList.locationToIndex(p);
		if (index < 0) {
			return false;
		}
		Rectangle bounds = fileList.getCellBounds(index, index);
		return bounds != null && bounds.contains(p);
	}

	/**
	 * @param p a point in the coordinates of the current view's list or table
	 * @return the index of the file shown at the point
	 */
	private int indexAt(Point p) {
		// Must pick the same view as isOverFileName, since it is only called after that check has
		// passed.
		if (currentViewPanel == detailsViewPanel) {
			return detailsTable.rowAtPoint(p);
		}
		return fileList.locationToIndex(p);
	}

	private class PopupListener extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * Both press and release are tested because platforms differ on which one is the popup
		 * trigger.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (!e.isPopupTrigger()) {
				return;
			}
			Point p = e.getPoint();
			if (isOverFileName(p)) {
				int index = indexAt(p);
				// a click on an unselected file selects it alone
				if (!listSelectionModel.isSelectedIndex(index)) {
					listSelectionModel.setSelectionInterval(index, index);
				}
				// A file that was already selected keeps the whole selection, so the menu acts on
				// all selected files.
				showFilePopupMenu(e.getComponent(), e.getX(), e.getY());
			} else {
				// A click on empty space drops the selection through the manager before the
				// general menu is shown.
				manager.resetSelection();
				showGeneralPopupMenu(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
}
