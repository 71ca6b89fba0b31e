/*
 * Builds the designer's main content area and the bars around it. The constructor registers with
 * the mediator and gets a docking manager. It puts the EditorContainer in the docking workspace,
 * creates ten viewers and wraps each in a dockable frame. It then loads the saved layout and
 * builds the menu bar, toolbar and status bar from actions held by the ActionService. When the
 * mediator's mode is 0 the pane adds extra frames, menus and toolbar buttons; other modes get a
 * reduced set. The public methods pass editor commands to the EditorContainer and view commands to
 * the docking manager. Activating a frame makes the ActionService's delegates point at that
 * frame's viewer.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.Mediator;
import com.zenlatix.ds.designer.extension.ExtensionUtil;
import com.zenlatix.ds.designer.gui.editor.EditorContainer;
import com.zenlatix.ds.designer.gui.view.Viewer;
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
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.designer.service.ActionServiceListener;
import com.zenlatix.ds.designer.service.ConfigurationService;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ProgressService;
import com.zenlatix.ds.gui.comp.dialog.DialogExceptionHandler;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockableHolder;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.ProgressStatusBarItem;
import com.jidesoft.status.StatusBar;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 *
 * <code>ContentPane</code>은 메뉴바, 툴바 버튼, 스테이터스바,
 * <code>EditorContainer</code>(editor)로 이루어진 주내용을 담당한다.
 *
 */
@SuppressWarnings("serial")
public final class ContentPane extends JPanel implements DockableHolder {

    /**
     * Supplies the services, the mode value and the layout file path; the constructor registers
     * this pane with it before it creates anything else.
     */
    private final Mediator mediator;
    /**
     * Created by the mediator with this pane as its holder; it holds every viewer frame and the
     * editor workspace, and dispose releases it after the editors.
     */
    private final DockingManager dockingManager;
    /**
     * Lives in the docking workspace; the editor methods below forward to it, and ViewerPart falls
     * back to it when no frame stays active.
     */
    private final EditorContainer editorContainer;
    private final JMenuBar menuBar;
    private final JToolBar toolBar;
    /**
     * Written only through ProgressServiceImpl, which is registered after this field is assigned,
     * so progress calls always find a status bar.
     */
    private final DesignerStatusBar statusBar;

