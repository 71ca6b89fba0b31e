/*
 * Checked base exception for plug-in module errors, passing a message, a cause, or both to
 * Exception.
 */
package com.zenlatix.ds.common.spi.system;

@SuppressWarnings("serial")
public class PlugInModuleException extends Exception {

    public PlugInModuleException(String msg) {
        super(msg);
    }

    public PlugInModuleException(Throwable t) {
        super(t);
    }

    public PlugInModuleException(String msg, Throwable t) {
        super(msg, t);
    }

}
