package com.zenlatix.ds.common.io;

import java.io.IOException;

/**
 * Thrown when the destination of a copy or move is not allowed, such as the source directory itself.
 */
public class InvalidDestinationFileException extends IOException {

    private static final long serialVersionUID = -1662380241596520877L;

    /**
     * @param path the path concerned, or a message naming it
     */
    public InvalidDestinationFileException(String path) {
        super(path);
    }
}