    /**
     * The steps run in a fixed order: frames must exist before the layout file loads. The menus
     * must be built after the frames, because createViewMenu looks frames up by id to wire its
     * check items.
     */
    ContentPane(Mediator mediator) {

        // A null mediator is rejected here, before any field is assigned or any registration
        // happens.
        Assert.notNull(mediator, "mediator");

        this.mediator = mediator;
        this.mediator.registerContentPane(this);
        this.dockingManager = mediator.createDockingManager(this);

        // Names the profile the docking manager keeps its layout data under.
        this.dockingManager.setProfileKey("ScriptDesignerDockingManagerProfile");

        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        ServicesImpl services = mediator.getServices();

        // The container shares the same services and docking manager; added to the workspace, it
        // fills the central area that the viewer frames dock around.
        this.editorContainer = new EditorContainer(services, dockingManager);
        getDockingManager().getWorkspace().add(editorContainer);

        // 전체적으로 사용되는 뷰어들
        final ProjectExplorerViewer projectExploreViewer = new ProjectExplorerViewer();
        final PaletteViewer paletteViewer = new PaletteViewer();
        final PropertyViewer propertyViewer = new PropertyViewer();
        final HistoryViewer historyViewer = new HistoryViewer();
        final LogViewer logViewer = new LogViewer();
        final ErrorLogViewer errorLogViewer = new ErrorLogViewer();
        final DebugInfoViewer debugViewer = new DebugInfoViewer();
        final TestDataViewer testDataViewer = new TestDataViewer();
        final TestResultViewer testResultViewer = new TestResultViewer();
        final BuildErrorViewer buildErrorViewer = new BuildErrorViewer();

        // The array order fixes the order of the createServices and init calls below; the frames
        // themselves are added in a different order further down.
        final Viewer[] viewers = { 
                projectExploreViewer, paletteViewer, propertyViewer, historyViewer,
                buildErrorViewer, 
                logViewer, errorLogViewer, debugViewer, testDataViewer, testResultViewer
        };

        // Every viewer registers its services before any viewer is initialised, so an init call
        // can find services registered by any other viewer regardless of its place in the array.
        for (Viewer viewer : viewers)
            viewer.createServices(services);

        // Second pass, run only after every viewer has contributed its services to the shared
        // services object.
        for (Viewer viewer : viewers)
            viewer.init(services);

        // begin init viewers

        getDockingManager().beginLoadLayoutData();
        // Frames are added between beginLoadLayoutData and loadLayoutDataFromFile below, so the
        // saved layout is applied to all of them in one load; each frame's init mode, side and
        // index give its starting placement.
        getDockingManager().setInitSplitPriority(0);

        // The project explorer and the property inspector share init mode and side and differ only
        // in init index, 0 and 1, so they are placed together in that order.
        final ViewerPart projectExplorerView = new ViewerPart(projectExploreViewer);
        projectExplorerView.setPreferredSize(new Dimension(270, 210));
        projectExplorerView.getContext().setInitMode(4);
        projectExplorerView.getContext().setInitSide(8);
        projectExplorerView.getContext().setInitIndex(0);
        getDockingManager().addFrame(projectExplorerView);

        final ViewerPart propertyInspectView = new ViewerPart(propertyViewer);
        propertyInspectView.setPreferredSize(new Dimension(270, 350));
        propertyInspectView.getContext().setInitMode(4);
        propertyInspectView.getContext().setInitSide(8);
        propertyInspectView.getContext().setInitIndex(1);
        getDockingManager().addFrame(propertyInspectView);

        final ViewerPart toolPaletteView = new ViewerPart(paletteViewer);
        toolPaletteView.setPreferredSize(new Dimension(200, 400));
        toolPaletteView.getContext().setInitMode(4);
        toolPaletteView.getContext().setInitSide(4);

        // In any mode other than 0 the palette frame is built, and its viewer content is created,
        // but it is never added; its getFrame lookup in createViewMenu then returns null and its
        // menu item is left out.
        if (mediator.getMode() == 0) {
            getDockingManager().addFrame(toolPaletteView);
        }

        final ViewerPart historyView = new ViewerPart(historyViewer);
        historyView.setPreferredSize(new Dimension(250, 150));
        historyView.getContext().setInitMode(4);
        historyView.getContext().setInitSide(2);
        historyView.getContext().setInitIndex(0);
        getDockingManager().addFrame(historyView);

        final ViewerPart buildErrorView = new ViewerPart(buildErrorViewer);
        // A zero-sized preferred size, used here and for the debug and test frames, leaves their
        // size to the docking layout.
        buildErrorView.setPreferredSize(new Dimension());
        buildErrorView.getContext().setInitMode(0);
        buildErrorView.getContext().setInitSide(2);
        buildErrorView.getContext().setInitIndex(0);

        // The build error frame, like the palette and both test frames, exists in the docking
        // manager only in mode 0.
        if (mediator.getMode() == 0) {
            getDockingManager().addFrame(buildErrorView);
        }

        final ViewerPart logView = new ViewerPart(logViewer);
        logView.setPreferredSize(new Dimension(400, 150));
        logView.getContext().setInitMode(4);
        logView.getContext().setInitSide(2);
        logView.getContext().setInitIndex(1);
        getDockingManager().addFrame(logView);

        final ViewerPart errorLogView = new ViewerPart(errorLogViewer);
        errorLogView.setPreferredSize(new Dimension(400, 150));
        errorLogView.getContext().setInitMode(0);
        errorLogView.getContext().setInitSide(2);
        errorLogView.getContext().setInitIndex(1);
        getDockingManager().addFrame(errorLogView);

        final ViewerPart debugView = new ViewerPart(debugViewer);
        debugView.setPreferredSize(new Dimension());
        debugView.getContext().setInitMode(4);
        debugView.getContext().setInitSide(2);
        debugView.getContext().setInitIndex(1);
        getDockingManager().addFrame(debugView);

        final ViewerPart testDataView = new ViewerPart(testDataViewer);
        testDataView.setPreferredSize(new Dimension());
        testDataView.getContext().setInitMode(0);
        testDataView.getContext().setInitSide(2);

        // The test data frame is added in mode 0 and made invisible right after it is added.
        if (mediator.getMode() == 0) {
            getDockingManager().addFrame(testDataView);
            testDataView.setVisible(false);
        }

        final ViewerPart testResultView = new ViewerPart(testResultViewer);
        testResultView.setPreferredSize(new Dimension());
        testResultView.getContext().setInitMode(0);
        testResultView.getContext().setInitSide(2);

        if (mediator.getMode() == 0) {
            getDockingManager().addFrame(testResultView);
        }

        // end init viewers

        getDockingManager().setUseFrameState(false);
        // Both flags are set before the file is read; loading the file at the mediator's path ends
        // the layout load begun with beginLoadLayoutData.
        getDockingManager().setUseFrameBounds(false);
        getDockingManager().loadLayoutDataFromFile(mediator.getLayoutDataFilePath());

        // Built only now because createViewMenu needs the frames added above; built earlier, every
        // viewer check item would be skipped as frameless.
        menuBar = createMenuBar();
        toolBar = createToolBar();
        // Must be assigned before ProgressServiceImpl is registered, since that service writes
        // straight into this field.
        statusBar = createStatusBar();

        // Progress Service를 등록한다.
        services.register(ProgressService.class, new ProgressServiceImpl());

        // GUI 예외처리 핸들러를 등록한다.
        ContextService contextService = mediator.getServices().find(ContextService.class);
        WorkspaceModel workspace = contextService.getWorkspace();
        // Exceptions that reach the workspace are handed to a DialogExceptionHandler built on this
        // pane.
        workspace.setExceptionHandler(new DialogExceptionHandler(this));

        // Extensions customise the bars last, so they see every built-in menu and button,
        // including the empty toolbar in modes other than 0.
        ExtensionUtil.customizeMenu(services, menuBar);
        ExtensionUtil.customizeToolBar(services, toolBar);
    }

