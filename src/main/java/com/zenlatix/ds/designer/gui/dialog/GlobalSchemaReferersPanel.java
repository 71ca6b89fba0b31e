/*
 * Displays, in a sortable table with a status bar, the items that refer to one global schema,
 * loading them in the background. Setup takes two steps: the constructor builds the table, and
 * completeInitialization must then store Services and install the RefererTableModel and
 * ReferersTableColumnModel before any configure call. Loading hands the table model and a
 * completion callback to a GlobalSchemaReferers, while header clicks go through sortReferers to
 * both the model and the column sort flags.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.DsClientUtil;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.gs.ReferersPanel;
import com.zenlatix.ds.designer.gui.dialog.GlobalSchemaReferers.Mapper;
import com.zenlatix.ds.designer.gui.dialog.GlobalSchemaReferersHelpers.RefererTableModel;
import com.zenlatix.ds.designer.gui.dialog.GlobalSchemaReferersHelpers.ReferersTableColumn;
import com.zenlatix.ds.designer.gui.dialog.GlobalSchemaReferersHelpers.ReferersTableColumnModel;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.status.ProgressStatusBarItem;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

/**
 * Shows the list of referring items for a specified global schema.
 */
public class GlobalSchemaReferersPanel extends ReferersPanel {

	protected JTable table;
	protected ProgressStatusBarItem statusBar;

	protected Services services;
	protected GlobalSchemaReferers referers;

	boolean teamDevelopmentEnabled;

	RefererTableModel tableModel;
	TableColumnModel columnModel;

	public GlobalSchemaReferersPanel() {
		initGUI();
	}

	private void initGUI() {
		this.table = new JTable() {
			{
				// With reordering off, view and model column indexes stay equal while the header
				// listener resolves clicks by position.
				getTableHeader().setReorderingAllowed(false);
				getTableHeader().addMouseListener(new ReferersTableHeaderMouseListener());

				setShowGrid(false);
				setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

				setRowHeight(DsClientUtil.getRowHeight(getFont()));
			}
		};
		this.statusBar = new ProgressStatusBarItem();

		setLayout(new BorderLayout());

		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * Must run before either configure method, because they use services and createReferers passes
	 * tableModel, both null until here.
	 */
	public void completeInitialization(Services services) {
		this.services = services;

		initializeTeamDevelopmentEnabled();
		StudioService ss = services.find(StudioService.class);
		this.teamDevelopmentEnabled = ss.getStudioContext().isTeamDevelopmentEnabled();

		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		tableModel = new RefererTableModel();
		table.setModel(tableModel);

		columnModel = new ReferersTableColumnModel(services);
		table.setColumnModel(columnModel);

		JPanel controls = new JPanel() {
			{
				setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
				setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
				add(statusBar);
			}
		};
		add(controls, BorderLayout.SOUTH);
	}

	void initializeTeamDevelopmentEnabled() {
		StudioService ss = services.find(StudioService.class);
		this.teamDevelopmentEnabled = ss.getStudioContext().isTeamDevelopmentEnabled();
	}

	public void configureReferersAsynchronously(String globalSchemaName) {
		// An always-false predicate marks no entry as the caller's own item.
		configureReferersAsynchronously(globalSchemaName, mapper -> false);
	}
	
	void configure(String globalSchemaName, Mapper.Identifier self) {
		// Flags the entry whose identifier matches self through Mapper.is.
		configureReferersAsynchronously(globalSchemaName, mapper -> mapper.is(self));
	}
	
	private void configureReferersAsynchronously(String globalSchemaName, Predicate<Mapper> isSelf) {
		// Runs before the new GlobalSchemaReferers is created, so the project-column sort and the
		// indeterminate progress are set before loading begins.
		loadingStarted();

		this.referers = createReferers(globalSchemaName);

		ServerService serverService = services.find(ServerService.class);
		try {
			// loadingCompleted is passed as the callback, and an exception thrown while starting
			// is shown in an error dialog instead of propagating.
			referers.configureAsynchronously(serverService, isSelf, this::loadingCompleted);
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(
					this,
					Messages.getString("GlobalSchemaReferersPanel.Referers.Configuration.Error.Title"), //$NON-NLS-1$
					Messages.getString("GlobalSchemaReferersPanel.Referers.Configuration.Error.Message"), e); //$NON-NLS-1$
		}
	}
	
	/**
	 * Subclasses may override this to supply another GlobalSchemaReferers, which receives the
	 * shared tableModel.
	 */
	protected GlobalSchemaReferers createReferers(String referentName) {
		return new GlobalSchemaReferers(referentName, tableModel, teamDevelopmentEnabled);
	}

	protected void loadingStarted() {
		sortReferers(GlobalSchemaReferersHelpers.INDEX_PROJECT_COL);

		statusBar.setIndeterminate(true);
		statusBar.setProgress(0);
		statusBar.setProgressStatus(Messages.getString("GlobalSchemaReferersPanel.Loading")); //$NON-NLS-1$
	}

	protected void loadingCompleted() {
		statusBar.setDefaultStatus(Messages.getString("GlobalSchemaReferersPanel.Loading.Completed")); //$NON-NLS-1$
		statusBar.setProgress(100);

		// When some referring projects failed to load, the user gets a separate message dialog
		// after the status update.
		if (!referers.isAllTheReferringProjectsLoaded()) {
			showFailedLoadingSomeProjectDialog();
		}
	}

	private void showFailedLoadingSomeProjectDialog() {
		StudioService studioService = services.find(StudioService.class);
		// invokeLater shows the dialog on the event dispatch thread after the current work
		// finishes.
		SwingUtilities.invokeLater(() -> studioService.showMessageDialog(
				Messages.getString("GlobalSchemaReferersPanel.Project.Loading.Error.Title"), //$NON-NLS-1$
				Messages.getString("GlobalSchemaReferersPanel.Project.Loading.Error.Message"))); //$NON-NLS-1$
	}

	private class ReferersTableHeaderMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent event) {
			if (!canSort()) {
				return;
			}

