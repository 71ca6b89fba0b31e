package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.dp.action.ActionResponse;

/**
 * Result of performing the action of an action parameter.
 *
 */
public class ParameterActionResponse {

  private ActionResponse actionResponse;
  /**
   * Keys of parameters changed by the action, so their display can be refreshed; null when not
   * set.
   */
  private String[] updatedParameterKeys;
  
  public ActionResponse getActionResponse() {
    return actionResponse;
  }
  
  public void setActionResponse(ActionResponse actionResponse) {
    this.actionResponse = actionResponse;
  }
  
  /**
   * Keys of the parameters updated by the action.
   * @return
   */
  public String[] getUpdatedParameterKeys() {
    return updatedParameterKeys;
  }

  public void setUpdatedParameterKeys(String[] updatedParameterKeys) {
    this.updatedParameterKeys = updatedParameterKeys;
  }
  
}