    /**
     * The editor container is disposed first, while the docking manager whose workspace holds it
     * is still alive.
     */
    public void dispose() {
        editorContainer.dispose();
        getDockingManager().dispose();
    }

    /* (non-Javadoc)
     * @see com.jidesoft.docking.DockableHolder#getDockingManager()
     */
    public DockingManager getDockingManager() {
        return this.dockingManager;
    }

    /**
     * This query and the editor commands below pass straight through to editorContainer with no
     * extra logic.
     */
    public boolean isEditorOpening() {
        return editorContainer.isEditorOpening();
    }

    public boolean isMultipleEditorOpening() {
        return editorContainer.isMultipleEditorOpening();
    }

    public void closeCurrentEditor() {
        editorContainer.closeCurrentEditor();
    }

    public void maximizeEditor() {
        editorContainer.maximizeEditor();
    }

    public void closeAllEditor() {
        editorContainer.closeAllEditor();
    }

    public void showEditorContentInProjectExplorer() {
        editorContainer.showEditorContentInProjectExplorer();
    }

    /**
     * Removes every frame from the docking manager rather than hiding them, so getFrame no longer
     * finds them afterwards.
     */
    public void closeAllView() {
        getDockingManager().removeAllFrames();
    }

    /**
     * Does nothing when no frame is active; toggling means a second call on the same frame undoes
     * the first.
     */
    public void maximizeCurrentView() {
        DockableFrame activeFrame = getDockingManager().getActiveFrame();
        if (activeFrame == null)
            return;
        getDockingManager().toggleMaximizeState(activeFrame);
    }

    /**
     * Checks every registered frame and stops at the first active one; with no frames, or none
     * active, the result is false.
     */
    public boolean isViewSelected() {

        for (Object frameName : getDockingManager().getAllFrames()) {
            DockableFrame dockableFrame = getDockingManager().getFrame((String) frameName);
            if (dockableFrame.isActive())
                return true;
        }

        return false;
    }

    /**
     * True only when at least two frames are registered; mode 0 and fewer added frames change this
     * count.
     */
    public boolean isShowingMultipleView() {
        return getDockingManager().getAllFrames().size() > 1;
    }

    /**
     * Activates the frame after the active one in the docking manager's name order, wrapping at
     * the end. With names [A, B, C]: B active gives C, C active wraps to A, and no active frame
     * gives A. With no frames and nothing active, nothing happens.
     */
    public void moveToNextView() {

        List<String> frameNameList = getDockingManager().getAllFrameNames();
        String[] frameNames = frameNameList.toArray(new String[0]);
        String targetFrameName = null;

        DockableFrame activeFrame = getDockingManager().getActiveFrame();

        if (activeFrame != null) {

            // Stays 0 if the active frame's key is not among the names, so the frame at index 1 is
            // chosen next in that case.
            int activeFrameIndex = 0;

            for (int i = 0, length = frameNames.length; i < length; ++i) {
                if (activeFrame.getKey().equals(frameNames[i])) {
                    activeFrameIndex = i;
                    break;
                }
            }

            // The last index wraps to the first name; with only one frame, that frame is activated
            // again.
            if (activeFrameIndex == frameNames.length - 1)
                targetFrameName = frameNames[0];
            else
                targetFrameName = frameNames[activeFrameIndex + 1];

        } else if (frameNames.length != 0) {
            targetFrameName = frameNames[0];
        }

        if (targetFrameName == null)
            return;

        getDockingManager().activateFrame(targetFrameName);
    }

    public void moveToNextEditor() {
        editorContainer.moveToNextEditor();
    }

    public void setUndoEnabled(boolean b) {
    }

    public void setRedoEnabled(boolean b) {
    }

    /**
     * Package-private accessors that let code in this package place the bars built in the
     * constructor.
     */
    JMenuBar getMenuBar() {
        return menuBar;
    }

    Component getToolBar() {
        return toolBar;
    }

    Component getStatusBar() {
        return statusBar;
    }

    /**
     * Menu order is File, then Edit in mode 0, then View, then Align, Run and Tool in mode 0, then
     * Help, and last the optional internal menu.
     */
    private JMenuBar createMenuBar() {

        final JMenuBar menuBar = new JMenuBar();

        menuBar.add(createFileMenu());

        if (mediator.getMode() == 0) {
            menuBar.add(createEditMenu());
        }

        menuBar.add(createViewMenu());

        if (mediator.getMode() == 0) {
            menuBar.add(createAlignMenu());
            menuBar.add(createRunMenu());
            menuBar.add(createToolMenu());
        }
        menuBar.add(createHelpMenu());
        
        String showZenlatixInternalMenu = System.getProperty("show.zenlatix.internal.menu");
        // Only the presence of a non-empty value is tested, so any value shows the menu; a value
        // of "false" shows it too, while an unset or empty property hides it.
        if ( (showZenlatixInternalMenu !=null) && !showZenlatixInternalMenu.equals("")) {
            menuBar.add(createZenlatixInternalMenu());
        }       

        return menuBar;
    }

