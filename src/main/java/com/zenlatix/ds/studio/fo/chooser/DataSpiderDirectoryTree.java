/*
 * Shows the DataSpider file system as a tree of directories that is filled in lazily, and keeps
 * the file manager proxy's current directory in step with the tree's selection. Construction first
 * collects every user's default project and desktop directory, which are then left out of the
 * tree. It next builds a root node for "/" and explores it one level deep. Each node lists its
 * child directories when it is created, but adds child nodes only when it is explored: on
 * expansion, on exploreTo or on refresh. Selecting a node calls proxy.cd, and renaming a node
 * renames the directory through the proxy and then rebuilds that node.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.explorer.FileManagerProxy;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.jidesoft.swing.SearchableUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * <p>DataSpiderDirectoryTree is a JTree showing the directories of the
 * DataSpider file system.
 * 
 */
class DataSpiderDirectoryTree extends JTree {

    /**
     * Supplies the shell used to list users and the resources that hold the directory icons.
     */
    private final StudioContext context;

    /**
     * Source of directory listings, parent lookups and renames, and the target of the cd calls
     * made on selection and rename.
     */
    private final FileManagerProxy proxy;

    /**
     * The same model installed through setModel; refresh and the cell editor notify it after they
     * rebuild a node.
     */
    private final DefaultTreeModel model;

    /**
     * Paths of every user's default project directory; setupChildrenList drops any child directory
     * whose absolute path is contained here. It must be filled before createModel runs, because
     * node construction reads it.
     */
    private final List projectDirectoryList;

    /**
     * Paths of every user's desktop directory, excluded from the tree in the same way as the
     * project directory list.
     */
    private final List desktopDirectoryList;

    /**
     * Constructs a DataSpiderDirectoryTree given StudioContext and the
     * file manager proxy.
     * @param context the StudioContext
     * @param proxy the file manager proxy
     * @throws Exception an Exception
     */
    DataSpiderDirectoryTree(StudioContext context, FileManagerProxy proxy)
        throws Exception {
        // Passes a null starting directory, so exploreTo returns at once and nothing is selected
        // initially.
        this(context, proxy, null);
    }

    /**
     * Constructs a DataSpiderDirectoryTree given StudioContext, the
     * file manager proxy, and the current StudioFile instance.
     * Working directory is specified by the current StudioFile instance.
     * @param context the StudioContext
     * @param proxy the file manager proxy
     * @param currentDirectory the current StudioFile
     * @throws Exception an Exception
     */
    DataSpiderDirectoryTree(StudioContext context, FileManagerProxy proxy, StudioFile currentDirectory)
        throws Exception {
        Assert.notNull(context, "StudioContext");
        Assert.notNull(proxy, "FileManagerProxy");

        this.context = context;
        this.proxy = proxy;
        // Both exclusion lists are built before the model, because createModel constructs nodes
        // whose setupChildrenList already consults them.
        this.projectDirectoryList = this.createProjectDirectoryList();
        this.desktopDirectoryList = this.createDesktopDirectoryList();
        this.model = this.createModel();
        this.setModel(model);
        this.setShowsRootHandles(true);
        this.setEditable(true);
        this.setCellRenderer(new DataSpiderDirectoryTreeCellRenderer());
        // DefaultTreeCellEditor wraps the text-field editor and draws the renderer's icons beside
        // the editing field. The cast holds because the renderer set just above extends
        // DefaultTreeCellRenderer.
        this.setCellEditor(
            new DefaultTreeCellEditor(this,
                (DefaultTreeCellRenderer) getCellRenderer(),
                new DataSpiderDirectoryTreeCellEditor()));
        this.getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Listeners are attached before exploreTo, so the initial selection already triggers
        // proxy.cd.
        this.addListeners();
        this.exploreTo(currentDirectory);

        // Installs JIDE's type-to-search on the tree.
        SearchableUtils.installSearchable(this);
    }

    /**
     * Maps each user name from getUserNames to that user's default project directory, in the same
     * order. An exception from the user lookup propagates out of the constructor.
     */
    private List createProjectDirectoryList()
        throws Exception {
        String[] userNames = this.getUserNames();
        List list = new ArrayList();
        for (int i = 0; i < userNames.length; i++) {
            list.add(DataSpiderSystem.getDefaultProjectDirectory(userNames[i]));
        }
        return list;
    }

    private List createDesktopDirectoryList()
        throws Exception {
        String[] userNames = this.getUserNames();
        List list = new ArrayList();
        for (int i = 0; i < userNames.length; i++) {
            list.add(DataSpiderSystem.getDesktopDirectory(userNames[i]));
        }
        return list;
    }

