package com.zenlatix.ds.common.io;

import java.io.IOException;

/**
 * Thrown when a path cannot be resolved, such as one that goes above the root with "..".
 */
public class InvalidFilePathException extends IOException {

    private static final long serialVersionUID = 4528930710163851202L;

    /**
     * @param path the path
     */
    public InvalidFilePathException(String path) {
        super("Invalid file path: " + path);
    }
}
