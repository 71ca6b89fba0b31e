/*
 * Builds the designer's menu and toolbar actions, registers each one under a string key, and keeps
 * their enabled state in step with the studio's services. The constructor creates every action
 * first. It then subscribes to ContextService, SelectionService and ScriptRunService, so that
 * changes to the selected project or script, the editing script, the selection and the run state
 * switch actions on and off. An action runs its own default behavior unless setDelegateAction has
 * registered a delegate Action for its key; in that case the call goes to the delegate, and the
 * enabled and selected properties are copied between the two in both directions. Commits and
 * deploys go through doCommit, which refuses to continue while the project or any of its scripts
 * is conflicting. Saves run on background threads guarded by the shared saving flag.
 */
package com.zenlatix.ds.designer;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.script.ScriptExecutionXmlGenerator;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.version.ComponentInfoMap;
import com.zenlatix.ds.designer.gui.dialog.BatchTestDialog;
import com.zenlatix.ds.designer.gui.dialog.FindScriptUsagesDialog;
import com.zenlatix.ds.designer.gui.dialog.FolderConfigDialog;
import com.zenlatix.ds.designer.gui.dialog.OptionDialog;
import com.zenlatix.ds.designer.gui.dialog.ProjectCommitDialog;
import com.zenlatix.ds.designer.gui.dialog.ProjectConfigDialog;
import com.zenlatix.ds.designer.gui.dialog.ProjectConflictDialog;
import com.zenlatix.ds.designer.gui.dialog.ProjectDeployDialog;
import com.zenlatix.ds.designer.gui.dialog.ProjectDocumentGenerateDialog;
import com.zenlatix.ds.designer.gui.dialog.ProjectOpenDialog;
import com.zenlatix.ds.designer.gui.dialog.ProjectRenameDialog;
import com.zenlatix.ds.designer.gui.dialog.ProjectRestoreDialog;
import com.zenlatix.ds.designer.gui.dialog.ScriptCompareDialog;
import com.zenlatix.ds.designer.gui.dialog.ScriptCreationDialog;
import com.zenlatix.ds.designer.gui.dialog.ScriptDocumentGenerateDialog;
import com.zenlatix.ds.designer.gui.dialog.ScriptRestoreDialog;
import com.zenlatix.ds.designer.gui.dialog.ScriptRestoreFromLocalHistoryDialog;
import com.zenlatix.ds.designer.gui.dialog.SearchDialog;
import com.zenlatix.ds.designer.gui.dialog.VariableConfigDialog;
import com.zenlatix.ds.designer.gui.view.build.BuildErrorViewer;
import com.zenlatix.ds.designer.gui.view.debug.DebugInfoViewer;
import com.zenlatix.ds.designer.gui.view.history.HistoryViewer;
import com.zenlatix.ds.designer.gui.view.log.ErrorLogViewer;
import com.zenlatix.ds.designer.gui.view.log.LogViewer;
import com.zenlatix.ds.designer.gui.view.palette.PaletteViewer;
import com.zenlatix.ds.designer.gui.view.projectexplorer.ProjectExplorerViewer;
import com.zenlatix.ds.designer.gui.view.property.PropertyViewer;
import com.zenlatix.ds.designer.gui.view.test.TestDataViewer;
import com.zenlatix.ds.designer.gui.view.test.TestResultViewer;
import com.zenlatix.ds.designer.model.FolderModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.model.WorkspaceSorter;
import com.zenlatix.ds.designer.oem.OEMUtil;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ActionKeys;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.designer.service.ActionServiceListener;
import com.zenlatix.ds.designer.service.ConfigurationService;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ContextServiceListenerAdapter;
import com.zenlatix.ds.designer.service.ProgressService;
import com.zenlatix.ds.designer.service.ScriptRunService;
import com.zenlatix.ds.designer.service.ScriptRunServiceListener;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionListener;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.script.project.EntryLock;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ProjectSchemaXML;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.common.comp.ConfirmationDialog;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.dialog.JideOptionPane;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.w3c.dom.Document;

/**
 * The suppressions cover the raw List, ArrayList and HashMap uses below and the many Swing
 * subclasses that declare no serialVersionUID.
 */
@SuppressWarnings({"serial","unchecked", "rawtypes"})
class ActionServiceImpl implements ActionService, ActionKeys {

    // Every service lookup in this class goes through this mediator. It is assigned before
    // initialize runs because several action constructors already call getServices() while
    // createActions builds them, to fetch their icons.
    private final Mediator mediator;
    // Only isTeamDevelopmentEnabled is read from it. That flag chooses between local save and
    // forced commit, and decides whether deploy commits or updates first.
    private final StudioContext context;
    // Holds every BaseAction under its key. It is filled once by createActions during construction
    // and is only read afterwards through getAction.
    private final ActionMap actionMap = new ActionMap();
    // Holds the ActionServiceListener instances registered through addActionServiceListener. Its
    // only use is the fan-out in setToolActions.
    private final EventListenerList listenerList = new EventListenerList();
    // Maps an action key to the delegate currently handling it. A key whose value is null behaves
    // exactly like an absent key, because BaseAction and PropertyChangeListenerImpl both act only
    // on a non-null looked-up value.
    private final Map<String, Action> delegateActionMap = new HashMap();
    // A single listener instance is attached to every delegate. When one of them fires, it
    // therefore has to find the owning key by scanning delegateActionMap for the source.
    private final PropertyChangeListener propertyChangeListener = new PropertyChangeListenerImpl();

    // True while a SaveProjectActionThread or ForceCommitProjectActionThread is running.
    // SaveProjectAction and CommitProjectAction return at once while it is set, so a second
    // request during a save is dropped rather than queued.
    private boolean saving = false;

    // Assert.notNull rejects a null mediator or context before either is stored. Nothing else in
    // the class checks them again.
    ActionServiceImpl(Mediator mediator, StudioContext context) {
        Assert.notNull(mediator, "Mediator");
        Assert.notNull(context, "Context");

        this.mediator = mediator;
        this.context = context;
        // Runs last in the constructor so both final fields are already set. The action
        // constructors it triggers depend on mediator through getServices().
        initialize();
    }

    // Swaps the delegate for one key. The old delegate is first detached from the shared listener.
    // The registered action then either copies the new delegate's enabled and selected values, or
    // is disabled when the new delegate is null. Because the map still holds the old delegate
    // while setEnabled runs, BaseAction's own listener also pushes that enabled value onto the old
    // delegate. For an unregistered key, getAction throws IllegalStateException before the map is
    // changed.
    @Override
    public void setDelegateAction(String actionKey, Action action) {
        Action delegateAction = delegateActionMap.get(actionKey);
        if (delegateAction != null) {
            // Once detached, the old delegate's later enabled or selected changes no longer reach
            // an action it no longer serves.
            delegateAction.removePropertyChangeListener(propertyChangeListener);
        }
        // A null delegate leaves the action disabled rather than falling back to its default
        // behavior being enabled. A later non-null delegate re-enables it from its own state.
        if (action == null) {
            getAction(actionKey).setEnabled(false);
        } else {
            // From here on, PropertyChangeListenerImpl mirrors this delegate's enabled and
            // selected changes onto the registered action.
            action.addPropertyChangeListener(propertyChangeListener);
            getAction(actionKey).setEnabled(action.isEnabled());
            // Copies the delegate's selected value as is, which may be null, so toggle-style menu
            // items show the delegate's state from the start.
            getAction(actionKey).putValue("selected",
                    action.getValue("selected"));
        }
        // Stored last, even when null, so resetActionDelegates still finds the key and the old
        // value stays visible to BaseAction's listener during the updates above.
        delegateActionMap.put(actionKey, action);
    }

    // Disables every action that has ever had a delegate by passing null for each key, then
    // empties the map. Iterating the key set while setDelegateAction puts into the map does not
    // break the loop, because each put only replaces the value of an existing key and does not
    // change the map's structure.
    @Override
    public void resetActionDelegates() {
        for (String delegateActionKey : delegateActionMap.keySet()) {
            setDelegateAction(delegateActionKey, null);
        }
        // After the loop every value is already null, so clearing only drops the keys. A later
        // setDelegateAction starts from an empty map.
        delegateActionMap.clear();
    }

    // Fails fast with IllegalStateException instead of returning null. A misspelled key in any
    // listener below therefore shows up on its first use rather than as a NullPointerException
    // later.
    @Override
    public Action getAction(String key) {
        Action action = actionMap.get(key);
        if (action == null) {
            throw new IllegalStateException("Action not found. key=" + key);
        }
        return action;
    }

    // Keeps no state of its own. The array is passed unchanged to each registered listener's
    // toolActionsUpdated, and a listener added afterwards never receives earlier arrays.
    @Override
    public void setToolActions(Action[] actions) {
        ActionServiceListener[] listeners = listenerList.getListeners(ActionServiceListener.class);
        for (ActionServiceListener listener : listeners) {
            listener.toolActionsUpdated(actions);
        }
    }

    @Override
    public void addActionServiceListener(ActionServiceListener listener) {
        listenerList.add(ActionServiceListener.class, listener);
    }

    @Override
    public void removeActionServiceListener(ActionServiceListener listener) {
        listenerList.remove(ActionServiceListener.class, listener);
    }

    // Order matters here. createActions must fill actionMap before any listener or
    // setActionStatusAsStopped calls getAction. The three subscriptions then keep the enabled
    // states current, and setActionStatusAsStopped sets the initial run controls from whatever
    // script is being edited at construction time.
    private void initialize() {
        createActions();
        final ContextService contextService = getServices().find(ContextService.class);

        // The adapter overrides only three callbacks: project selection, script selection and
        // editing-script change. Every other ContextService event leaves the actions untouched.
        contextService.addListener(new ContextServiceListenerAdapter() {

            // Every project-level action follows whether a project is selected. The conflict
            // actions further down also require the selected project to report a conflict.
            @Override
            public void selectedProjectChanged(ProjectModel newProject) {
                // Project
                getAction("createFolder").setEnabled(newProject != null);
                getAction("createScript").setEnabled(newProject != null);
                getAction("saveProject").setEnabled(newProject != null);
                getAction("commitProject").setEnabled(newProject != null);
                getAction("updateProject").setEnabled(newProject != null);
                getAction("restoreProjectWithLatestVersion").setEnabled(newProject != null);
                getAction("restoreProject").setEnabled(newProject != null);
                getAction("renameProject").setEnabled(newProject != null);
                getAction("closeProject").setEnabled(newProject != null);
                getAction("deployProject").setEnabled(newProject != null);
                getAction("generateProjectDocument").setEnabled(newProject != null);
                getAction("search").setEnabled(newProject != null);
                boolean conflicting = false;
                try {
                    // The null check short-circuits, so isConflicting is only called on a real
                    // project. Example: selecting nothing gives false without any call.
                    conflicting = newProject != null && newProject.isConflicting();
                } catch (Exception e) {
                    // A failing isConflicting is only logged as a warning. conflicting keeps its
                    // initial false, so the five conflict actions end up disabled.
                    Res.designer().warn("newProject.isConflicting", e);
                }
                // These five actions share one flag. A project that is no longer conflicting
                // disables all of them on the next selection change; UpdateProjectAction is the
                // only other place that enables projectConflictSolution.
                getAction("projectConflictSolution").setEnabled(conflicting);
                getAction("showProjectConflictState").setEnabled(conflicting);
                getAction("resetProjectConflictState").setEnabled(conflicting);
                getAction("restoreCustomLogicWithLatestVersion").setEnabled(conflicting);
                getAction("resetCustomLogicConflictState").setEnabled(conflicting);
            }

            // Every script-level action follows whether a script is selected. The exceptions are
            // restoreScriptWithLatestVersion, which also needs the script not to be new; the
            // conflict actions, which need a conflicting script; and the sort actions, which need
            // the opposite selection.
            @Override
            public void selectedScriptChanged(ScriptModel newScript) {
                // Script
                getAction("createVariable").setEnabled(newScript != null);
                getAction("lockScript").setEnabled(newScript != null);
                getAction("unlockScript").setEnabled(newScript != null);
                getAction("exportScriptExecutionXML").setEnabled(newScript != null);

                // restoreScriptWithLatestVersion
                boolean isNew = true;
                try {
                    // isNew starts as true, so if isNew() throws, the assignment never happens and
                    // restoreScriptWithLatestVersion ends up disabled. The failure is logged as a
                    // warning.
                    isNew = newScript != null && newScript.isNew();
                } catch (Exception e) {
                    Res.designer().warn("newScript.isNew", e);
                }
                getAction("restoreScriptWithLatestVersion").setEnabled(!isNew);
                getAction("restoreScriptFromLocalHistory").setEnabled(newScript != null);
                getAction("restoreScript").setEnabled(newScript != null);
                getAction("compareScripts").setEnabled(newScript != null);

                getAction("generateScriptDocument").setEnabled(newScript != null);

                // scriptConflictSolution
                boolean conflicting = false;
                try {
                    // This follows the same pattern as the project case: a throwing isConflicting
                    // is logged and counts as not conflicting.
                    conflicting = newScript != null && newScript.isConflicting();
                } catch (Exception e) {
                    Res.designer().warn("newScript.isConflicting", e);
                }
                getAction("scriptConflictSolution").setEnabled(conflicting);
                getAction("showScriptConflictState").setEnabled(conflicting);
                getAction("resetScriptConflictState").setEnabled(conflicting);

                // sortWorkspace
                boolean sortingEnabled = (newScript == null && contextService.getSelectedProject() != null);
                // Sorting is offered only when a project is selected and no script is, because
                // SortWorkspaceAction sorts the selected folder or project. Example: a project
                // with a folder selected gives true; selecting any script in it gives false.
                getAction("sortWorkspaceByName").setEnabled(sortingEnabled);
                getAction("sortWorkspaceByCreationDate").setEnabled(sortingEnabled);
                getAction("sortWorkspaceByLastUpdateDate").setEnabled(sortingEnabled);
            }

            // While a script is running, build, run and debugRun keep the state the run listener
            // gave them, so switching editors mid-run cannot re-enable them. The breakpoint
            // actions follow the editing script in every run state.
            @Override
            public void editingScriptChanged(ScriptModel newScript) {
                // Script
                ScriptRunService executionService = getServices().find(ScriptRunService.class);
                // The run service is looked up on each event rather than held, and is asked
                // directly whether a run is in progress.
                if (!executionService.isRunnning()) {
                    getAction("build").setEnabled(newScript != null);
                    getAction("run").setEnabled(newScript != null);
                    getAction("debugRun").setEnabled(newScript != null);
                }
                getAction("setBreakPoint").setEnabled(newScript != null);
                getAction("resetAllBreakPoint").setEnabled(newScript != null);
            }
        });

        // SelectionServiceListener
        SelectionService selectionService = getServices().find(SelectionService.class);
        // Only plain selection changes affect actions. Activation, which OpenEditorAction itself
        // triggers, is ignored.
        selectionService.addListener(new SelectionListener() {

            @Override
            public void activated(Selection selection) {
                // do nothing
            }

            @Override
            public void selected(Selection selection) {
                // instanceof already rules out null, so open is enabled exactly when the current
                // selection holds a ClientModel. OpenEditorAction's unchecked cast depends on
                // this.
                getAction("open").setEnabled(
                        getSelectedObject() != null && (getSelectedObject() instanceof ClientModel));
            }
        });

        // Default Mode
        setActionStatusAsStopped();

        // RUN Action Listener
        ScriptRunService runService = getServices().find(ScriptRunService.class);
        // Maps each run-state event to one of three presets. started and resumed both mean
        // running, suspending means paused, and ended means stopped.
        runService.addListener(new ScriptRunServiceListener() {

            @Override
            public void started() {
                setActionStatusAsRunning();
            }

            @Override
            public void ended() {
                setActionStatusAsStopped();
            }

            @Override
            public void resumed() {
                setActionStatusAsRunning();
            }

            @Override
            public void suspending() {
                setActionStatusAsSuspended();
            }
        });

    }

