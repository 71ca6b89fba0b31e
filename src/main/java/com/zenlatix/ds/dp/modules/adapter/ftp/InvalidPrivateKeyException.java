package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * 秘密鍵が不正な場合,
 * スローさせる例外クラスです.
 *
 */
public class InvalidPrivateKeyException extends FTPException {
    static final long serialVersionUID = 3284927215956604266L;

    /**
     * 構築子.
     */
    public InvalidPrivateKeyException() {
    }

    /**
     * @param msg message
     */
    public InvalidPrivateKeyException(String msg) {
        // Passes the message to FTPException.
        super(msg);
    }

    /**
     * @param msg message
     * @param t Throwable
     */
    public InvalidPrivateKeyException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * @param t Throwable
     */
    public InvalidPrivateKeyException(Throwable t) {
        super(t);
    }
}
