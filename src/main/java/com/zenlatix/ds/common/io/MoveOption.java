/*
 * Typed move flags over the inherited integer value, with each accessor passing one power-of-two
 * constant to Option's get or set.
 */
package com.zenlatix.ds.common.io;

public class MoveOption extends Option {

    private static final long serialVersionUID = 783054262456600855L;

    /**
     * CopyOption gives OVERWRITE the value 2, so raw ints from one class cannot be reused in the
     * other.
     */
    public static final int OVERWRITE = 1;

    public static final int FORCE = 2;

    public static final int NOT_PRESERVE = 4;

    public MoveOption() {
        super(0);
    }

    public MoveOption(int value) {
        super(value);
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

    public boolean isNotPreserve() {
        return get(NOT_PRESERVE);
    }

    public void setNotPreserve(boolean up) {
        set(NOT_PRESERVE, up);
    }
}