    // While running, only stop is offered, so a second run, debug run or build cannot start from
    // these actions.
    private void setActionStatusAsRunning() {
        getAction("build").setEnabled(false);
        getAction("debugRun").setEnabled(false);
        getAction("run").setEnabled(false);
        getAction("stop").setEnabled(true);
    }

    // debugRun stays enabled while suspended because DebugRunAction resumes a suspended run
    // instead of starting a new one. run and build stay off.
    private void setActionStatusAsSuspended() {
        getAction("build").setEnabled(false);
        getAction("debugRun").setEnabled(true);
        getAction("run").setEnabled(false);
        getAction("stop").setEnabled(true);
    }

    // In the stopped state the run controls need an editing script, and stop is always off. This
    // preset is applied once at startup and again on every ended event.
    private void setActionStatusAsStopped() {
        getAction("build").setEnabled(getEditingScript() != null);
        getAction("debugRun").setEnabled(getEditingScript() != null);
        getAction("run").setEnabled(getEditingScript() != null);
        getAction("stop").setEnabled(false);
    }

    // Returns the payload of the SelectionService's current selection, or null when there is no
    // current selection. The payload itself may also be null.
    private Object getSelectedObject() {
        SelectionService selectionService = getServices().find(SelectionService.class);
        Selection selection = selectionService.getCurrent();
        // Without this guard, a selection service with nothing current would make getSelection
        // throw here.
        if (selection != null) {
            return selection.getSelection();
        }
        return null;
    }

    // Each instance registers under the key passed to its BaseAction constructor. A later action
    // with the same key would silently replace an earlier one in actionMap. Constructors that
    // fetch icons call the services right away, so the services must be reachable at this point.
    private void createActions() {
        // Project Action
        createAction(new CreateProjectAction());
        createAction(new CreateFolderAction());
        createAction(new CreateScriptAction());
        createAction(new CreateVariableAction());
        createAction(new LoadProjectAction());
        createAction(new SaveProjectAction());
        createAction(new UpdateProjectAction());
        createAction(new CommitProjectAction());
        createAction(new RestoreProjectWithLatestVersionAction());
        createAction(new RestoreProjectAction());
        createAction(new RestoreScriptWithLatestVersionAction());
        createAction(new RestoreScriptFromLocalHistoryAction());
        createAction(new RestoreScriptAction());
        createAction(new CompareScriptsAction());
        createAction(new ProjectConflictSolutionAction());
        createAction(new ScriptConflictSolutionAction());
        createAction(new ShowProjectConflictStateAction());
        createAction(new ShowScriptConflictStateAction());
        createAction(new ResetProjectConflictStateAction());
        createAction(new ResetScriptConflictStateAction());
        createAction(new CloseProjectAction());
        createAction(new ExportScriptExecutionXMLAction());
        createAction(new LockScriptAction());
        createAction(new UnlockScriptAction());
        createAction(new FindScriptUsagesAction());
        createAction(new GenerateProjectDocumentAction());
        createAction(new GenerateScriptDocumentAction());
        createAction(new SortWorkspaceByNameAction());
        createAction(new SortWorkspaceByCreationDateAction());
        createAction(new SortWorkspaceByLastUpdateDateAction());
        createAction(new ExitAction());

        // Edit Action
        createAction(new DeployProjectAction());
        createAction(new RenameProjectAction());
        createAction(new OpenEditorAction());
        createAction(new CloseEditorAction());
        createAction(new CloseAllEditorAction());
        createAction(new ShowInProjectExplorerAction());
        createAction(new DeleteAction());
        createAction(new SelectAllAction());
        createAction(new BatchTestAction());

        // Object Action
        createAction(new PropertyAction());
        createAction(new AlignLeftAction());
        createAction(new AlignRightAction());
        createAction(new AlignTopAction());
        createAction(new AlignBottomAction());
        createAction(new AdjustHorizontalAction());
        createAction(new AdjustVerticalAction());
        createAction(new ShowProcessFlowAction());
        createAction(new ShowPSPDataFlowAction());
        createAction(new HideGridAction());
        createAction(new Show8x8GridAction());
        createAction(new Show16x16GridAction());
        createAction(new Show32x32GridAction());

        // View Action
        createAction(new ShowToolPaletteAction());
        createAction(new ShowProjectExplorerAction());
        createAction(new ShowPropertyInspectorAction());
        createAction(new ShowExecutionHistoryAction());
        createAction(new ShowExecutionLogAction());
        createAction(new ShowErrorLogAction());
        createAction(new ShowDebugInfoAction());
        createAction(new ShowTestDataAction());
        createAction(new ShowTestResultAction());
        createAction(new ShowBuildErrorAction());

        // Window Action
        createAction(new InitializeLayoutAction());
        createAction(new MaximizeCurrentViewOrEditorAction());
        createAction(new ChangeEditorAction());
        createAction(new ChangeViewAction());

        // General
        createAction(new CutAction());
        createAction(new CopyAction());
        createAction(new PasteAction());
        createAction(new BuildAction());
        createAction(new DebugRunAction());
        createAction(new RunAction());
        createAction(new StopAction());
        createAction(new ToggleBreakPointAction());
        createAction(new ResetAllBreakPointAction());
        createAction(new OptionConfigurationAction());
        createAction(new SearchAction());
        createAction(new HelpAction());
        createAction(new VersionAction());
        createAction(new UndoAction());
        createAction(new RedoAction());
        createAction(new EnablePSPDataFlowAction());
        createAction(new DisablePSPDataFlowAction());
        createAction(new RestoreCustomLogicWithLatestVersionAction());
        createAction(new ResetCustomLogicConflictStateAction());
        createAction(new ExportOperationInfoAction());
    }

    // The map key comes from the action itself, so the key under which an action is stored and its
    // getActionKey can never differ.
    private void createAction(BaseAction action) {
        actionMap.put(action.getActionKey(), action);
    }

    // This and the two lookups below ask ContextService afresh on every call. Each action
    // therefore sees the context as it is at the moment it runs, never a cached value.
    private ScriptModel getEditingScript() {
        ContextService contextService = mediator.getServices().find(ContextService.class);
        return contextService.getEditingScript();
    }

    private ProjectModel getCurrentProject() {
        ContextService contextService = mediator.getServices().find(ContextService.class);
        return contextService.getSelectedProject();
    }

    private ScriptModel getCurrentScript() {
        ContextService contextService = mediator.getServices().find(ContextService.class);
        return contextService.getSelectedScript();
    }

    // All lookups in this class go through the mediator's Services. initialize already relies on
    // them during construction.
    private Services getServices() {
        return mediator.getServices();
    }

    // Reads the server model's schema XML array and passes its elements 0 and 1 to a modal
    // ProjectConflictDialog. The array needs at least two entries, or the indexing throws. Server
    // read failures propagate to the calling action, which shows its own error dialog.
    private void showProjectConflict(
            StudioService studioService, ProjectModel project)
            throws ProjectException, IOException, GeneralSecurityException {
        ProjectSchemaXML projectSchemaXML[] = project.getServerModel().getProjectSchemaXML();
        ProjectConflictDialog dialog = new ProjectConflictDialog(
                project, projectSchemaXML[0], projectSchemaXML[1]);
        dialog.init(getServices());
        studioService.showModalInternalDialog(dialog);
    }

    // This overload is used by CommitProjectAction and fixes asynchronous to true.
    private boolean doCommit(
            ProjectModel currentProject,
            StudioService studioService)
            throws ProjectException, IOException, GeneralSecurityException, Exception {
        return doCommit(currentProject, studioService, true);
    }

    // Returns true only when the commit dialog was shown and not cancelled. A project that does
    // not exist on the server raises ProjectException. A project that is still conflicting after
    // update() gets the conflict dialog instead and returns false, and a project with conflicting
    // scripts gets the list dialog from checkScriptConflict and returns false. DeployProjectAction
    // passes false and continues only on true.
    private boolean doCommit(
            ProjectModel currentProject,
            StudioService studioService, boolean asynchronous)
            throws ProjectException, IOException, GeneralSecurityException, Exception {
        if (!currentProject.getServerModel().existOnServer()) {
            throw new ProjectException(Messages.getString("ActionServiceImpl.NotExistProject.On.Server"));
        }
        // update() returns the refreshed model. The parameter is reassigned so that the conflict
        // checks and the commit dialog all use that model rather than the one passed in.
        currentProject = currentProject.update();
        if (currentProject.isConflicting()) {
            // The conflict dialog replaces the commit entirely. The user has to resolve the
            // conflict and start the commit again.
            showProjectConflict(studioService, currentProject);
            return false;
        }
        // find script conflict
        if (!checkScriptConflict(currentProject, studioService)) {
            return false;
        }
        // asynchronous goes to the dialog unchanged. With false, DeployProjectAction builds and
        // deploys right after this method returns.
        ProjectCommitDialog dialog = new ProjectCommitDialog(currentProject, asynchronous);
        dialog.init(getServices());
        studioService.showModalInternalDialog(dialog);
        // A cancelled dialog yields false, which makes DeployProjectAction stop before building.
        return !dialog.isCancelled();
    }

