/*
 * Tree for build errors. The cell renderer picks a 16x16 icon by node type, and a right-click
 * popup offers one action that copies a node's stack trace to the system clipboard. init must run
 * before any popup is shown. It stores the services that the copy action needs for its icon, then
 * builds the action map, the input map and the popup from that action. The popup listener enables
 * the action only for a single selected node that has a stack trace.
 */
package com.zenlatix.ds.designer.gui.view.build;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.gui.comp.AbstractPopupListener;
import com.zenlatix.ds.gui.comp.ActionMapUtil;
import com.zenlatix.ds.gui.comp.GUIIcons;
import com.zenlatix.ds.gui.comp.InputMapUtil;
import com.zenlatix.ds.gui.comp.ScaledIcon;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTree;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModel;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

class BuildErrorTree extends ClientModelTree {

    private static final String ACTION_KEY_COPY_STACK_TRACE = "copyStackTrace"; //$NON-NLS-1$

    private Services services;

    /**
     * Created in init, so it is null until init has run.
     */
    private JPopupMenu popup;

    /**
     * Assigned inside createActionMap during init. The popup listener sets its enabled state each
     * time the popup opens.
     */
    private Action copyStackTraceAction;

    BuildErrorTree(ClientModelTreeModel model) {
        super(model);

        setCellRenderer(new BuildErrorNodeTreeCellRenderer());
        setRootVisible(false);

        addMouseListener(new AbstractPopupListener() {
            public void showPopup(Component invoker, int x, int y) {
                TreePath[] paths = getSelectionPaths();
                // The action stays disabled for no selection or for more than one selected row,
                // because it copies the trace of a single node.
                boolean onlyOnePathSelected = (paths != null && paths.length == 1);
                copyStackTraceAction.setEnabled(onlyOnePathSelected && hasStackTrace(paths[0]));
                popup.show(invoker, x, y);
            }
        });
    }

    /**
     * Every node in this tree is expected to be a BuildTreeNode. The assert fails on any other
     * node type before the cast is made.
     */
    private static boolean hasStackTrace(TreePath path) {
        Object lastPathComponent = path.getLastPathComponent();
        Assert.isTrue(lastPathComponent instanceof BuildTreeNode, "lastPathComponent instanceof BuildTreeNode"); //$NON-NLS-1$
        return ((BuildTreeNode) lastPathComponent).hasStackTrace();
    }

    void init(Services services) {
        // The services must be set before createActionMap, because the CopyStackTraceAction
        // constructor reads them to find its icon.
        this.services = services;

        ActionMap am = ActionMapUtil.createActionMap(this, createActionMap());
        setActionMap(am);
        setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, InputMapUtil.createInputMap(am));

        popup = new JPopupMenu();
        // The popup takes the action from the map passed to setActionMap, not from the one
        // createActionMap built.
        popup.add(am.get(ACTION_KEY_COPY_STACK_TRACE));
    }

    private ActionMap createActionMap() {
        ActionMap am = new ActionMap();
        am.put(ACTION_KEY_COPY_STACK_TRACE, copyStackTraceAction = new CopyStackTraceAction());
        return am;
    }

    /**
     * Uses the lead selection path. The popup listener enables the action only when exactly one
     * path with a stack trace is selected, so the asserts hold when it is called from there.
     */
    private String getStackTrace() {
        TreePath path = getSelectionPath();
        Assert.notNull(path, "path"); //$NON-NLS-1$
        Assert.isTrue(hasStackTrace(path), "hasStackTrace(path)"); //$NON-NLS-1$
        BuildTreeNode node = (BuildTreeNode) path.getLastPathComponent();
        return node.getStackTrace();
    }

    private class BuildErrorNodeTreeCellRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {

            // All three icons are set before the super call, because the default renderer chooses
            // among them by the expanded and leaf flags. That way each node type keeps one icon in
            // every state. For nodes without a match, such as RootNode, the icons are set to null.
            refreshIcons(getIconFor(value));

            return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        }

        private void refreshIcons(Icon icon) {
            setClosedIcon(icon);
            setOpenIcon(icon);
            setLeafIcon(icon);
        }

        private Icon getIconFor(Object value) {
            if (value instanceof ScriptCategoryNode) {
                return new Scaled16Icon("Script_small.png"); //$NON-NLS-1$
            } else if (value instanceof ComponentCategoryNode) {
                return new Scaled16Icon(((ComponentCategoryNode) value).getIcon());
            } else if (value instanceof ScriptErrorNode || value instanceof ComponentErrorNode) {
                return new Scaled16Icon(GUIIcons.getErrorIcon());
            } else {
                return null;
            }
        }

    }

    /**
     * Scales any icon to 16x16 so that category and error rows line up.
     */
    private static class Scaled16Icon extends ScaledIcon {

        Scaled16Icon(String iconFileName) {
            this(ResourceManager.getImageIcon(iconFileName));
        }

        Scaled16Icon(Icon icon) {
            super(16, 16, icon);
        }

    }

    private class CopyStackTraceAction extends AbstractAction {

        CopyStackTraceAction() {
            super(Messages.getString("BuildErrorTree.Copy.StackTrace.Label")); //$NON-NLS-1$
            putValue(SMALL_ICON, getImageIcon());
            putValue(MNEMONIC_KEY, new Integer('C'));
            // Starts disabled. Only the popup listener turns it on.
            setEnabled(false);
        }

        private ImageIcon getImageIcon() {
            StudioService studioService = services.find(StudioService.class);
            return studioService.getStudioContext().getStudioResources().getCopySmallIcon();
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            StringSelection selection = new StringSelection(getStackTrace());
            // The selection is also passed as the clipboard owner.
            clipboard.setContents(selection, selection);
        }

    }

}
