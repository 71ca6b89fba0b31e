package com.zenlatix.ds.common.search.result;

/**
 * Search result for a data processing call component, with the module and operation it calls.
 */
public class DataProcessingCallResult extends ComponentResult {

  private final String moduleName;
  private final String operationName;

  /**
   * name and componentClass go to ComponentResult. Module and operation names are stored as given,
   * null included.
   */
  public DataProcessingCallResult(String name, String componentClass, String moduleName, String operationName) {
    super(name, componentClass);
    this.moduleName = moduleName;
    this.operationName = operationName;
  }

  public String getModuleName() {
    return moduleName;
  }

  public String getOperationName() {
    return operationName;
  }
}
