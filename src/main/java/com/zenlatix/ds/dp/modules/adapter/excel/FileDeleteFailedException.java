/*
 * Checked exception for a failed file deletion; the constructors that take a message wrap it in
 * the localized msg.file.delete.failed text, and the other two pass through unchanged.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

/**
 * Microsoft Excel 形式のアダプタで Excel ブック参照時にファイル削除に失敗した場合スローされる例外です。
 * 
 */
public class FileDeleteFailedException extends Exception {

	public FileDeleteFailedException() {
	}

	public FileDeleteFailedException(String message) {
		super(Messages.getString("msg.file.delete.failed", message));
	}

	public FileDeleteFailedException(String message, Throwable cause) {
		super(Messages.getString("msg.file.delete.failed", message), cause);
	}

	public FileDeleteFailedException(Throwable cause) {
		super(cause);
	}
}
