/*
 * Listener contract with a single callback that receives a DSFtpServerConfigChangedEvent.
 */
package com.zenlatix.ds.studio.cp.ftp;

import java.util.EventListener;

interface DSFtpServerConfigChangeListener
extends EventListener {
  void configChanged(DSFtpServerConfigChangedEvent event);
}
