/*
 * Checked exception carrying a severity type, error (0) or warning (1), plus an optional detail
 * message. The constructor asserts the type lies in that range, and the two-argument form leaves
 * the detail null.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;

public final class FieldException extends Exception {

  public static final int TYPE_ERROR = 0;

  public static final int TYPE_WARN = 1;

  private int type;

  private String detailMessage;
    
  FieldException(int type, String message) {
    this(type, message, null);
  }

  FieldException(int type, String message, String detailMessage) {
    super(message);
    Assert.isTrue(TYPE_ERROR <= type && type <= TYPE_WARN, "illegal type");
    this.type = type;
    this.detailMessage = detailMessage;
  }

  public int getType() {
    return type;
  }

  public String getDetailMessage(){
    return detailMessage;
  }

}
