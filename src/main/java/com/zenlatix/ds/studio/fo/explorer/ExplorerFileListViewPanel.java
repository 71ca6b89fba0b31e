/*
 * Lists a directory's files in a list or details view, builds right-click menus from actions in
 * the manager's action map, and wires drag and drop for both views. A drag that starts on a file
 * name carries the DSFile objects of the current selection. If that payload is dropped on a
 * directory name, the explorer's move is called; a native file list dropped anywhere is uploaded
 * into the current directory. One lazily created drag source serves both views, and getFileAt
 * resolves a point against whichever view panel is current.
 */
package com.zenlatix.ds.studio.fo.explorer;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.studio.common.datatransfer.DSFileListSelection;
import com.zenlatix.ds.studio.common.explorer.AbstractExplorerFileListViewPanel;
import com.zenlatix.ds.studio.common.explorer.ExplorerFile;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.common.explorer.actions.AbstractShowPropertiesAction;
import com.zenlatix.ds.studio.common.explorer.actions.RefreshFromPopupAction;

import java.awt.Component;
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
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * The <code>ExplorerFileListViewPanel</code> class provides a GUI component that
 * will display a list of all files in a directory using a list or table.
 */
class ExplorerFileListViewPanel extends AbstractExplorerFileListViewPanel {

    /**
     * Created by getDragSource; dragGestureRecognized reads this field directly, which works
     * because a gesture recognizer only exists after getDragSource has run.
     */
    private DragSource dragSource;

    /**
     * Acts on the directory being shown rather than on the selected files, so it fits the general
     * popup.
     */
    private final ShowCurrentDirectoryPropertiesAction showCurrentDirectoryPropertiesAction = new ShowCurrentDirectoryPropertiesAction();

    private final RefreshFromPopupAction refreshFromPopupAction = new RefreshFromPopupAction(manager);

    /**
     * Read once at construction, so later changes to repository availability do not add or remove
     * the lock and unlock menu items.
     */
    private final boolean repositoryAvailable;

    //////////////////////////////////////////////////////////////
    //
    //  Constructor
    //
    //////////////////////////////////////////////////////////////

    /**
     * Constructs a panel that will list the contents of a directory.
     * @param explorer the DS file explorer that contains this panel
     */
    ExplorerFileListViewPanel(DSFileExplorer explorer) {
        super(explorer.getStudioContext(), explorer);
        this.repositoryAvailable = explorer.getStudioContext().isRepositoryAvailable();
    }

    /**
     * Builds a new menu on every call from the shared ActionMap entries, so each item's label and
     * enabled state come from those actions.
     */
    protected void showGeneralPopupMenu(Component invoker, int x, int y) {
        ActionMap am = manager.getManagerActionMap();
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(createViewMenu());
        popupMenu.add(new JMenuItem(refreshFromPopupAction));
        popupMenu.addSeparator();
        popupMenu.add(new JMenuItem(am.get("paste")));
        popupMenu.addSeparator();
        popupMenu.add(createNewMenu());
        popupMenu.addSeparator();
        popupMenu.add(new JMenuItem(am.get("upload")));
        popupMenu.addSeparator();
        // Properties
        popupMenu.add(new JMenuItem(showCurrentDirectoryPropertiesAction));
        popupMenu.show(invoker, x, y);
    }

    /**
     * Every item except the repository group is always present; the actions themselves work on the
     * manager's selected files.
     */
    protected void showFilePopupMenu(Component invoker, int x, int y) {
        ActionMap am = manager.getManagerActionMap();
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(new JMenuItem(am.get("openFile")));
        popupMenu.addSeparator();
        popupMenu.add(new JMenuItem(am.get("cut")));
        popupMenu.add(new JMenuItem(am.get("copy")));
        popupMenu.addSeparator();
        popupMenu.add(new JMenuItem(am.get("delete")));
        popupMenu.add(new JMenuItem(am.get("rename")));
        popupMenu.addSeparator();
        // The group's own separator is added inside the check, so when the group is skipped no
        // doubled separator appears.
        if (repositoryAvailable) {
            popupMenu.add(new JMenuItem(am.get("lock")));
            popupMenu.add(new JMenuItem(am.get("unlock")));
            popupMenu.addSeparator();
        }
        popupMenu.add(new JMenuItem(am.get("download")));
        popupMenu.addSeparator();
        popupMenu.add(new JMenuItem(am.get("showProperties")));
        popupMenu.show(invoker, x, y);
    }

