/*
 * Shows execution history nodes in a Swing tree and turns the selection into updates of the
 * surrounding views. The constructor installs the renderer, a model listener, a selection listener
 * and a popup trigger. init must then be called with the view's services to build the ActionMap,
 * InputMap and popup menu. On selection, the selected nodes' log messages go to the log services.
 * The last selected node's variable snapshot goes to the debug service, and a selected
 * ComponentNode's component goes to the selection service. Actions expand or fold nodes, dispose
 * script history, copy logs and jump between non-OK nodes.
 */
package com.zenlatix.ds.designer.gui.view.history;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.DebugService;
import com.zenlatix.ds.designer.service.ErrorLogService;
import com.zenlatix.ds.designer.service.LogMessage;
import com.zenlatix.ds.designer.service.LogService;
import com.zenlatix.ds.designer.service.VariableSnapshot;
import com.zenlatix.ds.gui.comp.AbstractPopupListener;
import com.zenlatix.ds.gui.comp.ActionMapUtil;
import com.zenlatix.ds.gui.comp.InputMapUtil;
import com.zenlatix.ds.gui.comp.ScaledIcon;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTree;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModel;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree over a ClientModelTreeModel. The selection-based methods cast selected nodes to
 * HistoryTreeNode, and RemoveAllAction casts the root, so the model must hold HistoryTreeNode
 * instances.
 */
class HistoryTree extends ClientModelTree {
    /**
     * Keys under which createActionMap stores the actions. init reads them back to fill the popup
     * menu, and the selection listener looks up the remove action by its key.
     */
    private static final String ACTION_KEY_FOLD_ALL = "foldAll"; //$NON-NLS-1$

    private static final String ACTION_KEY_EXPAND_ALL = "expandAll"; //$NON-NLS-1$

    private static final String ACTION_KEY_FOLD = "fold"; //$NON-NLS-1$

    private static final String ACTION_KEY_EXPAND = "expand"; //$NON-NLS-1$

    private static final String ACTION_KEY_REMOVE = "remove"; //$NON-NLS-1$

    private static final String ACTION_KEY_REMOVE_ALL = "removeAll"; //$NON-NLS-1$

    private static final String ACTION_KEY_COPY_LOG = "copyLog"; //$NON-NLS-1$

    private static final String ACTION_KEY_JUMP_TO_NEXT_ERROR = "jumpToNextError"; //$NON-NLS-1$

    private static final String ACTION_KEY_JUMP_TO_PREV_ERROR = "jumpToPrevError"; //$NON-NLS-1$

    /**
     * Set by init and null until then; the selection listener checks for null before using it.
     */
    private Services services;

    /**
     * Built in init and shown by the mouse listener registered in the constructor, so init must
     * run before the first popup trigger.
     */
    private JPopupMenu popup;

    /**
     * Constructor for HistoryTree.
     * 
     */
    HistoryTree (ClientModelTreeModel model) {
        super (model);
        setCellRenderer (new HistoryNodeTreeCellRenderer ());
        // The root is hidden, so its children appear as the top-level rows.
        setRootVisible (false);

        // Listens on the model so that each insertion scrolls the new node into view.
        getModel ().addTreeModelListener (new TreeModelListenerImpl ());
        addTreeSelectionListener (new TreeSelectionListenerImpl ());
        // AbstractPopupListener decides when a mouse event is a popup trigger and then calls
        // showPopup with the position.
        addMouseListener (new AbstractPopupListener () {
            public void showPopup (Component invoker, int x, int y) {
                popup.show (invoker, x, y);
            }
        });
    }

