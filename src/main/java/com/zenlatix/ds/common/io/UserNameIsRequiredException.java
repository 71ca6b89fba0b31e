package com.zenlatix.ds.common.io;

import java.io.IOException;

/**
 * Thrown when a path starting with "~" alone must be resolved but no user name is known.
 */
public class UserNameIsRequiredException extends IOException {

    private static final long serialVersionUID = -3326590877103614628L;

    /**
     * @param path the path
     */
    public UserNameIsRequiredException(String path) {
        super("A user name is required to resolve the path: " + path);
    }
}
