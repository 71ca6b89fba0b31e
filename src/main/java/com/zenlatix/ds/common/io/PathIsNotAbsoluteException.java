package com.zenlatix.ds.common.io;

import java.io.IOException;

/**
 * Thrown when an absolute path is required but a relative one is given.
 */
public class PathIsNotAbsoluteException extends IOException {

    private static final long serialVersionUID = 1187456203928760439L;

    /**
     * @param path the relative path
     */
    public PathIsNotAbsoluteException(String path) {
        super("Path is not absolute: " + path);
    }
}
