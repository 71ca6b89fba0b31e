package com.zenlatix.ds.common.trigger;

import org.w3c.dom.Node;

/**
 *  Trigger construction partially saves trigger to another service, that is a file system.
 *  This interface is to save containing information of trigger in file system. 
 *
 */
public interface SaveTriggerForNodeAction {
  /**
   * It is used to save containing information of trigger in file system.
   * @param doc DOM of trigger configuration.
   * @param trigger to be saved.
   * @throws Exception error occurred.
   */
  public void run(Node doc, Trigger trigger) throws Exception;
}
