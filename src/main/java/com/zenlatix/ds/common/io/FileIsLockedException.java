package com.zenlatix.ds.common.io;

import java.io.IOException;

/**
 * Thrown when a file cannot be changed because another user holds a lock on it.
 */
public class FileIsLockedException extends IOException {

    /**
     * Fixed so that serialized instances stay compatible between builds.
     */
    private static final long serialVersionUID = -6519074336245905818L;

    private final Lock lock;

    /**
     * @param path the locked file
     * @param lock the lock held on it
     */
    public FileIsLockedException(String path, Lock lock) {
        super(path);
        // Kept so the caller can report who holds the file and since when.
        this.lock = lock;
    }

    /**
     * @return the lock held on the file (its owner is shown to the user)
     */
    public Lock getLock() {
        return lock;
    }
}
