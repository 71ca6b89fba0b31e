package com.zenlatix.ds.common.io;

import java.io.IOException;

/**
 * Thrown when an operation would change a mount point itself.
 */
public class MountPointIncludedException extends IOException {

    /**
     * Fixed so instances sent between VMs deserialize across changes to the class.
     */
    private static final long serialVersionUID = 3514893028167404962L;

    /**
     * @param path the path concerned, or a message naming it
     */
    public MountPointIncludedException(String path) {
        // The text is passed as is, with no prefix added.
        super(path);
    }
}
