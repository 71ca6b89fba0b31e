/*
 * Lets the user pick a path through a DataSpiderFileChooser, either from the DataSpider file
 * system or, when serverLocalFileSystem is set, from the server's local file operation.
 * showChooser builds a new chooser each time. The chooser opens at the best existing directory
 * derived from the field's dir and file path, with the filters and selection mode stored here. It
 * is launched through the StudioManager, and the approved absolute path is returned.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * <p>
 * The DataSpiderFileInputField can be used to get a filename from the user.
 * </p>
 * 
 */
public class DataSpiderFileInputField extends AbstractFileInputField {

    private final StudioContext context;

    private final FileManager fileManager;

    private final StudioManager studioManager;

    /**
     * Its inverse is passed to the superclass constructor.
     */
    private final boolean forTableCellEditor;

    private final boolean serverLocalFileSystem;

    /**
     * Handed unchanged to each new chooser. The default 2 equals
     * JFileChooser.FILES_AND_DIRECTORIES.
     */
    private int fileSelectionMode = 2;

    /**
     * The first element doubles as the single filter that setFileFilter sets and getFileFilter
     * returns.
     */
    private final List filterList = new ArrayList();

    /**
     * Creates a DataSpiderFileInputField instance.
     * 
     * @param fileManager
     *            the FileManager
     */
    public DataSpiderFileInputField(StudioContext context, StudioManager studioManager, FileManager fileManager) {
        // Defaults to a field that is not a table cell editor and uses the DataSpider file system.
        this(context, studioManager, fileManager, false);
    }

    /**
     * Creates a DataSpiderFileInputField instance.
     * 
     * @param fileManager
     *            the FileManager
     * @param forTableCellEditor
     *            the flag of for table cell editor
     */
    public DataSpiderFileInputField(StudioContext context,
        StudioManager studioManager,
        FileManager fileManager,
        boolean forTableCellEditor) {
        // Defaults to the DataSpider file system, not the server local one.
        this(context, studioManager, fileManager, forTableCellEditor, false);
    }

    /**
     * Creates a DataSpiderFileInputField instance.
     * 
     * @param fileManager
     *            the FileManager
     * @param forTableCellEditor
     *            the flag of for table cell editor
     * @param serverLocalFileSystem
     *            使用サーバローカルファイルシステムフラグ
     */
    public DataSpiderFileInputField(StudioContext context,
        StudioManager studioManager,
        FileManager fileManager,
        boolean forTableCellEditor,
        boolean serverLocalFileSystem) {
        super(!forTableCellEditor);
        Assert.notNull(context, "StudioContext");
        Assert.notNull(studioManager, "StudioManager");
        Assert.notNull(fileManager, "FileManager");
        this.context = context;
        this.studioManager = studioManager;
        this.fileManager = fileManager;
        this.forTableCellEditor = forTableCellEditor;
        this.serverLocalFileSystem = serverLocalFileSystem;
    }