    /**
     * Fetches the UserManager through the context's shell and returns the array from selectUsers.
     * Each of the two list builders calls this separately.
     */
    private String[] getUserNames()
        throws Exception {
        DataSpiderShell shell = this.context.getShell();
        UserManager userManager = shell
            .getProxy(UserManager.class);
        return userManager.selectUsers();
    }

    /**
     * Returns a selected StudioFile.
     * @return a selected StudioFile
     */
    StudioFile getSelectedDirectory() {
        // Returns null when nothing is selected. Under single-selection mode, the last path
        // component is the one selected node.
        TreePath path = this.getSelectionPath();
        if (path != null) {
            DataSpiderDirectoryTreeNode node = (DataSpiderDirectoryTreeNode) path
                .getLastPathComponent();
            return node.getDirectory();
        }
        return null;
    }

    /**
     * select the StudioFile.
     * @param dir the StudioFile
     */
    void exploreTo(StudioFile dir) {
        if (dir == null) {
            return;
        }
        try {
            // A plain file is replaced by its parent, so the tree selects the directory that
            // contains it.
            if (!dir.isDirectory()) {
                dir = this.proxy.getParentDirectory(dir);
            }
            // Ordered from the top down, so index n matches a node at tree level n. For example,
            // /a/b gives [/, /a, /a/b] when the proxy reports no parent for /.
            StudioFile[] dirs = this.getFilesFromRoot(dir);
            DataSpiderDirectoryTreeNode root = (DataSpiderDirectoryTreeNode) this
                .getModel().getRoot();
            // Expands each node along the way and returns the target, or null when some step is
            // not among the children, for example an excluded project directory.
            DataSpiderDirectoryTreeNode node = root.exploreTo(dirs);
            TreePath path = null;
            if (node != null) {
                TreeNode[] paths = node.getPath();
                path = new TreePath(paths);
            } else {
                TreeNode[] paths = root.getPath();
                path = new TreePath(paths);
            }
            // Changing the selection fires the selection listener, which calls proxy.cd with the
            // chosen directory.
            this.setSelectionPath(path);
            this.scrollPathToVisible(path);
        } catch (Exception e) {
            // Failures are shown in an ErrorDialog instead of being thrown, because callers such
            // as the constructor expect no checked exception from here.
            new ErrorDialog(
                this,
                Messages.getString("dialog.error.title"),
                Messages.getString("dialog.error.msg.general"),
                e,
                true).setVisible(true);
        }
    }

    /**
     * refresh the DataSpiderDirectoryTree.
     * @throws Exception an Exception
     */
    void refresh()
        throws Exception {
        // Only the selected node is rebuilt; with no selection, nothing happens.
        TreePath path = this.getSelectionPath();
        if (path != null) {
            DataSpiderDirectoryTreeNode node = (DataSpiderDirectoryTreeNode) path
                .getLastPathComponent();
            // Re-reads the child directories from the proxy and recreates the child nodes.
            node.refresh();
            // Both notifications let the tree drop its cached view of the rebuilt subtree and
            // redraw it.
            this.model.nodeStructureChanged(node);
            this.model.reload(node);
        }
    }

    /**
     * Collects dir and then each parent from getParentDirectory until the proxy returns null, and
     * reverses the list so the topmost directory comes first. For example, /a/b gives [/a/b, /a,
     * /], which becomes [/, /a, /a/b]. The loop ends only when a null parent comes back.
     */
    private StudioFile[] getFilesFromRoot(StudioFile dir)
        throws Exception {
        StudioFile parentDir = null;
        List list = new ArrayList();
        while (true) {
            list.add(dir);
            parentDir = proxy.getParentDirectory(dir);
            if (parentDir == null) {
                Collections.reverse(list);
                return (StudioFile[]) list
                    .toArray(new StudioFile[0]);
            }
            dir = parentDir;
        }
    }

    private DefaultTreeModel createModel()
        throws Exception {
        // The root is explored once here, so its first level of child nodes exists before the tree
        // is first shown.
        StudioFile root = proxy.getFileFor("/");
        DataSpiderDirectoryTreeNode rootNode = new DataSpiderDirectoryTreeNode(
            root);
        rootNode.explore();
        return new DefaultTreeModel(rootNode);
    }

    private void addListeners() {
        this.addTreeExpansionListener(new DataSpiderDirectoryTreeExpansionListener());
        this.addTreeSelectionListener(new DataSpiderDirectoryTreeSelectionListener());
    }

