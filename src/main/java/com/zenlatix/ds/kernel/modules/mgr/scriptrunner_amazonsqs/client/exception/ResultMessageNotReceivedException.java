/*
 * A checked exception that carries only a message string, which is passed straight to Exception,
 * so callers must catch or declare it.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.client.exception;

/**
 * スクリプト実行結果が指定時間内に受信できなかったときに発生する例外です。
 *
 */
@SuppressWarnings("serial")
public class ResultMessageNotReceivedException extends Exception {
	/**
	 * 指定したエラーメッセージ文字列を持つ新しい ResultMessageNotReceivedException オブジェクトを構築します。
	 * 
	 * @param errorMessage
	 *            エラーメッセージ
	 */
	public ResultMessageNotReceivedException(final String errorMessage) {
		super(errorMessage);
	}
}