    /**
     * Initializes this instance. Registers the actions of this tree on the ActionMap and the
     * InputMap and creates the popup menu.
     * 
     * @param services
     *        services of the view.
     */
    void init (Services services) {
        // Fails fast on null, because every action and listener looks its services up from this
        // field.
        Assert.notNull (services, "Services"); //$NON-NLS-1$
        this.services = services;

        // The context mode decides below whether the remove entries are offered in the popup.
        ContextService contextService = services.find (ContextService.class);

        // The InputMap is built from the combined action map and registered for
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT. Its bindings apply while this tree or a component
        // inside it has focus.
        ActionMap am = ActionMapUtil.createActionMap (this, createActionMap ());
        setActionMap (am);
        setInputMap (WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, InputMapUtil.createInputMap (am));

        // Create popup menu for this.
        popup = new JPopupMenu ();
        popup.add (am.get (ACTION_KEY_EXPAND));
        popup.add (am.get (ACTION_KEY_FOLD));
        popup.addSeparator ();
        popup.add (am.get (ACTION_KEY_EXPAND_ALL));
        popup.add (am.get (ACTION_KEY_FOLD_ALL));
        // Remove and remove-all appear in the menu only when the context service reports mode 0.
        // In any other mode they stay in the ActionMap but are left out of the menu.
        if (contextService.getMode () == 0) {
            popup.addSeparator ();
            popup.add (am.get (ACTION_KEY_REMOVE));
            popup.add (am.get (ACTION_KEY_REMOVE_ALL));
        }
        popup.addSeparator ();
        popup.add (am.get (ACTION_KEY_COPY_LOG));
        popup.addSeparator ();
        popup.add (am.get (ACTION_KEY_JUMP_TO_PREV_ERROR));
        popup.add (am.get (ACTION_KEY_JUMP_TO_NEXT_ERROR));
    }

    /**
     * Creates one instance of each action; as inner classes they act on this tree's selection and
     * model.
     */
    private ActionMap createActionMap () {
        ActionMap am = new ActionMap ();
        am.put (ACTION_KEY_FOLD_ALL, new FoldAllAction ());
        am.put (ACTION_KEY_EXPAND_ALL, new ExpandAllAction ());
        am.put (ACTION_KEY_FOLD, new FoldAction ());
        am.put (ACTION_KEY_EXPAND, new ExpandAction ());
        am.put (ACTION_KEY_REMOVE, new RemoveAction ());
        am.put (ACTION_KEY_REMOVE_ALL, new RemoveAllAction ());
        am.put (ACTION_KEY_COPY_LOG, new CopyLogAction ());
        am.put (ACTION_KEY_JUMP_TO_NEXT_ERROR, new JumpToNextErrorAction ());
        am.put (ACTION_KEY_JUMP_TO_PREV_ERROR, new JumpToPrevErrorAction ());
        return am;
    }

    /**
     * Overlays the small error image at the fixed offset (0, 8) on the graphics passed in. Both
     * node icons call this after painting their base image when the node's status severity is
     * ERROR.
     */
    private static void drawError (Graphics g) {
        Image error = ResourceManager.getImageIcon ("Error_verySmall.png").getImage (); //$NON-NLS-1$

        g.drawImage (error, 0, 8, null);
    }

    /**
     * Collects the selection's log messages, sorted. Returns an empty array when nothing is
     * selected. With one selected node, it gathers that node's messages plus those of every node
     * ClientModelUtil.getAllChildren returns for it. With several, it takes only each selected
     * node's own messages. Used by the copy action and to fill the log views.
     */
    LogMessage[] getSelectionLogMessages () {
        TreePath[] selectionPaths = getSelectionPaths ();
        if (selectionPaths == null) {
            return new LogMessage[0];
        }

        List<LogMessage> logList = new ArrayList<LogMessage> ();
        if (selectionPaths.length == 1) {
            HistoryTreeNode history = (HistoryTreeNode) selectionPaths[0].getLastPathComponent ();
            ClientModel[] children = ClientModelUtil.getAllChildren (history);
            logList.addAll (Arrays.asList (history.getLogMessages ()));
            // Each child is cast to HistoryTreeNode, so that part of the tree must hold only such
            // nodes.
            for (ClientModel child : children) {
                HistoryTreeNode childHistoryNode = (HistoryTreeNode) child;
                logList.addAll (Arrays.asList (childHistoryNode.getLogMessages ()));
            }
        } else {
            // getSelectedHistoryNode() handles only the last item if multiple selection.
            for (TreePath path : getSelectionPaths ()) {
                HistoryTreeNode history = (HistoryTreeNode) path.getLastPathComponent ();
                logList.addAll (Arrays.asList (history.getLogMessages ()));
            }
        }
        // Sorting merges messages from several nodes into one list ordered by LogMessage's natural
        // ordering.
        Collections.sort (logList);
        return logList.toArray (new LogMessage[0]);
    }

