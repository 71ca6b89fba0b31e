/*
 * Coordinates one designer or log-viewer window: the constructor fills a service registry that the
 * other service implementations reach back into through getServices, while the GUI later hands in
 * its ContentPane and ScriptDesigner, to which the editor, view and docking commands are
 * forwarded. Shutdown runs through beforeExit, which first asks to save modified projects via
 * confirmSaving and then, only once per instance, stores the docking layout, closes views, closes
 * every project and disposes the server service. The mode value picks the window title, the layout
 * file name and whether save prompts appear at all.
 */
package com.zenlatix.ds.designer;

import com.zenlatix.ds.designer.adapter.AdapterInitializer;
import com.zenlatix.ds.designer.gui.ContentPane;
import com.zenlatix.ds.designer.gui.ScriptDesigner;
import com.zenlatix.ds.designer.gui.editor.EditorContainer;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.common.comp.ConfirmationDialog;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.Container;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JFrame;

/**
 * <p/>
 * Mediator class
 */
@SuppressWarnings({
	"nls", "restriction"
})
public final class Mediator implements IMediator {
	// Property names for change events delivered to listeners added through
	// addPropetyChangeListener.
	public static final String	PROPERTY_WINDOW_TITLE				= "windowTitle";

	public static final String	PROPERTY_PROCESS_FLOW_VISIBLE		= "processFlowVisible";
	public static final String	PROPERTY_DATA_FLOW_VISIBLE			= "dataFlowVisible";
	public static final String	PROPERTY_MEMO_VISIBLE				= "memoVisible";

	private final PropertyChangeSupport			propertyChangeSupport				= new PropertyChangeSupport(
			this);

	/**
	 * the services
	 */
	private final com.zenlatix.ds.client.common.ServicesImpl	services							= new com.zenlatix.ds.client.common.ServicesImpl();

	/**
	 * the parent frame
	 */
	private final JFrame						parentFrame;

	// Kept for confirmSaving, where its team-development flag picks between project.save and
	// project.forceCommit.
	private final StudioContext studioContext;

	private final int							mode;
	// Both stay null until registerContentPane and registerScriptDesigner are called; the query
	// and navigation methods below check for null, but closeAllView, saveLayoutData, initLayout,
	// setViewerState, toggleViewerState and exit need them registered first.
	private ContentPane							contentPane;
	private ScriptDesigner						scriptDesigner;

	// Set at the end of beforeExit so a second exit request repeats the save prompt but skips the
	// shutdown steps.
	private boolean disposeOperationExecuted = false;

	static {
		// Runs once when the class is loaded, so adapter setup is done before any Mediator is
		// built.
		AdapterInitializer.initialize();

	}

	/**
	 * Constructor
	 *
	 * @param mode mode
	 * @param parentFrame parentFrame
	 * @param studioManager studioManager
	 * @param studioContext studioContext
	 * @param launchManager launchManager
	 * @throws Exception Failed to create the Mediator
	 */
	public Mediator(final int mode, final JFrame parentFrame, final StudioManager studioManager, final StudioContext studioContext,
			final LaunchManager launchManager) throws Exception {
		// argument validation
		com.zenlatix.ds.common.fw.Assert.notNull(parentFrame, "ParentFrame");
		// Every argument is checked before any service is registered, so a null argument fails
		// before the registry is partly filled.
		com.zenlatix.ds.common.fw.Assert.notNull(studioContext, "StudioContext");
		com.zenlatix.ds.common.fw.Assert.notNull(studioManager, "StudioManager");
		com.zenlatix.ds.common.fw.Assert.notNull(launchManager, "LaunchManager");
		this.parentFrame = parentFrame;
		this.studioContext = studioContext;
		this.mode = mode;

		services.register(com.zenlatix.ds.gui.comp.selection.SelectionService.class,
				new com.zenlatix.ds.gui.comp.selection.SelectionServiceImpl());

		services.register(com.zenlatix.ds.designer.service.ServerService.class,
				new ServerServiceImpl(studioContext.getShell(), mode));

		services.register(com.zenlatix.ds.studio.service.StudioService.class, new StudioServiceImpl(studioManager, studioContext, launchManager));

		// These implementations receive this Mediator and later look up their peers through
		// getServices; because every registration finishes here, lookups made after construction
		// find all services listed in this constructor.
		services.register(com.zenlatix.ds.designer.service.ConfigurationService.class, new ConfigurationServiceImpl(this));
		services.register(com.zenlatix.ds.designer.service.ContextService.class, new ContextServiceImpl(this));
		services.register(com.zenlatix.ds.designer.service.NamingService.class, new NamingServiceImpl(this));
		services.register(com.zenlatix.ds.designer.service.ScriptRunService.class, new ScriptRunServiceImpl(this));

		services.register(com.zenlatix.ds.designer.service.ActionService.class, new ActionServiceImpl(this, studioContext));
	}

