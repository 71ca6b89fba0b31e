package com.zenlatix.ds.common.io;

import java.io.IOException;

/**
 * Thrown when an entry is not under the mount point of the file system asked to handle it.
 */
public class FileIsOutOfControllException extends IOException {

    /**
     * Fixed so that serialized instances stay compatible between builds.
     */
    private static final long serialVersionUID = 5276339208136874502L;

    /**
     * @param path the path concerned, or a message naming it
     */
    public FileIsOutOfControllException(String path) {
        super(path);
    }
}