    /**
     * Returns the node of the last selected path, or null when nothing is selected; earlier paths
     * of a multiple selection are ignored.
     */
    private HistoryTreeNode getSelectedHistoryNode () {
        TreePath[] selectionPaths = getSelectionPaths ();
        if (selectionPaths == null || selectionPaths.length < 1) {
            return null;
        }

        TreePath selectionPath = selectionPaths[selectionPaths.length - 1];
        return (HistoryTreeNode) selectionPath.getLastPathComponent ();
    }

    /**
     * Copies the selection's log messages as text, one per line. Each line is the message followed
     * directly by its failure's message when there is one.
     */
    private class CopyLogAction extends AbstractAction {
        CopyLogAction () {
            super (Messages.getString ("HistoryTree.CopyLog")); //$NON-NLS-1$
            putValue (SMALL_ICON, getImageIcon ());
            putValue (MNEMONIC_KEY, KeyEvent.VK_C);
            putValue (ACCELERATOR_KEY, KeyStroke.getKeyStroke (KeyEvent.VK_C, InputEvent.CTRL_MASK));
        }

        /**
         * Runs while the action is constructed, which happens in createActionMap during init after
         * services has been set.
         */
        private ImageIcon getImageIcon () {
            StudioService studioService = services.find (StudioService.class);
            return studioService.getStudioContext ().getStudioResources ().getCopySmallIcon ();
        }

        public void actionPerformed (ActionEvent e) {
            StringBuilder sb = new StringBuilder ();
            for (LogMessage log : getSelectionLogMessages ()) {
                sb.append (log.getMessage ());
                if (log.getFailure () != null) {
                    sb.append (log.getFailure ().getMessage ());
                }
                // Uses the platform line separator so pasted text matches the local convention.
                sb.append (System.getProperty ("line.separator")); //$NON-NLS-1$
            }

            Clipboard clipboard = Toolkit.getDefaultToolkit ().getSystemClipboard ();
            StringSelection selection = new StringSelection (sb.toString ());
            // The StringSelection is also passed as clipboard owner, so it is notified if other
            // contents replace it.
            clipboard.setContents (selection, selection);
        }
    }

    /**
     * Selects the first node after the current one, in the order getAllChildren gives for the
     * root, whose status is not STATUS_OK. With no selection the search starts at the first node.
     * If no such node follows the selection, nothing changes, as the search does not wrap around.
     */
    private class JumpToNextErrorAction extends AbstractAction {
        JumpToNextErrorAction () {
            super (Messages.getString ("HistoryTree.JumpToNextError")); //$NON-NLS-1$
            putValue (MNEMONIC_KEY, KeyEvent.VK_N);
            putValue (ACCELERATOR_KEY, KeyStroke.getKeyStroke (KeyEvent.VK_PERIOD, InputEvent.CTRL_MASK));
        }

        public void actionPerformed (ActionEvent e) {
            // skip stays true until the loop passes the selected node, so that node and every node
            // before it are not candidates.
            boolean skip = true;
            TreePath selectionPath = getSelectionPath ();
            ClientModel selected = null;
            if (selectionPath != null) {
                selected = (ClientModel) selectionPath.getLastPathComponent ();
            } else {
                skip = false;
            }

            TreeModel historyTreeModel = getModel ();
            ClientContainerModel root = (ClientContainerModel) historyTreeModel.getRoot ();
            for (ClientModel model : ClientModelUtil.getAllChildren (root)) {
                if (!skip) {
                    // The check compares by reference against the STATUS_OK constant.
                    if (model.getStatus () != Status.STATUS_OK) {
                        // Builds the path from the model's own ancestor chain, then selects and
                        // scrolls to it. Selecting fires the selection listener, which refreshes
                        // the log, debug and selection views.
                        TreePath path = new TreePath (model.getPath ());
                        setSelectionPath (path);
                        scrollPathToVisible (path);
                        break;
                    }
                } else {
                    if (model == selected) {
                        skip = false;
                    }
                }
            }
        }
    }

