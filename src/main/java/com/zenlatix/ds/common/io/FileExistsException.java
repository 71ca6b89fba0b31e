package com.zenlatix.ds.common.io;

import java.io.IOException;

/**
 * Thrown when an entry is to be created where one already exists.
 */
public class FileExistsException extends IOException {

    /**
     * Fixed so that serialized instances stay compatible between builds.
     */
    private static final long serialVersionUID = -4372860719825410352L;

    /**
     * @param path the path concerned, or a message naming it
     */
    public FileExistsException(String path) {
        super(path);
    }
}
