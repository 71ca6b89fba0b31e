/*
 * Holds a single LogAPI for the "ds.studio" log, created when the class is loaded; ResourceManager
 * logs image load failures through it.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * ログライブラリ用のAPIオブジェクトを提供します
 */
class Res {

	private Res(){}

	private static final LogAPI studio = 
		com.zenlatix.ds.common.fw.ResourceManager.getInstance().createLogAPI("ds.studio");

	/**
	 * LogAPIオブジェクトを返します
	 * 
	 * 全体のログライブラリを指すLog APIオブジェクトを返します
	 * 
	 * @return LogAPIオブジェクト
	 */
	public static LogAPI studio() { return studio; }
}
