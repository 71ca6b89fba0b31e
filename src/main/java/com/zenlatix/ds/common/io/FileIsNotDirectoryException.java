package com.zenlatix.ds.common.io;

import java.io.IOException;

/**
 * Thrown when a directory is required but the path is not one.
 */
public class FileIsNotDirectoryException extends IOException {

    /**
     * Fixed so that serialized instances stay compatible between builds.
     */
    private static final long serialVersionUID = -8800512737406391065L;

    /**
     * @param path the path concerned, or a message naming it
     */
    public FileIsNotDirectoryException(String path) {
        super(path);
    }
}