			// getColumnIndexAtX gives -1 for a click past the last column, which sortReferers
			// ignores.
			int columnIndex = columnModel.getColumnIndexAtX(event.getX());
			sortReferers(columnIndex);
		}

	}

	/**
	 * Hook for subclasses to turn off header-click sorting; here it always allows it.
	 */
	protected boolean canSort() {
		return true;
	}

	private void sortReferers(int columnIndex) {
		if (columnIndex < 0) {
			return;
		}

		ReferersTableColumn column = (ReferersTableColumn) columnModel.getColumn(columnIndex);
		// Clicking the current sort column flips its direction and any other column starts
		// ascending, so clicking Script twice sorts ascending, then descending.
		boolean ascending = column.isSortColumn() ? !column.isAscending() : true;
		doSortReferers(columnIndex, ascending);
	}

	private void doSortReferers(int columnIndex, boolean ascending) {
		if (columnIndex < 0) {
			return;
		}

		// The comparator switches on model indexes, so the view index is converted first.
		int modelIndex = table.convertColumnIndexToModel(columnIndex);
		tableModel.sort(modelIndex, ascending);

		ReferersTableColumn column = (ReferersTableColumn) columnModel.getColumn(columnIndex);
		column.setAscending(ascending);
		setSortColumn(columnIndex);
	}

	private void setSortColumn(int columnIndex) {
		int count = columnModel.getColumnCount();
		for (int i = 0; i < count; i++) {
			ReferersTableColumn column = (ReferersTableColumn) columnModel.getColumn(i);
			// Only the clicked column keeps the flag, and the repaint below makes the renderer
			// redraw the arrows.
			column.setSortColumn(i == columnIndex);
		}
		table.getTableHeader().repaint();
	}

}
