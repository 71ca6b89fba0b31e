package com.zenlatix.ds.common.io;

import java.io.IOException;

/**
 * Thrown when a relative path is required but an absolute one is given.
 */
public class PathIsAbsoluteException extends IOException {

    private static final long serialVersionUID = -7461209553018436671L;

    /**
     * @param path the absolute path
     */
    public PathIsAbsoluteException(String path) {
        // The message always starts with the fixed prefix followed by the path.
        super("Path is absolute: " + path);
    }
}
