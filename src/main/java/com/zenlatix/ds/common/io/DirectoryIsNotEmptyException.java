package com.zenlatix.ds.common.io;

import java.io.IOException;

/**
 * Thrown when a directory must be empty for the operation but is not.
 */
public class DirectoryIsNotEmptyException extends IOException {

    /**
     * Fixed so that serialized instances stay compatible between builds.
     */
    private static final long serialVersionUID = 6093351827460218134L;

    /**
     * @param path the path concerned, or a message naming it
     */
    public DirectoryIsNotEmptyException(String path) {
        super(path);
    }
}
