/*
 * Marker for an explicit null: every instance equals every other and hashes to 0.
 */
package com.zenlatix.ds.common.kernel.modules.server.db;

import java.io.Serializable;

public class NullObject implements Serializable {

    public int hashCode() { return 0; }

    public boolean equals(Object obj) {
    	return (obj instanceof NullObject);
    }
}
