/*
 * Checked exception for FTP failures, with the four standard constructors: none, message, message
 * with cause, and cause alone.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * Exception for FTP
 * 
 * 
 */
public class FTPException extends Exception {

    @SuppressWarnings("nls")
    static final long serialVersionUID = 3516639136725804380L;

    public FTPException() {
        super();
    }

    public FTPException(String msg) {
        super(msg);
    }

    public FTPException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public FTPException(final Throwable cause) {
        super(cause);
    }

}
