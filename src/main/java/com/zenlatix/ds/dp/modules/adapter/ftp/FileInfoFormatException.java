/*
 * Checked exception whose message is the file information line handed to its constructor.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * ファイル情報のフォーマットに関する例外.
 */
public class FileInfoFormatException extends Exception {
    private static final long serialVersionUID = 3170997482788680007L;

    /**
     * 構築子.
     * @param line ファイル情報
     */
    public FileInfoFormatException(String line) {
        super(line);
    }
}