    // Returns true when no script of the project is conflicting. Otherwise it collects each
    // conflicting script's full path, shows them all in one error dialog over the current internal
    // frame, and returns false. Example: two conflicting scripts out of five give a two-line list
    // and false. Exceptions from getAllScripts or isConflicting propagate to the caller.
    private boolean checkScriptConflict(
            ProjectModel currentProject,
            StudioService studioService)
            throws Exception {
        List conflictScriptList = new ArrayList();
        for (ScriptModel script : currentProject.getAllScripts()) {
            if (script.isConflicting()) {
                conflictScriptList.add(script.getScriptFullPath());
            }
        }
        // An empty list means no dialog at all and a plain true.
        if (conflictScriptList.isEmpty()) {
            return true;
        }
        ScriptConflictMessageComponent component = new ScriptConflictMessageComponent(
                (String[]) conflictScriptList.toArray(
                        new String[conflictScriptList.size()]));
        // The dialog parents to the studio's current internal frame and uses the error message
        // type, so it blocks until dismissed before false is returned.
        JideOptionPane.showMessageDialog(
                studioService.getCurrentInternalFrame(),
                component,
                Messages.getString("ActionServiceImpl.Script.Conflict.Title"),
                JOptionPane.ERROR_MESSAGE);
        return false;
    }

    // A vertical panel with three message labels, the third carrying a conflict icon, separated by
    // struts, followed by a read-only scrolling list of the conflicting paths.
    private class ScriptConflictMessageComponent extends JPanel {

        ScriptConflictMessageComponent(String conflictScriptList[]) {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            add(new JLabel(Messages.getString("ActionServiceImpl.Script.Conflict.Message.1")));
            add(Box.createVerticalStrut(5));
            add(new JLabel(Messages.getString("ActionServiceImpl.Script.Conflict.Message.2")));
            add(Box.createVerticalStrut(5));
            // This label centers its text and icon horizontally within the label's bounds.
            add(new JLabel(
                    Messages.getString("ActionServiceImpl.Script.Conflict.Message.3"),
                    ResourceManager.getImageIcon("Conflict_small.png"),
                    SwingConstants.CENTER));
            add(Box.createVerticalStrut(10));
            // Ten rows by twenty columns is only the preferred size. Longer lists or paths scroll
            // inside the JScrollPane.
            JTextArea textArea = new JTextArea(10, 20);
            textArea.setEditable(false);
            add(new JScrollPane(textArea));
            StringBuilder sb = new StringBuilder();
            for (String conflictScript : conflictScriptList) {
                // Each path is followed by a newline, including the last one, so every entry sits
                // on its own line.
                sb.append(conflictScript).append("\n");
            }
            textArea.setText(sb.toString());
            // Placing the caret at 0 keeps the scroll pane showing the first path rather than
            // wherever setText left the view.
            textArea.setCaretPosition(0);
        }
    }

    // Base of every registered action. It carries the key used in both actionMap and
    // delegateActionMap, and decides at each invocation whether the delegate or the subclass's
    // default runs. Subclasses that never override defaultActionPerformed, such as cut, copy,
    // paste, undo or the align and grid actions, do nothing until a delegate is set.
    private abstract class BaseAction extends AbstractAction {

        private final String actionKey;

