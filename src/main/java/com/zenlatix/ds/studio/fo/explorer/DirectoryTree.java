/*
 * Shows the repository's directories as a single-selection Swing tree whose DirectoryTreeNode
 * children are loaded lazily, the root's first level at construction and deeper levels when a node
 * is about to expand or is refreshed. Changing the selection does not switch the explorer's
 * current directory at once: the selection listener stores a ChangeCurrentDirectoryThread in the
 * shared `scheduled` field and starts an observer thread, which runs it after 400 ms unless a
 * newer selection replaced it or a single-click mouse release already consumed it. Context-menu
 * and keyboard actions are registered in the tree's ActionMap, act on the selected path and
 * delegate to the DSFileExplorer. In-place editing renames the directory when the edit is
 * committed. Drag and drop moves repository files into a directory or uploads local files into it.
 */
package com.zenlatix.ds.studio.fo.explorer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.gui.comp.ActionMapUtil;
import com.zenlatix.ds.gui.comp.InputMapUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.datatransfer.DSFileListSelection;
import com.zenlatix.ds.studio.common.explorer.ExplorerFile;
import com.zenlatix.ds.studio.common.explorer.PasteCondition;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractCopyAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractCutAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractDownloadAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractLockAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractOpenAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractRenameAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractShowPropertiesAction;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractUnlockAction;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Displays the tree of directories of repository.
 */
class DirectoryTree extends JTree {
	
    /** DSFileExplorer object which this object will use. */
    private final DSFileExplorer explorer;
    
	/** DragSource object. Used for drag and drop operation. */
    private final DragSource dragSource = new DragSource();
    
    /** Model object for this tree. */
    private DefaultTreeModel model;
    
    /** Pending thread to change current directory. */
    private ChangeCurrentDirectoryThread scheduled;

    
    //==================================================
    // constructor
    //==================================================
    /**
     * Constructs object.
     */
    DirectoryTree(DSFileExplorer explorer, StudioFile root) throws Exception {
        // The explorer is checked before anything else because createActionMap, the cell renderer
        // and the tree model all call it during construction.
        Assert.notNull(explorer, "DSFileExplorer");
        this.explorer = explorer;
    
        setName("DirectoryTree");
        
        // The input map is built from getActionMap(), so the action map has to be installed before
        // the input map is created.
        setActionMap(createActionMap());
        setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, InputMapUtil.createInputMap(getActionMap()));

        // The model is set before the cell renderer and listeners are installed, so both work on a
        // tree that already has its root and first level of children.
        setupDirectoryTreeModel(root);
        // Single selection matters because every action and refresh reads only getSelectionPath()
        // and treats it as one directory.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Editing enables in-place rename, which startEditing and RenameDirectoryAction start and
        // DirectoryTreeCellEditor.getCellEditorValue carries out.
        setEditable(true);
        
        setCellRenderer(new DirectoryTreeCellRenderer());
        // The cast to DefaultTreeCellRenderer only holds because the previous line installed
        // DirectoryTreeCellRenderer, which extends it, so the renderer has to be set first.
        setCellEditor(
                new DefaultTreeCellEditor(this, (DefaultTreeCellRenderer)getCellRenderer(), new DirectoryTreeCellEditor()));
        // "None" is the value of the JTree.lineStyle client property that asks look and feels
        // honouring it to draw no connecting lines between nodes.
        putClientProperty("JTree.lineStyle", "None");
        
