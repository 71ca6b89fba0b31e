package com.zenlatix.ds.console.cli;

/**
 * Checked exception that carries either a message or a wrapped cause; no constructor takes both.
 */
public class HttpProxyException extends Exception {

    /** Serial Version UID */
    private static final long serialVersionUID = -4972982932196617792L;

    /**
     * Constructor for HttpProxyException.
     * @param msg The message
     */
    public HttpProxyException(String msg) {
        super(msg);
    }

    /**
     * Constructor for HttpProxyException.
     * @param t the Throwable instance
     */
    public HttpProxyException(Throwable t) {
        super(t);
    }

}
