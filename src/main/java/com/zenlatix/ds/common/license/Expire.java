package com.zenlatix.ds.common.license;

import java.io.Serializable;

/**
 * Validity period of a licensed component, as the start and end strings of the licence.
 */
public interface Expire extends Serializable {

    public String getStart();

    /**
     * End of the period, in the same string form as getStart.
     */
    public String getEnd();
}
