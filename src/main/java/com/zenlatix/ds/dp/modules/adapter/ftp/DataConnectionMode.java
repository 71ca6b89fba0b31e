/*
 * Defines two fixed data connection modes, and toString gives the word each one stands for, ACTIVE
 * or PASV. The property constraints use these words as item values.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.Assert;

/**
 * FTP Active/Passive.
 */
public class DataConnectionMode {

  private final String name;

  public static final DataConnectionMode ACTIVE = new DataConnectionMode(
      "ACTIVE");

  public static final DataConnectionMode PASSIVE = new DataConnectionMode(
      "PASV");

  @Override
  public String toString() {
    return this.name;
  }

  /**
   * The constructor is private, so ACTIVE and PASSIVE are the only instances.
   */
  private DataConnectionMode(String name) {
    Assert.notNull(name, "name");
    this.name = name;
  }
}
