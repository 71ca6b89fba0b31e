package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.kernel.ModuleEventListenerProxy;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Server node module that adds an availability check and shutdown control.
 */
public interface DataSpiderServerNodeModule extends NodeModule {
	/**
	 * Reports whether this node module is currently available.
	 */
	public boolean available();

	/**
	 *
	 * @param gracePeriod grace period in milli-seconds
	 * @param reboot     whether to start the server again after the shutdown
	 * @throws GeneralSecurityException If caller does not have permission to handle shutdown.
	 */
	void shutdown(long gracePeriod, boolean reboot) throws GeneralSecurityException, IOException;

	/**
	 * Adds a listener which will be notified on shutdown hook.
	 *
	 * @param listener shutdown listener
	 */
	void addShutdownListener(ModuleEventListenerProxy listener);
}
