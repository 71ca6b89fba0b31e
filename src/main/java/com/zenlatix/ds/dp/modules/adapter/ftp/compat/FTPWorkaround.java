package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;

/**
 * 
 * FTPのワークアラウンド的な処理を提供します。
 *
 */
public class FTPWorkaround {

	private FTPWorkaround () {
		
	}
	
	/**
	 * LISTとNLSTではコマンドに対するレスポンスが若干異なり、
	 * NLSTでは対象が見つからない場合に例外が発生します。<br>
	 * Ignorableな例外かどうかを判定します。<br>
	 * 以下がNLSTに対するレスポンスです。
	 * <pre>
	 * 接続情報を送信...
	 * USER *****
	 * PASS *****
	 * ログイン成功...
	 * SYST
	 * バイナリモード(MODE S)で転送中...
	 * TYPE I
	 * パッシブ接続でフォルダ一覧を取得中...
	 * PASV
	 * NLST --- 一覧情報
	 * 550 No files found --- 対象となる物が何もない場合
	 * 550 nlst: sample.txt: No such file or directory --- nameファイルの指定で、ファイルが見つからない場合
	 * 550 Bad directory components. --- 指定したopenディレクトリが見つからない場合
	 * </pre>
	 * @param ftpe
	 * @return 無視可能な例外の場合はtrue
	 */
	public static boolean canIgnoreFTPExceptionForNLST (Exception ftpe, LoggingContext log) {
		String errorMessage = ftpe.getMessage();
		if (errorMessage != null) {
			// Assumes the message is at least three characters long; a shorter message throws
			// StringIndexOutOfBoundsException here.
			String code = errorMessage.substring(0, 3);
			if ("550".equals(code) ) {
				// The check is "> 0", not ">= 0", so a phrase at the very start of the message
				// never matches; with the "550 " prefix it can only appear later.
				if (errorMessage.indexOf("No files found") > 0) {
					return true;
				}
				if (errorMessage.indexOf("No such file or directory") > 0) {
					return true;
				}
				if (errorMessage.indexOf("Bad directory components") > 0) {
					return true;
				}
			}
		}
		return false;
	}
}
