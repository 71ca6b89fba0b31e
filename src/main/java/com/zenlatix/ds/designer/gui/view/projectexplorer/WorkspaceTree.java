/*
 * Shows the designer workspace as a Swing tree of projects, folders, scripts and variables, and
 * keeps the tree in step with the shared services. The constructor adds the selection and mouse
 * listeners and the Enter binding. init wires listeners to ContextService, the workspace model and
 * SelectionService, installs a WorkspaceTreeModel, expands project rows and builds one context
 * menu per node kind, so init must run before the tree is used. Tree selections are published to
 * SelectionService, and SelectionService selections are mirrored back into the tree. Enter and
 * double-click both go to SelectionService.activate, and a popup-trigger click selects the node
 * under the mouse and shows the menu for its model type.
 */
package com.zenlatix.ds.designer.gui.view.projectexplorer;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.StatusChangeEvent;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.extension.ExtensionUtil;
import com.zenlatix.ds.designer.gui.DesignerTree;
import com.zenlatix.ds.designer.model.FolderModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ContextServiceListenerAdapter;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionListener;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Tree of Workspace.
 *
 */
class WorkspaceTree extends DesignerTree {

    /**
     * Set in init and read by activateSelectedObject and showPopup, so Enter, double-click and
     * right-click handling all depend on init having run.
     */
    private Services services;
    /**
     * Each popup is built once in init and reused for every right-click; projectPopup and
     * testProjectPopup differ only in the batch test entry.
     */
    private ProjectPopup projectPopup;
    private ProjectPopup testProjectPopup;
    private FolderPopup folderPopup;
    private ScriptPopup scriptPopup;
    private VariablePopup variablePopup;

