package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * 秘密鍵の暗号化されたファイルのパスフレーズが間違っている場合,
 * スローさせる例外クラスです.
 *
 */
public class InvalidPassphraseException extends FTPException {
    static final long serialVersionUID = -7856001016512138316L;

    /**
     * 構築子.
     */
    public InvalidPassphraseException() {
    }

    /**
     * @param msg message
     */
    public InvalidPassphraseException(String msg) {
        // Passes the message to FTPException.
        super(msg);
    }

    /**
     * @param msg message
     * @param t Throwable
     */
    public InvalidPassphraseException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * @param t Throwable
     */
    public InvalidPassphraseException(Throwable t) {
        super(t);
    }
}
