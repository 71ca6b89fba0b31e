package com.zenlatix.ds.studio.cp.server;

import java.util.EventListener;

/**
 * Is told when the server manager reboots or shuts down the server.
 */
interface DSServerStateListener extends EventListener {

	/**
	 * @param event gives what happens to the server
	 */
	void stateChanged(DSServerStateEvent event);
}
