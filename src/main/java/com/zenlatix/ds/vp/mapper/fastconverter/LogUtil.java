/*
 * Static helpers for the mapper's execution log: a formatted per-cell table input message, and a
 * blank debug line between iterations.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.LoggingContext;

/**
 * 実行ログ書き出し用のユーティリティメソッド群を定義。
 *
 */
final class LogUtil {

	/**
     * ユーティリティクラスのインスタンス化を禁止します。
     *
     */
    private LogUtil() {

    }

	/**
	 * The message receives row, column and value in that order, not in parameter order.
	 */
	static String columnLog(Object value, int rowCount, int columnCount) {
		return Messages.getString(
				"LogUtil.TableInputLogMessage", rowCount, columnCount, value);
	}

	/**
	 * 繰り返しの区切りとして空行をログに書き込みます。
	 *
	 * @param logger 書き込み用のロガーコンテキスト
	 */
	static void addIterationSeparator(LoggingContext logger) {
		logger.debug(() -> ""); //$NON-NLS-1$
	}
}