        /**
         * Every property change on this action, such as enabled after setEnabled, is copied onto
         * the current delegate if there is one. Together with PropertyChangeListenerImpl this
         * keeps both sides in sync. The echo back ends because Swing does not fire a change whose
         * old and new values are equal.
         */
        BaseAction(String actionKey, String actionLabel) {
            super(actionLabel);
            this.actionKey = actionKey;
            // Property Change Listener
            addPropertyChangeListener(new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // The delegate is looked up when the event fires, not captured at
                    // construction, so the change reaches whichever delegate holds the key at that
                    // moment.
                    Action delegateAction = delegateActionMap.get(BaseAction.this.actionKey);
                    if (delegateAction != null) {
                        // putValue passes the property name unchanged, so any property, not only
                        // enabled or selected, flows from this action to its delegate.
                        delegateAction.putValue(evt.getPropertyName(), evt.getNewValue());
                    }
                }
            });
        }

        String getActionKey() {
            return actionKey;
        }

        /**
         * Declared final so no subclass can bypass delegation. A present delegate fully replaces
         * the default behavior; the two never run together.
         */
        @Override
        public final void actionPerformed(ActionEvent e) {
            Action delegateAction = delegateActionMap.get(actionKey);
            if (delegateAction != null) {
                delegateAction.actionPerformed(e);
            } else {
                defaultActionPerformed(e);
            }
        }

        /**
         * The default is empty, so an action without an override is inert unless a delegate
         * handles it.
         */
        void defaultActionPerformed(ActionEvent e) {

        }
    }

    /**
     * Mirrors enabled and selected changes of a delegate action onto the action registered under its key.
     */
    private class PropertyChangeListenerImpl implements PropertyChangeListener {

        /**
         * Ignores events whose source is not an Action. It then finds the key whose delegate is
         * the source, compared by identity, and copies only enabled or selected onto the
         * registered action; any other property is dropped. The scan stops at the first match, so
         * a delegate registered under two keys updates only one of them.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            Object source = evt.getSource();
            if (!(source instanceof Action)) {
                return;
            }
            Iterator iter = delegateActionMap.keySet().iterator();
            while (iter.hasNext()) {
                String delegateActionKey = (String) iter.next();
                Action delegateAction = delegateActionMap.get(delegateActionKey);
                if (delegateAction == source) {
                    Action action = getAction(delegateActionKey);
                    // Property names are compared with equals against the standard enabled and
                    // selected keys.
                    if ("enabled".equals(evt.getPropertyName())) {
                        Boolean enabled = (Boolean) evt.getNewValue();
                        action.setEnabled(enabled.booleanValue());
                    } else if ("selected".equals(evt.getPropertyName())) {
                        Boolean selected = (Boolean) evt.getNewValue();
                        action.putValue("selected", selected);
                    }
                    // Returns after the first matching key even if the property was neither
                    // enabled nor selected.
                    return;
                }
            }
        }
    }

    // Always enabled. It opens the creation variant of ProjectConfigDialog as a modal internal
    // dialog and reports any failure to build or show it in an error dialog.
    private class CreateProjectAction extends BaseAction {

        CreateProjectAction() {
            super("createProject", Messages.getString("ActionServiceImpl.CreateProject.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_P);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.CreateProject.Description"));
        }

        /**
         * The icon comes from the studio resources through StudioService. This is one of the
         * constructor-time service lookups that require mediator to be set before createActions.
         */
        private ImageIcon getActionImageIcon() {
            StudioService studioService = getServices().find(StudioService.class);
            return studioService.getStudioContext().getStudioResources().getNewProjectSmallIcon();
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            StudioService studioService = getServices().find(StudioService.class);
            try {
                ProjectConfigDialog dialog = ProjectConfigDialog.createCreationDialog();
                dialog.init(getServices());
                studioService.showModalInternalDialog(dialog);
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.CreateProject.ErrorDialog.Title"), Messages.getString("ActionServiceImpl.CreateProject.ErrorDialog.Message"), ex);
            }
        }
    }

    // Starts disabled, and selectedProjectChanged enables it whenever a project is selected. The
    // creation form comes from FolderConfigDialog.createCreationDialog.
    private class CreateFolderAction extends BaseAction {

        CreateFolderAction() {
            super("createFolder", Messages.getString("ActionServiceImpl.CreateFolder.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_F);
            // Ctrl+Shift+Alt+N. The plain Ctrl+N and Ctrl+Shift+N bindings belong to createScript
            // and createVariable.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.CreateFolder.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            StudioService studioService = getServices().find(StudioService.class);
            return studioService.getStudioContext().getStudioResources().getNewDirectorySmallIcon();
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            StudioService studioService = getServices().find(StudioService.class);
            try {
                FolderConfigDialog dialog = FolderConfigDialog.createCreationDialog();
                dialog.init(getServices());
                studioService.showModalInternalDialog(dialog);
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.CreateFolder.ErrorDialog.Title"), Messages.getString("ActionServiceImpl.CreateFolder.ErrorDialog.Message"), ex);
            }
        }
    }

    // Starts disabled and is enabled by selectedProjectChanged when a project is selected. Like
    // every dialog in this class, ScriptCreationDialog receives the services through init before
    // it is shown.
    private class CreateScriptAction extends BaseAction {

        CreateScriptAction() {
            super("createScript", Messages.getString("ActionServiceImpl.CreateScript.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_S);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.CreateScript.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("NewScript_small.png"); 
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            StudioService studioService = getServices().find(StudioService.class);
            try {
                ScriptCreationDialog dialog = new ScriptCreationDialog();
                dialog.init(getServices());
                studioService.showModalInternalDialog(dialog);
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.CreateScript.ErrorDialog.Title"), Messages.getString("ActionServiceImpl.CreateScript.ErrorDialog.Message"), ex);
            }

        }
    }

    // Enabled from the start and never toggled by any listener, so its guards are the Assert
    // calls. They reject a missing selected project or one that is not a test project before any
    // dialog appears.
    private class BatchTestAction extends BaseAction {

        BatchTestAction() {
            super("batchTest", Messages.getString("ActionServiceImpl.BatchTest.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_A);
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.BatchTest.Description"));
            setEnabled(true);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ProjectModel currentProject = getCurrentProject();
            Assert.notNull(currentProject, "currentProject");
            Assert.isTrue(currentProject.isTestProject(), "currentProject.isTestProject()");

            StudioService studioService = getServices().find(StudioService.class);
            BatchTestDialog dialog = new BatchTestDialog(currentProject);
            dialog.init(getServices());
            studioService.showModalInternalDialog(dialog);

        }
    }

    // Enabled while a script is selected. It still re-reads the selection at run time and returns
    // quietly when none is selected, and it passes the script to the creation dialog.
    private class CreateVariableAction extends BaseAction {

        CreateVariableAction() {
            super("createVariable", Messages.getString("ActionServiceImpl.CreateVariable.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_V);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.CreateVariable.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("NewVariable_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            StudioService studioService = getServices().find(StudioService.class);
            try {
                ContextService contextService = getServices().find(ContextService.class);
                ScriptModel script = contextService.getSelectedScript();
                if (script == null) {
                    return;
                }
                VariableConfigDialog dialog = VariableConfigDialog.createCreationDialog(script);
                dialog.init(getServices());
                studioService.showModalInternalDialog(dialog);
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.CreateVariable.ErrorDialog.Title"), Messages.getString("ActionServiceImpl.CreateVariable.ErrorDialog.Message"), ex);
            }
        }
    }

    // Open is always enabled. Before the project open dialog appears, mediator.confirmSaving with
    // a yes/no/cancel choice must return true; a false result aborts without showing it.
    private class LoadProjectAction extends BaseAction {

        LoadProjectAction() {
            super("loadProject", Messages.getString("ActionServiceImpl.OpenProject.Label"));
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.OpenProject.Description"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_O);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            if (!mediator.confirmSaving(ConfirmationDialog.YES_NO_CANCEL_OPTION)) {
                return;
            }

            StudioService studioService = getServices().find(StudioService.class);
            ProjectOpenDialog dialog = new ProjectOpenDialog();
            dialog.init(getServices());
            studioService.showModalInternalDialog(dialog);
        }
    }

    // Asks for confirmation, then has the project's parent workspace restore it from its
    // repository path using the project's own server service. Only an explicit yes continues. Any
    // failure, including no selected project, ends in the error dialog through the catch.
    private class RestoreProjectWithLatestVersionAction extends BaseAction {

        RestoreProjectWithLatestVersionAction() {
            super("restoreProjectWithLatestVersion", Messages.getString("ActionServiceImpl.ReplaceProjectWithLatestVersion.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_L);
            setEnabled(false);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            StudioService studioService = getServices().find(StudioService.class);
            if (studioService.showConfirmationDialog(
                    Messages.getString("ActionServiceImpl.ReplaceProjectWithLatestVersion.Confirmation.Title"),
                    Messages.getString("ActionServiceImpl.ReplaceProjectWithLatestVersion.Confirmation.Message")) != ConfirmationDialog.RESULT_YES) {
                return;
            }
            try {
                ProjectModel project = getCurrentProject();
                WorkspaceModel workspace = project.getParentWorkspace();
                workspace.restoreProjectByRepositoryPath(
                        project.getServerService(), project.getRepositoryPath(), false);
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(
                        Messages.getString("ActionServiceImpl.ReplaceProjectWithLatestVersion.Error.Title"),
                        Messages.getString("ActionServiceImpl.ReplaceProjectWithLatestVersion.Error.Message"), ex);
            }
        }
    }

    // Saving takes one of two paths. With team development on, a non-root user on a project
    // without write access gets an authorization error and nothing is saved; otherwise a
    // SaveProjectActionThread saves locally. With team development off, a
    // ForceCommitProjectActionThread force-commits instead. Both threads run off the event thread
    // and hold the saving flag while busy.
    private class SaveProjectAction extends BaseAction {

        SaveProjectAction() {
            super("saveProject", Messages.getString("ActionServiceImpl.SaveProject.Label"));
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.SaveProject.Description"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_S);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
            putValue(SMALL_ICON, getActionImageIcon());
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            StudioService studioService = getServices().find(StudioService.class);
            return studioService.getStudioContext().getStudioResources().getSaveIcon();
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ProjectModel currentProject = getCurrentProject();
            // OEMUtil validation comes first. A false result stops before the saving check or any
            // thread starts.
            if (!OEMUtil.validateProject(mediator.getBaseFrame(), mediator.getServices(), currentProject)) {
                return;
            }
            // Drops the request while an earlier save or forced commit still holds the flag.
            if (saving) {
                return;
            }

            if (context.isTeamDevelopmentEnabled()) {
                StudioService studioService = getServices().find(StudioService.class);
                try {
                    // The user is read through the shell's UserManager proxy, so this check may
                    // call the server.
                    UserManager userManager = studioService.getShell().getProxy(UserManager.class);
                    DSUser user = userManager.getUser();
                    if (!user.isRoot() && !currentProject.isWritable()) {
                        studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.SaveProject.ErrorDialog.Title"), Messages.getString("ActionServiceImpl.SaveProject.ErrorDialog.Authorization.Message"));
                        return;
                    }
                } catch (Exception ex) {
                    studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.SaveProject.ErrorDialog.Title"), Messages.getString("ActionServiceImpl.SaveProject.ErrorDialog.Message"), ex);
                }
                new SaveProjectActionThread().start();
            } else {
                new ForceCommitProjectActionThread().start();
            }
        }
    }

    // Runs on its own thread so a slow save does not block the event thread. Progress appears
    // through ProgressService and is always finished in the finally block. A failure is reported
    // through invokeLater so that the error dialog is built on the event thread.
    private class SaveProjectActionThread extends Thread {

        @Override
        public void run() {
            // Raised for the duration of the save. SaveProjectAction and CommitProjectAction read
            // it to refuse overlapping requests.
            saving = true;

            ProjectModel currentProject = getCurrentProject();
            final StudioService studioService = getServices().find(StudioService.class);
            ProgressService progressService = getServices().find(ProgressService.class);
            progressService.setMessage(Messages.getString("ActionServiceImpl.LocalSaveMessage"));
            progressService.setStarted();
            try {
                // The project is the one selected when the thread starts running, read through
                // ContextService, not the one the action saw when clicked.
                currentProject.save();
            } catch (final Exception ex) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.SaveProject.ErrorDialog.Title"), Messages.getString("ActionServiceImpl.SaveProject.ErrorDialog.Message"), ex);
                    }
                });
            } finally {
                progressService.setFinished();
            }
            // Cleared only after the progress indicator is finished. The catch takes any
            // Exception, so a failed save also clears it.
            saving = false;
        }
    }

    // Same structure as SaveProjectActionThread, but it calls forceCommit, shows the committing
    // message, and reuses the save error texts for failures.
    private class ForceCommitProjectActionThread extends Thread {

        @Override
        public void run() {
            saving = true;

            ProjectModel currentProject = getCurrentProject();
            final StudioService studioService = getServices().find(StudioService.class);
            ProgressService progressService = getServices().find(ProgressService.class);
            progressService.setMessage(Messages.getString("ActionServiceImpl.Commiting.Message"));
            progressService.setStarted();
            try {
                currentProject.forceCommit();
            } catch (final Exception ex) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.SaveProject.ErrorDialog.Title"), Messages.getString("ActionServiceImpl.SaveProject.ErrorDialog.Message"), ex);
                    }
                });
            } finally {
                progressService.setFinished();
            }
            saving = false;
        }
    }

    // Brings the selected project up to date. confirmSaving must first return true; then update()
    // returns the refreshed model. A conflicting result opens the conflict dialog and enables
    // projectConflictSolution. Otherwise any conflicting scripts are listed, and the boolean that
    // check returns is not used further. The finally block runs on every exit, including a
    // declined confirmation.
    private class UpdateProjectAction extends BaseAction {

        UpdateProjectAction() {
            super("updateProject", Messages.getString("ActionServiceImpl.UpdateProject.Label"));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
            putValue(SMALL_ICON, getActionImageIcon());
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            StudioService studioService = getServices().find(StudioService.class);
            return studioService.getStudioContext().getStudioResources().getUpdateIcon();
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            StudioService studioService = getServices().find(StudioService.class);
            ProgressService progressService = getServices().find(ProgressService.class);
            ProjectModel project = getCurrentProject();
            try {
                if (!mediator.confirmSaving(project, ConfirmationDialog.YES_CANCEL_OPTION)) {
                    return;
                }
                ProjectModel updatedProject = project.update();
                if (updatedProject.isConflicting()) {
                    // The updated model, not the one read before the update, is shown in the
                    // conflict dialog.
                    showProjectConflict(studioService, updatedProject);
                    // enable conflict solution for the conflicting project
                    getAction("projectConflictSolution").setEnabled(true);
                    return;
                }
                // find script conflict
                checkScriptConflict(updatedProject, studioService);
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.UpdateProject.Error.Title"), Messages.getString("ActionServiceImpl.UpdateProject.Error.Message"), ex);
                return;
            } finally {
                // Cleared on the model read before update(), held in project, not on the model
                // update() returned. The finish message is set even when the update failed or was
                // declined.
                project.getServerModel().setLocalProjectListener(null);
                progressService.setMessage(Messages.getString("ActionServiceImpl.Update.Finish"));
            }
        }
    }

    // The checks run in order: validation, the saving flag, write permission for non-root users,
    // then save confirmation. A project with nothing uncommitted ends there without a message.
    // Otherwise doCommit performs the conflict checks and shows the asynchronous commit dialog.
    // Any exception, including a project missing on the server, shows the commit error dialog.
    private class CommitProjectAction extends BaseAction {

        CommitProjectAction() {
            super("commitProject", Messages.getString("ActionServiceImpl.CommitProject.Label"));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.CommitProject.Description"));
            putValue(SMALL_ICON, getActionImageIcon());
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            StudioService studioService = getServices().find(StudioService.class);
            return studioService.getStudioContext().getStudioResources().getCommitIcon();
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ProjectModel currentProject = getCurrentProject();
            if (!OEMUtil.validateProject(mediator.getBaseFrame(), mediator.getServices(), currentProject)) {
                return;
            }
            if (saving) {
                return;
            }

            StudioService studioService = getServices().find(StudioService.class);
            try {
                UserManager userManager = studioService.getShell().getProxy(UserManager.class);
                DSUser user = userManager.getUser();
                if (!user.isRoot() && !currentProject.isWritable()) {
                    studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.CommitProject.ErrorDialog.Title"),
                            Messages.getString("ActionServiceImpl.CommitProject.ErrorDialog.Authorization.Message"));
                    return;
                }
                if (!mediator.confirmSaving(currentProject, ConfirmationDialog.YES_CANCEL_OPTION)) {
                    return;
                }
                // isNotCommited returning false means there is nothing to commit, so the action
                // ends silently after saving was confirmed.
                if (!currentProject.isNotCommited()) {
                    return;
                }
                // The boolean result is ignored here. Cancelling or a conflict simply ends the
                // action.
                doCommit(currentProject, studioService);
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.CommitProject.ErrorDialog.Title"), Messages.getString("ActionServiceImpl.CommitProject.ErrorDialog.Message"), ex);
                return;
            }
        }
    }

    // Enabled with a selected project. The rename dialog is shown modally without any permission
    // or save check in this action.
    private class RenameProjectAction extends BaseAction {

        RenameProjectAction() {
            super("renameProject", Messages.getString("ActionServiceImpl.RenameProject.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_M);
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.RenameProject.Description"));
            setEnabled(false);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ProjectRenameDialog dialog = new ProjectRenameDialog();
            dialog.init(getServices());
            StudioService studioService = getServices().find(StudioService.class);
            studioService.showModalInternalDialog(dialog);
        }
    }

    // Returns early without a selected project even though its enabled state already tracks the
    // selection. The restore dialog receives only the services.
    private class RestoreProjectAction extends BaseAction {

        RestoreProjectAction() {
            super("restoreProject", Messages.getString("ActionServiceImpl.RestoreProject.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_B);
            setEnabled(false);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ProjectModel currentProject = getCurrentProject();
            if (currentProject == null) {
                return;
            }

            StudioService studioService = getServices().find(StudioService.class);
            ProjectRestoreDialog dialog = new ProjectRestoreDialog();
            dialog.init(getServices());
            studioService.showModalInternalDialog(dialog);
        }
    }

    // The script counterpart of project restore. It returns with no selected script, otherwise it
    // shows ScriptRestoreDialog modally.
    private class RestoreScriptAction extends BaseAction {

        RestoreScriptAction() {
            super("restoreScript", Messages.getString("ActionServiceImpl.RestoreScript.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_B);
            setEnabled(false);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ScriptModel currentScript = getCurrentScript();
            if (currentScript == null) {
                return;
            }

            StudioService studioService = getServices().find(StudioService.class);
            ScriptRestoreDialog dialog = new ScriptRestoreDialog();
            dialog.init(getServices());
            studioService.showModalInternalDialog(dialog);
        }
    }

    // After an explicit yes, replaces the selected script with its latest version.
    // ProjectModel.restoreScript returns the restored model, and that model, not the one that was
    // selected, gets its conflict state reset and its entry marked as committed.
    private class RestoreScriptWithLatestVersionAction extends BaseAction {

        RestoreScriptWithLatestVersionAction() {
            super("restoreScriptWithLatestVersion",
                    Messages.getString("ActionServiceImpl.ReplaceScriptWithLatestVersion.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_L);
            setEnabled(false);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ScriptModel currentScript = getCurrentScript();
            if (currentScript == null) {
                return;
            }

            StudioService studioService = getServices().find(StudioService.class);
            if (studioService.showConfirmationDialog(
                    Messages.getString("ActionServiceImpl.ReplaceScriptWithLatestVersion.Confirmation.Title"),
                    Messages.getString("ActionServiceImpl.ReplaceScriptWithLatestVersion.Confirmation.Message")) != ConfirmationDialog.RESULT_YES) {
                return;
            }
            try {
                ProjectModel project = currentScript.getParentProject();
                // The version number comes from the selected script's getLatestVersion. A failure
                // there or in the restore reaches the error dialog.
                ScriptModel script = project.restoreScript(
                        currentScript,
                        currentScript.getLatestVersion().getVersion());
                script.resetConflictingState();
                script.getScriptEntry().setNotCommitted(false);
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(
                        Messages.getString("ActionServiceImpl.ReplaceScriptWithLatestVersion.Error.Title"),
                        Messages.getString("ActionServiceImpl.ReplaceScriptWithLatestVersion.Error.Message"), ex);
            }
        }
    }

    // Shows the local history restore dialog for the selected script, and returns early when no
    // script is selected.
    private class RestoreScriptFromLocalHistoryAction extends BaseAction {

        RestoreScriptFromLocalHistoryAction() {
            super("restoreScriptFromLocalHistory",
                    Messages.getString("ActionServiceImpl.RestoreScriptFromLocalHistory.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_S);
            setEnabled(false);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ScriptModel currentScript = getCurrentScript();
            if (currentScript == null) {
                return;
            }

            StudioService studioService = getServices().find(StudioService.class);
            ScriptRestoreFromLocalHistoryDialog dialog = new ScriptRestoreFromLocalHistoryDialog();
            dialog.init(getServices());
            studioService.showModalInternalDialog(dialog);
        }
    }

    // Its constructor does not disable it, so it stays enabled until the first script selection
    // change. From then on selectedScriptChanged sets it from whether a script is selected.
    private class CompareScriptsAction extends BaseAction {

        CompareScriptsAction() {
            super("compareScripts", Messages.getString("ActionServiceImpl.CompareScripts.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_X);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ScriptModel currentScript = getCurrentScript();
            if (currentScript == null) {
                return;
            }

            StudioService studioService = getServices().find(StudioService.class);
            ScriptCompareDialog dialog = new ScriptCompareDialog();
            dialog.init(getServices());
            studioService.showModalInternalDialog(dialog);
        }
    }

    // Has no default behavior and acts only through a delegate. Its enabled state comes from
    // selectedProjectChanged and from UpdateProjectAction after a conflicting update.
    private class ProjectConflictSolutionAction extends BaseAction {

        ProjectConflictSolutionAction() {
            super("projectConflictSolution",
                    Messages.getString("ActionServiceImpl.ProjectConflictSolution.Label"));
            setEnabled(false);
        }
    }

    // The script counterpart. It is also delegate-only and is enabled by selectedScriptChanged
    // when the selected script is conflicting.
    private class ScriptConflictSolutionAction extends BaseAction {

        ScriptConflictSolutionAction() {
            super("scriptConflictSolution",
                    Messages.getString("ActionServiceImpl.ScriptConflictSolution.Label"));
            setEnabled(false);
        }
    }

    // Opens the project conflict dialog for the selected project through showProjectConflict. A
    // failure reading the server schema data is shown in an error dialog.
    private class ShowProjectConflictStateAction extends BaseAction {

        ShowProjectConflictStateAction() {
            super("showProjectConflictState",
                    Messages.getString("ActionServiceImpl.ShowProjectConflictState.Label"));
            setEnabled(false);
        }

        @Override
        void defaultActionPerformed(ActionEvent e) {
            ProjectModel currentProject = getCurrentProject();
            if (currentProject == null) {
                return;
            }

            StudioService studioService = getServices().find(StudioService.class);
            try {
                showProjectConflict(studioService, currentProject);
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(
                        Messages.getString("ActionServiceImpl.ResetScriptConflictState.Error.Title"),
                        Messages.getString("ActionServiceImpl.ResetScriptConflictState.Error.Message"),
                        ex);
            }
        }
    }

    // Forwards the event to the property action. That action has no default behavior, so this does
    // something only while a delegate is registered for property.
    private class ShowScriptConflictStateAction extends BaseAction {

        ShowScriptConflictStateAction() {
            super("showScriptConflictState",
                    Messages.getString("ActionServiceImpl.ShowScriptConflictState.Label"));
            setEnabled(false);
        }

        @Override
        void defaultActionPerformed(ActionEvent e) {
            getAction("property").actionPerformed(e);
        }
    }

    // Returns when the project is not conflicting. If isConflicting throws, the exception is
    // swallowed and the user is still asked, so a yes then attempts resetConflictingState anyway.
    // Only an explicit yes reaches the reset.
    private class ResetProjectConflictStateAction extends BaseAction {

        ResetProjectConflictStateAction() {
            super("resetProjectConflictState",
                    Messages.getString("ActionServiceImpl.ResetProjectConflictState.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_M);
            setEnabled(false);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            final ProjectModel currentProject = getCurrentProject();
            if (currentProject == null) {
                return;
            }
            try {
                if (!currentProject.isConflicting()) {
                    return;
                }
            } catch (Exception ex) {
                // ignored
            }
            StudioService studioService = getServices().find(StudioService.class);
            if (studioService.showConfirmationDialog(
                    Messages.getString("ActionServiceImpl.ResetProjectConflictState.Confirmation.Title"),
                    Messages.getString("ActionServiceImpl.ResetProjectConflictState.Confirmation.Message")) != ConfirmationDialog.RESULT_YES) {
                return;
            }
            try {
                currentProject.resetConflictingState();
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(
                        Messages.getString("ActionServiceImpl.ResetScriptConflictState.Error.Title"),
                        Messages.getString("ActionServiceImpl.ResetScriptConflictState.Error.Message"),
                        ex);
            }
        }
    }

    // The same flow as the project reset, applied to the selected script and its own conflict
    // state.
    private class ResetScriptConflictStateAction extends BaseAction {

        ResetScriptConflictStateAction() {
            super("resetScriptConflictState",
                    Messages.getString("ActionServiceImpl.ResetScriptConflictState.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_M);
            setEnabled(false);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            final ScriptModel currentScript = getCurrentScript();
            if (currentScript == null) {
                return;
            }
            try {
                if (!currentScript.isConflicting()) {
                    return;
                }
            } catch (Exception ex) {
                // ignored
            }
            StudioService studioService = getServices().find(StudioService.class);
            if (studioService.showConfirmationDialog(
                    Messages.getString("ActionServiceImpl.ResetScriptConflictState.Confirmation.Title"),
                    Messages.getString("ActionServiceImpl.ResetScriptConflictState.Confirmation.Message")) != ConfirmationDialog.RESULT_YES) {
                return;
            }
            try {
                currentScript.resetConflictingState();
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(
                        Messages.getString("ActionServiceImpl.ResetScriptConflictState.Error.Title"),
                        Messages.getString("ActionServiceImpl.ResetScriptConflictState.Error.Message"),
                        ex);
            }
        }
    }

    // After a yes, copies the customLogicDefinition extension from element 1 of the server schema
    // array into the project and detaches every listener from that field. It then updates, closes
    // and reloads the project from its repository path through the workspace.
    private class RestoreCustomLogicWithLatestVersionAction extends BaseAction {

        RestoreCustomLogicWithLatestVersionAction() {
            super("restoreCustomLogicWithLatestVersion",
                    Messages.getString("ActionServiceImpl.RestoreCustomLogicWithLatestVersion.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_R);
            setEnabled(false);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            final StudioService studioService = getServices().find(StudioService.class);
            if (studioService.showConfirmationDialog(
                    Messages.getString("ActionServiceImpl.RestoreCustomLogicWithLatestVersion.Title"),
                    Messages.getString("ActionServiceImpl.RestoreCustomLogicWithLatestVersion.Confirm.Message")) != ConfirmationDialog.RESULT_YES) {
                return;
            }
            try {
                final ProjectModel project = getCurrentProject();
                project.setCustomLogicDefinition(
                        project.getServerModel().getProjectSchemaXML()[1].getExtensions().getString("customLogicDefinition"));
                // The value is set while the field's listeners are still attached. All of them are
                // detached only afterwards, one by one.
                Field customLogicField = project.getField("customLogicDefinition");
                for (FieldValueChangeListener listener : customLogicField.getFieldValueChangeListeners()) {
                    customLogicField.removeFieldValueChangeListener(listener);
                }
                // getCurrentProject is asked again on each of these calls rather than reusing
                // project, so each call acts on whatever ContextService reports as selected at
                // that moment.
                getCurrentProject().update();
                // The repository path and workspace are captured before close(), because the
                // reload below needs both and the closed model is not touched again.
                String repositoryPath = getCurrentProject().getRepositoryPath();
                WorkspaceModel workspaceModel = getCurrentProject().getParentWorkspace();
                getCurrentProject().close();
                ServerService serverService = mediator.getServices().find(ServerService.class);
                workspaceModel.loadProjectByRepositoryPath(serverService, repositoryPath, false);
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(
                        Messages.getString("ActionServiceImpl.RestoreCustomLogicWithLatestVersion.Error.Title"),
                        Messages.getString("ActionServiceImpl.RestoreCustomLogicWithLatestVersion.Error.Message"), ex);
            }
        }
    }

    // Uses the same guard as the project reset: not conflicting returns, and a throwing check
    // still reaches the confirmation. On yes, only the custom-logic conflict state is reset, and
    // the selected project is then updated.
    private class ResetCustomLogicConflictStateAction extends BaseAction {

        ResetCustomLogicConflictStateAction() {
            super("resetCustomLogicConflictState",
                    Messages.getString("ActionServiceImpl.ResetCustomLogicConflictState.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_U);
            setEnabled(false);
        }

        @Override
        public void defaultActionPerformed(final ActionEvent e) {
            final ProjectModel currentProject = getCurrentProject();
            if (currentProject == null) {
                return;
            }
            try {
                if (!currentProject.isConflicting()) {
                    return;
                }
            } catch (Exception ex) {
                // ignored
            }
            StudioService studioService = getServices().find(StudioService.class);
            if (studioService.showConfirmationDialog(
                    Messages.getString("ActionServiceImpl.ResetCustomLogicConflictState.Confirmation.Title"),
                    Messages.getString("ActionServiceImpl.ResetCustomLogicConflictState.Confirmation.Message")) != ConfirmationDialog.RESULT_YES) {
                return;
            }
            try {
                currentProject.resetCustomLogicConflictingState();
                getCurrentProject().update();
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(
                        Messages.getString("ActionServiceImpl.ResetCustomLogicConflictState.Error.Title"),
                        Messages.getString("ActionServiceImpl.ResetCustomLogicConflictState.Error.Message"),
                        ex);
            }
        }
    }

    // Closing needs a selected project and a true result from confirmSaving. The model is closed
    // before ContextService drops it, and a failure in either step shows the close error dialog.
    private class CloseProjectAction extends BaseAction {

        CloseProjectAction() {
            super("closeProject", Messages.getString("ActionServiceImpl.CloseProject.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_P);
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.CloseProject.Description"));
            setEnabled(false);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ProjectModel currentProject = getCurrentProject();
            if (currentProject == null) {
                return;
            }

            if (!mediator.confirmSaving(currentProject, ConfirmationDialog.YES_NO_CANCEL_OPTION)) {
                return;
            }

            StudioService studioService = getServices().find(StudioService.class);
            ContextService contextService = getServices().find(ContextService.class);
            try {
                currentProject.close();
                contextService.closeProject(currentProject);
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.CloseProject.ErrorDialog.Title"), Messages.getString("ActionServiceImpl.CloseProject.ErrorDialog.Message"), ex);
            }
        }
    }

    // Enabled with a selected project. It shows the project document dialog modally; the dialog
    // receives only the services.
    private class GenerateProjectDocumentAction extends BaseAction {

        GenerateProjectDocumentAction() {
            super("generateProjectDocument", Messages.getString("ActionServiceImpl.GenerateProjectDocument.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_G);
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.GenerateProjectDocument.Description"));
            setEnabled(false);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            StudioService studioService = getServices().find(StudioService.class);
            ProjectDocumentGenerateDialog dialog = new ProjectDocumentGenerateDialog();
            dialog.init(getServices());
            studioService.showModalInternalDialog(dialog);
        }
    }

    // Enabled with a selected script. It shows the script document dialog modally without checking
    // the selection itself.
    private class GenerateScriptDocumentAction extends BaseAction {

        GenerateScriptDocumentAction() {
            super("generateScriptDocument", Messages.getString("ActionServiceImpl.GenerateScriptDocument.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_G);
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.GenerateScriptDocument.Description"));
            setEnabled(false);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ScriptDocumentGenerateDialog dialog = new ScriptDocumentGenerateDialog();
            dialog.init(getServices());
            StudioService studioService = getServices().find(StudioService.class);
            studioService.showModalInternalDialog(dialog);
        }
    }

    // Passes sort code 0 to WorkspaceSorter; the other two sort subclasses pass 1 and 2. Each
    // subclass keeps its own direction flag.
    private class SortWorkspaceByNameAction extends SortWorkspaceAction {

        SortWorkspaceByNameAction() {
            super("sortWorkspaceByName",
                    Messages.getString("ActionServiceImpl.SortWorkspaceByName.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_N);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            sort(0);
        }
    }

    private class SortWorkspaceByCreationDateAction extends SortWorkspaceAction {

        SortWorkspaceByCreationDateAction() {
            super("sortWorkspaceByCreationDate",
                    Messages.getString("ActionServiceImpl.SortWorkspaceByCreationDate.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_C);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            sort(1);
        }
    }

    private class SortWorkspaceByLastUpdateDateAction extends SortWorkspaceAction {

        SortWorkspaceByLastUpdateDateAction() {
            super("sortWorkspaceByLastUpdateDate",
                    Messages.getString("ActionServiceImpl.SortWorkspaceByLastUpdateDate.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_M);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            sort(2);
        }
    }

    // Shared sorting logic for the three sort actions. It is enabled by selectedScriptChanged only
    // when a project is selected and no script is.
    private abstract class SortWorkspaceAction extends BaseAction {

        /**
         * Starts true, so the first sort through a given action is ascending.
         */
        private boolean ascending = true;

        SortWorkspaceAction(String actionKey, String label) {
            super(actionKey, label);
        }

        /**
         * Sorts the selected folder if there is one, otherwise the selected project, otherwise
         * nothing. The direction flips after every successful sort, so repeated use alternates:
         * ascending, descending, ascending. A failed sort leaves the flag unchanged and reports
         * whether the folder or the project failed.
         */
        void sort(int sortType) {
            ContextService contextService = getServices().find(ContextService.class);
            StudioService studioService = getServices().find(StudioService.class);
            FolderModel selectedFolder = contextService.getSelectedFolder();
            if (selectedFolder != null) {
                try {
                    WorkspaceSorter.sort(selectedFolder, sortType, ascending);
                    ascending = !ascending;
                } catch (Exception ex) {
                    studioService.showErrorMessageDialog(
                            Messages.getString("ActionServiceImpl.SortWorkspace.Title"),
                            Messages.getString("ActionServiceImpl.SortWorkspace.Message.Folder"), ex);
                }
                // A selected folder takes precedence, so the project is never sorted in the same
                // call.
                return;
            }
            ProjectModel selectedProject = contextService.getSelectedProject();
            if (selectedProject != null) {
                try {
                    WorkspaceSorter.sort(selectedProject, sortType, ascending);
                    ascending = !ascending;
                } catch (Exception ex) {
                    studioService.showErrorMessageDialog(
                            Messages.getString("ActionServiceImpl.SortWorkspace.Title"),
                            Messages.getString("ActionServiceImpl.SortWorkspace.Message.Project"), ex);
                }
                return;
            }
        }
    }

    // Exiting, including any save prompt, is left entirely to the mediator.
    private class ExitAction extends BaseAction {

        ExitAction() {
            super("exit", Messages.getString("ActionServiceImpl.Exit.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_X);
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Exit.Description"));
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.exit();
        }
    }

    // Writes a script execution XML file for the selected script. The user picks a target, an
    // existing file needs a yes before it is overwritten, and the document is built from the login
    // data, the project service name, the script path, four configuration values and the names of
    // the script's input variables.
    private class ExportScriptExecutionXMLAction extends BaseAction {

        ExportScriptExecutionXMLAction() {
            super("exportScriptExecutionXML", Messages.getString("ActionServiceImpl.ExportScriptExecutionXML.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_E);
            setEnabled(false);
        }

        @Override
        void defaultActionPerformed(ActionEvent event) {
            ScriptModel currentScript = getCurrentScript();
            if (currentScript == null) {
                return;
            }

            StudioService studioService = getServices().find(StudioService.class);
            ContextService contextService = getServices().find(ContextService.class);

            // Browsing starts in the home directory given by LocalSystem. Any result other than
            // approval ends the action with nothing written.
            JFileChooser fileChooser = new JFileChooser(LocalSystem.getDataSpiderHomeDir());
            int fileChooserResult = fileChooser.showSaveDialog(mediator.getBaseFrame());
            if (fileChooserResult != JFileChooser.APPROVE_OPTION) {
                return;
            }

            File exportFile = fileChooser.getSelectedFile();
            if (exportFile.exists()) {
                // Only YES_OPTION continues. No, Cancel or closing the dialog all keep the
                // existing file.
                int confirmResult = JOptionPane.showConfirmDialog(
                        null,
                        exportFile.getName() + Messages.getString("ActionServiceImpl.ExportScriptExecutionXML.ConfirmDialog.Message.Suffix"));
                if (confirmResult != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            try {
                ConfigurationService configurationService = getServices().find(ConfigurationService.class);

                // Configuration values are read as objects and converted with toString. The two
                // flags go through Boolean.parseBoolean, so any text other than true, ignoring
                // case, becomes false.
                ScriptExecutionXmlGenerator.GeneratorArgs.GeneratorArgsBuilder builder = ScriptExecutionXmlGenerator.GeneratorArgs.create()
                        .loginUser(contextService.getLoginUser())
                        .loginPassword(contextService.getLoginPassword())
                        .projectName(currentScript.getParentProject().getServiceName())
                        .scriptFullPath(currentScript.getScriptFullPath())
                        .executionType(configurationService.getValue("executionType").toString())
                        .typeSwitchEnabled(Boolean.parseBoolean(
                                configurationService.getValue("typeSwitchEnabled").toString()))
                        .xmlLogEnabled(Boolean.parseBoolean(configurationService.getValue("xmlLogEnabled").toString()))
                        .logLevel(configurationService.getValue("logLevel").toString());

                // Only the variable names are passed, in the order getInputVariables returns them.
                for (VariableModel inputVariable : currentScript.getInputVariables()) {
                    builder.inputVariable(inputVariable.getName());
                }

                Document doc = ScriptExecutionXmlGenerator.generate(builder.getArgs());
                OutputStream out = null;
                try {
                    // The stream is closed in finally even if printing fails. A failure in either
                    // step reaches the outer catch and its error dialog.
                    out = new BufferedOutputStream(new FileOutputStream(exportFile));
                    XMLUtil.print(out, doc);
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }

            } catch (Exception e) {
                studioService.showErrorMessageDialog(
                        Messages.getString("ActionServiceImpl.ExportScriptExecutionXML.ErrorDialog.Title"),
                        Messages.getString("ActionServiceImpl.ExportScriptExecutionXML.ErrorDialog.Message"), e);
            }
        }
    }

    // Locks the selected script only when it is already stored, not yet locked, and has an entry
    // lock, and the user is root or the project is writable. Every unmet precondition returns
    // silently, except the permission check, which shows an authorization error.
    private class LockScriptAction extends BaseAction {

        LockScriptAction() {
            super("lockScript", Messages.getString("ActionServiceImpl.LockScript.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_L);
            putValue(SMALL_ICON, getActionImageIcon());
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("Lock_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ScriptModel currentScript = getCurrentScript();
            if (currentScript == null) {
                return;
            }

            StudioService studioService = getServices().find(StudioService.class);
            try {
                if (currentScript.isNew()) {
                    return;
                }
                if (currentScript.isLocked()) {
                    return;
                }
                EntryLock lock = currentScript.getEntryLock();
                if (lock == null) {
                    return;
                }
                UserManager userManager = studioService.getShell().getProxy(UserManager.class);
                DSUser currentUser = userManager.getUser();
                // Write permission is checked on the project currently selected in the context,
                // not on the script's parent project.
                if (!currentUser.isRoot() && !getCurrentProject().isWritable()) {
                    studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.LockScript.ErrorDialog.Authorization.Title"), Messages.getString("ActionServiceImpl.LockScript.ErrorDialog.Authorization.Message"));
                    return;
                }
                // Lock
                currentScript.setLocked(true);
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.LockScript.ErrorDialog.Title"), Messages.getString("ActionServiceImpl.LockScript.ErrorDialog.Message"), ex);
            }
        }
    }

    // Unlocks the selected script if it is stored, locked and has an entry lock. The lock's owner
    // unlocks without further questions. Anyone else needs root or a writable project and must
    // also confirm a dialog naming the owner. Example: a lock held by user A and opened by user B
    // with write access; B sees the confirmation and unlocks only on yes.
    private class UnlockScriptAction extends BaseAction {

        UnlockScriptAction() {
            super("unlockScript", Messages.getString("ActionServiceImpl.UnlockScript.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_U);
            putValue(SMALL_ICON, getActionImageIcon());
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("Unlock_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ScriptModel currentScript = getCurrentScript();
            if (currentScript == null) {
                return;
            }

            StudioService studioService = getServices().find(StudioService.class);
            try {
                if (currentScript.isNew()) {
                    return;
                }
                if (!currentScript.isLocked()) {
                    return;
                }
                EntryLock lock = currentScript.getEntryLock();
                if (lock == null) {
                    return;
                }
                UserManager userManager = studioService.getShell().getProxy(UserManager.class);
                DSUser currentUser = userManager.getUser();
                // The comparison is by name between the logged-in user and the lock owner. A root
                // user who is not the owner still gets the confirmation.
                if (!currentUser.getName().equals(lock.getOwner())) {
                    if (!currentUser.isRoot() && !getCurrentProject().isWritable()) {
                        studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.UnlockScript.ErrorDialog.Authorization.Title"), Messages.getString("ActionServiceImpl.UnlockScript.ErrorDialog.Authorization.Message"));
                        return;
                    }
                    if (ConfirmationDialog.RESULT_YES != studioService.showConfirmationDialog(Messages.getString("ActionServiceImpl.UnlockConfirmTitle"), Messages.getString("ActionServiceImpl.UnlockConfirmMessage", lock.getOwner()))) {
                        return;
                    }
                }
                currentScript.setLocked(false);
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.UnlockScript.ErrorDialog.Title"), Messages.getString("ActionServiceImpl.UnlockScript.ErrorDialog.Message"), ex);
            }
        }
    }

    // Enabled from the start and never toggled by the listeners. With no selected script it does
    // nothing.
    private class FindScriptUsagesAction extends BaseAction {

        FindScriptUsagesAction() {
            super("findScriptUsages", Messages.getString("ActionServiceImpl.Find.Script.Usages.Label"));
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_F));
            setEnabled(true);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ScriptModel currentScript = getCurrentScript();
            if (currentScript == null) {
                return;
            }

            StudioService studioService = getServices().find(StudioService.class);
            FindScriptUsagesDialog dialog = new FindScriptUsagesDialog();
            dialog.init(getServices());
            studioService.showModalInternalDialog(dialog);
        }
    }

    // Deploys the selected project. Non-root users need a deployable project, and confirmSaving
    // must return true. With team development on, an uncommitted project is first committed
    // synchronously, optionally after a confirmation, and then fetched again from the workspace by
    // name; a committed one is just updated. The resulting model is built and handed to the deploy
    // dialog.
    private class DeployProjectAction extends BaseAction {

        DeployProjectAction() {
            super("deployProject", Messages.getString("ActionServiceImpl.DeployProject.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_D);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK));
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.DeployProject.Description"));
            putValue(SMALL_ICON, getActionImageIcon());
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            StudioService studioService = getServices().find(StudioService.class);
            return studioService.getStudioContext().getStudioResources().getServiceSmallIcon();
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ProjectModel currentProject = getCurrentProject();
            if (currentProject == null) {
                return;
            }
            StudioService studioService = getServices().find(StudioService.class);
            ContextService contextService = getServices().find(ContextService.class);
            ConfigurationService configurationService = getServices().find(ConfigurationService.class);
            try {
                UserManager userManager = studioService.getShell().getProxy(UserManager.class);
                DSUser user = userManager.getUser();
                if (!user.isRoot() && !currentProject.isDeployable()) {
                    studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.DeployProject.Error.Authorization.Title"), Messages.getString("ActionServiceImpl.DeployProject.Error.Authorization.Message"));
                    return;
                }
                if (!mediator.confirmSaving(currentProject, ConfirmationDialog.YES_CANCEL_OPTION)) {
                    return;
                }

                if (context.isTeamDevelopmentEnabled()) {
                    if (currentProject.isNotCommited()) {
                        // A missing setting counts as off, so the commit goes ahead without
                        // asking.
                        Boolean showCommitConfirmDialog = (Boolean) configurationService.getValue("showCommitConfirmDialog");
                        if (showCommitConfirmDialog != null && showCommitConfirmDialog) {
                            DataSpiderInternalFrame currentFrame = studioService.getCurrentInternalFrame();
                            String message = Messages.getString("ActionServiceImpl.DeployProject.CommitConfirmMessage", currentProject.getName());
                            // The current setting is passed into the dialog. Afterwards the
                            // setting is overwritten with the dialog's isHideButtonChecked value
                            // whatever the answer, and only a yes continues.
                            ConfirmationDialog dialog = new ConfirmationDialog(currentFrame, Messages.getString("ActionServiceImpl.DeployProject.CommitConfirmTitle"), message, showCommitConfirmDialog);
                            dialog.pack();
                            studioService.showInternalDialog(dialog, 1);
                            configurationService.setValue("showCommitConfirmDialog", dialog.isHideButtonChecked());
                            if (dialog.getResult() != ConfirmationDialog.RESULT_YES) {
                                return;
                            }
                        }
                        // A synchronous commit. false means conflicts were found or the commit
                        // dialog was cancelled, and the deploy stops there.
                        boolean commited = doCommit(currentProject, studioService, false);
                        if (!commited) {
                            return;
                        }
                        // Re-read by name from the workspace so that the build below uses the
                        // project model as it stands after the commit.
                        currentProject = contextService.getWorkspace().getProject(currentProject.getName());
                    } else {
                        // For an already committed project, update() brings the local model in
                        // line with the server before building.
                        currentProject = currentProject.update();
                    }
                }

                // Without team development neither commit nor update happens, and the project is
                // built as it stands locally.
                currentProject.build(true);
                ProjectDeployDialog dialog = new ProjectDeployDialog(currentProject);
                dialog.init(getServices());
                studioService.showModalInternalDialog(dialog);

            } catch (Exception ex) {
                studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.DeployProject.Error.Title"), Messages.getString("ActionServiceImpl.DeployProject.Error.Message"), ex);
            }
        }
    }

    // Wraps the current selection payload in a new Selection and activates it through the
    // SelectionService. The cast relies on the selection listener, which enables this action only
    // while the payload is a ClientModel.
    private class OpenEditorAction extends BaseAction {

        OpenEditorAction() {
            super("open", Messages.getString("ActionServiceImpl.OpenEditor.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_O);
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.OpenEditor.Description"));
            setEnabled(false);
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ClientModel contextObject = (ClientModel) getSelectedObject();
            SelectionService selectionService = getServices().find(SelectionService.class);
            selectionService.activate(new Selection(contextObject));
        }
    }

    // Closing one or all editors, and revealing the editor content in the project explorer, are
    // all handled by the mediator without checks here.
    private class CloseEditorAction extends BaseAction {

        CloseEditorAction() {
            super("close", Messages.getString("ActionServiceImpl.CloseEditor.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_C);
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.CloseEditor.Description"));
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.closeCurrentEditor();
        }
    }

    private class CloseAllEditorAction extends BaseAction {

        CloseAllEditorAction() {
            super("closeAll", Messages.getString("ActionServiceImpl.CloseAllEditor.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_A);
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.CloseAllEditor.Description"));
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.closeAllEditor();
        }
    }

    private class ShowInProjectExplorerAction extends BaseAction {

        ShowInProjectExplorerAction() {
            super("showInProjectExplorer", Messages.getString("ActionServiceImpl.ShowInProjectExplorer.Label"));
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.showEditorContentInProjectExplorer();
        }
    }

    // Cut, copy, paste, delete and select all carry only bindings and icons here. With no default
    // behavior, they act only through a delegate set with setDelegateAction, which also drives
    // their enabled state.
    private class CutAction extends BaseAction {

        CutAction() {
            super("cut", Messages.getString("ActionServiceImpl.Cut.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_T);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Cut.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            StudioService studioService = getServices().find(StudioService.class);
            return studioService.getStudioContext().getStudioResources().getCutSmallIcon();
        }
    }

    private class CopyAction extends BaseAction {

        CopyAction() {
            super("copy", Messages.getString("ActionServiceImpl.Copy.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_C);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Copy.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            StudioService studioService = getServices().find(StudioService.class);
            return studioService.getStudioContext().getStudioResources().getCopySmallIcon();
        }
    }

    private class PasteAction extends BaseAction {

        PasteAction() {
            super("paste", Messages.getString("ActionServiceImpl.Paste.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_P);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Paste.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            StudioService studioService = getServices().find(StudioService.class);
            return studioService.getStudioContext().getStudioResources().getPasteSmallIcon();
        }
    }

    private class DeleteAction extends BaseAction {

        DeleteAction() {
            super("delete", Messages.getString("ActionServiceImpl.Delete.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_D);
            // The plain Delete key with no modifiers.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Delete.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            StudioService studioService = getServices().find(StudioService.class);
            return studioService.getStudioContext().getStudioResources().getDeleteSmallIcon();
        }
    }

    private class SelectAllAction extends BaseAction {

        SelectAllAction() {
            super("selectAll", Messages.getString("ActionServiceImpl.SelectAll.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_L);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
            setEnabled(false);
        }
    }

    // Registered under the key setBreakPoint. editingScriptChanged enables it with an editing
    // script, but without a delegate a click does nothing.
    private class ToggleBreakPointAction extends BaseAction {

        ToggleBreakPointAction() {
            super("setBreakPoint", Messages.getString("ActionServiceImpl.ToggleBreakPoint.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_G);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK));
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.ToggleBreakPoint.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("BreakPoint_small.png");
        }
    }

    // Also delegate-only, and enabled and disabled together with setBreakPoint by
    // editingScriptChanged.
    private class ResetAllBreakPointAction extends BaseAction {

        ResetAllBreakPointAction() {
            super("resetAllBreakPoint", Messages.getString("ActionServiceImpl.ResetAllBreakPoint.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_C);
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.ResetAllBreakPoint.Description"));
            setEnabled(false);
        }
    }

    // Delegate-only. ShowScriptConflictStateAction routes through it as well, so both need its
    // delegate.
    private class PropertyAction extends BaseAction {

        PropertyAction() {
            super("property", Messages.getString("ActionServiceImpl.Property.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_R);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_MASK));
            setEnabled(false);
        }
    }

    // The alignment, adjustment, flow display and grid actions below have no default behavior and
    // start disabled. They only work, and only change state, through delegates.
    private class AlignLeftAction extends BaseAction {

        AlignLeftAction() {
            super("alignLeft", Messages.getString("ActionServiceImpl.AlignLeft.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_L);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.AlignLeft.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("AlignLeft_small.png");
        }
    }

    private class AlignRightAction extends BaseAction {

        AlignRightAction() {
            super("alignRight", Messages.getString("ActionServiceImpl.AlignRight.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_R);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.AlignRight.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("AlignRight_small.png");
        }
    }

    private class AlignTopAction extends BaseAction {

        AlignTopAction() {
            super("alignTop", Messages.getString("ActionServiceImpl.AlignTop.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_T);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.AlignTop.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("AlignTop_small.png");
        }
    }

    private class AlignBottomAction extends BaseAction {

        AlignBottomAction() {
            super("alignBottom", Messages.getString("ActionServiceImpl.AlignBottom.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_B);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.AlignBottom.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("AlignBottom_small.png");
        }
    }

    private class AdjustHorizontalAction extends BaseAction {

        AdjustHorizontalAction() {
            super("adjustHorizontal", Messages.getString("ActionServiceImpl.AdjustHorizontal.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_H);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.AdjustHorizontal.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("AdjustHorizontal_small.png");
        }
    }

    private class AdjustVerticalAction extends BaseAction {

        AdjustVerticalAction() {
            super("adjustVertical", Messages.getString("ActionServiceImpl.AdjustVertical.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_V);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.AdjustVertical.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("AdjustVertical_small.png");
        }
    }

    private class ShowProcessFlowAction extends BaseAction {

        ShowProcessFlowAction() {
            super("showProcessFlow", Messages.getString("ActionServiceImpl.ShowProcessFlow.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_P);
            setEnabled(false);
        }
    }

    private class ShowPSPDataFlowAction extends BaseAction {

        ShowPSPDataFlowAction() {
            super("showPSPDataFlow", Messages.getString("ActionServiceImpl.ShowPSPDataFlow.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_F);
            setEnabled(false);
        }
    }

    private class HideGridAction extends BaseAction {

        HideGridAction() {
            super("hideGrid", Messages.getString("ActionServiceImpl.HideGrid.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_0);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.HideGrid.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("GridNoGrid_small.png");
        }
    }

    // Mnemonics 0 to 3 run from no grid to the 8x8 grid, so 1 picks this 32x32 grid.
    private class Show32x32GridAction extends BaseAction {

        Show32x32GridAction() {
            super("show32x32Grid", Messages.getString("ActionServiceImpl.Show32x32Grid.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_1);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Show32x32Grid.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("Grid32x32_small.png");
        }
    }

    private class Show16x16GridAction extends BaseAction {

        Show16x16GridAction() {
            super("show16x16Grid", Messages.getString("ActionServiceImpl.Show16x16Grid.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_2);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Show16x16Grid.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("Grid16x16_small.png");
        }
    }

    private class Show8x8GridAction extends BaseAction {

        Show8x8GridAction() {
            super("show8x8Grid", Messages.getString("ActionServiceImpl.Show8x8Grid.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_3);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Show8x8Grid.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("Grid8x8_small.png");
        }
    }

    // Each view action toggles the viewer identified by its class's full name. The mediator
    // decides whether that means showing or hiding it.
    private class ShowToolPaletteAction extends BaseAction {

        ShowToolPaletteAction() {
            super("showToolPalette", Messages.getString("ActionServiceImpl.ShowToolPalette.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_T);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.ShowToolPalette.Description"));
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("PaletteViewer_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.toggleViewerState(PaletteViewer.class.getName());
        }
    }

    private class ShowProjectExplorerAction extends BaseAction {

        ShowProjectExplorerAction() {
            super("showProjectNavigator", Messages.getString("ActionServiceImpl.ShowProjectExplorer.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_O);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.ShowProjectExplorer.Description"));
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("ProjectExplorerViewer_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.toggleViewerState(ProjectExplorerViewer.class.getName());
        }
    }

    private class ShowPropertyInspectorAction extends BaseAction {

        ShowPropertyInspectorAction() {
            super("showPropertyInspector", Messages.getString("ActionServiceImpl.ShowPropertyInspector.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_R);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.ShowPropertyInspector.Description"));
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("PropertyViewer_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.toggleViewerState(PropertyViewer.class.getName());
        }
    }

    private class ShowExecutionHistoryAction extends BaseAction {

        ShowExecutionHistoryAction() {
            super("showExecutionHistory", Messages.getString("ActionServiceImpl.ShowExecutionHistory.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_H);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.ShowExecutionHistory.Description"));
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("HistoryViewer_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.toggleViewerState(HistoryViewer.class.getName());
        }
    }

    private class ShowExecutionLogAction extends BaseAction {

        ShowExecutionLogAction() {
            super("showExecutionLog", Messages.getString("ActionServiceImpl.ShowExecutionLog.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_L);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.ShowExecutionLog.Description"));
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("LogViewer_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.toggleViewerState(LogViewer.class.getName());
        }
    }

    private class ShowErrorLogAction extends BaseAction {

        ShowErrorLogAction() {
            super("showErrorLog", Messages.getString("ActionServiceImpl.ShowErrorLog.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_E);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.ShowErrorLog.Description"));
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("ErrorLogViewer_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.toggleViewerState(ErrorLogViewer.class.getName());
        }
    }

    private class ShowDebugInfoAction extends BaseAction {

        ShowDebugInfoAction() {
            super("showDebugInfo", Messages.getString("ActionServiceImpl.ShowDebug.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_B);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.ShowDebug.Description"));
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("DebugViewer_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.toggleViewerState(DebugInfoViewer.class.getName());
        }
    }

    // Shares the test viewer icon with showTestResult; the two differ only in which viewer class
    // they toggle.
    private class ShowTestDataAction extends BaseAction {

        ShowTestDataAction() {
            super("showTestInput", Messages.getString("ActionServiceImpl.ShowTestData.Label"));
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.ShowTestData.Description"));
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("TestViewer_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.toggleViewerState(TestDataViewer.class.getName());
        }
    }

    private class ShowTestResultAction extends BaseAction {

        ShowTestResultAction() {
            super("showTestResult", Messages.getString("ActionServiceImpl.ShowTestResult.Label"));
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.ShowTestResult.Description"));
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("TestViewer_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.toggleViewerState(TestResultViewer.class.getName());
        }
    }

    private class ShowBuildErrorAction extends BaseAction {

        ShowBuildErrorAction() {
            super("showBuildError", Messages.getString("ActionServiceImpl.Show.Build.Errors.Label"));
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Show.Build.Errors.Description"));
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("BuildErrorViewer_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.toggleViewerState(BuildErrorViewer.class.getName());
        }
    }

    // Restores the window layout through the mediator; it has no enabled-state rules.
    private class InitializeLayoutAction extends BaseAction {

        InitializeLayoutAction() {
            super("initializeLayout", Messages.getString("ActionServiceImpl.InitializeLayout.Label"));
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.initLayout();
        }
    }

    private class MaximizeCurrentViewOrEditorAction extends BaseAction {

        MaximizeCurrentViewOrEditorAction() {
            super("maximizeCurrentViewOrEditor", Messages.getString("ActionServiceImpl.MaximizeCurrentViewOrEditor.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_M);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK));
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.maximizeCurrentViewOrEditor();
        }
    }

    // Ctrl+F6 cycles editors and Ctrl+F7 cycles views, while plain F7 is bound to build.
    private class ChangeEditorAction extends BaseAction {

        ChangeEditorAction() {
            super("changeEditor", Messages.getString("ActionServiceImpl.ChangeEditor.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_S);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F6, InputEvent.CTRL_MASK));
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.ChangeEditor.Description"));
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.moveToNextEditor();
        }
    }

    private class ChangeViewAction extends BaseAction {

        ChangeViewAction() {
            super("changeView", Messages.getString("ActionServiceImpl.ChangeView.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_V);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F7, InputEvent.CTRL_MASK));
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.ChangeView.Description"));
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            mediator.moveToNextView();
        }
    }

    // Builds the editing script. With team development on, confirmSaving must return true first.
    // runService.build returns the built file or null, and only a non-null result shows the
    // success message.
    private class BuildAction extends BaseAction {

        BuildAction() {
            super("build", Messages.getString("ActionServiceImpl.Build.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_B);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Build.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("Build_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ScriptModel editingScript = getEditingScript();
            if (editingScript == null) {
                return;
            }

            StudioService studioService = getServices().find(StudioService.class);
            ScriptRunService runService = mediator.getServices().find(ScriptRunService.class);

            if (studioService.getStudioContext().isTeamDevelopmentEnabled()) {
                if (!mediator.confirmSaving(ConfirmationDialog.YES_CANCEL_OPTION)) {
                    return;
                }
            }
            File file = runService.build(editingScript, true);
            if (file != null) {
                studioService.showMessageDialog(Messages.getString("ActionServiceImpl.Build.Dialog.Title"),
                        Messages.getString("ActionServiceImpl.Build.Dialog.Message"));
            }
        }
    }

    // Runs the editing script under the debugger, or resumes it when the run service is suspended;
    // this is why the suspended preset keeps the action enabled. Save confirmation is asked only
    // when nothing is running and team development is on. F5 debugs, Ctrl+F5 runs and Shift+F5
    // stops.
    private class DebugRunAction extends BaseAction {

        DebugRunAction() {
            super("debugRun", Messages.getString("ActionServiceImpl.DebugRun.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_D);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.DebugRun.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("DebugRun_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ContextService contextService = getServices().find(ContextService.class);
            ScriptModel script = contextService.getEditingScript();
            // OEMUtil validation comes first and ends the action on false, before the run service
            // is consulted.
            if (!OEMUtil.validateScript(mediator.getBaseFrame(), mediator.getServices(), script)) {
                return;
            }
            StudioService studioService = getServices().find(StudioService.class);
            try {
                ScriptRunService runService = getServices().find(ScriptRunService.class);
                // Resuming returns at once, so no save prompt and no new debug run happen while
                // paused.
                if (runService.isSuspended()) {
                    runService.resume();
                    return;
                }
                if (!runService.isRunnning() && studioService.getStudioContext().isTeamDevelopmentEnabled()) {
                    if (!mediator.confirmSaving(ConfirmationDialog.YES_CANCEL_OPTION)) {
                        return;
                    }
                }
                runService.debugRun(script);
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.DebugRun.ErrorDialog.Title"), Messages.getString("ActionServiceImpl.DebugRun.ErrorDialog.Message"), ex);
            }
        }
    }

    // Does nothing while a run is in progress. Otherwise it asks confirmSaving under team
    // development and starts a normal run.
    private class RunAction extends BaseAction {

        RunAction() {
            super("run", Messages.getString("ActionServiceImpl.Run.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_R);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, InputEvent.CTRL_MASK));
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Run.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("Run_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            ContextService contextService = getServices().find(ContextService.class);
            ScriptModel script = contextService.getEditingScript();
            if (!OEMUtil.validateScript(mediator.getBaseFrame(), mediator.getServices(), script)) {
                return;
            }
            StudioService studioService = getServices().find(StudioService.class);
            try {
                ScriptRunService runService = getServices().find(ScriptRunService.class);
                if (runService.isRunnning()) {
                    return;
                }
                if (studioService.getStudioContext().isTeamDevelopmentEnabled()) {
                    if (!mediator.confirmSaving(ConfirmationDialog.YES_CANCEL_OPTION)) {
                        return;
                    }
                }
                runService.run(script);
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.Run.ErrorDialog.Title"), Messages.getString("ActionServiceImpl.Run.ErrorDialog.Message"), ex);
            }
        }
    }

    // Stops the current run through ScriptRunService and shows any failure in an error dialog.
    // Only the running and suspended presets enable it.
    private class StopAction extends BaseAction {

        StopAction() {
            super("stop", Messages.getString("ActionServiceImpl.Stop.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_T);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, InputEvent.SHIFT_MASK));
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Stop.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("Stop_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            StudioService studioService = getServices().find(StudioService.class);
            try {
                ScriptRunService executionService = getServices().find(ScriptRunService.class);
                executionService.stop();
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(Messages.getString("ActionServiceImpl.Stop.ErrorDialog.Title"), Messages.getString("ActionServiceImpl.Stop.ErrorDialog.Message"), ex);
            }
        }
    }

    // Unlike the other dialogs, search opens through showInternalFrame with a frame the dialog
    // creates itself, rather than through showModalInternalDialog.
    private class SearchAction extends BaseAction {

        SearchAction() {
            super("search", Messages.getString("ActionServiceImpl.Search.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_S);
            putValue(SMALL_ICON, getActionImageIcon());
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Search.Description"));
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            return ResourceManager.getImageIcon("Search_small.png");
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            SearchDialog dialog = new SearchDialog();
            dialog.init(getServices());
            StudioService studioService = getServices().find(StudioService.class);
            DataSpiderInternalFrame frame = dialog.createInternalFrame();
            studioService.showInternalFrame(frame);
        }
    }

    // Opens the option dialog over the base frame by calling setVisible directly, rather than
    // going through StudioService.
    private class OptionConfigurationAction extends BaseAction {

        OptionConfigurationAction() {
            super("optionConfiguration", Messages.getString("ActionServiceImpl.OptionConfiguration.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_O);
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.OptionConfiguration.Description"));
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            OptionDialog dialog = new OptionDialog(mediator.getBaseFrame(), mediator.getServices());
            dialog.setVisible(true);
        }
    }

    // Asks the studio to update its help content for the designer topic, passing true.
    private class HelpAction extends BaseAction {

        HelpAction() {
            super("help", Messages.getString("ActionServiceImpl.Help.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_H);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Help.Description"));
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            // show help
            StudioService service = mediator.getServices().find(StudioService.class);
            service.updateHelpContent("designer", true);
        }
    }

    // Shows the product title and version joined by a space, loaded through the shell's
    // VersionManager proxy. Any failure falls back to the unknown-version message over the base
    // frame.
    private class VersionAction extends BaseAction {

        VersionAction() {
            super("version", Messages.getString("ActionServiceImpl.Version.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_A);
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Version.Description"));
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            try {
                StudioService studioService = mediator.getServices().find(StudioService.class);
                DataSpiderShell shell = studioService.getShell();
                VersionManager versionManager = shell.getProxy(VersionManager.class);
                ComponentInfoMap componentInfoMap = versionManager.loadComponentInfo();

                JOptionPane.showMessageDialog(
                        mediator.getBaseFrame(),
                        componentInfoMap.getProductSpecTitle()
                        + " " + componentInfoMap.getProductSpecVersion());
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(
                        mediator.getBaseFrame(),
                        Messages.getString("ActionServiceImpl.Version.UnknownVersion"));
            }
        }
    }

    // Undo and redo are delegate-only and start disabled. Ctrl+Z and Ctrl+Y reach them only when a
    // delegate handles them.
    private class UndoAction extends BaseAction {

        public UndoAction() {
            super("undo", Messages.getString("ActionServiceImpl.Undo.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_U);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Undo.Description"));
            putValue(SMALL_ICON, getActionImageIcon());
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            StudioService studioService = getServices().find(StudioService.class);
            return studioService.getStudioContext().getStudioResources().getUndoSmallIcon();
        }
    }

    private class RedoAction extends BaseAction {

        public RedoAction() {
            super("redo", Messages.getString("ActionServiceImpl.Redo.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_R);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));
            putValue(SHORT_DESCRIPTION, Messages.getString("ActionServiceImpl.Redo.Description"));
            putValue(SMALL_ICON, getActionImageIcon());
            setEnabled(false);
        }

        private ImageIcon getActionImageIcon() {
            StudioService studioService = getServices().find(StudioService.class);
            return studioService.getStudioContext().getStudioResources().getRedoSmallIcon();
        }
    }

    // Shared logic for enabling and disabling PSP data flow. The flag fixed at construction
    // chooses the confirmation text and which script method is called.
    private abstract class UpdatePSPDataFlowAction extends BaseAction {

        private final boolean enablePSPDataFlow;

        public UpdatePSPDataFlowAction(String actionKey, String actionLabel, boolean enablePSPDataFlow) {
            super(actionKey, actionLabel);
            this.enablePSPDataFlow = enablePSPDataFlow;
        }

        /**
         * After a yes, every target script is changed in turn, with each change bracketed by start
         * and end notifications under the same name. The finally block sends the end notice even
         * if the change throws, but an exception still stops the loop.
         */
        @Override
        public void defaultActionPerformed(ActionEvent e) {
            StudioService studioService = getServices().find(StudioService.class);
            int value = studioService.showConfirmationDialog(
                    Messages.getString("ActionServiceImpl.PSPDataFlow.ConfirmDialog.Title"),
                    getMessage());
            if (value == ConfirmationDialog.RESULT_YES) {
                for (ScriptModel script : getScripts()) {
                    script.notifyModelModificationStart("UpdatePSPDataFlowAction");
                    try {
                        if (enablePSPDataFlow) {
                            script.enablePSPDataFlow();
                        } else {
                            script.disablePSPDataFlow();
                        }
                    } finally {
                        script.notifyModelModificationEnd("UpdatePSPDataFlowAction");
                    }
                }
            }
        }

        /**
         * Selection precedence is script, then folder, then project. Example: a folder selected
         * with no script yields every ScriptModel among ClientModelUtil.getAllChildren of that
         * folder.
         */
        private ScriptModel[] getScripts() {
            ContextService contextService = getServices().find(ContextService.class);
            ScriptModel script = contextService.getSelectedScript();
            if (script != null) {
                return new ScriptModel[]{script};
            }
            FolderModel folder = contextService.getSelectedFolder();
            if (folder != null) {
                return getContainingScripts(folder);
            }
            ProjectModel project = contextService.getSelectedProject();
            return getContainingScripts(project);
        }

        /**
         * Filters ClientModelUtil.getAllChildren down to ScriptModel instances and keeps their
         * order. No match yields an empty array, so the loop above changes nothing.
         */
        private ScriptModel[] getContainingScripts(ClientContainerModel container) {
            List list = new ArrayList();
            ClientModel clientModels[] = ClientModelUtil.getAllChildren(container);
            for (ClientModel clientModel : clientModels) {
                if (clientModel instanceof ScriptModel) {
                    list.add((ScriptModel) clientModel);
                }
            }
            return (ScriptModel[]) list.toArray(new ScriptModel[0]);
        }

        private String getMessage() {
            return enablePSPDataFlow
                    ? Messages.getString("ActionServiceImpl.PSPDataFlow.ConfirmDialog.Enable.Message")
                    : Messages.getString("ActionServiceImpl.PSPDataFlow.ConfirmDialog.Disable.Message");
        }
    }

    // Enable and disable differ only in key, label, mnemonic and the flag passed up.
    private class EnablePSPDataFlowAction extends UpdatePSPDataFlowAction {

        public EnablePSPDataFlowAction() {
            super("enablePSPDataFlow", Messages.getString("ActionServiceImpl.EnablePSPDataFlow.Label"), true);
            putValue(MNEMONIC_KEY, KeyEvent.VK_A);
        }
    }

    private class DisablePSPDataFlowAction extends UpdatePSPDataFlowAction {

        public DisablePSPDataFlowAction() {
            super("disablePSPDataFlow", Messages.getString("ActionServiceImpl.DisablePSPDataFlow.Label"), false);
            putValue(MNEMONIC_KEY, KeyEvent.VK_W);
        }
    }

    // Prints one mapID line to standard output for every operation of every module the server
    // service reports; no file is written. The first exception stops both loops and shows an error
    // dialog.
    private class ExportOperationInfoAction extends BaseAction {

        ExportOperationInfoAction() {
            super("exportOperationInfo", Messages.getString("ActionServiceImpl.ExportOperationInfo.Label"));
        }

        @Override
        public void defaultActionPerformed(ActionEvent e) {
            final StudioService studioService = mediator.getServices().find(StudioService.class);
            ServerService serverService = mediator.getServices().find(ServerService.class);
            try {
                for (String moduleName : serverService.getModuleNames()) {
                    for (String operationName : serverService.getOperationNames(moduleName)) {
                        exportOperationInfo(moduleName, operationName);
                    }
                }
            } catch (Exception ex) {
                studioService.showErrorMessageDialog(
                        Messages.getString("ActionServiceImpl.ExportOperationInfo.ErrorDialog.Title"),
                        Messages.getString("ActionServiceImpl.ExportOperationInfo.ErrorDialog.Message"),
                        ex);
            }
        }

        private void exportOperationInfo(String moduleName, String operationName) throws Exception {
            // Example: for module x_reader and operation read, the printed line is <mapID
            // target="adapter.x_reader.read" url="adapter/file/x_read.html" />.
            System.out.println("<mapID target=\"adapter." + moduleName + "." + operationName + "\" url=\"adapter/file/" + getModulePrefix(moduleName) + operationName + ".html\" />");
        }

        private String getModulePrefix(String moduleName) {
            // Keeps everything up to and including the first underscore. With no underscore,
            // indexOf gives -1, so the substring ends at 0 and the prefix is empty. Example:
            // x_reader gives x_.
            return moduleName.substring(0, moduleName.indexOf("_") + 1);
        }
    }
}
