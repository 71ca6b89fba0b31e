package com.zenlatix.ds.studio.fo.chooser;

import java.io.File;

/**
 * A text field with a browse button that chooses a directory of this machine with a
 * {@link JDirectoryChooser}.
 */
@SuppressWarnings("serial")
public class LocalDirectoryInputField extends AbstractFileInputField {

    /**
     * A field with border.
     */
    public LocalDirectoryInputField() {
        super(true);
    }

    /**
     * Shows the chooser, starting at the field's directory when it exists.
     *
     * @return the chosen directory's absolute path, or null if none was chosen
     */
    protected String showChooser() {
        String path = getFilePath();
        JDirectoryChooser chooser;
        // The path is tested on this machine. An empty, missing or non-directory path opens the
        // chooser at its own default.
        if (path != null && path.length() != 0 && new File(path).isDirectory()) {
            chooser = new JDirectoryChooser(path);
        } else {
            chooser = new JDirectoryChooser();
        }
        if (chooser.showDialog() != JDirectoryChooser.APPROVE_OPTION) {
            return null;
        }
        File dir = chooser.getSelectedDirectory();
        // An approved dialog with no directory also yields null, the same as a cancel.
        return dir == null ? null : dir.getAbsolutePath();
    }
}
