package com.zenlatix.ds.common.io;

import java.io.IOException;

/**
 * Thrown when a file is required but the path is a directory.
 */
public class FileIsDirectoryException extends IOException {

    /**
     * Fixed so that serialized instances stay compatible between builds.
     */
    private static final long serialVersionUID = 2640085166352049871L;

    /**
     * @param path the path concerned, or a message naming it
     */
    public FileIsDirectoryException(String path) {
        super(path);
    }
}
