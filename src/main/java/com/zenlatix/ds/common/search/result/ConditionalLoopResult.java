/*
 * Extends ComponentResult with one more string, a type, which is set once in the constructor and
 * can only be read afterwards.
 */
package com.zenlatix.ds.common.search.result;

public class ConditionalLoopResult extends ComponentResult {

  private final String type;

  public ConditionalLoopResult(String name, String componentClass, String type) {
    super(name, componentClass);
    this.type = type;
  }

  public String getType() {
    return type;
  }
}
