/*
 * Exposes an owner name, a group name and an integer access mode.
 */
package com.zenlatix.ds.common.spi.config;

public interface AccessControllable {
  public String getOwner();
  public String getGroup();
  public int getMode();
}
