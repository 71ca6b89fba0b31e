/*
 * Receives START, STOP and RESTART events; the boot-and-shutdown panels register for them.
 */
package com.zenlatix.ds.studio.cp.ftp;

import java.util.EventListener;

interface DSFtpServerStateChangeListener extends EventListener {

	void stateChanged(DSFtpServerStateChangedEvent event);
}
