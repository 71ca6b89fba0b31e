package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * 証明書が不正な場合,
 * スローさせる例外クラスです.
 *
 */
public class InvalidCertificateException extends FTPException {
    static final long serialVersionUID = -6228567971471713860L;

    /**
     * 構築子.
     */
    public InvalidCertificateException() {
    }

    /**
     * @param msg message
     */
    public InvalidCertificateException(String msg) {
        // Passes the message to FTPException.
        super(msg);
    }

    /**
     * @param msg message
     * @param t Throwable
     */
    public InvalidCertificateException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * @param t Throwable
     */
    public InvalidCertificateException(Throwable t) {
        super(t);
    }
}