    /**
     * Returns null unless the chooser reports APPROVE_OPTION; launching is expected to return
     * after the chooser closes.
     */
    protected String showChooser() {
        DataSpiderFileChooser chooser = this.createFileChooser();
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        this.studioManager.launch("DSFileChooser", chooser);
        int retVal = chooser.getReturnValue();
        if (retVal != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        // The returned path is absolute, taken from the chooser's result.
        SelectionResult result = chooser.getResult();
        return result.getSelectedFileAbsolutePath();
    }

    /**
     * Picks the start directory in steps, where a later match wins. It starts at "~", switches to
     * getDir() if that is an existing directory, and then applies getFilePath(). A directory path
     * is used as is, an existing file gives its parent, and a missing path gives the text before
     * its last "/" if that directory exists. For example, a missing /data/in/x.csv with an
     * existing /data/in opens at /data/in.
     */
    private DataSpiderFileChooser createFileChooser() {
        // setup current directory
        String dir = "~";
        // file path check is directory
        try {
            // Existence checks go to the same file system the chooser will browse.
            FileOperation fileOperation = this.serverLocalFileSystem ? this.fileManager
                .getServerLocalFileOperation() : this.fileManager;
            if (fileOperation.exists(this.getDir())
                && fileOperation.isDirectory(this.getDir())) {
                dir = this.getDir();
            }
        } catch (Exception e) {
        }
        try {
            // Any exception in either lookup is swallowed, leaving the directory chosen so far.
            FileOperation fileOperation = this.serverLocalFileSystem ? this.fileManager
                .getServerLocalFileOperation() : this.fileManager;
            if (fileOperation.exists(this.getFilePath())) {
                if (fileOperation.isDirectory(this.getFilePath())) {
                    dir = this.getFilePath();
                } else {
                    DSFile file = fileOperation.getFileFor(this.getFilePath());
                    FilePath filePath = file.getAbsoluteFilePath();
                    dir = filePath.getParentAbsolutePath();
                }
            } else {
                String path = this.getFilePath();
                int index = path.lastIndexOf("/");
                // A path with no "/" leaves the directory unchanged.
                if (index != -1) {
                    String parentPath = path.substring(0, index);
                    if (fileOperation.exists(parentPath)
                        && fileOperation.isDirectory(parentPath)) {
                        dir = parentPath;
                    }
                }
            }
        } catch (Exception e) {
        }
        DataSpiderFileChooser chooser = null;
        if (dir == null) {
            chooser = new DataSpiderFileChooser(
                this.studioManager,
                this.fileManager,
                this.serverLocalFileSystem);
        } else {
            chooser = new DataSpiderFileChooser(
                this.studioManager,
                this.fileManager,
                dir,
                this.serverLocalFileSystem);
        }
        DataSpiderFileFilter[] filters = this.getChoosableFileFilters();
        // A lone filter becomes the active one; otherwise every filter is added as choosable, and
        // with none nothing is added.
        if (filters.length == 1) {
            chooser.setFileFilter(filters[0]);
        } else {
            int length = filters.length;
            for (int i = 0; i < length; i++) {
                chooser.addChoosableFileFilter(filters[i]);
            }
        }
        chooser.setFileSelectionMode(this.getFileSelectionMode());
        return chooser;
    }

    /**
     * Sets file selection mode.
     * 
     * @param mode
     *            file selection mode
     */
    public void setFileSelectionMode(int mode) {
        this.fileSelectionMode = mode;
    }

    /**
     * Returns file selection mode.
     * 
     * @return file selection mode
     */
    public int getFileSelectionMode() {
        return this.fileSelectionMode;
    }

    /**
     * Sets DataSpiderFileFilter.
     * 
     * @param filter
     *            DataSpiderFileFilter
     */
    public void setFileFilter(DataSpiderFileFilter filter) {
        // Replaces every stored filter with this one; null clears them all.
        this.filterList.clear();
        if (filter != null) {
            this.filterList.add(filter);
        }
    }

    /**
     * Returns DataSpiderFileFilter.
     */
    public DataSpiderFileFilter getFileFilter() {
        if (this.filterList.size() == 0) {
            return null;
        } else {
            return (DataSpiderFileFilter) this.filterList.get(0);
        }
    }

    /**
     * Adds a choosable DataSpiderFileFilter.
     * 
     * @param filter
     *            the DataSpiderFileFilter
     */
    public void addChoosableFileFilter(DataSpiderFileFilter filter) {
        Assert.notNull(filter, "filter");
        // Duplicates are allowed; removeChoosableFileFilter drops only the first equal entry.
        this.filterList.add(filter);
    }

    /**
     * Removes the choosable DataSpiderFileFilter.
     * 
     * @param filter
     *            the DataSpiderFileFilter
     */
    public void removeChoosableFileFilter(DataSpiderFileFilter filter) {
        Assert.notNull(filter, "filter");
        this.filterList.remove(filter);
    }

    /**
     * Returns the choosable DataSpiderFileFilter.
     * 
     * @return the array of choosable DataSpiderFileFilter
     */
    public DataSpiderFileFilter[] getChoosableFileFilters() {
        // Each call returns a new array, so changing it does not alter the stored filters.
        return (DataSpiderFileFilter[]) this.filterList
            .toArray(new DataSpiderFileFilter[0]);
    }

}
