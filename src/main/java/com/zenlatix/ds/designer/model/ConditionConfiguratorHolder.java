package com.zenlatix.ds.designer.model;

/**
 * This interface is to hold a configurator for a conditional statement.
 */
public interface ConditionConfiguratorHolder {

  /**
   * Overrides old instance of ConditionConfigurator with a new one.
   * 
   * @param parentScript
   *            parent ScriptModel
   * @param configurator
   *            ConditionConfigurator
   * @param refreshServerModel
   *            true to refresh
   * @throws Exception
   *             thrown when failed to set the configurator
   */
  void setConditionConfigurator(ScriptModel parentScript,
      ConditionConfigurator configurator, boolean refreshServerModel) throws Exception;

  /**
   * Gets the conditional configurator.
   * 
   * @return the conditional configurator
   */
  ConditionConfigurator getConditionConfigurator();

  /**
   * Refresh server model.
   * 
   * @param parentScript
   *            parent ScriptModel
   * 
   * @return true or false
   */
  boolean refreshServerModelCondition(ScriptModel parentScript);
}