    private JMenu createViewMenu() {
        ActionMap am = manager.getManagerActionMap();
        JMenu viewMenu = new JMenu(Messages.getString("menu.view"));
        // Uses only the first character of the localized string; an empty string would make charAt
        // throw.
        viewMenu.setMnemonic(Messages.getString("menu.view.mnemonic").charAt(0));
        viewMenu.add(new JMenuItem(am.get("changeToListView")));
        viewMenu.add(new JMenuItem(am.get("changeToDetailsView")));
        return viewMenu;
    }

    private JMenu createNewMenu() {
        ActionMap am = manager.getManagerActionMap();
        JMenu newMenu = new JMenu(Messages.getString("menu.file.new"));
        newMenu.setMnemonic(Messages.getString("menu.file.new.mnemonic").charAt(0));
        newMenu.add(new JMenuItem(am.get("createNewDirectory")));
        newMenu.addSeparator();
        newMenu.add(new JMenuItem(am.get("createNewTextFile")));
        newMenu.add(new JMenuItem(am.get("createNewXmlFile")));
        return newMenu;
    }

    /**
     * Uses the same gesture recognizer and drop target setup as setupDnDForTable, so both views
     * behave the same.
     */
    protected void setupDnDForList(final JList list) {
        getDragSource().createDefaultDragGestureRecognizer(
            list,
            DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY,
            new ExplorerFileListViewPanelDragGestureListener()
        );
        // The DropTarget constructor registers itself with the component, so no reference needs to
        // be kept.
        new DropTarget(list, new ExplorerFileListViewPanelDropTargetListener());
    }

    /**
     * Sets up Drag and Drop from this panel to others.
     * @param table the table to enable Drag and Drop on that is contained within this panel
     */
    protected void setupDnDForTable(JTable table) {
        getDragSource().createDefaultDragGestureRecognizer(
            table,
            DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY,
            new ExplorerFileListViewPanelDragGestureListener()
        );
        new DropTarget(table, new ExplorerFileListViewPanelDropTargetListener());
    }

    /**
     * Only one instance is created, and both the list and the table share it.
     */
    private DragSource getDragSource() {
        if (dragSource == null) {
            dragSource = new DragSource();
        }
        return dragSource;
    }

    /**
     * Returns null when neither view panel is current; in the details view, column 0 is expected
     * to hold the StudioFile for each row.
     */
    private StudioFile getFileAt(Point p) {
        StudioFile file = null;
        if (currentViewPanel.equals(listViewPanel)) {
            final int index = fileList.locationToIndex(p);
            file = (StudioFile) fileList.getModel().getElementAt(index);
        }
        else if (currentViewPanel.equals(detailsViewPanel)) {
            final int row = detailsTable.rowAtPoint(p);
            file = (StudioFile) detailsTable.getValueAt(row, 0);
        }
        return file;
    }

    private DSFileExplorer getExplorer() {
        return (DSFileExplorer) manager;
    }

    /**
     * Starts a drag only when the gesture begins on a file name, and decides which files the drag
     * carries.
     */
    private class ExplorerFileListViewPanelDragGestureListener implements DragGestureListener {

        /**
         * A <code>DragGestureRecognizer</code> has detected a platform-dependent
         * Drag and Drop action initiating gesture and is notifying this listener
         * in order for it to initiate the action for the user.
         *
         * @param event the <code>DragGestureEvent</code> describing the gesture that has just occurred
         */
        public void dragGestureRecognized(DragGestureEvent event) {
            Point p = event.getDragOrigin();
            // Gestures that begin on empty space or outside a name are ignored, so no drag starts
            // there.
            if (isOverFileName(p)) {
                StudioFile file = getFileAt(p);
                DSFile[] files = getDSFilesToDrag(file);
                dragSource.startDrag(
                    event,
                    DragSource.DefaultMoveDrop,
                    new DSFileListSelection(files),
                    new ExplorerFileListViewPanelDragSourceListener()
                );
            }
        }

        /**
         * If the pressed file is not selected, the selection is replaced by that file alone;
         * otherwise the whole selection is dragged. For example, with A and B selected, dragging C
         * yields only C's DSFile, while dragging B yields A's and B's. Each selected file is cast
         * to ExplorerFile.
         */
        private DSFile[] getDSFilesToDrag(StudioFile file) {
            if (!isSelected(file)) {
                manager.setSelectedFiles(new StudioFile[] {file});
            }
            StudioFile[] files = manager.getSelectedFiles();
            List list = new ArrayList();
            for (int i = 0, length = files.length; i < length; i++) {
                ExplorerFile expFile = (ExplorerFile) files[i];
                list.add(expFile.getDSFile());
            }
            return (DSFile[]) list.toArray(new DSFile[0]);
        }

