/*
 * Creates one "ds.boot" log handle when the class loads and returns it from a static getter; the
 * class cannot be instantiated.
 */
package com.zenlatix.ds.dp.share.adapter.mail.compat.smtp;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * @understands access to Log API
 */
class Res {
	private Res() {}
	private static final LogAPI	boot   = ResourceManager.getInstance().createLogAPI("ds.boot");
	public  static LogAPI	boot()		{ return boot; }
}
