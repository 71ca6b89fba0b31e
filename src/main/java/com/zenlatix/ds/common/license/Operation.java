package com.zenlatix.ds.common.license;

import java.io.Serializable;

/**
 * One operation a licensed component permits, identified by its name.
 */
public interface Operation extends Serializable {

    /**
     * Compare operations by this name, since this interface defines no equality.
     */
    public String getName();
}
