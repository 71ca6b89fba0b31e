/*
 * Typed copy flags over an inherited integer value: each accessor passes one of four distinct
 * power-of-two constants to Option's get or set, so new CopyOption(RECURSIVE | OVERWRITE), which
 * is 3, starts with both set.
 */
package com.zenlatix.ds.common.io;

public class CopyOption extends Option {

    private static final long serialVersionUID = 3727499328401185764L;

    /**
     * The numbering belongs to this class alone; MoveOption gives OVERWRITE the value 1.
     */
    public static final int RECURSIVE = 1;

    public static final int OVERWRITE = 2;

    public static final int FORCE = 4;

    public static final int PRESERVE = 8;

    /**
     * Starts with value 0, so no flag is set.
     */
    public CopyOption() {
        super(0);        
    }

    public CopyOption(int value) {
        super(value);
    }

    public boolean isRecursive() {
        return get(RECURSIVE);
    }

    public void setRecursive(boolean up) {
        set(RECURSIVE, up);
    }

    public boolean isOverwrite() {
        return get(OVERWRITE);
    }

    public void setOverwrite(boolean up) {
        set(OVERWRITE, up);
    }

    public boolean isForce() {
        return get(FORCE);
    }

    public void setForce(boolean up) {
        set(FORCE, up);
    }

    public boolean isPreserve() {
        return get(PRESERVE);
    }

    public void setPreserve(boolean up) {
        set(PRESERVE, up);
    }
}
