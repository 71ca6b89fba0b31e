package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * Pathname に関する 汎用例外.
 */
public class InvalidPathnameException extends Exception {
    private static final long serialVersionUID = 733361327945533116L;

    /**
     * エラーメッセージを指定して、構築子.
     * @param msg エラーメッセージ
     */
    public InvalidPathnameException(String msg) {
        // Unlike the other adapter exceptions, this one extends Exception, not FTPException.
        super(msg);
    }
}