    /**
     * Same search as JumpToNextErrorAction but over the reversed list, so it finds the nearest
     * non-OK node before the selection. Example: for A, B (error), C (selected), D (error), next
     * finds D and previous finds B.
     */
    private class JumpToPrevErrorAction extends AbstractAction {
        JumpToPrevErrorAction () {
            super (Messages.getString ("HistoryTree.JumpToPrevError")); //$NON-NLS-1$
            putValue (MNEMONIC_KEY, KeyEvent.VK_P);
            putValue (ACCELERATOR_KEY, KeyStroke.getKeyStroke (KeyEvent.VK_COMMA, InputEvent.CTRL_MASK));
        }

        public void actionPerformed (ActionEvent e) {
            boolean skip = true;
            TreePath selectionPath = getSelectionPath ();
            ClientModel selected = null;
            if (selectionPath != null) {
                selected = (ClientModel) selectionPath.getLastPathComponent ();
            } else {
                skip = false;
            }

            TreeModel historyTreeModel = getModel ();
            ClientContainerModel root = (ClientContainerModel) historyTreeModel.getRoot ();
            // Arrays.asList wraps the array from getAllChildren, and reverse then reorders that
            // array in place.
            List<ClientModel> childList = Arrays.asList (ClientModelUtil.getAllChildren (root));
            Collections.reverse (childList);
            for (ClientModel model : childList) {
                if (!skip) {
                    if (model.getStatus () != Status.STATUS_OK) {
                        TreePath path = new TreePath (model.getPath ());
                        setSelectionPath (path);
                        scrollPathToVisible (path);
                        break;
                    }
                } else {
                    if (model == selected) {
                        skip = false;
                    }
                }
            }
        }
    }

    /**
     * For each selected node, disposes the ScriptNode it belongs to: the node itself if it is one,
     * otherwise its nearest ScriptNode ancestor. Nodes with no ScriptNode above them are skipped.
     * A failure shows an error dialog and the loop goes on with the next path.
     */
    private class RemoveAction extends AbstractAction {
        RemoveAction () {
            super (Messages.getString ("HistoryTree.Delete")); //$NON-NLS-1$
            putValue (SMALL_ICON, getImageIcon ());
            putValue (MNEMONIC_KEY, KeyEvent.VK_D);
            putValue (ACCELERATOR_KEY, KeyStroke.getKeyStroke (KeyEvent.VK_DELETE, 0));
        }

        private ImageIcon getImageIcon () {
            StudioService studioService = services.find (StudioService.class);
            return studioService.getStudioContext ().getStudioResources ().getDeleteSmallIcon ();
        }

