/*
 * A search result that adds a component class string to the name it passes up to ItemResult.
 */
package com.zenlatix.ds.common.search.result;

public class ComponentResult extends ItemResult {

  private final String componentClass;

  public ComponentResult(String name, String componentClass) {
    super(name);
    this.componentClass = componentClass;
  }

  public String getComponentClass() {
    return componentClass;
  }
}
