/*
 * Search result for a variable. The constructor stores the type name in typeName, and getType
 * exposes it.
 */
package com.zenlatix.ds.common.search.result;

public class VariableResult extends ItemResult {

  private final String typeName;

  public VariableResult(String name, String typeName) {
    super(name);
    this.typeName = typeName;
  }

  public String getType() {
    return typeName;
  }
}
