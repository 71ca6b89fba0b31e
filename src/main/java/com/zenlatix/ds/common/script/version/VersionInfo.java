package com.zenlatix.ds.common.script.version;

/**
 * Versions are ordered through Comparable; implementations define what the comparison uses.
 */
public interface VersionInfo extends Comparable<VersionInfo> {

  /**
   * Returns the version as a integer.
   *
   * @return the version as a integer
   */
  public int getVersionInt();

  /**
   * Returns the version.
   *
   * @return the version
   */
  public String getVersion();
  /**
   * Returns the last modified time.
   *
   * @return the last modified time
   */
  public long getModified();

  /**
   * Returns the last modifier.
   *
   * @return the last modifier
   */
  public String getModifier();

}