        // Listeners are attached last, after the model and editor exist, so they see no events
        // from the construction itself.
        addListeners();
    }
    
    //==================================================
    // public method
    //==================================================
    /**
     * Expands the node for the specified directory and select it.
     */
    void exploreTo(StudioFile dir) {
        // The recursive search starts at the root node, and any failure while listing directories
        // is reported in an error dialog rather than thrown to the caller.
        try {
            DirectoryTreeNode rooNode = getRootNode();
            DirectoryTreeNode node = rooNode.exploreTo(dir); 
            
            // A null result means dir is not a directory or no chain of matching path segments
            // leads to it from the root.
            if (node != null) {
                TreeNode[] paths = node.getPath();
                TreePath path = new TreePath(paths);  
                // Selecting the path fires DirectoryTreeSelectionListener, which scrolls to the
                // node and may schedule a change of the current directory.
                setSelectionPath(path);
            }
        } catch (Exception e) {
            new ErrorDialog(
                    (Frame)null,
                    Messages.getString("error.dialog.title"),
                    Messages.getString("error.dialog.message.general"),
                    e,
                    true).setVisible(true);
        }
    }
    
    /**
     * Returns root node.
     */
    DirectoryTreeNode getRootNode() {
        return (DirectoryTreeNode)model.getRoot();
    }
    
    /**
     * Explorers all the nodes under the selected node again.
     */
    void refresh() throws Exception {
        // With nothing selected, refresh does nothing.
        TreePath path = getSelectionPath();
        
        if (path != null) {
            DirectoryTreeNode node = (DirectoryTreeNode)path.getLastPathComponent();
            // Clearing the explored flag first is what makes explore() rebuild the children,
            // because explore() returns early for a node that is already explored.
            node.setExplored(false);
            node.explore();
            // The model is notified after the child nodes are replaced, so the view drops the rows
            // of the old child nodes under this node.
            model.nodeStructureChanged(node);
            model.reload(node);
        }
    }
    
    /**
     * Starts editing for the selected tree path.
     */
    void startEditing() {
        // With no selection, nothing is edited; once an edit starts, committing it runs the rename
        // in DirectoryTreeCellEditor.getCellEditorValue.
        TreePath selectedPath = getSelectionPath();
        
        if (selectedPath != null) {
            startEditingAtPath(selectedPath);
        }
    }

    //==================================================
    // private method
    //==================================================
    /**
     * Returns created ActionMap object.
     */
    private ActionMap createActionMap() {
        // The map starts from the actions built by ActionMapUtil from the explorer's manager
        // actions, and the directory-specific actions below are put under the keys that
        // showPopupMenu looks up.
        ActionMap map = ActionMapUtil.createActionMap(this, explorer.getManagerActionMap());

        map.put("openFile",
                new OpenDirectoryAction());
        
        map.put("cut",
                new CutDirectoryAction());
        
        map.put("copy",
                new CopyDirectoryAction());
        
        map.put("rename",
                new RenameDirectoryAction());
        
        map.put("lock",
                new LockDirectoryAction());
        
        map.put("unlock",
                new UnlockDirectoryAction());
        
        map.put("download",
                new DownloadDirectoryAction());
        
        map.put("showProperties",
                new ShowDirectoryPropertiesAction());

        return map;
    }
    
    /**
     * Setup model for this tree.
     */
    private void setupDirectoryTreeModel(StudioFile root) throws Exception {
        // The node constructor only lists the child directories; explore() turns that list into
        // child nodes so the root's first level is visible when the tree appears.
        DirectoryTreeNode rootNode = new DirectoryTreeNode(explorer, root);
        rootNode.explore();
        // The model is kept in a field so getRootNode and refresh can use it without casting
        // getModel().
        model = new DefaultTreeModel(rootNode);
        setModel(model);
    }
    
    /**
     * Adds listeners to this tree.
     */
    private void addListeners() {
        addMouseListener(new DirectoryTreeMouseListener());
        addTreeSelectionListener(new DirectoryTreeSelectionListener());
        addTreeWillExpandListener(new DirectoryTreeWillExpandListener());
        // Drags may copy or move; the recognizer calls DirectoryTreeDragGestureListener when it
        // detects a drag gesture on this tree.
        dragSource.createDefaultDragGestureRecognizer(
                this, DnDConstants.ACTION_COPY_OR_MOVE, new DirectoryTreeDragGestureListener());
        // The DropTarget constructor attaches itself to this component, so the returned object
        // does not need to be kept.
        new DropTarget(this, new DirectoryTreeDropTargetListener());
    }
    
    /**
     * Shows popup menu which has menu items for actions on the selected directory.
     */
    private void showPopupMenu(Component invoker, int x, int y) {
        // A new menu is built on each call from the current action map, so it always shows the
        // actions currently registered under these keys.
        ActionMap am = getActionMap();
        JPopupMenu popupMenu = new JPopupMenu();
        
        popupMenu.add(new JMenuItem(am.get("openFile")));
        popupMenu.addSeparator();
        popupMenu.add(new JMenuItem(am.get("cut")));
        popupMenu.add(new JMenuItem(am.get("copy")));
        popupMenu.addSeparator();
        popupMenu.add(new JMenuItem(am.get("rename")));
        popupMenu.addSeparator();
        
        // Lock and unlock appear only while the studio context reports the repository as
        // available.
        if (explorer.getStudioContext().isRepositoryAvailable()) {
            popupMenu.add(new JMenuItem(am.get("lock")));
            popupMenu.add(new JMenuItem(am.get("unlock")));
            popupMenu.addSeparator();
        }
        
        popupMenu.add(new JMenuItem(am.get("download")));
        popupMenu.addSeparator();
        popupMenu.add(new JMenuItem(am.get("showProperties")));
        
        popupMenu.show(invoker, x, y);
    }
    
    //==================================================
    // private inner class 
    //==================================================
    /**
     * Renderer for the cells of tree.
     */
    private class DirectoryTreeCellRenderer extends DefaultTreeCellRenderer {

        //==================================================
        // constructor
        //==================================================
        /**
         * Constructs object.
         */
        DirectoryTreeCellRenderer() {
            // Closed and leaf nodes get the same directory icon, because every node holds a
            // directory, including one without subdirectories.
            StudioResources resources = explorer.getStudioContext().getStudioResources();
            setClosedIcon(resources.getDirectorySmallIcon());
            setOpenIcon(resources.getDirectoryOpenSmallIcon());
            setLeafIcon(resources.getDirectorySmallIcon());
        }
        
        //==================================================
        // public method
        //==================================================
        /**
         * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(
         *         javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
         */
        @Override
        public Component getTreeCellRendererComponent(
                JTree tree, Object value, boolean selected,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {

            // 基底クラスのレンダラーメソッド呼び出し
            super.getTreeCellRendererComponent(
                    tree, value, selected, expanded,
                    leaf, row, hasFocus);

            // ノードからStudioFileオブジェクトを取り出しテキストを設定する
            DirectoryTreeNode node = (DirectoryTreeNode)value;
            StudioFile file = node.getFile();
            // The label is replaced with the file's name after the base renderer has set icons,
            // colours and the node's default text.
            setText(file.getName());
            
            return this;
        }
    }
    
    /**
     * Editor for the cells of tree.
     */
    private class DirectoryTreeCellEditor extends DefaultCellEditor {
        
        /** StudioFile object for current directory node. */
        StudioFile dir;
        
        //==================================================
        // constructor
        //==================================================
        /**
         * Constructs object.
         */
        DirectoryTreeCellEditor() {
            // Editing uses a plain text field that getTreeCellEditorComponent fills with the
            // current directory name.
            super(new JTextField());
            getComponent().setName("DirectoryTreeCellEditor.textField");
        }
        
        //==================================================
        // public method
        //==================================================
        /**
         * @see javax.swing.tree.TreeCellEditor#getTreeCellEditorComponent(
         *         javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int)
         */
        @Override
        public Component getTreeCellEditorComponent(
                JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {

            DirectoryTreeNode node = (DirectoryTreeNode)value;
            // The edited directory is remembered so getCellEditorValue can compare the new name
            // with it and rename it.
            dir = node.getFile();
            JTextField textField = (JTextField)getComponent();
            textField.setText(dir.getName());
            return textField;
        }
        
        /**
         * @see javax.swing.CellEditor#getCellEditorValue()
         */
        @Override
        public Object getCellEditorValue() {
            // The rename takes effect when the edit is committed; for a null, empty or unchanged
            // name the original dir is returned and nothing is renamed.
            String newDirName = (String)super.getCellEditorValue();
            
            if (newDirName != null && !newDirName.equals("") && !dir.getName().equals(newDirName)) {
                StudioFile file = explorer.renameFile(
                        dir.getAbsolutePath(), createNewDirectoryName(newDirName));
                
                // A null from renameFile leaves the node's file unchanged; otherwise the renamed
                // file becomes the current directory.
                if (file != null) {
                    explorer.setCurrentDirectory(file);
                    // A StudioFile, not the typed String, is returned because the tree model
                    // stores this value as the node's user object, and getFile casts that object
                    // to StudioFile.
                    return file;
                }
            }
            
            return dir;
        }
        
        //==================================================
        // private method
        //==================================================
        /**
         * Returns new directory name with the specified name.
         */
        private String createNewDirectoryName(String newDirName) {
            String oldPath = dir.getAbsolutePath();
            int index = oldPath.lastIndexOf("/");
            // Only the last path segment changes: for "/a/b" and "c", lastIndexOf gives 2 and the
            // result is "/a/c"; a path without "/" gives -1, so the result is just the new name.
            return oldPath.substring(0, index + 1) + newDirName;
        }
    }
    
    /**
     * Thread for changing current directory.
     */
    private class ChangeCurrentDirectoryThread extends Thread {

        /** Selected directory in this tree. */
        private final StudioFile selectedDir;
        
        /** Indicates whether this thread is executed. */
        private boolean executed;
        
        //==================================================
        // constructor
        //==================================================
        /**
         * Constructs object.
         */
        ChangeCurrentDirectoryThread(StudioFile selectedDir) {
            // The target directory is captured when the selection changes, so it stays fixed even
            // if the selection moves afterwards.
            this.selectedDir = selectedDir;
        }
        
        //==================================================
        // public method
        //==================================================
        /**
         * Gets selected directory in this tree.
         */
        StudioFile getSelectedDir() {
            return selectedDir;
        }
        
        /**
         * Sets whatever this thread is executed or not.
         */
        void setExecuted(boolean executed) {
            // The mouse listener sets this flag when it applies the change itself, which stops the
            // observer from starting this thread as well.
            this.executed = executed;
        }
        
        /**
         * Gets this thread is executed or not.
         */
        boolean wasExecuted() {
            return executed;
        }
        
        /**
         * run()
         */
        @Override
        public void run() {
            // The thread only passes the change to the event dispatch thread, so
            // setCurrentDirectory always runs on the Swing thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    explorer.setCurrentDirectory(selectedDir);
                }
            });
        }
    }
    
    /**
     * Observe for the past ChangeCurrentDirectoryThread and
     * starts it if needed.
     */
    private class ChangeCurrentDirectoryObserverThread extends Thread {
        
        private final ChangeCurrentDirectoryThread thread;
        
        //==================================================
        // constructor
        //==================================================
        /**
         * Constructs object.
         */
        ChangeCurrentDirectoryObserverThread(ChangeCurrentDirectoryThread thread) {
            this.thread = thread;
        }
        
        //==================================================
        // public method
        //==================================================
        /**
         * run()
         */
        @Override
        public void run() {
            try {
                // The 400 ms delay gives a following mouse release the chance to apply the change
                // first. The thread starts only if it is still the scheduled one and was not
                // executed. For example, two keyboard moves within 400 ms replace `scheduled`, so
                // only the second observer starts its thread.
                Thread.sleep(400L);

                if (scheduled != null && scheduled.equals(thread) && !thread.wasExecuted()) {
                    thread.start();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Mouse listener for this tree.
     */
    private class DirectoryTreeMouseListener extends MouseAdapter {

        //==================================================
        // constructor
        //==================================================
        /**
         * Constructs object.
         */
        DirectoryTreeMouseListener() {
            
        }
        
        //==================================================
        // public method
        //==================================================
        /**
         * mouseReleased
         */
        @Override
        public void mouseReleased(MouseEvent event) {
            // Only single-click releases change the current directory; other click counts are
            // ignored, and a right-click release also opens the context menu.
            if (event.getClickCount() == 1) {
                
                int x = event.getX();
                int y = event.getY();
                
                // The closest path is used, so a click beside a row label still resolves to that
                // row; it is null only when the tree has no rows.
                TreePath path = getClosestPathForLocation(x, y);
                
                // With no change pending, the clicked row's directory becomes current right away.
                if (scheduled == null) {
                    if (path != null) {
                        DirectoryTreeNode node = (DirectoryTreeNode)path.getLastPathComponent();
                        StudioFile selectedDir = node.getFile();
                        explorer.setCurrentDirectory(selectedDir);
                    }
                } else {
                    // With a change pending, it is applied now instead of after the delay: the
                    // executed flag stops its observer from starting it, and clearing the field
                    // lets the next click use its own row again.
                    StudioFile selectedDir = scheduled.getSelectedDir();
                    scheduled.setExecuted(true);
                    scheduled = null;
                    explorer.setCurrentDirectory(selectedDir);
                }
                
                // The menu opens after the current directory is updated, at the release
                // coordinates within this tree.
                if (SwingUtilities.isRightMouseButton(event)) {
                    showPopupMenu(DirectoryTree.this, x, y);
                }
            }
        }
    }
    
    /**
     * Selection listener for this tree.
     */
    private class DirectoryTreeSelectionListener implements TreeSelectionListener {

        //==================================================
        // constructor
        //==================================================
        /**
         * Constructs object.
         */
        DirectoryTreeSelectionListener() {
            
        }
        
        //==================================================
        // public method
        //==================================================
        /**
         * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
         */
        public void valueChanged(TreeSelectionEvent event) {
            // The new lead path is null when the selection is cleared, and then nothing is
            // scrolled or scheduled.
            TreePath path = event.getNewLeadSelectionPath();
            
            if (path == null) {
                return;
            }
            
            scrollPathToVisible(path);
            DirectoryTreeNode node = (DirectoryTreeNode)path.getLastPathComponent();
            StudioFile selectedDir = node.getFile();
            
            try {
                // Errors while checking or scheduling the directory change end in the error dialog
                // instead of escaping the listener.
                setCurrentDirectoryIfNeeded(selectedDir);
            } catch (Exception e) {
                new ErrorDialog(
                        (Frame)null,
                        Messages.getString("error.dialog.title"),
                        Messages.getString("error.dialog.message.general"),
                        e,
                        true).setVisible(true);
            }
        }

        //==================================================
        // private method
        //==================================================
        private void setCurrentDirectoryIfNeeded(StudioFile selectedDir) {
            StudioFile currentDir = explorer.getCurrentDirectory();
            
            // A change is scheduled only when the selection differs from the current directory.
            // Each new schedule replaces `scheduled`, so any earlier pending thread no longer
            // matches in its observer and is never started.
            if (!currentDir.equals(selectedDir)) {
                scheduled = new ChangeCurrentDirectoryThread(selectedDir);
                new ChangeCurrentDirectoryObserverThread(scheduled).start();
            }
        }
    }
    
    /**
     * Expanded listener for this tree.
     */
    private class DirectoryTreeWillExpandListener implements TreeWillExpandListener {

        //==================================================
        // constructor
        //==================================================
        /**
         * Constructs object.
         */
        DirectoryTreeWillExpandListener() {
            
        }
        
        //==================================================
        // public method
        //==================================================
        /**
         * @see javax.swing.event.TreeWillExpandListener#treeWillExpand(javax.swing.event.TreeExpansionEvent)
         */
        public void treeWillExpand(TreeExpansionEvent event) {
            TreePath path = event.getPath();
            
            if (path == null) {
                return;
            }
            
            // Expansion is where lazy loading happens: the first expansion builds the node's
            // children from its directory list, and later expansions reuse them until refresh
            // clears the explored flag.
            DirectoryTreeNode node = (DirectoryTreeNode)path.getLastPathComponent();
            
            try {
                node.explore();
                DefaultTreeModel model = (DefaultTreeModel)getModel();
                // The model is told that the node's structure changed so the view shows the child
                // nodes that explore() may have just added.
                model.nodeStructureChanged(node);
            } catch (Exception e) {
                new ErrorDialog(
                        (Frame)null,
                        Messages.getString("error.dialog.title"),
                        Messages.getString("error.dialog.message.general"),
                        e,
                        true).setVisible(true);
            }
        }
        
        /**
         * @see javax.swing.event.TreeWillExpandListener#treeWillCollapse(javax.swing.event.TreeExpansionEvent)
         */
        public void treeWillCollapse(TreeExpansionEvent event) {
            
        }
    }
    
    /** Listener for the drag gesture operation of this tree. */
    private class DirectoryTreeDragGestureListener implements DragGestureListener {

        //==================================================
        // constructor
        //==================================================
        /**
         * Constructs object.
         */
        DirectoryTreeDragGestureListener() {
            
        }
        
        //==================================================
        // public method
        //==================================================
        /**
         * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
         */
        public void dragGestureRecognized(DragGestureEvent event) {
            Point p = event.getDragOrigin();
            // getPathForLocation is used instead of the closest path, so a drag starting outside
            // any row does not start a transfer.
            TreePath path = getPathForLocation(p.x, p.y);
            
            if (path == null) {
                return;
            }
            
            DirectoryTreeNode node = (DirectoryTreeNode)path.getLastPathComponent();
            // The cast requires each node's file to be an ExplorerFile, because getDSFile supplies
            // the DSFile placed in the transfer.
            ExplorerFile dir = (ExplorerFile)node.getFile();
            
            // The transfer carries a one-element DSFileListSelection and shows the default
            // move-drop cursor; the source listener adds no behaviour.
            dragSource.startDrag(
                    event,
                    DragSource.DefaultMoveDrop,
                    new DSFileListSelection(new DSFile[] { dir.getDSFile() }),
                    new DirectoryTreeDragSourceListener());
        }
    }

    /**
     * Listener of a drag source.
     */
    private class DirectoryTreeDragSourceListener extends DragSourceAdapter {
    }

    /**
     * listen event of a drop target.
     */
    private class DirectoryTreeDropTargetListener extends DropTargetAdapter {

        //==================================================
        // public method
        //==================================================

        /**
         * @see java.awt.dnd.DropTargetListener#dragEnter(
         *         java.awt.dnd.DropTargetDragEvent)
         */
        @Override
        public void dragEnter(DropTargetDragEvent event) {
            // Any drag is accepted as copy-or-move on entry; the data flavor is checked only when
            // the drop happens.
            event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        }

        /**
         * @see java.awt.dnd.DropTargetListener#dragOver(
         *         java.awt.dnd.DropTargetDragEvent)
         */
        @Override
        public void dragOver(DropTargetDragEvent event) {
            event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        }
        
        /**
         * @see java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
         */
        @Override
        public void drop(DropTargetDropEvent event) {
            Point dropPoint = event.getLocation();
            // The drop target is the exact row under the pointer; a drop outside any row does
            // nothing.
            TreePath path = getPathForLocation(dropPoint.x, dropPoint.y);
            
            if (path == null) {
                return;
            }
            
            DirectoryTreeNode node = (DirectoryTreeNode)path.getLastPathComponent();
            StudioFile dir = node.getFile();
            
            // Only a non-null directory node can receive a drop.
            if (dir == null || !dir.isDirectory()) {
                return;
            }
            
            try {
                Transferable tr = event.getTransferable();
                
                // Repository files dragged from the explorer are moved into the target directory
                // as StudioFiles.
                if (tr.isDataFlavorSupported(DSFileListSelection.dsFileListFlavor)) {
                    event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                    List dsFileList = (List)tr.getTransferData(DSFileListSelection.dsFileListFlavor);
                    StudioFile[] files = getStudioFilesToMove(dsFileList);
                    explorer.move(files, dir);
                    event.dropComplete(true);
                } else if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                    List localFileList = (List)tr.getTransferData(DataFlavor.javaFileListFlavor);
                    Iterator it = localFileList.iterator();
                    
                    while (it.hasNext()) {
                        File file = (File)it.next();
                        explorer.upload(new File[] { file }, dir);
                    }
                    
                    event.dropComplete(true);
                }
            } catch (UnsupportedFlavorException e) {
                // Failures to read the transferred data are dropped, and no files are moved or
                // uploaded.
                ;
            } catch (IOException e) {
                ;
            }
        }

        //==================================================
        // private method
        //==================================================
        /**
         * Returns StudioFile for the specified DSFile.
         */
        private StudioFile[] getStudioFilesToMove(List dsFileList) {
            // Each dragged DSFile is wrapped in a new ExplorerFile, and the list is copied into a
            // StudioFile array in the same order for explorer.move.
            List list = new ArrayList();
            Iterator it = dsFileList.iterator();
            
            while (it.hasNext()) {
                DSFile dsFile = (DSFile)it.next();
                list.add(new ExplorerFile(dsFile));
            }
            
            return (StudioFile[])list.toArray(new StudioFile[0]);
        }
    }

    /**
     * Action that represents 'open' operation for a directory.
     */
    private class OpenDirectoryAction extends AbstractOpenAction {

        //==================================================
        // public method
        //==================================================

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent event) {
            // This and the actions below act only on the selected directory and do nothing when no
            // node is selected.
            TreePath path = getSelectionPath();
            
            if (path != null) {
                DirectoryTreeNode node = (DirectoryTreeNode)path.getLastPathComponent();
                StudioFile dir = node.getFile();
                explorer.open(dir);
            }
        }
    }

    /**
     * Action that represents 'cut' operation for a directory.
     */
    private class CutDirectoryAction extends AbstractCutAction {

        //==================================================
        // public method
        //==================================================

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent event) {
            TreePath path = getSelectionPath();
            
            if (path != null) {
                DirectoryTreeNode node = (DirectoryTreeNode)path.getLastPathComponent();
                StudioFile dir = node.getFile();
                // The cut and copy actions differ only in the PasteCondition stored with the
                // directory on the clipboard.
                explorer.toClipboard(new StudioFile[] { dir }, PasteCondition.CUT_TO_PASTE);
            }
        }
    }

    /**
     * Action that represents 'copy' operation for a directory.
     */
    private class CopyDirectoryAction extends AbstractCopyAction {

        //==================================================
        // public method
        //==================================================

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent event) {
            TreePath path = getSelectionPath();
            
            if (path != null) {
                DirectoryTreeNode node = (DirectoryTreeNode)path.getLastPathComponent();
                StudioFile dir = node.getFile();
                explorer.toClipboard(new StudioFile[] { dir }, PasteCondition.COPY_TO_PASTE);
            }
        }
    }

    /**
     * Action that represents 'rename' operation for a directory.
     */
    private class RenameDirectoryAction extends AbstractRenameAction {

        //==================================================
        // public method
        //==================================================

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent event) {
            // Rename only opens the in-place editor; the rename itself runs when the edit is
            // committed.
            startEditing();
        }
    }

    /**
     * Action that represents 'lock' operation for a directory.
     */
    private class LockDirectoryAction extends AbstractLockAction {

        //==================================================
        // public method
        //==================================================

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent event) {
            TreePath path = getSelectionPath();
            
            if (path != null) {
                DirectoryTreeNode node = (DirectoryTreeNode)path.getLastPathComponent();
                StudioFile dir = node.getFile();
                // Lock and unlock pass the selected directory as a one-element array.
                explorer.lock(new StudioFile[] { dir });
            }
        }
    }

    /**
     * Action that represents 'unlock' operation for a directory.
     */
    private class UnlockDirectoryAction extends AbstractUnlockAction {

        //==================================================
        // public method
        //==================================================

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent event) {
            TreePath path = getSelectionPath();

            if (path != null) {
                DirectoryTreeNode node = (DirectoryTreeNode)path.getLastPathComponent();
                StudioFile dir = node.getFile();
                explorer.unlock(new StudioFile[] { dir });
            }
        }
    }

    /**
     * Action that represents 'download' operation for a directory.
     */
    private class DownloadDirectoryAction extends AbstractDownloadAction {

        //==================================================
        // public method
        //==================================================

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent event) {
            // The local destination is chosen first, so cancelling the chooser ends the action
            // before the selection is read.
            File destDir = showLocalDirectoryChooser();
            
            if (destDir != null) {
                TreePath path = getSelectionPath();
                
                if (path != null) {
                    DirectoryTreeNode node = (DirectoryTreeNode)path.getLastPathComponent();
                    StudioFile dir = node.getFile();
                    explorer.download(new StudioFile[] { dir }, destDir);
                }
            }
        }
    }

    /**
     * Action that represents 'properties' operation for a directory.
     */
    private class ShowDirectoryPropertiesAction extends AbstractShowPropertiesAction {

        //==================================================
        // public method
        //==================================================

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent event) {
            TreePath path = getSelectionPath();

            if (path != null) {
                DirectoryTreeNode node = (DirectoryTreeNode)path.getLastPathComponent();
                StudioFile dir = node.getFile();
                explorer.launchPropertiesDialog(dir);
                
                try {
                	// After the properties dialog is launched, the node's StudioFile is replaced
                	// with a new lookup of the same path; a failure is only logged, and the node
                	// keeps its old file.
                	node.refreshFile();
                } catch(Exception e) {
                	Res.studio().finfo("Failed in refreshing directory.", e);
                }
            }
        }
    }
}
