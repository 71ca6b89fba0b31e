/*
 * Creates one shared LogAPI at class load, via the ResourceManager singleton, and returns it
 * statically.
 */
package com.zenlatix.ds.designer.gui.view.projectexplorer;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * ProjectExplorerViewerパッケージ用ログクラス
 * 
 */
class Res {
	private static final LogAPI designer = ResourceManager.getInstance().createLogAPI("ds.designer");
	
	/**
	 * Private so the class is never instantiated.
	 */
	private Res() {
	}
	
	public static LogAPI designer() {
		return designer;
	}
}
