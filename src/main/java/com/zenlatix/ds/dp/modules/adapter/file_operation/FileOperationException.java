/*
 * Checked exception for file-operation failures, built from a message, a cause, or both.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

public class FileOperationException extends Exception {

    public FileOperationException(String msg) {
        super(msg);
    }

    public FileOperationException(Throwable t) {
        super(t);
    }

    public FileOperationException(String msg, Throwable t) {
        super(msg, t);
    }

}
