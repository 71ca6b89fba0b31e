/*
 * Builds the designer's main window content and owns its docking layout, menus, tool bar and
 * status bar. The constructor registers the pane with the mediator, creates a docking manager with
 * an editor container as its workspace, and creates nine viewers. It runs createServices on every
 * viewer, then init on every viewer, then wraps each one in a ViewerPart frame. The frames are
 * added inside a layout-load batch that ends with the saved layout file, and only then are the
 * menu bar, tool bar and status bar built. A ProgressService is then backed by the status bar.
 * Most public methods forward to the editor container or the docking manager, and a mediator mode
 * of 0 adds extra frames, menus and tool bar buttons.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.Mediator;
import com.zenlatix.ds.designer.gui.editor.EditorContainer;
import com.zenlatix.ds.designer.gui.view.Viewer;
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
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ProgressService;
import com.zenlatix.ds.gui.comp.dialog.DialogExceptionHandler;
import com.zenlatix.ds.client.common.ServicesImpl;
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
 * Acts as the DockableHolder for the docking manager it creates. The menu bar, tool bar and status
 * bar getters are package-private, so only code in this package can place those components.
 */
public final class ContentPane extends JPanel implements DockableHolder {

	private final Mediator mediator;
	private final DockingManager dockingManager;
	/**
	 * Hosts the editors inside the docking workspace. The editor methods below forward to it, and
	 * ViewerPart hands activation back to it when no frame is left active.
	 */
	private final EditorContainer editorContainer;
	private final JMenuBar menuBar;
	private final JToolBar toolBar;
	/**
	 * Backs ProgressServiceImpl, so it has to be assigned before that service is registered at the
	 * end of the constructor.
	 */
	private final DesignerStatusBar statusBar;