    /**
     * Tree node whose user object is a StudioFile directory. childrenList holds the sorted child
     * directories found by the last listing, and explored records whether child nodes have been
     * created from that list. Leaf status comes from childrenList, not from the added nodes, so an
     * unexplored node with subdirectories still shows an expand handle.
     */
    private class DataSpiderDirectoryTreeNode extends DefaultMutableTreeNode {
        private List childrenList = new ArrayList();

        private boolean explored = false;

        private DataSpiderDirectoryTreeNode(StudioFile dir) {
            this.setUserObject(dir);
            // Listing in the constructor means every new node queries the proxy once, even if it
            // is never expanded.
            this.setupChildrenList();
        }

        @Override
        public boolean getAllowsChildren() {
            return this.hasChildDirectories();
        }

        @Override
        public boolean isLeaf() {
            return !this.hasChildDirectories();
        }

        @Override
        public String toString() {
            StudioFile dir = this.getDirectory();
            // Only the directory's name is shown, not its path; the cell editor also starts from
            // this name.
            return dir.getName();
        }

        @Override
        public void removeAllChildren() {
            // Also empties childrenList, so the node reads as a leaf until setupChildrenList runs
            // again.
            super.removeAllChildren();
            this.childrenList = new ArrayList();
        }

        StudioFile getDirectory() {
            return (StudioFile) this.getUserObject();
        }

        boolean hasChildDirectories() {
            return (this.childrenList.size() > 0);
        }

        boolean isExplored() {
            return this.explored;
        }

        void explore() {
            // Adds child nodes only once; without this guard, a repeated expansion would append
            // duplicate nodes.
            if (!this.isExplored()) {
                for (Iterator it = this.childrenList.iterator(); it.hasNext();) {
                    this.add(new DataSpiderDirectoryTreeNode((StudioFile) it
                        .next()));
                }
            }
            this.explored = true;
        }

        /**
         * Appends to childrenList instead of replacing it, so a caller must empty the list first,
         * as refresh does through removeAllChildren.
         */
        void setupChildrenList() {
            StudioFile dir = this.getDirectory();
            try {
                StudioFile[] children = proxy.getFiles(dir.getAbsolutePath());
                // Child order follows StudioFile's natural ordering.
                Arrays.sort(children);

                for (int i = 0; i < children.length; i++) {
                    StudioFile child = children[i];
                    if (child.isDirectory()) {
                        String absPath = child.getAbsolutePath();
                        // Project and desktop directories of any user are hidden, whatever their
                        // position in the tree.
                        if (projectDirectoryList.contains(absPath)
                            || desktopDirectoryList.contains(absPath)) {
                            continue;
                        }
                        String fileName = child.getName();
                        // Entries named "." or ".." are skipped so a directory never lists itself
                        // or its parent as a child.
                        if (fileName.equals(".") || fileName.equals("..")) {
                            continue;
                        }
                        childrenList.add(child);
                    }
                }
            } catch (Exception e) {
                // On failure, the error goes to Res.studio().finfo and the node keeps only the
                // children collected before the error, possibly none, which makes it a leaf.
                Res
                    .studio()
                    .finfo("failed in retrieving child directories.", e);
            }
        }

        /**
         * Matches the path by depth: the node at level n compares itself with dirs[n]. It returns
         * null if dirs is too short or differs there, returns itself at the last entry, and
         * otherwise explores itself and searches its children. For [/, /a, /a/b], the root matches
         * /, /a matches at level 1, and /a/b at level 2 is returned. The found node is explored,
         * so its own children are ready.
         */
        DataSpiderDirectoryTreeNode exploreTo(StudioFile[] dirs) {
            int level = this.getLevel();
            if (dirs.length <= level) {
                return null;
            }
            if (!dirs[level].equals(this.getDirectory())) {
                return null;
            }
            if (dirs[level].equals(this.getDirectory())
                && level == dirs.length - 1) {
                return this;
            }
            this.explore();
            for (Enumeration children = this.children(); children
                .hasMoreElements();) {
                DataSpiderDirectoryTreeNode child = (DataSpiderDirectoryTreeNode) children
                    .nextElement();
                DataSpiderDirectoryTreeNode node = child.exploreTo(dirs);
                if (node != null) {
                    node.explore();
                    return node;
                }
            }
            return null;
        }

        void refresh() {
            // Resetting explored first lets explore recreate the nodes. removeAllChildren must
            // come before setupChildrenList because it also empties the list that
            // setupChildrenList appends to.
            this.explored = false;
            this.removeAllChildren();
            this.setupChildrenList();
            this.explore();
        }

        void refresh(StudioFile dir) {
            // Used after a rename, so that the new listing reads from the renamed directory's
            // path.
            this.setUserObject(dir);
            this.refresh();
        }
    }