    /** Constructs an instance. */
    WorkspaceTree() {
        setName("WorkspaceTree");
        
        // set selection listener.
        addTreeSelectionListener(new TreeSelectionListenerImpl());
        // One listener serves both popup triggers and double-click activation.
        addMouseListener(new WorkspaceMouseListener());
        
        // set key stroke actions.
        final String activateSelectedKey = "activateSelected";
        // Enter finds the action through this key in the action map. The binding goes into the
        // tree's default input map, so it fires only while the tree has focus.
        getActionMap().put(activateSelectedKey, new ActivateSelectedAction());
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), activateSelectedKey);
    }

    /**
     * @see com.zenlatix.ds.designer.gui.DesignerTree#init(com.zenlatix.ds.client.common.Services)
     */
    @Override
    public void init(Services services) {
        // super.init runs before anything else here. The rest of the method, including the popup
        // constructors, fetches services through getServices().
        super.init(services);

        Assert.notNull(services, "Services");
        this.services = services;

        // listener for synchronizing editing state.
        final ContextService contextService = services.find(ContextService.class);
        // Keeps the editing flag exclusive: on every change, each script in the workspace is
        // cleared first and then only the new script is set, so a null argument leaves no script
        // editing.
        contextService.addListener(new ContextServiceListenerAdapter() {
            // synchronize editing script.
            public void editingScriptChanged(ScriptModel script) {
                // set all scripts to be non-editing.
                for (ClientModel child : ClientModelUtil.getAllChildren(contextService.getWorkspace())) {
                    if (child instanceof ScriptModel) {
                        ScriptModel childScript = (ScriptModel) child;
                        childScript.setEditing(false);
                    }
                }
                // if new editing script exists, make it editing.
                if (script != null) {
                    script.setEditing(true);
                }
            }
        });
        
        // set whether tree is editable according to mode.
        setEditable(contextService.getMode() == 0);
        
        // listen to the change of the workspace's status message.
        WorkspaceModel workspace = contextService.getWorkspace();
        // A status change on the workspace only repaints the whole tree so that drawn nodes pick
        // up the new status; the tree model is not touched.
        workspace.addStatusChangeListener(new StatusChangeListener() {
            public void statusChanged(StatusChangeEvent event) {
                // redraw tree.
                WorkspaceTree.this.repaint();
            }
        });
        
        // listen to the workspace to expand newly added projects.
        workspace.addContainerListener(new ClientContainerListener() {
            // Only projects are auto-expanded; folders, scripts and variables added later keep
            // their collapsed state.
            public void added(ClientContainerEvent event) throws Exception {
                ClientModel added = event.getAdded();
                if (added instanceof ProjectModel) {
                    // Scans the rows visible at this moment and expands the one whose node is the
                    // added project itself, compared by identity. If the project has no row yet,
                    // nothing is expanded.
                    int length = getRowCount();
                    for (int i = 0; i < length; i++) {
                        TreePath path = getPathForRow(i);
                        Object lastPathComponent = path.getLastPathComponent();
                        if (lastPathComponent == added) {
                            expandPath(path);
                        }
                    }
                }
            }
        });
        
        // synchronize tree selection with SelectionService.
        SelectionService selectionService = services.find(SelectionService.class);
        // This listener covers the SelectionService-to-tree direction; the reverse direction is
        // TreeSelectionListenerImpl, added in the constructor.
        selectionService.addListener(new SelectionListenerImpl());
        
        // The model must be installed before the row scan below, because the rows come from it.
        WorkspaceTreeModel model = new WorkspaceTreeModel(workspace, getServices());
        setModel(model);
        
        // Walks rows from 0 up to the count taken here and expands the project rows it meets, so
        // the top level of the workspace is open on first display.
        int length = getRowCount();
        for (int i = 0; i < length; i++) {
            TreePath path = getPathForRow(i);
            Object lastPathComponent = path.getLastPathComponent();
            if (lastPathComponent instanceof ProjectModel) {
                expandPath(path);
            }
        }

        // The popup constructors read the context mode and the team-development setting while they
        // are built. Their contents are therefore fixed from here on, and later changes to either
        // setting do not alter them.
        projectPopup = new ProjectPopup(false);
        testProjectPopup = new ProjectPopup(true);
        scriptPopup = new ScriptPopup();
        variablePopup = new VariablePopup();
        folderPopup = new FolderPopup();

        // The clipboard shortcuts reuse the same cut, copy and paste action objects that the
        // popups show.
        ActionService actionService = getServices().find(ActionService.class);

        // --- set keyboard shortcut.
        final InputMap map = getInputMap();
        
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK), actionService.getAction("cut"));
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK), actionService.getAction("copy"));
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK), actionService.getAction("paste"));
        // ---
        
        // customize popups for extensions.
        ExtensionUtil.customizeProjectContextMenu(services, projectPopup);
        // Extensions customize the popups only after their built-in items are in place.
        ExtensionUtil.customizeFolderContextMenu(services, folderPopup);
        ExtensionUtil.customizeProjectContextMenu(services, scriptPopup);
    }

    /** Selects the node corresponding to the Selection. */
    private class SelectionListenerImpl implements SelectionListener {

        /** @see com.zenlatix.ds.gui.comp.selection.SelectionListener#selected(Selection) */
        public void selected(Selection selection) {
            // Objects of any type that isSupportedModel rejects leave the tree selection as it is.
            Object selected = selection.getSelection();
            if (!WorkspaceTreeModel.isSupportedModel(selected)) {
                // If model is not supported, then does not change the selection state.
                return;
            }
            WorkspaceTreeModel workspace = (WorkspaceTreeModel) WorkspaceTree.this.getModel();
            ClientContainerModel root = (ClientContainerModel) workspace.getRoot();
            
            // Tree does not show a node if a parent node is not expanded.
            // So the each node must be checked for the right selection.
            ClientModel[] children = ClientModelUtil.getAllChildren(root);
            // Searches every descendant of the root rather than only the visible rows, so a node
            // inside a collapsed folder is still found.
            int length = children.length;
            for (int i = 0; i < length; i++) {
                if (children[i] == selected) {
                    // The TreePath is rebuilt from the model's own path from the root. With
                    // JTree's default expandsSelectedPaths, setSelectionPath then opens the
                    // ancestors so the node becomes visible.
                    TreePath selectionPath = new TreePath(children[i].getPath());
                    WorkspaceTree.this.setSelectionPath(selectionPath);
                    // Only the first identical match is used; a selection that is not found under
                    // the root leaves the tree unchanged.
                    break;
                }
            }
        }

        /** @see com.zenlatix.ds.gui.comp.selection.SelectionListener#activated(Selection) */
        public void activated(Selection selection) {
        }

    }

    /** Handles the change of the selection of the tree to SelectionService. */
    private class TreeSelectionListenerImpl implements TreeSelectionListener {

        /** @see javax.swing.event.TreeSelectionListener#valueChanged(TreeSelectionEvent) */
        public void valueChanged(TreeSelectionEvent e) {
            // The lead path is the node selected most recently; null means the tree selection was
            // cleared.
            TreePath treePath = e.getNewLeadSelectionPath();
            if (treePath == null) {
                ContextService contextService = WorkspaceTree.this.getServices().find(ContextService.class);
                // On a clear, the selected project and script in ContextService are reset and
                // SelectionService is not called.
                contextService.setSelectedProject(null);
                contextService.setSelectedScript(null);
                return;
            }
            Object component = treePath.getLastPathComponent();
            
            // The cast relies on every node of this tree's model being a ClientModel.
            ClientModel model = (ClientModel) component;
            SelectionService selectionService = WorkspaceTree.this.getServices().find(SelectionService.class);
            selectionService.select(new Selection(model));
        }

    }

    /**
     * Wraps whatever getSelectedObject returns in a Selection and activates it. This is shared by
     * the Enter action and double-click, and it relies on the services field set in init.
     */
    private void activateSelectedObject() {
        SelectionService selectionService = services.find(SelectionService.class);
        selectionService.activate(new Selection(getSelectedObject()));
    }
    
    /**
     * Listener of context menu action. 
     */
    private class WorkspaceMouseListener extends MouseAdapter {

        /** @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent) */
        public void mouseReleased(MouseEvent e) {
            // isPopupTrigger is true on press on some platforms and on release on others, so
            // pressed, released and clicked all check it.
            showPopup(e);
        }

        /** @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent) */
        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        /** @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent) */
        public void mouseClicked(MouseEvent e) {
            // The second click of a double-click activates the node. JTree has already selected
            // the node on the first press, so the object activated is the one clicked.
            if (e.getClickCount() == 2) {
                activateSelectedObject();
            } else {
                showPopup(e);
            }
        }

        private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                // The closest row is used, so a right-click beside or below the nodes still hits
                // the nearest node; null comes back only when the tree has no rows.
                TreePath path = getClosestPathForLocation(e.getX(), e.getY());
                if (path == null) {
                    return;
                }
                
                // This forces the node under the mouse to be selected.
                setSelectionPath(path);
                
                // setSelectionPath raises a tree selection event only when the selection actually
                // changes. This check also republishes the node to SelectionService when it is not
                // already current there, covering the case where the tree selection was unchanged.
                ClientModel model = (ClientModel) path.getLastPathComponent();
                SelectionService selectionService = services.find(SelectionService.class);
                if (model != selectionService.getCurrent().getSelection()) {
                    selectionService.select(new Selection(model));
                }
                // Test projects get the variant with batch test. Nodes of any other type show no
                // popup.
                if (model instanceof ProjectModel) {
                    if (((ProjectModel) model).isTestProject()) {
                        testProjectPopup.show(WorkspaceTree.this, e.getX(), e.getY());
                    } else {
                        projectPopup.show(WorkspaceTree.this, e.getX(), e.getY());
                    }
                } else if (model instanceof FolderModel) {
                    folderPopup.show(WorkspaceTree.this, e.getX(), e.getY());
                } else if (model instanceof ScriptModel) {
                    scriptPopup.show(WorkspaceTree.this, e.getX(), e.getY());
                } else if (model instanceof VariableModel) {
                    variablePopup.show(WorkspaceTree.this, e.getX(), e.getY());
                }
            }
        }

    }

    /**
     * Reached through the "activateSelected" action-map key that the constructor binds to Enter.
     */
    private class ActivateSelectedAction extends AbstractAction {

        /** @see java.awt.event.ActionListener#actionPerformed(ActionEvent) */
        public void actionPerformed(ActionEvent e) {
            WorkspaceTree.this.activateSelectedObject();
        }

    }

    /**
     * POPUP menu for Project.
     */
    private class ProjectPopup extends JPopupMenu {

        /** @throws java.lang.NullPointerException if services object is <code>null</code>. */
        ProjectPopup(boolean test) {
            // The context mode is read once here. In mode 0 the full editing menu is built;
            // otherwise only batch test (for test projects) and Property remain.
            ActionService actionService = WorkspaceTree.this.getServices().find(ActionService.class);
            ContextService contextService = WorkspaceTree.this.getServices().find(ContextService.class);
            StudioService studioService = WorkspaceTree.this.getServices().find(StudioService.class);

            if (contextService.getMode() == 0) {
                JMenu createMenu = new JMenu(Messages.getString("WorkspaceTree.New.Label"));
                createMenu.add(actionService.getAction("createFolder"));
                createMenu.add(actionService.getAction("createScript"));
                add(createMenu);

                addSeparator();
                add(actionService.getAction("paste"));

                addSeparator();
                add(actionService.getAction("delete"));

                addSeparator();
                JMenu sortMenu = new JMenu(Messages.getString("WorkspaceTree.View.Sort.Label"));
                // The mnemonic is the first character of the localized string, so that string must
                // not be empty.
                sortMenu.setMnemonic(Messages.getString("WorkspaceTree.View.Sort.Mnemonic").charAt(0));
                sortMenu.add(actionService.getAction("sortWorkspaceByName"));
                sortMenu.add(actionService.getAction("sortWorkspaceByCreationDate"));
                sortMenu.add(actionService.getAction("sortWorkspaceByLastUpdateDate"));
                add(sortMenu);
                addSeparator();
                add(actionService.getAction("closeProject"));

                addSeparator();
                // The team submenu and its trailing separator appear only when team development is
                // enabled in the studio context.
                if (studioService.getStudioContext().isTeamDevelopmentEnabled()) {
                    JMenu team = new JMenu(Messages.getString("WorkspaceTree.TeamDevelopment.Label"));
                    team.add(actionService.getAction("commitProject"));
                    team.add(actionService.getAction("updateProject"));
                    team.addSeparator();
                    team.add(actionService.getAction("restoreProjectWithLatestVersion"));
                    team.addSeparator();
                    // The conflict submenu takes its label from the projectConflictSolution
                    // action.
                    JMenu conflict = new JMenu(actionService.getAction("projectConflictSolution"));
                    conflict.add(actionService.getAction("showProjectConflictState"));
                    conflict.add(actionService.getAction("restoreProjectWithLatestVersion"));
                    conflict.add(actionService.getAction("resetProjectConflictState"));
                    conflict.addSeparator();
                    conflict.add(actionService.getAction("restoreCustomLogicWithLatestVersion"));
                    conflict.add(actionService.getAction("resetCustomLogicConflictState"));
                    team.add(conflict);
                    add(team);
                    
                    addSeparator();
                }
                add(actionService.getAction("deployProject"));
                
                addSeparator();
                add(actionService.getAction("restoreProject"));

                addSeparator();
                // Each popup gets its own submenu instance from createPSPDataFlowMenu.
                add(createPSPDataFlowMenu());
                
                addSeparator();
                add(actionService.getAction("generateProjectDocument"));

                addSeparator();
            }
            
            if (test) {
                add(actionService.getAction("batchTest"));
                addSeparator();
            }
            
            add(actionService.getAction("property"));
        }

    }

    /**
     * POPUP menu for Folder.
     */
    private class FolderPopup extends JPopupMenu {

        /** @throws java.lang.NullPointerException if services object is <code>null</code>. */
        FolderPopup() {
            // Outside mode 0 a folder offers only Property. Mode 0 adds creation, clipboard,
            // delete, sort and PSP data flow items.
            ActionService actionService = WorkspaceTree.this.getServices().find(ActionService.class);
            ContextService contextService = WorkspaceTree.this.getServices().find(ContextService.class);

            if (contextService.getMode() == 0) {
                JMenu createMenu = new JMenu(Messages.getString("WorkspaceTree.New.Label"));
                createMenu.add(actionService.getAction("createFolder"));
                createMenu.add(actionService.getAction("createScript"));
                add(createMenu);

                addSeparator();
                add(actionService.getAction("cut"));
                add(actionService.getAction("copy"));
                add(actionService.getAction("paste"));

                addSeparator();
                add(actionService.getAction("delete"));

                addSeparator();
                JMenu sortMenu = new JMenu(Messages.getString("WorkspaceTree.View.Sort.Label"));
                sortMenu.setMnemonic(Messages.getString("WorkspaceTree.View.Sort.Mnemonic").charAt(0));
                sortMenu.add(actionService.getAction("sortWorkspaceByName"));
                sortMenu.add(actionService.getAction("sortWorkspaceByCreationDate"));
                sortMenu.add(actionService.getAction("sortWorkspaceByLastUpdateDate"));
                add(sortMenu);

                addSeparator();
                add(createPSPDataFlowMenu());
                
                addSeparator();
            }
            
            add(actionService.getAction("property"));
        }

    }

    /**
     * POPUP menu for Script.
     */
    private class ScriptPopup extends JPopupMenu {

        /** @throws java.lang.NullPointerException if services object is <code>null</code>. */
        ScriptPopup() {
            // Mode 0 is checked in three separate places so that the editing items interleave with
            // the items shown in every mode: open, export, restore, compare, document generation
            // and Property.
            ActionService actionService = WorkspaceTree.this.getServices().find(ActionService.class);
            ContextService contextService = WorkspaceTree.this.getServices().find(ContextService.class);
            StudioService studioService = WorkspaceTree.this.getServices().find(StudioService.class);

            if (contextService.getMode() == 0) {
                JMenu createMenu = new JMenu(Messages.getString("WorkspaceTree.New.Label"));
                createMenu.add(actionService.getAction("createVariable"));
                add(createMenu);
                
                addSeparator();
            }

            add(actionService.getAction("open"));
            
            addSeparator();
            if (contextService.getMode() == 0) {
                add(actionService.getAction("cut"));
                add(actionService.getAction("copy"));
                add(actionService.getAction("paste"));

                addSeparator();
                add(actionService.getAction("delete"));

                addSeparator();
                ServerService serverService = WorkspaceTree.this.getServices().find(ServerService.class);

                // If the license type lookup throws, the exception is swallowed, the lock and
                // unlock items and their separator are left out, and building continues with
                // findScriptUsages. A license type of 2 also leaves them out.
                try {
                    if (serverService.getLicenseType() != 2) {
                        add(actionService.getAction("lockScript"));
                        add(actionService.getAction("unlockScript"));
                        
                        addSeparator();
                    }
                } catch (Exception e) {
                    // ignores
                }
                add(actionService.getAction("findScriptUsages"));

                addSeparator();
                // As in ProjectPopup, the team submenu is added only when team development is
                // enabled, and here only in mode 0.
                if (studioService.getStudioContext().isTeamDevelopmentEnabled()) {
                    JMenu team = new JMenu(Messages.getString("WorkspaceTree.TeamDevelopment.Label"));
                    team.add(actionService.getAction("restoreScriptWithLatestVersion"));
                    team.add(actionService.getAction("restoreScriptFromLocalHistory"));
                    team.addSeparator();
                    JMenu conflict = new JMenu(actionService.getAction("scriptConflictSolution"));
                    conflict.add(actionService.getAction("showScriptConflictState"));
                    conflict.add(actionService.getAction("restoreScriptWithLatestVersion"));
                    conflict.add(actionService.getAction("resetScriptConflictState"));
                    team.add(conflict);
                    add(team);
                    
                    addSeparator();
                }
            }

            add(actionService.getAction("exportScriptExecutionXML"));
            
            addSeparator();
            add(actionService.getAction("restoreScript"));

            if (contextService.getMode() == 0) {
                addSeparator();
                add(createPSPDataFlowMenu());
            }
            
            addSeparator();
            add(actionService.getAction("compareScripts"));

            addSeparator();
            add(actionService.getAction("generateScriptDocument"));

            addSeparator();
            add(actionService.getAction("property"));
        }

    }

    /**
     * POPUP menu for Variable.
     */
    private class VariablePopup extends JPopupMenu {

        /** @throws java.lang.NullPointerException if services object is <code>null</code>. */
        VariablePopup() {
            // Outside mode 0 only Property is shown.
            ActionService actionService = WorkspaceTree.this.getServices().find(ActionService.class);
            ContextService contextService = WorkspaceTree.this.getServices().find(ContextService.class);

            if (contextService.getMode() == 0) {
                add(actionService.getAction("cut"));
                add(actionService.getAction("copy"));
                add(actionService.getAction("paste"));
                
                addSeparator();
                add(actionService.getAction("delete"));
                
                addSeparator();
            }
            
            add(actionService.getAction("property"));
        }

    }

    /**
     * Builds a new JMenu on each call because a Swing component can have only one parent, and the
     * project, folder and script popups each need their own copy.
     */
    private JMenu createPSPDataFlowMenu() {
        ActionService actionService = WorkspaceTree.this.getServices().find(ActionService.class);
        JMenu pspDataFlowMenu = new JMenu(Messages.getString("WorkspaceTree.PSPDataFlow.Label"));
        pspDataFlowMenu.add(actionService.getAction("enablePSPDataFlow"));
        pspDataFlowMenu.add(actionService.getAction("disablePSPDataFlow"));
        return pspDataFlowMenu;
    }
    
}
