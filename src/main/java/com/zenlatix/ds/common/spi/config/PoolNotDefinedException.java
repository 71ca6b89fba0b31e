/*
 * Signals that a requested pool is not defined, with a message wrapped in square brackets.
 */
package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.dp.DataProcessingException;

public class PoolNotDefinedException extends DataProcessingException {
    /**
     * for Serializable
     */
    private static final long serialVersionUID = 4729228738134187247L;

    public PoolNotDefinedException(String msg) {
        // The char '[' plus a String concatenates, so "x" becomes "[x]".
        super('[' + msg + ']');
    }

    public PoolNotDefinedException(String resourceName, String type) {
        // Example: ("db", "jdbc") gives "[name=db, type=jdbc]".
        super("[name=" + resourceName + ", type=" + type + "]");
    }
}