	ContentPane(Mediator mediator) {
		Assert.notNull(mediator, "mediator");

		this.mediator = mediator;
		// The pane is handed to the mediator before it is fully built, so every final field below
		// is still null at this point.
		this.mediator.registerContentPane(this);
		this.dockingManager = mediator.createDockingManager(this);
		this.dockingManager.setProfileKey("ScriptDesignerDockingManagerProfile");
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		ServicesImpl services = mediator.getServices();
		this.editorContainer = new EditorContainer(services, dockingManager);
		// The editor container becomes the docking workspace, the central area that the dockable
		// frames are arranged around.
		dockingManager.getWorkspace().add(editorContainer);
		
		// create View
		final ProjectExplorerViewer projectExploreViewer = new ProjectExplorerViewer();
		final PaletteViewer paletteViewer = new PaletteViewer();
		final PropertyViewer propertyViewer = new PropertyViewer();
		final HistoryViewer historyViewer = new HistoryViewer();
		final LogViewer logViewer = new LogViewer();
		final ErrorLogViewer errorLogViewer = new ErrorLogViewer();
		final DebugInfoViewer debugViewer = new DebugInfoViewer();
		final TestDataViewer testDataViewer = new TestDataViewer();
		final TestResultViewer testResultViewer = new TestResultViewer();
		
		// Lists every viewer so both setup passes below cover all nine in the same order.
		final Viewer[] viewers = {
				projectExploreViewer,
				paletteViewer,
				propertyViewer,
				historyViewer,
				logViewer,
				errorLogViewer,
				debugViewer,
				testDataViewer,
				testResultViewer
		};
		
		// initialize Viewer
		for(int i = 0, length = viewers.length; i < length; i++) {
			// There are two separate passes on purpose. Every viewer registers its services in the
			// shared ServicesImpl before any init runs, so a viewer's init does not depend on
			// where the viewer supplying a service sits in the array. Merging the loops would
			// remove that guarantee.
			viewers[i].createServices(services);
		}
		for(int i = 0, length = viewers.length; i < length; i++) {
			viewers[i].init(services);
		}
		
		// create ViewerPart DockableFrame
		getDockingManager().beginLoadLayoutData();
		getDockingManager().setInitSplitPriority(0);
		
		// Each ViewerPart gets a preferred size plus an init mode, side and index. For example,
		// the project explorer (side 8, index 0) and the property inspector (side 8, index 1)
		// share a side and differ only by index.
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
		
		// The palette frame is always constructed but is added only in mode 0. In other modes
		// getFrame returns null for its key, so createViewMenu leaves out its check box.
		final ViewerPart toolPaletteView = new ViewerPart(paletteViewer);
		toolPaletteView.setPreferredSize(new Dimension(200, 400));
		toolPaletteView.getContext().setInitMode(4);
		toolPaletteView.getContext().setInitSide(4);
		if (mediator.getMode() == 0) {
			getDockingManager().addFrame(toolPaletteView);
		}

		final ViewerPart historyView = new ViewerPart(historyViewer);
		historyView.setPreferredSize(new Dimension(250, 150));
		historyView.getContext().setInitMode(4);
		historyView.getContext().setInitSide(2);
		historyView.getContext().setInitIndex(0);
		getDockingManager().addFrame(historyView);
		
		// The log, error log and debug frames all use side 2 with index 1.
		final ViewerPart logView = new ViewerPart(logViewer);
		logView.setPreferredSize(new Dimension(400, 150));
		logView.getContext().setInitMode(4);
		logView.getContext().setInitSide(2);
		logView.getContext().setInitIndex(1);
		getDockingManager().addFrame(logView);
		
		final ViewerPart errorLogView = new ViewerPart(errorLogViewer);
		errorLogView.setPreferredSize(new Dimension(400, 150));
		errorLogView.getContext().setInitMode(4);
		errorLogView.getContext().setInitSide(2);
		errorLogView.getContext().setInitIndex(1);
		getDockingManager().addFrame(errorLogView);
		
		final ViewerPart debugView = new ViewerPart(debugViewer);
		// new Dimension() gives a 0x0 preferred size, and the two test frames use the same.
		debugView.setPreferredSize(new Dimension());
		debugView.getContext().setInitMode(4);
		debugView.getContext().setInitSide(2);
		debugView.getContext().setInitIndex(1);
		getDockingManager().addFrame(debugView);

		final ViewerPart testDataView = new ViewerPart(testDataViewer);
		testDataView.setPreferredSize(new Dimension());
		testDataView.getContext().setInitMode(0);
		testDataView.getContext().setInitSide(2);
		// The test data frame is added and then hidden, so it starts hidden. The test result frame
		// is added visible. Both exist only in mode 0.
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

		// load layout
		getDockingManager().setUseFrameState(false);
		getDockingManager().setUseFrameBounds(false);
		// Reads the saved layout from the mediator's path and closes the batch opened by
		// beginLoadLayoutData.
		getDockingManager().loadLayoutDataFromFile(mediator.getLayoutDataFilePath());

		// create MenuBar, ToolBar, and StatusBar
		this.menuBar = createMenuBar();
		this.toolBar = createToolBar();
		this.statusBar = createStatusBar();
		
		// register ProgressService and assign ExceptionHandler to WorkspaceModel 
		services.register(ProgressService.class, new ProgressServiceImpl());
		ContextService contextService = (ContextService)mediator.getServices().find(ContextService.class);
		WorkspaceModel workspace = contextService.getWorkspace();
		workspace.setExceptionHandler(new DialogExceptionHandler(this));
	}

	/**
	 * Editors are disposed before the docking manager whose workspace holds them.
	 */
	public void dispose() {
		editorContainer.dispose();
		getDockingManager().dispose();
	}

	public DockingManager getDockingManager() {
		return dockingManager;
	}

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
	
	public void closeAllView() {
		// Removes every frame the docking manager holds, hidden ones included.
		getDockingManager().removeAllFrames();
	}

	public void maximizeCurrentView() {
		// Does nothing when no frame is active. Otherwise it toggles, so a second call undoes the
		// maximize.
		DockableFrame activeFrame = getDockingManager().getActiveFrame();
		if (activeFrame == null) {
			return;
		}
		getDockingManager().toggleMaximizeState(activeFrame);
	}

