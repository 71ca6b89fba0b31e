/*
 * Event carrying its source and one flag, set at construction and read through canApply, that
 * cannot change afterwards.
 */
package com.zenlatix.ds.studio.cp.ftp;

import java.util.EventObject;

class DSFtpServerConfigChangedEvent extends EventObject {
  private final boolean canApply;
  
  DSFtpServerConfigChangedEvent(Object source, boolean canApply) {
    super(source);
    this.canApply = canApply;
  }
  
  boolean canApply() {
    return canApply;
  }
}
