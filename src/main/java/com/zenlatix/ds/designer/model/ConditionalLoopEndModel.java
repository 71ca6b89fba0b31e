package com.zenlatix.ds.designer.model;

/**
 * Model of end of loop, which includes a check for loop execution.
 */
public class ConditionalLoopEndModel extends LoopEndModel {

  /** Label */
  public static final String LABEL = Messages.getString("ConditionalLoopEndModel.Label");

  /**
   * @see ComponentModel#canCreateInputFlow(ComponentModel)
   */
  public boolean canCreateInputFlow(ComponentModel source) {
    // Any source component may link into a conditional loop end.
    return true;
  }

  /**
   * @see ComponentModel#canCreateOutputFlow(ComponentModel)
   */
  public boolean canCreateOutputFlow(ComponentModel target) {
    return true;
  }

  /**
   * @see ComponentModel#getLabel()
   */
  public String getLabel() {
    return LABEL;
  }

  /**
   * @see ComponentModel#getHelpContentID()
   */
  public String getHelpContentID() {
    // The help ID is fixed for this class, unlike ConditionModel's public constant.
    return "adapter.basic.conditional_loop";
  }
}
