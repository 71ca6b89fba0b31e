package com.zenlatix.ds.common.io;

import java.io.Serializable;

/**
 * A lock held on a file: when it was taken and by whom.
 */
public class Lock implements Serializable {

    private static final long serialVersionUID = 2290468011370305513L;

    private final long locked;

    private final String owner;

    /**
     * @param locked the time the lock was taken, in milliseconds
     * @param owner the user holding the lock
     */
    public Lock(long locked, String owner) {
        this.locked = locked;
        this.owner = owner;
    }

    /**
     * @return the time the lock was taken, in milliseconds
     */
    public long getLocked() {
        return locked;
    }

    /**
     * @return the user holding the lock
     */
    public String getOwner() {
        return owner;
    }
}
