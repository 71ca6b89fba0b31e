package com.zenlatix.ds.designer.model;

/**
 * Model of flow to a condition.
 */
public class ConditionLinkModel extends LinkModel {

  /**
   * Constructs a new instance.
   * 
   * @param source
   *            source BranchStartModel instance
   * @param target
   *            target ConditionModel
   * @throws Exception
   *             thrown when failed to create a new instance.
   */
  ConditionLinkModel(BranchStartModel source, ConditionModel target) throws Exception {
    super(source, target);
  }

  /**
   * Override to dispose related operation.
   * 
   * @see LinkModel#disposeContent()
   */
  @Override
  protected void disposeContent() throws Exception {
    // Disposing the link also disposes its target condition, so removing this flow removes the
    // condition with it.
    super.disposeContent();
    getTarget().dispose();
  }

  /**
   * Gets the target condition.
   * 
   * @return the target condition
   */
  ConditionModel getTargetCondition() {
    // The constructor only accepts a ConditionModel target, which is what makes this cast hold.
    return (ConditionModel) getTarget();
  }
}
