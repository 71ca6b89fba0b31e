package com.zenlatix.ds.common.trigger;

import org.w3c.dom.Node;

/**
 *  Trigger construction partially fetches information from another service, that is a file system.
 *  This interface is to load trigger to construct with containing information in file system.
 *
 */
public interface LoadTriggerForFileSystem {
  /**
   * It is used to load trigger to construct with containing information in file system.
   * @param doc DOM of trigger configuration.
   * @return the loaded trigger.
   * @throws Exception error occurred.
   */
  public Trigger run(Node doc) throws Exception;
}
