/*
 * Holds one logger, created when the class is first used and shared by every caller in this
 * package; the private constructor keeps it static-only.
 */
package com.zenlatix.ds.designer.extension;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * ログを提供するためのクラスです。
 * カテゴリ名は「ds.designer」の値を使用します。
 */
class Res {

	private static final LogAPI designer = ResourceManager.getInstance().createLogAPI("ds.designer");

	/**
	 * コンストラクタ。何も実装しません。
	 */
	private Res() {
	}
	
	/**
	 * ロガーを取得します。
	 * @return ロガー
	 */
	public static LogAPI designer() {
		return designer;
	}

}