    /**
     * Sets the closed and leaf icons to the small directory icon and the open icon to the
     * open-directory icon. DefaultTreeCellEditor reads these when it draws the editing row. Each
     * rendered row then has its icon reset to the small directory icon, whatever its expanded
     * state.
     */
    private class DataSpiderDirectoryTreeCellRenderer extends
        DefaultTreeCellRenderer {

        private DataSpiderDirectoryTreeCellRenderer() {
            StudioResources resources = context.getStudioResources();
            this.setClosedIcon(resources.getDirectorySmallIcon());
            this.setOpenIcon(resources.getDirectoryOpenSmallIcon());
            this.setLeafIcon(resources.getDirectorySmallIcon());
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean focus) {
            super.getTreeCellRendererComponent(
                tree,
                value,
                selected,
                expanded,
                leaf,
                row,
                focus);
            this.setIcon(context.getStudioResources()
                .getDirectorySmallIcon());
            return this;
        }
    }

    private class DataSpiderDirectoryTreeCellEditor extends
        DefaultCellEditor {
        /**
         * Captured in getTreeCellEditorComponent; getCellEditorValue renames this node's
         * directory, so editing must start through that method first.
         */
        private DataSpiderDirectoryTreeNode node;

        private StudioFile dir;

        private DataSpiderDirectoryTreeCellEditor() {
            super(new JTextField());
        }

        public Component getTreeCellEditorComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row) {
            this.node = (DataSpiderDirectoryTreeNode) value;
            dir = node.getDirectory();
            JTextField textField = (JTextField) this.getComponent();
            // The editor starts with the directory's current name, not its full path.
            textField.setText(dir.getName());
            return textField;
        }

        public Object getCellEditorValue() {
            String newDirName = (String) super.getCellEditorValue();
            try {
                // An unchanged name skips the proxy entirely and returns the original directory.
                if (!dir.getName().equals(newDirName)) {
                    // Renames within the same parent; for example, /a/old with input "new" becomes
                    // /a/new.
                    StudioFile newDir = proxy.renameFile(
                        dir.getAbsolutePath(),
                        this.createNewDirectoryName(newDirName));
                    node.refresh(newDir);
                    model.nodeStructureChanged(node);
                    model.reload(node);
                    // After the node and model are updated, the proxy's current directory moves to
                    // the renamed directory so that it still points at an existing path.
                    proxy.cd(newDir);
                    // Returns a StudioFile rather than the typed text. JTree passes this value to
                    // DefaultTreeModel.valueForPathChanged, which stores it as the node's user
                    // object, and getDirectory casts that object.
                    return newDir;
                }
            } catch (Exception e) {
                new ErrorDialog(
                    DataSpiderDirectoryTree.this,
                    Messages.getString("dialog.error.title"),
                    Messages.getString("dialog.error.msg.general"),
                    e,
                    true).setVisible(true);
            }
            // Reached after a failure or an unchanged name; the node keeps its original directory
            // and name.
            return dir;
        }

        private String createNewDirectoryName(String newDirName) {
            String oldPath = dir.getAbsolutePath();
            int index = oldPath.lastIndexOf("/");
            // Keeps everything up to and including the last "/"; with no "/", index -1 yields just
            // the new name.
            return oldPath.substring(0, index + 1) + newDirName;
        }
    }

    private class DataSpiderDirectoryTreeExpansionListener implements
        TreeExpansionListener {
        public void treeExpanded(TreeExpansionEvent event) {
            TreePath path = event.getPath();
            DataSpiderDirectoryTreeNode node = (DataSpiderDirectoryTreeNode) path
                .getLastPathComponent();
            // Explores lazily on the first expansion only; a node that was already explored is not
            // re-read until refresh.
            if (!node.isExplored()) {
                node.explore();
                DefaultTreeModel model = (DefaultTreeModel) getModel();
                // Tells the tree that the newly added child nodes exist so they are displayed.
                model.nodeStructureChanged(node);
            }
        }

        public void treeCollapsed(TreeExpansionEvent event) {
        }
    }

    private class DataSpiderDirectoryTreeSelectionListener implements
        TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent event) {
            // Runs on every selection change, including the ones made by exploreTo. Clearing the
            // selection yields null and skips cd.
            StudioFile selectedDir = getSelectedDirectory();
            if (selectedDir != null) {
                try {
                    proxy.cd(selectedDir);
                } catch (Exception e) {
                    new ErrorDialog(
                        DataSpiderDirectoryTree.this,
                        Messages.getString("dialog.error.title"),
                        Messages.getString("dialog.error.msg.general"),
                        e,
                        true).setVisible(true);
                }
            }
        }
    }
}
