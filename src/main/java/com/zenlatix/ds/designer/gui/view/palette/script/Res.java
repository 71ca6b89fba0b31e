package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * 패키지 내부용 static method 모음
 */
class Res {
	// 인스턴스 생성 금지
	private Res() {
	}

	// --------------------------------------------------------------------------------
	// Designer logging
	// --------------------------------------------------------------------------------

	private final static LogAPI designer = ResourceManager.getInstance().createLogAPI("ds.designer"); //$NON-NLS-1$

	/**
	 * Shared logger for palette warnings in this package, created once when the class loads.
	 */
	public static LogAPI designer() {
		return designer;
	}
}
