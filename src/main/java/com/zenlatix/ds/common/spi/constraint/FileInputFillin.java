package com.zenlatix.ds.common.spi.constraint;

/**
 * This class defines an absolute path of the file. By calling the <code>setFileExtensions()</code>
 * and <code>setFileDescription()</code> methods, you can specify acceptable file extension and
 * description. Refer to each method for details. Also it is possible to change a current directory
 * when a File browser opens by calling the <code>setCurrentDirectory()</code> method.
 */
public class FileInputFillin extends Fillin {

    private static final long serialVersionUID = 1829202968578584886L;

    /**
     * This flag specifies that only directories are shown as selectable files in a file browser
     * dialog.
     */
    public static final int DIRECTORIES_ONLY = 0;

    /**
     * This flag specifies that files of acceptable file extension and subdirectories are shown as
     * selectable files in a file browser dialog.
     * @see #DIRECTORIES_ONLY
     */
    public static final int FILES_AND_DIRECTORIES = 1;

    /**
     * Browse button shortcut used until changed; null may be set.
     */
    private static final String DEFAULT_BROWSE_BUTTON_SHORTCUT = "B";

    private String[] fileExtensions;

    private String fileDescription;

    private String currentDirectory;

    /**
     * Files and directories are shown by default.
     */
    private int fileSelectionMode = FILES_AND_DIRECTORIES;

    private boolean localFile = false;

    private String browseButtonShortcut = DEFAULT_BROWSE_BUTTON_SHORTCUT;

    public FileInputFillin() {}

    public void setCurrentDirectory(String dir) {

        currentDirectory = dir;
    }

    public String getCurrentDirectory() {

        return currentDirectory;
    }

    public void setFileExtensions(String[] exts) {

        fileExtensions = exts;
    }

    public String[] getFileExtensions() {

        return fileExtensions;
    }

    public void setFileDescription(String fdesc) {

        fileDescription = fdesc;
    }

    public String getFileDescription() {

        return fileDescription;
    }

    public void setFileSelectionMode(int mode) {

        // Only the two mode constants are accepted; any other value throws and leaves the mode
        // unchanged.
        if (mode != DIRECTORIES_ONLY && mode != FILES_AND_DIRECTORIES) {
            throw new IllegalArgumentException("Incorrect Mode for FileInputFillin: " + mode);
        }

        fileSelectionMode = mode;
    }

    public int getFileSelectionMode() {

        return fileSelectionMode;
    }

    public boolean isLocalFile() {

        return localFile;
    }

    public void setLocalFile(boolean b) {

        localFile = b;
    }

    public void setBrowseButtonShortcut(String shortcut) {

        browseButtonShortcut = shortcut;
    }

    public String getBrowseButtonShortcut() {

        return browseButtonShortcut;
    }

}
