/*
 * Typed remove flags over the inherited integer value. RECURSIVE 1, FORCE 2 and INDIRECT 4 can be
 * OR'd into one int for the constructor.
 */
package com.zenlatix.ds.common.io;

public class RemoveOption extends Option {

    private static final long serialVersionUID = -6905503707130787001L;

    public static final int RECURSIVE = 1;

    public static final int FORCE = 2;

    public static final int INDIRECT = 4;

    /**
     * Starts with value 0, so no flag is set.
     */
    public RemoveOption() {
        super(0);
    }

    /**
     * For example, new RemoveOption(RECURSIVE | FORCE) passes 3 and sets both flags.
     */
    public RemoveOption(int value) {
        super(value);
    }

    public boolean isRecursive() {
        return get(RECURSIVE);
    }

    public void setRecursive(boolean newRecursive) {
        set(RECURSIVE, newRecursive);
    }

    public boolean isForce() {
        return get(FORCE);
    }

    public void setForce(boolean newForce) {
        set(FORCE, newForce);
    }

    public boolean isIndirect() {
        return get(INDIRECT);
    }

    public void setIndirect(boolean newIndirect) {
        set(INDIRECT, newIndirect);
    }
}
