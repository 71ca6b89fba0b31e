package com.zenlatix.ds.studio.myapps.projects.chooser;

import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.myapps.projects.MyProjectsFileListViewPanel;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTable;

/**
 * The project list of the {@link ProjectChooser}: the My Projects list and details view, for
 * choosing only: no popup menus and no drag and drop.
 */
class ProjectChooserFileListViewPanel extends MyProjectsFileListViewPanel {

	private static final long serialVersionUID = 1L;

	ProjectChooserFileListViewPanel(StudioContext context, ProjectChooser chooser) {
		super(context, chooser);
	}

	/**
	 * Left empty so right-clicking in the chooser shows no menu.
	 */
	@Override
	protected void showGeneralPopupMenu(Component invoker, int x, int y) {
	}

	@Override
	protected void showFilePopupMenu(Component invoker, int x, int y) {
	}

	/**
	 * Empty in both overrides, so the chooser's list and table take part in no drag and drop.
	 */
	@Override
	protected void setupDnDForList(JList list) {
	}

	@Override
	protected void setupDnDForTable(JTable table) {
	}
}
