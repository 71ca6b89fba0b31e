package com.zenlatix.ds.common.license;

import java.io.Serializable;

/**
 * The operations a licensed component permits.
 */
public interface Operations extends Serializable {

    /**
     * @return the operations in licence order (not null.)
     */
    public Operation[] getOperations();
}
