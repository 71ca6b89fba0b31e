package com.zenlatix.ds.common.dp;

/**
 * A data object holding resources (files, streams, connections) that must be released when it
 * is no longer used.
 */
public interface Disposable {

  /**
   * Releases the resources of this object.
   *
   * @throws Exception if the release fails
   */
  public void dispose() throws Exception;
}