	/**
	 * get a flag to check whether any view is selected or not. 
	 * @return true if there is any selected view.
	 */
	public boolean isViewSelected() {
		// getAllFrames yields frame keys, and each key is looked up by name. The method returns at
		// the first active frame and returns false when none is active or there are no frames.
		for (Object frameName : getDockingManager().getAllFrames()) {
			DockableFrame dockableFrame = getDockingManager().getFrame((String)frameName);
			if (dockableFrame.isActive()) {
				return true;
			}
		}
		return false;
	}

	public boolean isShowingMultipleView() {
		// Counts every frame the docking manager holds, so two frames give true and a single frame
		// gives false.
		return getDockingManager().getAllFrames().size() > 1;
	}
	
	/**
	 * Activates the frame after the active one in getAllFrameNames order, wrapping around. With
	 * names [A, B, C] and C active, A is activated. With none active, the first name is chosen,
	 * and with no frames nothing happens.
	 */
	public void moveToNextView() {
		List<String> frameNameList = getDockingManager().getAllFrameNames();
		String[] frameNames = frameNameList.toArray(new String[0]);
		String targetFrameName = null;
		DockableFrame activeFrame = getDockingManager().getActiveFrame();
		if (activeFrame != null) {
			// Starts at 0, so an active frame whose key is missing from the list is treated as the
			// first. With three names, the second one is then activated.
			int activeFrameIndex = 0;
			for(int i = 0, length = frameNames.length; i < length; i++) {
				if (activeFrame.getKey().equals(frameNames[i])) {
					activeFrameIndex = i;
					break;
				}
			}

			// Wraps from the last name back to the first; with a single frame, that same frame is
			// re-activated.
			if (activeFrameIndex == frameNames.length - 1) {
				targetFrameName = frameNames[0];
			} else {
				targetFrameName = frameNames[activeFrameIndex + 1];
			}
		} else if (frameNames.length == 0) {
			// do nothing
		} else {
			targetFrameName = frameNames[0];
		}
		
		if (targetFrameName == null) {
			return;
		}
		getDockingManager().activateFrame(targetFrameName);
	}

	public void moveToNextEditor() {
		editorContainer.moveToNextEditor();
	}

	public void setUndoEnabled(boolean b) {
	}
	
	public void setRedoEnabled(boolean b) {
	}

	JMenuBar getMenuBar() {
		return menuBar;
	}

	Component getToolBar() {
		return toolBar;
	}

	Component getStatusBar() {
		return statusBar;
	}

	// ------------------------------------------------------------------
	// Local Method
	// ------------------------------------------------------------------
	private JMenuBar createMenuBar() {
		// The Edit, Align, Run and Tool menus exist only in mode 0. File, View and Help are always
		// present, and the menus appear left to right in the order added.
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

		// The internal menu is added when this system property is set to any non-empty value. An
		// unset or empty property leaves it out.
		String showZenlatixInternalMenu = System.getProperty("show.zenlatix.internal.menu");
		if (showZenlatixInternalMenu != null && !showZenlatixInternalMenu.equals("")) {
			menuBar.add(createZenlatixInternalMenu());
		}
		return menuBar;
	}

