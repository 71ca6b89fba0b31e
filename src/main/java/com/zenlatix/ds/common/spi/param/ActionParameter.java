package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * <b>ActionParameter</b> represents an action with a string label. It
 * doesn't have actual value, but it can have command like "test
 * connect".
 * 
 */
public class ActionParameter extends ParameterObject {
  
  /**
   * Same serial version value as InformationParameter.
   */
  private static final long serialVersionUID = 8832554003073096630L;
  
  private final ActionConstraint constraint;
  
  /**
   * No null check on the constraint, so getConstraint may return null.
   */
  public ActionParameter(String key, ActionConstraint action) {
    super(key);
    this.constraint = action;
  }

  public ActionConstraint getConstraint() {
    return constraint;
  }
  
}
