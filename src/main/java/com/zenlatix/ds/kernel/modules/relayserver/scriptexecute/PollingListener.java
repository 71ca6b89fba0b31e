/*
 * Notified when a poll finds a finished, fully drained run.
 */
package com.zenlatix.ds.kernel.modules.relayserver.scriptexecute;

import java.util.EventListener;

public interface PollingListener extends EventListener {
	public void pollingFinished(PollingEvent event); 
}
