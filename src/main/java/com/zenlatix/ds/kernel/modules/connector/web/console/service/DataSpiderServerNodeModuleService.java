/*
 * Wraps DataSpiderServerNodeModule so the console can ask the server node to shut down, or reboot,
 * after a delay given in milliseconds.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.DataSpiderServerNodeModule;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class DataSpiderServerNodeModuleService {

	private final DataSpiderServerNodeModule dsServerNodeModule;

	public DataSpiderServerNodeModuleService(
			DataSpiderServerNodeModule dsServerNodeModule) {
		Assert.notNull(dsServerNodeModule, "DataSpiderServerNodeModule");
		this.dsServerNodeModule = dsServerNodeModule;
	}

	public void shutdown(long afterMillisec, boolean reboot)
			throws GeneralSecurityException, IOException {
		// The delay and reboot flag pass through unchanged; security and I/O failures reach the
		// caller as declared.
		dsServerNodeModule.shutdown(afterMillisec, reboot);
	}

}