	@Override
	public int getMode() {
		return mode;
	}

	@Override
	public com.zenlatix.ds.client.common.ServicesImpl getServices() {
		return services;
	}

	// Returns the registered ScriptDesigner, used as the owner of the save confirmation dialog;
	// null before registerScriptDesigner.
	com.zenlatix.ds.gui.comp.DataSpiderInternalFrame getBaseFrame() {
		return scriptDesigner;
	}

	public String getWindowTitle() {
		// Only LOG_VIEWER gets its own title; DESIGNER and DOCUMENT_GENERATOR both get the
		// designer title.
		if (getMode() == Mode.LOG_VIEWER) {
			return Messages.getString("Mediator.LogViewer.Title");
		} else {
			return Messages.getString("Mediator.Designer.Title");
		}
	}

	boolean isEditorOpening() {
		if (contentPane == null) {
			return false;
		}
		return contentPane.isEditorOpening();
	}

	boolean isMultipleEditorOpening() {
		if (contentPane == null) {
			return false;
		}
		return contentPane.isMultipleEditorOpening();
	}

	void closeCurrentEditor() {
		if (contentPane == null) {
			return;
		}
		contentPane.closeCurrentEditor();
	}

	void closeAllEditor() {
		if (contentPane == null) {
			return;
		}
		contentPane.closeAllEditor();
	}

	void showEditorContentInProjectExplorer() {
		if (contentPane == null) {
			return;
		}
		contentPane.showEditorContentInProjectExplorer();
	}

	void maximizeCurrentViewOrEditor() {
		if (contentPane == null) {
			return;
		}

		// Whether a view or an editor is maximized depends on which one the content pane reports
		// as selected.
		if (isViewSelected()) {
			contentPane.maximizeCurrentView();
		} else {
			contentPane.maximizeEditor();
		}
	}

	boolean isViewSelected() {
		if (contentPane == null) {
			return false;
		}
		return contentPane.isViewSelected();
	}

	boolean isShowingMultipleView() {
		if (contentPane == null) {
			return false;
		}
		return contentPane.isShowingMultipleView();
	}

	void moveToNextView() {
		if (contentPane == null) {
			return;
		}
		contentPane.moveToNextView();
	}

	void moveToNextEditor() {
		if (contentPane == null) {
			return;
		}
		contentPane.moveToNextEditor();
	}