        /**
         * Linear search using equals; returns false when the selection is null or empty.
         */
        private boolean isSelected(StudioFile file) {
            StudioFile[] selected = manager.getSelectedFiles();
            if (selected == null || selected.length == 0) {
                return false;
            }
            boolean includedAsSelected = false;
            for (int i = 0; i < selected.length; i++) {
                includedAsSelected = selected[i].equals(file);
                if (includedAsSelected) {
                    break;
                }
            }
            return includedAsSelected;
        }
    }

    /**
     * Inherits only no-op callbacks, so the source side does nothing when a drag ends; any move is
     * carried out by the drop handler.
     */
    private class ExplorerFileListViewPanelDragSourceListener extends DragSourceAdapter {
    }

    private class ExplorerFileListViewPanelDropTargetListener extends DropTargetAdapter {

        /**
         * Called while a drag operation is ongoing, when the mouse pointer
         * enters the operable part of the drop site for the <code>DropTarget</code>
         * registered with this listener.
         *
         * @param event the <code>DropTargetDragEvent</code>
         */
        public void dragEnter(DropTargetDragEvent event) {
            // Accepts any drag whatever its flavor, so the cursor allows a drop everywhere;
            // filtering happens in drop.
            event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        }

        /**
         * Called when a drag operation is ongoing, while the pointer is still
         * over the operable part of the drop site for the <code>DropTarget</code>
         * registered with this listener.
         *
         * @param event the <code>DropTargetDragEvent</code>
         */
        public void dragOver(DropTargetDragEvent event) {
            // Same as dragEnter, so acceptance does not change as the pointer moves.
            event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        }

        /**
         * Called when the drag operation has terminated with a drop on the
         * operable part of the drop site for the <code>DropTarget</code>
         * registered with this listener.
         *
         * @param event the <code>DropTargetDropEvent</code>
         */
        public void drop(DropTargetDropEvent event) {
            // Checks the explorer's own file-list flavor before the native file-list flavor, so an
            // internal drag is handled as a move even if it also offers native files.
            Point dropPoint = event.getLocation();
            try {
                Transferable tr = event.getTransferable();
                if (tr.isDataFlavorSupported(DSFileListSelection.dsFileListFlavor)) {
                    // An internal drop must land on the name of a directory; in every other case
                    // the method returns without calling acceptDrop.
                    if (!isOverFileName(dropPoint)) {
                        return;
                    }
                    StudioFile destFile = getFileAt(dropPoint);
                    if (destFile != null && destFile.isDirectory()) {
                        event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                        List dsFileList = (List) tr.getTransferData(DSFileListSelection.dsFileListFlavor);
                        StudioFile[] files = getStudioFilesToMove(dsFileList);
                        // dropComplete(true) is only reached after move returns without throwing.
                        getExplorer().move(files, destFile);
                        event.dropComplete(true);
                    }
                    else {
                        return;
                    }
                }
                else if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                    List localFileList = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);
                    // External files always go to the current directory, whatever the drop point
                    // is, even when it is over a subdirectory.
                    StudioFile destDir = manager.getCurrentDirectory();
                    getExplorer().upload(
                        (File[]) localFileList.toArray(new File[0]),
                        destDir
                    );
                    event.dropComplete(true);
                }
                else {
                    return;
                }
            }
            catch (UnsupportedFlavorException ignore) {}
            catch (IOException ignore) {}
        }

        /**
         * Wraps each DSFile in a new ExplorerFile; every list element must be a DSFile, or the
         * cast fails.
         */
        private StudioFile[] getStudioFilesToMove(List dsFileList) {
            List list = new ArrayList();
            Iterator it = dsFileList.iterator();
            while (it.hasNext()) {
                DSFile dsFile = (DSFile) it.next();
                list.add(new ExplorerFile(dsFile));
            }
            return (StudioFile[]) list.toArray(new StudioFile[0]);
        }
    }

    /**
     * Passes the current directory, not the selection, to the explorer's properties dialog.
     */
    private class ShowCurrentDirectoryPropertiesAction extends AbstractShowPropertiesAction {

        /**
         * Invoked when an action occurs.
         */
        public void actionPerformed(ActionEvent event) {
            StudioFile dir = manager.getCurrentDirectory();
            getExplorer().launchPropertiesDialog(dir);
        }
    }
}
