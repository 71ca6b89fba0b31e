/*
 * Lists the mappers that refer to a global schema and, when Execute is pressed, re-roots their
 * input and output data icons onto the freshly parsed schema, then saves each affected project.
 * Loading goes through the base class's referers model, and loadingCompleted enables Execute only
 * when the table has rows. A background thread does the work in a fixed order: the update pass,
 * then the saving pass, then the server log, then project closing. The update pass fills
 * mappersToUpdates, which the saving pass reads. Status-bar progress is pushed with invokeAndWait,
 * and the completion UI is queued with invokeLater.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gs.MapperUpdateResult;
import com.zenlatix.ds.gui.comp.GUIIcons;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.DocumentMapping;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.parser.ParserManager;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class GlobalSchemaReferersUpdatePanel extends GlobalSchemaReferersPanel {

	/**
	 * Held weakly; getParentReference asserts the page is still reachable on every use.
	 */
	private final WeakReference<RegisterGlobalSchemaPage_UpdateReferers> parent;
	/**
	 * Schema text that is parsed into fresh input and output element trees each time Execute runs.
	 */
	private final String schema;

	private JButton executeButton;
	private JPanel southPanel;
	private JLabel informationOnExecution;

	/*
	 * Read/write fields
	 * Must handle these with utmost care, since not synchronized in principles
	 */

	private volatile Map<MapperModel, MapperUpdateResult.Code> mappersToUpdates = new HashMap<>();
	/**
	 * Set to false for each mapper before it is updated. It becomes true when re-rooting lowered
	 * the mapper's link count. Any true value triggers the broken-mapping dialog, and the map is
	 * sent with the logs.
	 */
	private volatile Map<MapperModel, Boolean> mappersToBrokenness = new HashMap<>();
	/**
	 * One result per project, so a project shared by several mappers is saved at most once and all
	 * of them get the same result.
	 */
	private volatile Map<ProjectModel, MapperUpdateResult> projectsToResults = new HashMap<>();
	private volatile Map<MapperModel, MapperUpdateResult> mappersToResults = new HashMap<>();
	/**
	 * Repository paths of the projects that were saved successfully, returned by
	 * getSavedProjectPaths.
	 */
	private volatile List<String> savedProjectPaths = new ArrayList<>();

	/**
	 * Running sum of progressUnit steps, truncated to int for the status bar; savingStarted resets
	 * it to 0 so the saving pass again climbs from 0.
	 */
	private volatile double currentProgress;
	/**
	 * Returned by canSort(). It is true after loading or updating completes and false while an
	 * update runs.
	 */
	private volatile boolean canSort;
	/**
	 * Cleared whenever a different schema is configured, so the not-found message appears at most
	 * once per schema.
	 */
	private volatile boolean notFoundDialogAlreadyShown;

	GlobalSchemaReferersUpdatePanel(RegisterGlobalSchemaPage_UpdateReferers parent, String schema) {
		this.parent = new WeakReference<>(parent);
		this.schema = schema;
	}

	/**
	 * Swaps in update-specific table and column models and adds a south area holding an
	 * information label, the Execute button and the status bar. Execute starts disabled and the
	 * label starts hidden.
	 */
	@Override
	public void completeInitialization(Services services) {
		this.services = services;
		// Must run before the label below reads teamDevelopmentEnabled to choose between the local
		// and server save texts.
		initializeTeamDevelopmentEnabled();
		tableModel = new GlobalSchemaReferersForUpdateHelpers.ReferersForUpdateTableModel();
		table.setModel(tableModel);
		columnModel = new GlobalSchemaReferersForUpdateHelpers.ReferersForUpdateTableColumnModel(services, table.getCellRenderer(0, 0));
		table.setColumnModel(columnModel);

		JPanel warning = new JPanel() {
			{
				setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
				setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
				informationOnExecution = new JLabel(
						teamDevelopmentEnabled
								? Messages.getString("GlobalSchemaReferersUpdatePanel.Execution.Information.SavedOn.Local")
								: Messages.getString("GlobalSchemaReferersUpdatePanel.Execution.Information.SavedOn.Server"),
						GUIIcons.getLargeHelpIcon(),
						SwingConstants.LEADING);
				add(informationOnExecution);
			}
		};

		executeButton = new JButton(Messages.getString("GlobalSchemaReferersUpdatePanel.Button.Execute")) {
			{
				Dimension defaultSize = getPreferredSize();
				// Widens the button to 1.3 times its natural width, e.g. 80 px becomes 104 px,
				// while keeping its height.
				int width = (int) (defaultSize.getWidth() * 1.3);
				int height = (int) getPreferredSize().getHeight();
				setPreferredSize(new Dimension(width, height));
				setMnemonic('E');
				addActionListener(new ExecuteActionListener());
				setEnabled(false);
			}
		};

		JPanel controls = new JPanel() {
			{
				setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
				setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
				add(executeButton);
				add(statusBar);
			}
		};

		southPanel = new JPanel() {
			{
				setLayout(new BorderLayout());
				add(warning, BorderLayout.NORTH);
				add(controls, BorderLayout.CENTER);
			}
		};

		// Revealed by loadingCompleted only when at least one referring mapper was found.
		informationOnExecution.setVisible(false);
		add(southPanel, BorderLayout.SOUTH);
	}

	/**
	 * Re-selecting the schema that is already loaded returns at once, keeping the table and any
	 * results. Otherwise it blocks finishing, stops the old referers model and clears its rows
	 * before the base class builds a new one.
	 */
	@Override
	void configure(String schemaName, GlobalSchemaReferers.Mapper.Identifier self) {

		if (referers != null
				&& referers.getReferentName().equals(schemaName)) {
			return;
		}

		notFoundDialogAlreadyShown = false;
		getParentReference().setReadyToFinish(false);

		// Tell the old model to stop. The new model will be created here.
		informationOnExecution.setVisible(false);
		if (referers != null) {
			referers.stopConfiguration();
			tableModel.resetReferersModel();
		}

		super.configure(schemaName, self);
	}

	/**
	 * The returned model writes rows into this panel's tableModel, so completeInitialization must
	 * have run first.
	 */
	@Override
	protected GlobalSchemaReferers createReferers(String referentName) {
		ContextService contextService = services.find(ContextService.class);
		return new GlobalSchemaReferersForUpdate(
				referentName, tableModel, teamDevelopmentEnabled, contextService.getLoginUser());
	}

	@Override
	protected void loadingStarted() {
		executeButton.setEnabled(false);
		super.loadingStarted();
	}

	/**
	 * With no rows, finishing is allowed at once and the not-found message is shown only if the
	 * panel is visible. With rows, the information label and Execute are revealed instead.
	 */
	@Override
	protected void loadingCompleted() {
		canSort = true;
		statusBar.setProgress(100);
		if (isShowing()) {
			showFailedLoadingSomeProjectDialogIfFailed();
		}

		if (table.getRowCount() < 1) {
			if (isShowing()) {
				showNotFoundDialogIfNeeded();
				getParentReference().setButtonsEnabled(true, false, true);
			}
			getParentReference().setReadyToFinish(true);
			return;
		}
		informationOnExecution.setVisible(true);
		executeButton.setEnabled(true);
	}

	@Override
	protected boolean canSort() {
		return canSort;
	}

	private RegisterGlobalSchemaPage_UpdateReferers getParentReference() {
		RegisterGlobalSchemaPage_UpdateReferers parent = this.parent.get();
		Assert.notNull(parent, "parent");
		return parent;
	}

	/**
	 * The error dialog is queued with invokeLater, so the caller returns before it appears.
	 */
	void showFailedLoadingSomeProjectDialogIfFailed() {
		if (referers.isAllTheReferringProjectsLoaded()) {
			return;
		}

		SwingUtilities.invokeLater(() ->
				ErrorDialogUtil.showDialog(
						this,
						Messages.getString("GlobalSchemaReferersUpdatePanel.Project.Loading.Error.Title"),
						Messages.getString("GlobalSchemaReferersUpdatePanel.Project.Loading.Error.Message")));
	}

	/**
	 * Stays silent when some project failed to load, so an empty table is reported as not found
	 * only when every referring project was actually searched.
	 */
	void showNotFoundDialogIfNeeded() {
		if (!referers.isAllTheReferringProjectsLoaded()) {
			return;
		}
		if (notFoundDialogAlreadyShown) {
			return;
		}
		notFoundDialogAlreadyShown = true;
		StudioService studioService = services.find(StudioService.class);
		SwingUtilities.invokeLater(() ->
				studioService.showMessageDialog(
						Messages.getString("GlobalSchemaReferersUpdatePanel.Referers.NotFound.Title"),
						Messages.getString("GlobalSchemaReferersUpdatePanel.Referers.NotFound.Message", referers.getReferentName())));
	}

	List<String> getSavedProjectPaths() {
		return savedProjectPaths;
	}

	/**
	 * Runs on the event thread before the worker starts. It locks the parent's buttons, sends
	 * event 7002 "CANCEL" to the parent and switches the status bar to determinate 0%.
	 */
	private void updateStarted() {
		executeButton.setEnabled(false);
		getParentReference().setButtonsEnabled(false, false, false);
		getParentReference().fireButtonEvent(7002, "CANCEL");
		statusBar.setIndeterminate(false);
		statusBar.setProgress(0);
		statusBar.setProgressStatus(Messages.getString("GlobalSchemaReferersUpdatePanel.Progress.Updating"));
		canSort = false;
	}

	/**
	 * Called from the worker thread. invokeAndWait ensures the reset of currentProgress happens
	 * before the first save step adds to it. A failure is only logged.
	 */
	private void savingStarted() {
		try {
			SwingUtilities.invokeAndWait(
					() -> {
						statusBar.setProgressStatus(Messages.getString("GlobalSchemaReferersUpdatePanel.Progress.Saving"));
						currentProgress = 0;
						statusBar.setProgress(0);
					});
		} catch (Exception e) {
			Res.designer().warn(Messages.getString("GlobalSchemaReferersUpdatePanel.Update.StatusBar.Failure"), e);
		}
	}

	/**
	 * Queued as the last step of saveModifiedProjects, so all results, logs and project closes are
	 * done. It leaves only the parent's third button enabled.
	 */
	private void updateCompleted() {
		canSort = true;
		statusBar.setProgress(100);
		statusBar.setProgressStatus(Messages.getString("GlobalSchemaReferersUpdatePanel.Progress.Completed"));
		informationOnExecution.setText(Messages.getString("GlobalSchemaReferersUpdatePanel.Execution.Information.Updated"));

		if (mappersToBrokenness.containsValue(true /* brokenness */)) {
			StudioService studioService = services.find(StudioService.class);
			SwingUtilities.invokeLater(() ->
					studioService.showMessageDialog(
							Messages.getString("GlobalSchemaReferersUpdatePanel.Mapping.Broken.Title"),
							Messages.getString("GlobalSchemaReferersUpdatePanel.Mapping.Broken.Message")));
		}

		getParentReference().setButtonsEnabled(false, false, true);
	}

	private class ExecuteActionListener implements ActionListener {

		/**
		 * Asserts at least one mapper and splits 100% evenly. With 3 mappers, each step adds
		 * 33.33, so the bar reads 33, 66, 99 and updateCompleted sets 100. Save errors are
		 * reported from the worker thread itself.
		 */
		@Override
		public void actionPerformed(ActionEvent event) {
			updateStarted();
			List<GlobalSchemaReferers.Mapper> mappers = referers.getMappers();
			int targets = mappers.size();
			Assert.notLessThan(1, targets, "targets");
			double progressUnit = 100.0 / targets;
			new Thread(() -> {
				updateReferringProjects(mappers, progressUnit);
				savingStarted();
				try {
					saveModifiedProjects(mappers, targets, progressUnit);
				} catch (Exception e) {
					ErrorDialogUtil.showDialog(
							GlobalSchemaReferersUpdatePanel.this,
							Messages.getString("GlobalSchemaReferersUpdatePanel.Projects.Saving.Error.Title"),
							Messages.getString("GlobalSchemaReferersUpdatePanel.Projects.Saving.Error.Message"),
							e);
				}
			}).start();
		}

		/**
		 * Parses the schema once and builds its input and output schema strings for comparison.
		 * Unwritable and locked mappers are only recorded. Other mappers have each relevant icon
		 * whose schema differs re-rooted onto the new element tree.
		 */
		private void updateReferringProjects(List<GlobalSchemaReferers.Mapper> mappers, double progressUnit) {
			ParserManager parserManager = ParserManager.getInstance();
			ElementIcon inputElement = parserManager.parseInput(schema);
			ElementIcon outputElement = parserManager.parseOutput(schema);
			String inputSchema = DataIcon.buildSchema(inputElement);
			String outputSchema = DataIcon.buildSchema(outputElement);

			for (GlobalSchemaReferers.Mapper mapper : mappers) {
				MapperModel model = mapper.getModel();
				mappersToBrokenness.put(model, false);

				// Cannot update unwritable mappers
				if (!mapper.isWritable()) {
					mappersToUpdates.put(model, MapperUpdateResult.Code.UNWRITABLE);
					updateProgress(progressUnit);
					continue;
				}

				// Cannot update locked mappers, but record the fact anyway
				if (mapper.isLocked()) {
					mappersToUpdates.put(model, MapperUpdateResult.Code.LOCKED);
					updateProgress(progressUnit);
					continue;
				}

				// Stays NOT_APPLICABLE unless some icon differs, which upgrades it to DEFAULT, the
				// only code that later leads to a save.
				mappersToUpdates.put(model, MapperUpdateResult.Code.NOT_APPLICABLE);
				Mapping mapping = (Mapping) model.getMapping();
				int linksBefore = mapping.getAllLinks().length;

				toDataIcons(model, mapper.getCategory())
						.forEach(icon -> {
							boolean input = icon.isInputCategory();
							if (icon.differs(input ? inputSchema : outputSchema)) {
								mappersToUpdates.put(model,MapperUpdateResult.Code.DEFAULT);
								icon.setRoot(input ? inputElement : outputElement);
							}
						});

				int linksAfter = mapping.getAllLinks().length;
				// Example: 12 links before and 10 after marks the mapper broken; an equal or
				// higher count does not.
				boolean broken = linksAfter < linksBefore;
				mappersToBrokenness.put(model, broken);

				updateProgress(progressUnit);
			}
		}

		private void updateProgress(double progressUnit) {
			try {
				SwingUtilities.invokeAndWait(() -> {
					currentProgress += progressUnit;
					statusBar.setProgress((int) currentProgress);
				});
			} catch (InvocationTargetException | InterruptedException e) {
				Res.designer().warn(Messages.getString("GlobalSchemaReferersUpdatePanel.StatusBar.Update.Failure"), e);
			}
		}

		/**
		 * IN yields the input icon, OUT the output icon and BOTH both, input first.
		 */
		private List<DataIcon> toDataIcons(MapperModel mapper, GlobalSchemaReferers.Mapper.Category category) {
			DocumentMapping mapping = (DocumentMapping) mapper.getMapping();
			List<DataIcon> icons = new ArrayList<>();
			switch (category) {
			case IN:
				icons.add(mapping.getInputData());
				break;
			case OUT:
				icons.add(mapping.getOutputData());
				break;
			case BOTH:
				icons.add(mapping.getInputData());
				icons.add(mapping.getOutputData());
				break;
			default:
				Assert.fail("Unexpected category: " + category);
			}
			return icons;
		}

		/**
		 * Mapper i's result goes to table row i, matching the list order. Then logs are recorded,
		 * and every project holding a cached result is closed, each close failure only logged so
		 * the rest still close.
		 */
		private void saveModifiedProjects(List<GlobalSchemaReferers.Mapper> mappers, int targets, double progressUnit) {
			for (int i = 0; i < targets; i++) {
				MapperModel mapper = mappers.get(i).getModel();
				MapperUpdateResult result = saveProjectIfModified(mapper);
				mappersToResults.put(mapper, result);
				int row = i;
				SwingUtilities.invokeLater(() ->
						((GlobalSchemaReferersForUpdateHelpers.ReferersForUpdateTableModel) tableModel).setResult(row, result.getCode()));
				updateProgress(progressUnit);
			}
			recordLogs();
			projectsToResults.keySet().forEach(project -> {
				try {
					project.close();
				} catch (Exception e) {
					Res.designer().warn(
							Messages.getString("GlobalSchemaReferersUpdatePanel.Project.Closing.Failure"), e);
				}
			});
			SwingUtilities.invokeLater(GlobalSchemaReferersUpdatePanel.this::updateCompleted);
		}

		/**
		 * Any code other than DEFAULT is returned as-is without saving. A cached project result is
		 * reused. An unmodified project is recorded as UNKNOWN_FAILURE. Team development calls
		 * save(), otherwise forceCommit(). A thrown exception becomes UNKNOWN_FAILURE with its
		 * message and is cached, so the project is not retried.
		 */
		private MapperUpdateResult saveProjectIfModified(MapperModel mapper) {
			MapperUpdateResult.Code update = mappersToUpdates.get(mapper);
			if (update != MapperUpdateResult.Code.DEFAULT) {
				return new MapperUpdateResult(update);
			}

			ProjectModel project = mapper.getParentProject();
			MapperUpdateResult result = projectsToResults.get(project);
			if (result != null) {
				return result;
			}

			if (!project.isModified()) {
				/*
				 * If the mapper is modified, the project should also be modified,
				 * and vice versa.
				 */
				MapperUpdateResult newResult = new MapperUpdateResult(
						MapperUpdateResult.Code.UNKNOWN_FAILURE,
						Messages.getString("GlobalSchemaReferersUpdatePanel.DSS22680.Message"));
				projectsToResults.put(project, newResult);
				return newResult;
			}

			try {
				if (teamDevelopmentEnabled) {
					project.save();
				} else {
					project.forceCommit();
				}
				savedProjectPaths.add(project.getRepositoryPath());
				MapperUpdateResult newResult = new MapperUpdateResult(MapperUpdateResult.Code.SUCCESS);
				projectsToResults.put(project, newResult);
				return newResult;
			} catch (Exception e) {
				MapperUpdateResult newResult = new MapperUpdateResult(
						MapperUpdateResult.Code.UNKNOWN_FAILURE, e.getMessage());
				projectsToResults.put(project, newResult);
				return newResult;
			}
		}

		/**
		 * Sends the per-mapper results and brokenness maps to the server; a failure is only
		 * logged, so closing and completion still run.
		 */
		private void recordLogs() {
			ServerService serverService = services.find(ServerService.class);
			try {
				serverService.recordGlobalSchemaUpdateLogs(mappersToResults, mappersToBrokenness);
			} catch (Exception e) {
				e.printStackTrace();
				Res.designer().warn(Messages.getString("GlobalSchemaReferersUpdatePanel.GlobalSchema.Log.Failure"), e);
			}
		}
	}
}