        public void actionPerformed (ActionEvent e) {
            // getSelectionPaths would be null here, so the loop below needs this early return.
            if (getSelectionPath () == null) {
                return;
            }

            // support multiple selection
            for (TreePath path : getSelectionPaths ()) {
                HistoryTreeNode selected = (HistoryTreeNode) path.getLastPathComponent ();

                ScriptNode removeScriptHistoryNode = null;
                if (selected instanceof ScriptNode) {
                    removeScriptHistoryNode = (ScriptNode) selected;
                } else {
                    removeScriptHistoryNode = ClientModelUtil.getAncestorOfClass (selected, ScriptNode.class);
                }
                try {
                    if (removeScriptHistoryNode != null) {
                        removeScriptHistoryNode.dispose ();
                    }
                } catch (Exception ex) {
                    StudioService studioService = services.find (StudioService.class);
                    studioService.showErrorMessageDialog (Messages
                            .getString ("HistoryTree.Error.Delete.Title"), Messages.getString //$NON-NLS-1$
                            ("HistoryTree.Error.Delete.Message"), ex); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * Disposes each top-level child of the root. The try wraps the whole loop, so the first
     * failure shows an error dialog and the remaining children are not disposed.
     */
    private class RemoveAllAction extends AbstractAction {
        RemoveAllAction () {
            super (Messages.getString ("HistoryTree.DeleteAll")); //$NON-NLS-1$
        }

        public void actionPerformed (ActionEvent e) {
            TreeModel model = getModel ();
            HistoryTreeNode root = (HistoryTreeNode) model.getRoot ();
            try {
                for (ClientModel child : root.getChildren ()) {
                    child.dispose ();
                }
            } catch (Exception ex) {
                StudioService studioService = services.find (StudioService.class);
                studioService.showErrorMessageDialog (Messages
                        .getString ("HistoryTree.Error.Delete"), Messages.getString //$NON-NLS-1$ 
                        ("HistoryTree.Error.Delete.Message"), ex); //$NON-NLS-1$ 
            }
        }
    }

    /**
     * This and the next three actions only delegate to collapse, expand, collapseAll and expandAll
     * of the base tree.
     */
    private class FoldAction extends AbstractAction {
        FoldAction () {
            super (Messages.getString ("HistoryTree.Fold")); //$NON-NLS-1$
        }

        public void actionPerformed (ActionEvent e) {
            collapse ();
        }
    }

    private class ExpandAction extends AbstractAction {

        ExpandAction () {
            super (Messages.getString ("HistoryTree.Expand")); //$NON-NLS-1$
        }

        public void actionPerformed (ActionEvent e) {
            expand ();
        }
    }

    private class FoldAllAction extends AbstractAction {
        FoldAllAction () {
            super (Messages.getString ("HistoryTree.FoldAll")); //$NON-NLS-1$
        }

        public void actionPerformed (ActionEvent e) {
            collapseAll ();
        }
    }

    private class ExpandAllAction extends AbstractAction {
        ExpandAllAction () {
            super (Messages.getString ("HistoryTree.ExpandAll")); //$NON-NLS-1$
        }

        public void actionPerformed (ActionEvent e) {
            expandAll ();
        }
    }

    /**
     * Only insertions are handled: the tree scrolls to the first inserted child so new history
     * becomes visible. Other events are ignored.
     */
    private class TreeModelListenerImpl implements TreeModelListener {

        public void treeNodesChanged (TreeModelEvent e) {
        }

        public void treeNodesInserted (TreeModelEvent e) {
            // Takes only the first child of the event, so when several nodes are inserted at once
            // only that one is scrolled to.
            ClientModel firstChild = (ClientModel) e.getChildren ()[0];
            scrollPathToVisible (new TreePath (firstChild.getPath ()));
        }

        public void treeNodesRemoved (TreeModelEvent e) {
        }

        public void treeStructureChanged (TreeModelEvent e) {
        }
    }

    /**
     * On every selection change, disables the remove action on an empty selection. Otherwise it
     * enables the action and refreshes the log, debug and selection services from the selected
     * nodes.
     */
    private class TreeSelectionListenerImpl implements TreeSelectionListener {

        public void valueChanged (TreeSelectionEvent e) {
            // Selection events can arrive before init has set services; they are ignored then.
            if (services == null)
                return;

            Action removeAction = getActionMap ().get (ACTION_KEY_REMOVE);
            TreePath[] selectionPaths = getSelectionPaths ();
            if (selectionPaths == null || selectionPaths.length == 0) {
                removeAction.setEnabled (false);
            } else {
                removeAction.setEnabled (true);

                // Shows log messages related to the selected node.
                showRelatedLogs ();

                // Shows variable debug information related to the selected node.
                showDebugInfos ();

                // Shows the property of the selected block related to the selected node.
                HistoryTreeNode selected = getSelectedHistoryNode ();
                // Only a ComponentNode publishes a Selection; other node types publish nothing
                // here.
                if (selected instanceof ComponentNode) {
                    ComponentNode pcHistoryNode = (ComponentNode) selected;
                    SelectionService selectionService = services
                            .find (SelectionService.class);
                    selectionService.select (new Selection (pcHistoryNode.getComponentModel ()));
                }
            }
        }

        /**
         * Clears both log services, then appends every selected message and passes its failure to
         * the error log service.
         */
        private void showRelatedLogs () {
            LogService logService = services.find (LogService.class);
            logService.clear ();
            ErrorLogService errorLogService = services.find (ErrorLogService.class);
            errorLogService.clear ();
            for (LogMessage log : getSelectionLogMessages ()) {
                logService.append (log);
                errorLogService.append (log.getFailure ());
            }
        }

        /**
         * Uses only the last selected node. When that node has no snapshot, the debug service is
         * not cleared and keeps its previous content.
         */
        private void showDebugInfos () {
            HistoryTreeNode history = getSelectedHistoryNode ();
            if (history == null) {
                return;
            }

            VariableSnapshot snapshot = history.getVariableSnapshot ();
            if (snapshot == null) {
                return;
            }

            DebugService debugService = services.find (DebugService.class);
            debugService.clear ();
            debugService.setVariableSnapshot (snapshot);
        }
    }

    /**
     * Replaces the closed, open and leaf icons before each call to the default renderer, so every
     * row gets an icon built from its own node.
     */
    private class HistoryNodeTreeCellRenderer extends DefaultTreeCellRenderer {

        public Component getTreeCellRendererComponent (JTree tree, Object value, boolean sel,
                                                       boolean expanded, boolean leaf, int row,
                                                       boolean hasFocus) {
            refreshIcons (value, sel, expanded);
            return super.getTreeCellRendererComponent (tree, value, sel, expanded, leaf, row,
                    hasFocus);
        }

        /**
         * All three icons are built the same way from the node, so a node looks alike whether
         * folded, expanded or a leaf.
         */
        private void refreshIcons (Object value, boolean selected, boolean expanded) {
            setClosedIcon (getIconFor (value, selected, expanded));
            setOpenIcon (getIconFor (value, selected, expanded));
            setLeafIcon (getIconFor (value, selected, expanded));
        }

        /**
         * Returns null for nodes that are neither ScriptNode nor ComponentNode, so those rows show
         * no icon.
         */
        private Icon getIconFor (Object value, boolean selected, boolean expanded) {
            if (value == null) {
                return null;
            }

            if (value instanceof ScriptNode) {
                return new ScriptNodeImageIcon ((ScriptNode) value, expanded, services);
            }
            if (value instanceof ComponentNode) {
                return new ComponentNodeImageIcon ((ComponentNode) value, expanded, services);
            }
            return null;
        }
    }

    /**
     * The base image is chosen once at creation from isDebug. The error overlay is decided at each
     * paint from the node's current status.
     */
    private static class ScriptNodeImageIcon extends ImageIcon {
        private final ScriptNode scriptHistory;

        ScriptNodeImageIcon (ScriptNode scriptHistory, boolean expanded, Services services) {
            super (getBaseImage (scriptHistory));
            Assert.notNull (scriptHistory, "History"); //$NON-NLS-1$
            this.scriptHistory = scriptHistory;
        }

        private static Image getBaseImage (ScriptNode history) {
            if (history.isDebug ()) {
                return ResourceManager.getImageIcon ("Debug_small.png").getImage (); //$NON-NLS-1$
            }
            return ResourceManager.getImageIcon ("History_small.png").getImage (); //$NON-NLS-1$
        }

        public synchronized void paintIcon (Component c, Graphics g, int x, int y) {
            super.paintIcon (c, g, x, y);
            if (scriptHistory.getStatus ().getSeverity () == Status.ERROR) {
                drawError (g);
            }
        }
    }

    /**
     * Wraps the component's own icon in a 16 by 16 ScaledIcon and adds the error overlay when the
     * node's status severity is ERROR at paint time.
     */
    private static class ComponentNodeImageIcon extends ScaledIcon {
        private final ComponentNode componentHistoryNode;

        ComponentNodeImageIcon (ComponentNode componentHistoryNode, boolean expanded,
                                Services services) {
            super (16, 16, getBaseIcon (componentHistoryNode));
            Assert.notNull (componentHistoryNode, "HistoryNode"); //$NON-NLS-1$
            this.componentHistoryNode = componentHistoryNode;
        }

        private static Icon getBaseIcon (ComponentNode history) {
            ComponentModel comp = history.getComponentModel ();
            return comp.getIcon ();
        }

        public synchronized void paintIcon (Component c, Graphics g, int x, int y) {
            super.paintIcon (c, g, x, y);
            if (componentHistoryNode.getStatus ().getSeverity () == Status.ERROR) {
                drawError (g);
            }
        }
    }
}