	/**
	 * Adds the specified property change listener to the core framework.
	 *
	 * @param listener listener
	 */
	public void addPropetyChangeListener(final PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes the specified property change listener to the core framework.
	 *
	 * @param listener listener
	 */
	void removePropertyChangeListener(final PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Registers the ContentPane
	 *
	 * @param contentPane contentPane
	 */
	public void registerContentPane(final ContentPane contentPane) {
		this.contentPane = contentPane;
	}

	/**
	 * Registers the base frame instance
	 *
	 * @param scriptDesigner scriptDesigner
	 */
	public void registerScriptDesigner(final ScriptDesigner scriptDesigner) {
		this.scriptDesigner = scriptDesigner;
	}

	void registerEditorContainer(final EditorContainer editorContainer) {
	}

	public boolean beforeExit() {
		// The save prompt comes first so that a cancel, or a failed save, aborts the exit before
		// anything is torn down.
		if (!confirmSaving(ConfirmationDialog.YES_NO_CANCEL_OPTION)) {
			return false;
		}

		if (this.disposeOperationExecuted) {
			return true;
		}

		// The layout is written while views are still open, and closeAllView comes only
		// afterwards.
		this.saveLayoutData();
		this.closeAllView();

		final com.zenlatix.ds.designer.service.ContextService contextService = //
				getServices().find(com.zenlatix.ds.designer.service.ContextService.class);
		contextService.beforeShutdown();

		final com.zenlatix.ds.designer.model.WorkspaceModel workspace = contextService.getWorkspace();
		for (final com.zenlatix.ds.designer.model.ProjectModel project : workspace.getProjects()) {
			// Each project is closed separately so one failure is logged and the remaining
			// projects are still closed.
			try
			{
				project.close();
			}
			catch (final Exception e)
			{
				Res.designer().error("Failed to close project.: project=" + project, e);
			}
		}

		final com.zenlatix.ds.designer.service.ServerService serverService = //
				getServices().find(com.zenlatix.ds.designer.service.ServerService.class);
		// A failure here is only logged, so the exit still proceeds and reports true.
		try
		{
			serverService.dispose();
		}
		catch (final Exception e)
		{
			Res.designer().error("Failed to dispose ServerService.", e);
		}

		this.disposeOperationExecuted = true;
		return true;
	}

	void exit() {
		scriptDesigner.doDefaultCloseAction();
	}

	void closeAllView() {
		contentPane.closeAllView();
	}

	void saveLayoutData() {
		contentPane.getDockingManager().saveLayoutDataToFile(getLayoutDataFilePath());
	}

	public String getLayoutDataFilePath() {
		// Builds confDir/userName plus a mode suffix plus ".layout.dat"; for a user named u1 in
		// DESIGNER mode that is confDir/u1.designer.layout.dat, in LOG_VIEWER mode
		// confDir/u1.logviewer.layout.dat, and in DOCUMENT_GENERATOR mode, which has no suffix,
		// confDir/u1.layout.dat.
		try {
			final com.zenlatix.ds.studio.service.StudioService studioService = //
					this.services.find(com.zenlatix.ds.studio.service.StudioService.class);

			final com.zenlatix.ds.common.kernel.modules.UserManager userManager = //
					studioService.getShell().getProxy(
							com.zenlatix.ds.common.kernel.modules.UserManager.class);

			final StringBuilder sb = new StringBuilder();
			sb.append(com.zenlatix.ds.common.fw.LocalSystem.getConfDir());

			sb.append("/");
			sb.append(userManager.getUser().getName());

			if(getMode() == Mode.DESIGNER)
			{
				sb.append(".designer");
			}
			else if(getMode() == Mode.LOG_VIEWER)
			{
				sb.append(".logviewer");
			}

			sb.append(".layout.dat");

			return sb.toString();
		} catch (final Exception e) {
			Res.designer().warn("Failed to get LayoutDataFile path.", e);
			final StringBuilder sb = new StringBuilder();
			sb.append(com.zenlatix.ds.common.fw.LocalSystem.getConfDir());
			sb.append("/layout.dat");
			return sb.toString();
		}
	}

	void initLayout() {
		contentPane.getDockingManager().resetToDefault();
	}

	@Override
	public void setViewerState(final String viewerID, final boolean isShowing) {
		com.zenlatix.ds.common.fw.Assert.notNull("viewerID", viewerID);

		final DockableFrame frame = contentPane.getDockingManager().getFrame(viewerID);
		// An ID with no docking frame is ignored instead of raising an error.
		if (frame == null) {
			return;
		}

		if (isShowing) {
			contentPane.getDockingManager().showFrame(viewerID);
		} else {
			contentPane.getDockingManager().hideFrame(viewerID);
		}
	}

	void toggleViewerState(String viewerID) {
		com.zenlatix.ds.common.fw.Assert.notNullNorBlank(viewerID, "ViewerID");

		final DockableFrame frame = contentPane.getDockingManager().getFrame(viewerID);
		// Flips the frame's visibility: a hidden frame is shown and a visible one is hidden.
		if (frame.isHidden()) {
			contentPane.getDockingManager().showFrame(viewerID);
		} else {
			contentPane.getDockingManager().hideFrame(viewerID);
		}
	}

	public DockingManager createDockingManager(final Container container) {
		// Frames are owned by parentFrame, can be hidden and floated but not auto-hidden, and keep
		// their stored bounds and state; the workspace is emptied so that only content added later
		// appears in it.
		final DockingManager dockingManager = new DefaultDockingManager(parentFrame, container);
		dockingManager.setUseFrameBounds(true);
		dockingManager.setUseFrameState(true);
		dockingManager.setAutohidable(false);
		dockingManager.setHidable(true);
		dockingManager.setFloatable(true);
		dockingManager.getWorkspace().removeAll();
		dockingManager.setDoubleClickAction(1);
		// Every tabbed pane created by the docking manager shows a close button on each tab.
		dockingManager.setTabbedPaneCustomizer(new DockingManager.TabbedPaneCustomizer() {
			public void customize(final JideTabbedPane tabbedPane) {
				tabbedPane.setShowCloseButton(true);
				tabbedPane.setShowCloseButtonOnTab(true);
			}
		});
		return dockingManager;
	}

	/**
	 * Confirms saving of all opened projects.
	 *
	 * @param dialogOption dialogOption
	 * @return true: can close, false: can not close
	 */
	boolean confirmSaving(final int dialogOption) {
		// Log viewer mode never has unsaved work, so it always allows closing without prompting.
		if (getMode() == Mode.LOG_VIEWER) {
			return true;
		}

		final com.zenlatix.ds.designer.service.ContextService contextService = //
									getServices().find(com.zenlatix.ds.designer.service.ContextService.class);
		final com.zenlatix.ds.designer.model.WorkspaceModel workspace = contextService.getWorkspace();
		// Stops at the first project that refuses to close, so later projects are not prompted.
		for (final com.zenlatix.ds.designer.model.ProjectModel project : workspace.getProjects()) {
			if (!confirmSaving(project, dialogOption)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Saves the project if needed.
	 *
	 * @param project project
	 * @param dialogOption dialogOption
	 *
	 * @return true: can close, false: can not close
	 */
	boolean confirmSaving(final com.zenlatix.ds.designer.model.ProjectModel project, final int dialogOption) {
		if (getMode() == Mode.LOG_VIEWER) {
			return true;
		}

		final com.zenlatix.ds.studio.service.StudioService desktopService = //
						getServices().find(com.zenlatix.ds.studio.service.StudioService.class);
		// Unmodified projects pass without a dialog.
		if (project.isModified()) {
			final ConfirmationDialog dialog = new ConfirmationDialog(getBaseFrame(), Messages.getString("Mediator.ProjectSave.Dialog.Title"),
					Messages.getString("Mediator.ProjectSave.Dialog.Message.Prefix") + project.getName()
							+ Messages.getString("Mediator.ProjectSave.Dialog.Message.Suffix"),
					dialogOption);
			dialog.pack();
			// The dialog is widened to at least 400 pixels after pack, so a short message still
			// gets a readable dialog.
			if (dialog.getWidth() < 400) {
				dialog.setSize(400, dialog.getHeight());
			}
			desktopService.showInternalDialog(dialog, 1);
			switch (dialog.getResult()) {
				case ConfirmationDialog.RESULT_YES:
					// With team development enabled the project is saved, otherwise forceCommit is
					// used; if either throws, an error dialog is shown and closing is refused.
					try {
						if(studioContext.isTeamDevelopmentEnabled()) {
							project.save();
						} else {
							project.forceCommit();
						}
					} catch (final Exception ex) {
						desktopService.showErrorMessageDialog(Messages.getString("Mediator.ProjectSave.ErrorDialog.Title"),
								Messages.getString("Mediator.ProjectSave.ErrorDialog.Message"), ex);
						return false;
					}
					break;
				case ConfirmationDialog.RESULT_NO:
					// release the locks of modified scripts held by the login user
					final com.zenlatix.ds.designer.model.ScriptModel[] scripts = project.getAllScripts();
					// Choosing No discards changes, so locks on modified scripts held by the login
					// user are released; a failure for one script, including a null login user, is
					// logged and the loop continues.
					for(final com.zenlatix.ds.designer.model.ScriptModel script : scripts)
					{
						if(script.isLocked() && script.isModified())
						{
							try
							{
								// only unlock when the lock owner is the login user
								final com.zenlatix.ds.designer.service.ContextService contextService = //
														getServices().find(com.zenlatix.ds.designer.service.ContextService.class);
								final String userName = contextService.getLoginUser();
								if(userName.equals(script.getEntryLock().getOwner()))
								{
									script.setLocked(false);
								}
							}
							catch (final Exception ex)
							{
								Res.designer().warn("Failed to unlock script.: " + script.getScriptFullPath(), ex);
							}
						}
					}
					break;
				// Cancel refuses closing; any result other than yes, no or cancel falls through
				// and allows closing.
				case ConfirmationDialog.RESULT_CANCEL:
					return false;
			}
		}
		return true;
	}
}
