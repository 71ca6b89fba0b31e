/*
 * Extends ComponentResult with an extra type string that is fixed at construction and read through
 * getType.
 */
package com.zenlatix.ds.common.search.result;

public class SubprocedureResult extends ComponentResult {

  private final String type;

  public SubprocedureResult(String name, String componentClass, String type) {
    super(name, componentClass);
    this.type = type;
  }

  public String getType() {
    return type;
  }
}
