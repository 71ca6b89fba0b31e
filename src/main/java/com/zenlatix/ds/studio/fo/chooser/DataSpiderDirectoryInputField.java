package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;

/**
 * A text field with a browse button that chooses a directory of the server's file system (or of
 * the server machine's local file system) with a {@link DataSpiderDirectoryChooser}.
 */
@SuppressWarnings("serial")
public class DataSpiderDirectoryInputField extends AbstractFileInputField {

    private final StudioContext context;

    private final StudioManager studioManager;

    private final FileManager fileManager;

    /**
     * When true, both the start-directory check in showChooser and the chooser itself use the
     * server machine's local file system instead of the server's file system.
     */
    private final boolean serverLocalFileSystem;

    /**
     * @param context       the Studio context
     * @param studioManager the Studio manager (launches the chooser)
     * @param fileManager   the server's file manager
     */
    public DataSpiderDirectoryInputField(StudioContext context, StudioManager studioManager,
            FileManager fileManager) {
        this(context, studioManager, fileManager, false, false);
    }

    /**
     * @param context               the Studio context
     * @param studioManager         the Studio manager (launches the chooser)
     * @param fileManager           the server's file manager
     * @param forTableCellEditor    true for a field without border (e.g. in a table cell)
     * @param serverLocalFileSystem true to choose in the server machine's local file system
     */
    public DataSpiderDirectoryInputField(StudioContext context, StudioManager studioManager,
            FileManager fileManager, boolean forTableCellEditor, boolean serverLocalFileSystem) {
        // The superclass gets the negation of forTableCellEditor, so this flag is false when the
        // field is used inside a table cell.
        super(!forTableCellEditor);
        Assert.notNull(context, "StudioContext");
        Assert.notNull(studioManager, "StudioManager");
        Assert.notNull(fileManager, "FileManager");
        this.context = context;
        this.studioManager = studioManager;
        this.fileManager = fileManager;
        this.serverLocalFileSystem = serverLocalFileSystem;
    }

    /**
     * Shows the chooser, starting at the field's directory when it exists.
     *
     * @return the chosen directory's absolute path, or null if none was chosen
     */
    protected String showChooser() {
        String dir = null;
        try {
            // The start directory is checked against the same file system the chooser will browse.
            FileOperation fileOperation = serverLocalFileSystem ? fileManager.getServerLocalFileOperation()
                    : fileManager;
            String path = getFilePath();
            // An empty path, a missing path or a path that is not a directory leaves dir null.
            if (path != null && path.length() != 0 && fileOperation.exists(path)
                    && fileOperation.isDirectory(path)) {
                dir = path;
            }
        } catch (Exception e) {
            // the chooser then starts at its default directory
        }
        DataSpiderDirectoryChooser chooser = new DataSpiderDirectoryChooser(context, fileManager, dir,
                serverLocalFileSystem);
        studioManager.launch("DSDirectoryChooser", chooser);
        DSFile selected = chooser.getSelectedDirectory();
        // getSelectedDirectory is null when nothing was chosen, and that is returned as null.
        if (selected == null) {
            return null;
        }
        return selected.getAbsolutePath();
    }
}
