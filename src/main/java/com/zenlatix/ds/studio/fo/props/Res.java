package com.zenlatix.ds.studio.fo.props;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * This Res class manages log objects. All log object should be created by this
 * class.
 */
class Res {
	/**
	 * One shared log under the "ds.studio" category serves the whole package.
	 */
	private static final LogAPI studio = ResourceManager.getInstance().createLogAPI("ds.studio");

	private Res() {
	}

	public static LogAPI studio() {
		return studio;
	}
}
