package com.zenlatix.ds.common.io;

import java.io.Serializable;

/**
 * Base of the file operation options: a set of bit flags held in one int.
 */
public abstract class Option implements Serializable {

    private static final long serialVersionUID = -5104870613219843617L;

    private int value;

    /**
     * @param value the combined flags
     */
    protected Option(int value) {
        this.value = value;
    }

    /**
     * @param flag one flag bit
     * @return whether the flag is set
     */
    protected boolean get(int flag) {
        // True if any bit of flag is set; e.g. value 0b0101 with flag 0b0110 gives true.
        return (value & flag) != 0;
    }

    /**
     * Sets or clears one flag.
     * @param flag one flag bit
     * @param up true to set, false to clear
     */
    protected void set(int flag, boolean up) {
        if (up) {
            value |= flag;
        } else {
            // Clears only the bits of flag; e.g. 0b0111 with flag 0b0010 becomes 0b0101.
            value &= ~flag;
        }
    }
}