	private JToolBar createToolBar() {
		ActionService actionService = (ActionService)mediator.getServices().find(ActionService.class);

		final JToolBar toolBar = new JToolBar();
		// In modes other than 0 the tool bar is returned empty but non-null, so getToolBar always
		// has a component to give.
		if (mediator.getMode() == 0) {
			toolBar.setFloatable(false);
			toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
	
			// Each button added from an Action is bound to it, so the button follows that action's
			// enabled state, icon and tooltip.
			toolBar.add(actionService.getAction("createProject"));
			toolBar.add(actionService.getAction("createFolder"));
			toolBar.add(actionService.getAction("createScript"));
			toolBar.add(actionService.getAction("createVariable"));
			toolBar.addSeparator();
	
			toolBar.add(actionService.getAction("commitProject"));
			toolBar.addSeparator();
			
			toolBar.add(actionService.getAction("undo"));
			toolBar.add(actionService.getAction("redo"));
			toolBar.add(actionService.getAction("cut"));
			toolBar.add(actionService.getAction("copy"));
			toolBar.add(actionService.getAction("paste"));
			toolBar.addSeparator();
	
			toolBar.add(actionService.getAction("search"));
			toolBar.addSeparator();
			
			toolBar.add(actionService.getAction("debugRun"));
			toolBar.add(actionService.getAction("run"));
			toolBar.add(actionService.getAction("stop"));
			toolBar.addSeparator();
	
			toolBar.add(actionService.getAction("build"));
			toolBar.addSeparator();
			
			toolBar.add(actionService.getAction("showToolPalette"));
			toolBar.add(actionService.getAction("showProjectNavigator"));
			toolBar.add(actionService.getAction("showPropertyInspector"));
			toolBar.add(actionService.getAction("showExecutionHistory"));
			toolBar.add(actionService.getAction("showExecutionLog"));
			toolBar.add(actionService.getAction("showErrorLog"));
			toolBar.add(actionService.getAction("showDebugInfo"));
			toolBar.addSeparator();
			
			toolBar.add(actionService.getAction("hideGrid"));
			toolBar.add(actionService.getAction("show32x32Grid"));
			toolBar.add(actionService.getAction("show16x16Grid"));
			toolBar.add(actionService.getAction("show8x8Grid"));
			toolBar.addSeparator();
			
			toolBar.add(actionService.getAction("alignLeft"));
			toolBar.add(actionService.getAction("alignRight"));
			toolBar.add(actionService.getAction("alignTop"));
			toolBar.add(actionService.getAction("alignBottom"));
			toolBar.addSeparator();
			
			toolBar.add(actionService.getAction("adjustHorizontal"));
			toolBar.add(actionService.getAction("adjustVertical"));
			// Horizontal glue after the last button takes up any remaining width.
			toolBar.add(Box.createHorizontalGlue());

			// Turn off request focus for all toolbar buttons.
			for (final Component comp : toolBar.getComponents()) {
				if (comp instanceof JButton) {
					final JButton button = (JButton) comp;
					button.setRequestFocusEnabled(false);
				}
			}
		}

		return toolBar;
	}

	private DesignerStatusBar createStatusBar() {
		return new DesignerStatusBar();
	}

	// ------------------------------------------------------------------
	// Local Method - MenuBar
	// ------------------------------------------------------------------
	private JMenu createJMenu(String label, String mnemonic) {
		JMenu menu = new JMenu(label);
		// Only the first character of the mnemonic string is used. An empty string would make
		// charAt(0) throw StringIndexOutOfBoundsException.
		char c = mnemonic.charAt(0);
		menu.setMnemonic(c);
		return menu;
	}

	/**
	 * Create a submenu for the File menu.
	 * 
	 * @return The file menu.
	 */
	private JMenu createFileMenu() {
		ActionService actionService = (ActionService)mediator.getServices().find(ActionService.class);
		StudioService studioService = (StudioService)mediator.getServices().find(StudioService.class);
		
		final JMenu file = createJMenu(Messages.getString("ContentPane.File.Label"), Messages.getString("ContentPane.File.Mnemonic"));
		// FileMenuListener is called each time this menu is selected and receives this menu as the
		// event source.
		file.addMenuListener(new FileMenuListener());
		
		// Project items appear only in mode 0. The close, closeAll, property and exit items are
		// added in every mode.
		if (mediator.getMode() == 0) {
			// create new
			final JMenu create = createJMenu(Messages.getString("ContentPane.New.Label"), Messages.getString("ContentPane.New.Mnemonic"));
			create.add(actionService.getAction("createProject"));
			create.add(actionService.getAction("createFolder"));
			create.add(actionService.getAction("createScript"));
			create.add(actionService.getAction("createVariable"));
			file.add(create);
			file.addSeparator();

			// load project
			file.add(actionService.getAction("loadProject"));
			file.addSeparator();
			
			// commit project
			file.add(actionService.getAction("commitProject"));
			file.add(actionService.getAction("renameProject"));
			file.addSeparator();
			
			// close project
			file.add(actionService.getAction("closeProject"));
			file.addSeparator();
			
			// deploy project
			file.add(actionService.getAction("deployProject"));
			file.addSeparator();
			
			// generate project document
			file.add(actionService.getAction("generateProjectDocument"));
			
			// migration, only when the migration kit is installed
			if (studioService.isMigrationKitInstalled()) {
				file.addSeparator();
				file.add(actionService.getAction("migration"));
			}
			
			file.addSeparator();
		}
		// close editor menu
		file.add(actionService.getAction("close"));
		file.add(actionService.getAction("closeAll"));
		file.addSeparator();
		
		// property
		file.add(actionService.getAction("property"));
		file.addSeparator();
		
		// exit
		file.add(actionService.getAction("exit"));
		
		return file;
	}