    /**
     * In modes other than 0 the toolbar comes back empty, but it is still named and still passed
     * to ExtensionUtil.customizeToolBar.
     */
    private JToolBar createToolBar() {

        final ActionService actionService = mediator.getServices().find(ActionService.class);

        final JToolBar toolBar = new JToolBar();
        toolBar.setName("ContentPane.toolBar");

        if (mediator.getMode() == 0) {

            // The toolbar cannot be dragged out, and its buttons use rollover painting.
            toolBar.setFloatable(false);
            toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);

            // Each button is given its action key as its component name, so it can be found by
            // that name later.
            toolBar.add(actionService.getAction("createProject")).setName("createProject");
            toolBar.add(actionService.getAction("createFolder")).setName("createFolder");
            toolBar.add(actionService.getAction("createScript")).setName("createScript");
            toolBar.add(actionService.getAction("createVariable")).setName("createVariable");
            
            toolBar.addSeparator();

            toolBar.add(actionService.getAction("saveProject"));
            
            toolBar.addSeparator();

            toolBar.add(actionService.getAction("undo")).setName("undo");
            toolBar.add(actionService.getAction("redo")).setName("redo");

            toolBar.add(actionService.getAction("cut")).setName("cut");
            toolBar.add(actionService.getAction("copy")).setName("copy");
            toolBar.add(actionService.getAction("paste")).setName("paste");

            toolBar.addSeparator();

            toolBar.add(actionService.getAction("search")).setName("search");

            toolBar.addSeparator();

            toolBar.add(actionService.getAction("debugRun")).setName("debugRun");
            toolBar.add(actionService.getAction("run")).setName("run");
            toolBar.add(actionService.getAction("stop")).setName("stop");

            toolBar.addSeparator();

            toolBar.add(actionService.getAction("build")).setName("build");

            toolBar.addSeparator();

            toolBar.add(actionService.getAction("showToolPalette")).setName("showToolPalette");
            toolBar.add(actionService.getAction("showProjectNavigator")).setName("showProjectNavigator");
            toolBar.add(actionService.getAction("showPropertyInspector")).setName("showPropertyInspector");
            toolBar.add(actionService.getAction("showExecutionHistory")).setName("showExecutionHistory");
            toolBar.add(actionService.getAction("showExecutionLog")).setName("showExecutionLog");
            toolBar.add(actionService.getAction("showErrorLog")).setName("showErrorLog");
            toolBar.add(actionService.getAction("showDebugInfo")).setName("showDebugInfo");

            toolBar.addSeparator();

            toolBar.add(actionService.getAction("hideGrid")).setName("hideGrid");
            toolBar.add(actionService.getAction("show32x32Grid")).setName("show32x32Grid");
            toolBar.add(actionService.getAction("show16x16Grid")).setName("show16x16Grid");
            toolBar.add(actionService.getAction("show8x8Grid")).setName("show8x8Grid");

            toolBar.addSeparator();

            toolBar.add(actionService.getAction("alignLeft")).setName("alignLeft");
            toolBar.add(actionService.getAction("alignRight")).setName("alignRight");
            toolBar.add(actionService.getAction("alignTop")).setName("alignTop");
            toolBar.add(actionService.getAction("alignBottom")).setName("alignBottom");

            toolBar.addSeparator();

            toolBar.add(actionService.getAction("adjustHorizontal")).setName("adjustHorizontal");
            toolBar.add(actionService.getAction("adjustVertical")).setName("adjustVertical");

            // Horizontal glue takes up the spare width, so anything added later, such as extension
            // buttons from customizeToolBar, sits at the right edge.
            toolBar.add(Box.createHorizontalGlue());

            // toolbar 버튼에 포커스 가는 이벤트를 diable 시킨다.
            for (Component comp : toolBar.getComponents()) {
                // Only JButton children are changed; separators and the glue are skipped. A mouse
                // click then leaves keyboard focus where it was.
                if (comp instanceof JButton) {
                    ((JButton) comp).setRequestFocusEnabled(false);
                }
            }
        }
        return toolBar;
    }

    private DesignerStatusBar createStatusBar() {
        return new DesignerStatusBar();
    }

    /**
     * Only the first character of the mnemonic string is used, so "FX" gives F. An empty string
     * throws StringIndexOutOfBoundsException, so every mnemonic resource must be non-empty.
     */
    private JMenu createJMenu(String label, String mnemonic) {
        JMenu menu = new JMenu(label);
        char c = mnemonic.charAt(0);
        menu.setMnemonic(c);
        return menu;
    }

    /**
     * Close, close all, property and exit are always present; everything above them needs mode 0,
     * and the team submenu also needs team development to be enabled in the studio context.
     */
    private JMenu createFileMenu() {

        final ActionService actionService = mediator.getServices().find(ActionService.class);
        final StudioService studioService = mediator.getServices().find(StudioService.class);

        final JMenu file = createJMenu(
                Messages.getString("ContentPane.File.Label"),
                Messages.getString("ContentPane.File.Mnemonic"));

        // The listener runs on each opening of the File menu and gets this menu as the event
        // source.
        file.addMenuListener(new FileMenuListener());
        file.setName("ContentPane.file");

        if (mediator.getMode() == 0) {

            JMenu create = createJMenu(
                    Messages.getString("ContentPane.New.Label"),
                    Messages.getString("ContentPane.New.Mnemonic"));
            create.setName("ContentPane.create");

            create.add(actionService.getAction("createProject")).setName("createProject");
            create.add(actionService.getAction("createFolder")).setName("createFolder");
            create.add(actionService.getAction("createScript")).setName("createScript");
            create.add(actionService.getAction("createVariable")).setName("createVariable");
            
            file.add(create);
            file.addSeparator();

            file.add(actionService.getAction("loadProject")).setName("loadProject");

            file.addSeparator();
            file.add(actionService.getAction("saveProject")).setName("saveProject");
            file.add(actionService.getAction("renameProject")).setName("renameProject");
            file.addSeparator();

            file.add(actionService.getAction("closeProject")).setName("closeProject");
            file.addSeparator();

            // 팀 Development 메뉴를 추가한다.
            if (studioService.getStudioContext().isTeamDevelopmentEnabled()) {
                
                // Built only when team development is enabled; this submenu takes its label from
                // the message resource, while its items take their text from their actions.
                JMenu team = new JMenu(Messages.getString("ContentPane.TeamDevelopment.Label"));
                team.add(actionService.getAction("commitProject"));
                team.add(actionService.getAction("updateProject"));
                team.addSeparator();
                team.add(actionService.getAction("restoreProjectWithLatestVersion"));
                team.addSeparator();
                
                // Created from an Action, so the conflict submenu takes its text from the
                // projectConflictSolution action rather than a message resource.
                JMenu conflict = new JMenu(actionService.getAction("projectConflictSolution"));
                conflict.add(actionService.getAction("showProjectConflictState"));
                conflict.add(actionService.getAction("restoreProjectWithLatestVersion"));
                conflict.add(actionService.getAction("resetProjectConflictState"));
                
                conflict.addSeparator();
                conflict.add(actionService.getAction("restoreCustomLogicWithLatestVersion"));
                conflict.add(actionService.getAction("resetCustomLogicConflictState"));
                
                // 최종 팀 디벨롭먼트 메뉴에 추가한다.
                team.add(conflict);
                file.add(team);
                file.addSeparator();
            }

            file.add(actionService.getAction("deployProject")).setName("deployProject");
            
            file.addSeparator();
            file.add(actionService.getAction("generateProjectDocument")).setName("generateProjectDocument");
            
            file.addSeparator();

        }

        file.add(actionService.getAction("close")).setName("close");
        file.add(actionService.getAction("closeAll")).setName("closeAll");
        file.addSeparator();
        file.add(actionService.getAction("property")).setName("property");
        file.addSeparator();
        file.add(actionService.getAction("exit")).setName("exit");

        return file;
    }

    /**
     * Added to the menu bar only in mode 0, like the Align, Run and Tool menus.
     */
    private JMenu createEditMenu() {

        ActionService actionService = mediator.getServices().find(ActionService.class);

        JMenu edit = createJMenu(
                Messages.getString("ContentPane.Edit.Label"),
                Messages.getString("ContentPane.Edit.Mnemonic"));
        edit.setName("ContentPane.edit");

        edit.add(actionService.getAction("undo")).setName("undo");
        edit.add(actionService.getAction("redo")).setName("redo");
        edit.addSeparator();

        edit.add(actionService.getAction("cut")).setName("cut");
        edit.add(actionService.getAction("copy")).setName("copy");
        edit.add(actionService.getAction("paste")).setName("paste");

        edit.addSeparator();

        edit.add(actionService.getAction("delete")).setName("delete");
        edit.add(actionService.getAction("selectAll")).setName("selectAll");

        edit.addSeparator();
        edit.add(actionService.getAction("search")).setName("search");

        return edit;
    }

    /**
     * Keeps the item's selection and the action's "selected" value in step in both directions.
     * When code puts true into the action, the item becomes selected; when the user picks the
     * item, its state is written back into the action.
     */
    private static JRadioButtonMenuItem createRadioButtonMenuItem(
            ActionService actionService, String actionKey) {

        final Action action = actionService.getAction(actionKey);

        final JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(action);

        // Only Boolean.TRUE selects the item at creation; a missing or non-Boolean value leaves it
        // unselected.
        if (Boolean.TRUE.equals(action.getValue("selected")))
            menuItem.setSelected(true);

        action.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("selected".equals(evt.getPropertyName())) {
                    Object newValue = evt.getNewValue();
                    // Events that carry a non-Boolean "selected" value are ignored.
                    if (newValue instanceof Boolean)
                        menuItem.setSelected((Boolean) newValue);
                }
            }
        });

        menuItem.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Change events also fire for arming and rollover, so the current selection is
                // written back on those too, not only on a click.
                action.putValue("selected", menuItem.isSelected());
            }
        });

        return menuItem;
    }

    /**
     * The View menu mixes fixed toggles, the exclusive grid choices, one check item per added
     * viewer frame, sort actions and layout commands.
     */
    private JMenu createViewMenu() {

        ActionService actionService = mediator.getServices().find(ActionService.class);

        JMenu view = createJMenu(
                Messages.getString("ContentPane.View.Label"),
                Messages.getString("ContentPane.View.Mnemonic"));

        // process flow show/hide
        JCheckBoxMenuItem toggleProcessFlow = new JCheckBoxMenuItem(actionService.getAction("showProcessFlow"));
        // Process flow always starts checked, while the PSP data flow item below takes its state
        // from configuration.
        toggleProcessFlow.setSelected(true);

        // psp flow show/hide
        JCheckBoxMenuItem togglePSPDataFlow = new JCheckBoxMenuItem(actionService.getAction("showPSPDataFlow"));
        ConfigurationService configurationService = mediator.getServices()
                .find(ConfigurationService.class);
        Boolean pspDataFlowVisible = (Boolean) configurationService.getValue("pspDataFlowVisible");
        // The configuration must hold a Boolean under this key; a null value would fail with a
        // NullPointerException when unboxed here.
        togglePSPDataFlow.setSelected(pspDataFlowVisible);

        view.add(toggleProcessFlow);
        view.add(togglePSPDataFlow);

        view.addSeparator();

        JRadioButtonMenuItem hideGrid = createRadioButtonMenuItem(actionService, "hideGrid");
        JRadioButtonMenuItem show32x32Grid = createRadioButtonMenuItem(actionService, "show32x32Grid");
        JRadioButtonMenuItem show16x16Grid = createRadioButtonMenuItem(actionService, "show16x16Grid");
        JRadioButtonMenuItem show8x8Grid = createRadioButtonMenuItem(actionService, "show8x8Grid");

        // The group makes the four grid items exclusive. Forcing hideGrid selected at the end
        // overrides any action that started selected: the change listeners then write true into
        // hideGrid's action and false into the one that lost its selection.
        ButtonGroup gridGroup = new ButtonGroup();
        gridGroup.add(hideGrid);
        gridGroup.add(show32x32Grid);
        gridGroup.add(show16x16Grid);
        gridGroup.add(show8x8Grid);
        gridGroup.setSelected(hideGrid.getModel(), true);

        view.add(hideGrid);
        view.add(show32x32Grid);
        view.add(show16x16Grid);
        view.add(show8x8Grid);

        view.addSeparator();

        final JCheckBoxMenuItem showToolPalette = new JCheckBoxMenuItem(actionService.getAction("showToolPalette"));
        final JCheckBoxMenuItem showProjectNavigator = new JCheckBoxMenuItem(actionService.getAction("showProjectNavigator"));
        final JCheckBoxMenuItem showProperty = new JCheckBoxMenuItem(actionService.getAction("showPropertyInspector"));
        final JCheckBoxMenuItem showExecutionHistory = new JCheckBoxMenuItem(actionService.getAction("showExecutionHistory"));
        final JCheckBoxMenuItem showBuildError = new JCheckBoxMenuItem(actionService.getAction("showBuildError"));
        final JCheckBoxMenuItem showExecutionLog = new JCheckBoxMenuItem(actionService.getAction("showExecutionLog"));
        final JCheckBoxMenuItem showErrorLog = new JCheckBoxMenuItem(actionService.getAction("showErrorLog"));
        final JCheckBoxMenuItem showDebugInfo = new JCheckBoxMenuItem(actionService.getAction("showDebugInfo"));
        final JCheckBoxMenuItem showTestData = new JCheckBoxMenuItem(actionService.getAction("showTestInput"));
        final JCheckBoxMenuItem showTestResult = new JCheckBoxMenuItem(actionService.getAction("showTestResult"));

        // These two arrays are parallel: viewerMenus[i] belongs to viewerIDs[i], so reordering one
        // without the other binds items to the wrong frames.
        JCheckBoxMenuItem[] viewerMenus = { 
                showToolPalette, showProjectNavigator, showProperty, showExecutionHistory, 
                showBuildError, showExecutionLog, showErrorLog, showDebugInfo,
                showTestData, showTestResult 
        };

        // Frames are looked up by viewer class name, which matches only if each viewer's getId,
        // used as the frame key in ViewerPart, returns that name.
        String[] viewerIDs = { 
                PaletteViewer.class.getName(), ProjectExplorerViewer.class.getName(), 
                PropertyViewer.class.getName(), HistoryViewer.class.getName(), 
                BuildErrorViewer.class.getName(),
                LogViewer.class.getName(), ErrorLogViewer.class.getName(), DebugInfoViewer.class.getName(),
                TestDataViewer.class.getName(), TestResultViewer.class.getName()
        };

        for (int i = 0, length = viewerMenus.length; i < length; ++i) {

            // Frames not added in the current mode come back null, and their check items are never
            // added to the menu.
            DockableFrame frame = getDockingManager().getFrame(viewerIDs[i]);

            if (frame != null) {

                final JCheckBoxMenuItem menu = viewerMenus[i];
                // The item starts checked exactly when the frame is not hidden.
                menu.setSelected(!frame.isHidden());

                // From then on the check mark follows the frame as it is hidden and shown,
                // whatever causes the change.
                frame.addDockableFrameListener(new DockableFrameAdapter() {
                    public void dockableFrameHidden(DockableFrameEvent e) {
                        menu.setSelected(false);
                    }

                    public void dockableFrameShown(DockableFrameEvent event) {
                        menu.setSelected(true);
                    }
                });

                view.add(menu);
            }
        }

        view.addSeparator();

        JMenu sortMenu = new JMenu(Messages.getString("ContentPane.View.Sort.Label"));
        // Uses the same first-character rule as createJMenu, so an empty sort mnemonic resource
        // throws here as well.
        sortMenu.setMnemonic(Messages.getString("ContentPane.View.Sort.Mnemonic").charAt(0));
        sortMenu.add(actionService.getAction("sortWorkspaceByName"));
        sortMenu.add(actionService.getAction("sortWorkspaceByCreationDate"));
        sortMenu.add(actionService.getAction("sortWorkspaceByLastUpdateDate"));
        view.add(sortMenu);

        view.addSeparator();

        view.add(actionService.getAction("initializeLayout"));

        view.addSeparator();

        view.add(actionService.getAction("maximizeCurrentViewOrEditor"));
        view.add(actionService.getAction("changeEditor"));
        view.add(actionService.getAction("changeView"));

        return view;
    }

    /**
     * The alignment actions reuse the same ActionService keys as the toolbar, so menu and toolbar
     * share enabled state and handlers.
     */
    private JMenu createAlignMenu() {

        ActionService actionService = mediator.getServices().find(ActionService.class);

        JMenu execute = createJMenu(
                Messages.getString("ContentPane.Align.Label"),
                Messages.getString("ContentPane.Align.Mnemonic"));

        execute.add(actionService.getAction("alignLeft"));
        execute.add(actionService.getAction("alignRight"));
        execute.add(actionService.getAction("alignTop"));
        execute.add(actionService.getAction("alignBottom"));
        execute.addSeparator();
        execute.add(actionService.getAction("adjustHorizontal"));
        execute.add(actionService.getAction("adjustVertical"));

        return execute;
    }

    private JMenu createRunMenu() {

        ActionService actionService = mediator.getServices().find(ActionService.class);

        JMenu execute = createJMenu(
                Messages.getString("ContentPane.Run.Label"),
                Messages.getString("ContentPane.Run.Mnemonic"));

        execute.add(actionService.getAction("debugRun"));
        execute.add(actionService.getAction("run"));
        execute.add(actionService.getAction("stop"));
        execute.addSeparator();
        execute.add(actionService.getAction("build"));
        execute.addSeparator();
        execute.add(actionService.getAction("setBreakPoint"));
        execute.add(actionService.getAction("resetAllBreakPoint"));

        return execute;
    }

    /**
     * The Tool menu holds the protected actions, which always stay last, with any tool actions
     * above them.
     */
    private JMenu createToolMenu() {

        ActionService actionService = mediator.getServices().find(ActionService.class);

        final JMenu tool = createJMenu(
                Messages.getString("ContentPane.Tool.Label"),
                Messages.getString("ContentPane.Tool.Mnemonic"));

        // These actions survive every rebuild of the menu; this list is the only place they are
        // defined.
        final Action[] protectedActions = { 
                actionService.getAction("optionConfiguration")
        };

        for (Action protectedAction : protectedActions) {
            tool.add(protectedAction);
        }

        // Each tool-action update rebuilds the menu from scratch. Two tool actions give [a1, a2,
        // separator, optionConfiguration]; a null or empty array gives only optionConfiguration,
        // with no separator.
        actionService.addActionServiceListener(new ActionServiceListener() {
            public void toolActionsUpdated(Action[] toolActions) {

                // Clearing first ensures that tools from an earlier update are not left behind or
                // added twice.
                tool.removeAll();

                if (toolActions != null && toolActions.length > 0) {
                    for (Action action : toolActions)
                        tool.add(action);
                    tool.addSeparator();
                }

                for (Action protectedAction : protectedActions) {
                    tool.add(protectedAction);
                }
            }
        });
        return tool;
    }

    /**
     * The Help menu is added in every mode and shows the help action, a separator, then the
     * version action.
     */
    private JMenu createHelpMenu() {

        ActionService actionService = mediator.getServices().find(ActionService.class);

        JMenu help = createJMenu(
                Messages.getString("ContentPane.Help.Label"),
                Messages.getString("ContentPane.Help.Mnemonic"));

        help.add(actionService.getAction("help"));
        help.addSeparator();
        help.add(actionService.getAction("version"));

        return help;
    }
    
    /**
     * Built only when the internal-menu system property is non-empty, and holds the single
     * exportOperationInfo action.
     */
    private JMenu createZenlatixInternalMenu() {

        ActionService actionService = mediator.getServices().find(ActionService.class);

        JMenu zenlatix = createJMenu(
                Messages.getString("ContentPane.ZenlatixInternal.Label"),
                Messages.getString("ContentPane.ZenlatixInternal.Mnemonic"));

        zenlatix.add(actionService.getAction("exportOperationInfo"));
        
        return zenlatix;
    }    

    /**
     * The status bar shows a 600-pixel-wide message label followed by an indeterminate progress
     * item whose percentage text is not painted.
     */
    private class DesignerStatusBar extends StatusBar {

        private final LabelStatusBarItem messageLabel;
        private final ProgressStatusBarItem progressBar;

        DesignerStatusBar() {

            this.messageLabel = new LabelStatusBarItem();
            this.messageLabel.setPreferredWidth(600);

            this.progressBar = new ProgressStatusBarItem();
            this.progressBar.setIndeterminate(true);
            this.progressBar.getProgressBar().setStringPainted(false);

            add(messageLabel);
            add(progressBar);
        }

        /**
         * Called only from ProgressServiceImpl; an empty string clears the label.
         */
        void setMessage(String msg) {
            messageLabel.setText(msg);
        }

        void setCurrentPercent(int value) {
            progressBar.setProgress(value);
        }
    }

    /**
     * The status bar's view of the ProgressService: setStarted sets the progress value to 0,
     * setFinished sets it to 100 and clears the message, and setMessage replaces the label text.
     */
    private class ProgressServiceImpl implements ProgressService {

        public void setMessage(String msg) {
            statusBar.setMessage(msg);
        }

        public void setStarted() {
            statusBar.setCurrentPercent(0);
        }

        public void setFinished() {
            statusBar.setCurrentPercent(100);
            statusBar.setMessage("");
        }
    }

    /**
     * Wraps one viewer in a dockable frame keyed by the viewer's id. The viewer's content is
     * created in the constructor even when the frame is never added to the docking manager.
     */
    private class ViewerPart extends DockableFrame {

        ViewerPart(final Viewer viewer) {

            super(viewer.getId());

            setFrameIcon(viewer.getIcon());
            setSlidingAutohide(false);
            setTitle(viewer.getTitle());
            setToolTipText(viewer.getTitleTooltip());
            setTabTitle(viewer.getTitle());

            // The viewer fills the frame's own content pane, once, when the frame is built.
            viewer.createContent(getContentPane());

            addDockableFrameListener(new DockableFrameAdapter() {
                // On activation all delegates are reset before this viewer installs its own, so
                // shared actions act only for the active viewer and none for the previously active
                // one.
                public void dockableFrameActivated(DockableFrameEvent event) {

                    ActionService actionService = mediator.getServices().find(ActionService.class);

                    actionService.resetActionDelegates();
                    viewer.setupActionDelegates(actionService);
                }

                // When this frame loses activation, every frame is checked; only if none is active
                // does activation return to the current editor, so moving between two frames does
                // not pass through the editor.
                public void dockableFrameDeactivated(DockableFrameEvent event) {

                    boolean frameActivated = false;

                    for (Object frameName : dockingManager.getAllFrameNames()) {
                        DockableFrame frame = dockingManager.getFrame((String) frameName);
                        if (frame.isActive()) {
                            frameActivated = true;
                            break;
                        }
                    }

                    if (!frameActivated) {
                        editorContainer.activateCurrentEditor();
                    }
                }
            });
        }

        /**
         * A vetoed change to auto-hide showing is swallowed, so the frame keeps its state and
         * callers never see the exception.
         */
        @Override
        public void setAutohideShowing(boolean b) {
            try {
                super.setAutohideShowing(b);
            } catch (PropertyVetoException e) {
                // ignore
            }
        }
    }

    /**
     * Attached only to the File menu in createFileMenu, so the event source cast to JMenu is
     * always that menu; cancel and deselect events do nothing.
     */
    private class FileMenuListener implements MenuListener {

        public void menuSelected(MenuEvent e) {
            updateRecentProjectMenu((JMenu) e.getSource());            
        }

        public void menuCanceled(MenuEvent e) {}
        public void menuDeselected(MenuEvent e) {}

        void updateRecentProjectMenu(JMenu menu) {
            return;
        }
    }
}
