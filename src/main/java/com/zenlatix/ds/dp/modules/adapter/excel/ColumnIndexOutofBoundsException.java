/*
 * Checked exception holding a message and, optionally, a wrapped cause, so callers must catch or
 * declare it.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

public class ColumnIndexOutofBoundsException extends Exception {

    public ColumnIndexOutofBoundsException(String msg) {
        super(msg);
    }

    public ColumnIndexOutofBoundsException(String msg, Throwable t) {
        super(msg, t);
    }
}