	private JMenu createEditMenu() {
		final ActionService actionService = (ActionService)mediator.getServices().find(ActionService.class);

		final JMenu edit = createJMenu(Messages.getString("ContentPane.Edit.Label"), Messages.getString("ContentPane.Edit.Mnemonic"));
		edit.add(actionService.getAction("undo"));
		edit.add(actionService.getAction("redo"));
		edit.addSeparator();
		edit.add(actionService.getAction("cut"));
		edit.add(actionService.getAction("copy"));
		edit.add(actionService.getAction("paste"));
		edit.addSeparator();
		edit.add(actionService.getAction("delete"));
		edit.add(actionService.getAction("selectAll"));
		edit.addSeparator();
		edit.add(actionService.getAction("search"));

		return edit;
	}
	
	/**
	 * Keeps a radio item and its action's "selected" value in step both ways. A property change on
	 * the action sets the item, and any change on the item writes isSelected back into the action.
	 */
	private static JRadioButtonMenuItem createRadioButtonMenuItem(ActionService actionService, String actionKey) {
		final Action action = actionService.getAction(actionKey);
		final JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(action);
		// Only Boolean.TRUE selects the item at start. A null or non-Boolean value leaves it
		// unselected.
		if (Boolean.TRUE.equals(action.getValue("selected"))) {
			menuItem.setSelected(true);
		}
		action.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("selected".equals(evt.getPropertyName())) {
					Object newValue = evt.getNewValue();
					// New values that are not Boolean, including null, are ignored.
					if (newValue instanceof Boolean) {
						menuItem.setSelected(((Boolean)newValue).booleanValue());
					}
				}
			}
		});
		// A ChangeListener fires on any button model change, such as rollover, arm or press, not
		// just selection. The current isSelected value is therefore written back each time.
		menuItem.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				action.putValue("selected", menuItem.isSelected());
			}
		});
		return menuItem;
	}

	private JMenu createViewMenu() {
		final ActionService actionService = (ActionService)mediator.getServices().find(ActionService.class);

		final JMenu view = createJMenu(Messages.getString("ContentPane.View.Label"), Messages.getString("ContentPane.View.Mnemonic"));

		// showing flow menu
		final JCheckBoxMenuItem toggleProcessFlow = new JCheckBoxMenuItem(actionService.getAction("showProcessFlow"));
		// Both flow check boxes start selected whatever state their actions hold.
		toggleProcessFlow.setSelected(true);
		final JCheckBoxMenuItem toggleDataFlow = new JCheckBoxMenuItem(actionService.getAction("showDataFlow"));
		toggleDataFlow.setSelected(true);
		
		view.add(toggleProcessFlow);
		view.add(toggleDataFlow);
		view.addSeparator();
		
		// Grid menu
		final JRadioButtonMenuItem hideGrid = createRadioButtonMenuItem(actionService, "hideGrid");
		final JRadioButtonMenuItem show32x32Grid = createRadioButtonMenuItem(actionService, "show32x32Grid");
		final JRadioButtonMenuItem show16x16Grid = createRadioButtonMenuItem(actionService, "show16x16Grid");
		final JRadioButtonMenuItem show8x8Grid = createRadioButtonMenuItem(actionService, "show8x8Grid");
		// Grouping makes the four grid items mutually exclusive. Forcing hideGrid selected then
		// goes through that item's change listener and writes selected=true into the hideGrid
		// action.
		final ButtonGroup gridGroup = new ButtonGroup();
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
		final JCheckBoxMenuItem showExecutionLog = new JCheckBoxMenuItem(actionService.getAction("showExecutionLog"));
		final JCheckBoxMenuItem showErrorLog = new JCheckBoxMenuItem(actionService.getAction("showErrorLog"));
		final JCheckBoxMenuItem showDebugInfo = new JCheckBoxMenuItem(actionService.getAction("showDebugInfo"));
		final JCheckBoxMenuItem showTestData = new JCheckBoxMenuItem(actionService.getAction("showTestInput"));
		final JCheckBoxMenuItem showTestResult = new JCheckBoxMenuItem(actionService.getAction("showTestResult"));
		// viewerMenus and viewerIDs are parallel arrays. Entry i of each must refer to the same
		// viewer, because a check box is paired with its frame purely by index.
		final JCheckBoxMenuItem[] viewerMenus = { 
				showToolPalette,
				showProjectNavigator,
				showProperty,
				showExecutionHistory,
				showExecutionLog,
				showErrorLog,
				showDebugInfo,
				showTestData,
				showTestResult
		};

		final String[] viewerIDs = {
				PaletteViewer.class.getName(),
				ProjectExplorerViewer.class.getName(),
				PropertyViewer.class.getName(),
				HistoryViewer.class.getName(),
				LogViewer.class.getName(),
				ErrorLogViewer.class.getName(),
				DebugInfoViewer.class.getName(), 
				TestDataViewer.class.getName(), 
				TestResultViewer.class.getName() 
		};

		// A check box is added only when a frame with that key exists, so frames left out in modes
		// other than 0 get no entry.
		for (int i = 0, length = viewerMenus.length; i < length; i++) {
			DockableFrame frame = getDockingManager().getFrame(viewerIDs[i]);
			if (frame != null) {
				final JCheckBoxMenuItem menu = viewerMenus[i];
				// The initial tick comes from the layout loaded in the constructor. After that,
				// the listener keeps it in step as the frame is hidden or shown.
				menu.setSelected(!frame.isHidden());
				frame.addDockableFrameListener(new DockableFrameAdapter(){
					public void dockableFrameHidden(DockableFrameEvent e)
					{
						menu.setSelected(false);
					}
	
					public void dockableFrameShown(DockableFrameEvent e)
					{
						menu.setSelected(true);
					}
				});
				view.add(menu);
			}
		}

		view.addSeparator();

		// sort menu
		final JMenu sortMenu = new JMenu(Messages.getString("ContentPane.View.Sort.Label"));
		sortMenu.setMnemonic((Messages.getString("ContentPane.View.Sort.Mnemonic")).charAt(0));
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

	private JMenu createAlignMenu() {
		ActionService actionService = (ActionService)mediator.getServices().find(ActionService.class);

		JMenu execute = createJMenu(Messages.getString("ContentPane.Align.Label"), Messages.getString("ContentPane.Align.Mnemonic"));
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
		ActionService actionService = (ActionService)mediator.getServices().find(ActionService.class);

		JMenu execute = createJMenu(Messages.getString("ContentPane.Run.Label"), Messages.getString("ContentPane.Run.Mnemonic"));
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

	private JMenu createToolMenu() {
		ActionService actionService = (ActionService)mediator.getServices().find(ActionService.class);

		final JMenu tool = createJMenu(Messages.getString("ContentPane.Tool.Label"), Messages.getString("ContentPane.Tool.Mnemonic"));
		
		// The actions in this array are re-added after every tool-action update, so they always
		// stay at the bottom of the Tool menu.
		final Action[] protectedActions = {
				actionService.getAction("optionConfiguration")
		};
		for(Action protectedAction: protectedActions) {
			tool.add(protectedAction);
		}
		actionService.addActionServiceListener(new ActionServiceListener() {
			public void toolActionsUpdated(Action[] toolActions) {
				// Each update rebuilds the menu from scratch. Two tool actions give: tool1, tool2,
				// separator, optionConfiguration. A null or empty array leaves only the protected
				// actions, with no separator.
				tool.removeAll();
				if (toolActions != null && toolActions.length > 0) {
					for(Action action: toolActions) {
						tool.add(action);
					}
					tool.addSeparator();
				}
				
				for(Action protectedAction: protectedActions) {
					tool.add(protectedAction);
				}
			}
		});
		
		return tool;
	}

	private JMenu createHelpMenu() {
		ActionService actionService = (ActionService)mediator.getServices().find(ActionService.class);

		JMenu help = createJMenu(Messages.getString("ContentPane.Help.Label"), Messages.getString("ContentPane.Help.Mnemonic"));
		help.add(actionService.getAction("help"));
		help.addSeparator();
		help.add(actionService.getAction("version"));

		return help;
	}

	private JMenu createZenlatixInternalMenu() {
		ActionService actionService = (ActionService)mediator.getServices().find(ActionService.class);

		JMenu zenlatix = createJMenu(Messages.getString("ContentPane.ZenlatixInternal.Label"), Messages.getString("ContentPane.ZenlatixInternal.Mnemonic"));
		zenlatix.add(actionService.getAction("exportOperationInfo"));

		return zenlatix;
	}

	// ------------------------------------------------------------------
	// Local Class
	// ------------------------------------------------------------------
	/**
	 * ViewerPart of ScriptDesiger
	 */
	private class ViewerPart extends DockableFrame {
		/**
		 * Wraps a Viewer as a dockable frame keyed by the viewer's id. It takes the icon, titles
		 * and tooltip from the viewer and lets the viewer fill the frame's content pane.
		 */
		ViewerPart(final Viewer viewer) {
			super(viewer.getId());
			
			setFrameIcon(viewer.getIcon());
			setSlidingAutohide(false);
			setTitle(viewer.getTitle());
			setToolTipText(viewer.getTitleTooltip());
			setTabTitle(viewer.getTitle());
			
			viewer.createContent(getContentPane());
			
			addDockableFrameListener(new DockableFrameAdapter() {
				public void dockableFrameActivated(DockableFrameEvent e) {
					ActionService actionService = (ActionService)mediator.getServices().find(ActionService.class);
					// Delegates are cleared before this viewer installs its own, so shared actions
					// route to the frame activated last and not to the one before it.
					actionService.resetActionDelegates();
					viewer.setupActionDelegates(actionService);
				}
				
				public void dockableFrameDeactivated(DockableFrameEvent e) {
					// Checks every frame after a deactivation. If none is still active, activation
					// is handed back to the current editor.
					boolean frameActivated = false;
					Object[] allFrameNames = dockingManager.getAllFrameNames().toArray();
					for(Object frameName: allFrameNames) {
						DockableFrame frame = dockingManager.getFrame((String)frameName);
						if(frame.isActive()) {
							frameActivated = true;
							break;
						}
					}
					
					if(!frameActivated) {
						editorContainer.activateCurrentEditor();
					}
				}
			});
		}

		@Override
		public void setAutohideShowing(boolean autohideShowing) {
			try {
				super.setAutohideShowing(autohideShowing);
			} catch (PropertyVetoException e) {
				// ignore
			}
		}
	}
	
	/**
	 * Reports progress only through the status bar: setStarted sets 0, and setFinished sets 100
	 * and clears the message.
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
	 * status bar implementation of seditor
	 */
	private class DesignerStatusBar extends StatusBar {
		private final LabelStatusBarItem messageLabel = new LabelStatusBarItem();
		private final ProgressStatusBarItem progressBar;
		
		DesignerStatusBar() {
			// The message label asks for 600 pixels of width, which leaves the progress item the
			// rest of the bar.
			messageLabel.setPreferredWidth(600);
			progressBar = new ProgressStatusBarItem();
			// The progress item is indeterminate, and its percentage text is turned off.
			progressBar.setIndeterminate(true);
			progressBar.getProgressBar().setStringPainted(false);
			
			add(messageLabel);
			add(progressBar);
		}
		
		void setMessage(String msg) {
			messageLabel.setText(msg);
		}
		
		void setCurrentPercent(int value) {
			progressBar.setProgress(value);
		}
	}
	
	/**
	 * Menu listener for the file menu.
	 */
	private class FileMenuListener implements MenuListener {
		public FileMenuListener() {
		}

		public void menuSelected(MenuEvent e) {
			updateRecentProjectMenu((JMenu)e.getSource());
		}

		public void menuDeselected(MenuEvent e) {
		}

		public void menuCanceled(MenuEvent e) {
		}
		
		void updateRecentProjectMenu(JMenu menu) {
		}
	}
}
