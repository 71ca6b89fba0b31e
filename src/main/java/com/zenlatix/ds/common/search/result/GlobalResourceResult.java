/*
 * Search result for a global resource. It holds fixed module and resource names and collects
 * TypeResult children through addTypeResult. getTypeResults returns those children in the order
 * they were added.
 */
package com.zenlatix.ds.common.search.result;

import java.util.ArrayList;
import java.util.List;

public class GlobalResourceResult extends ItemResult {

  private final String moduleName;
  private final String resourceName;
  private final List<TypeResult> typeResultList = new ArrayList<TypeResult>();

  public GlobalResourceResult(String name, String moduleName, String resourceName) {
    super(name);
    this.moduleName = moduleName;
    this.resourceName = resourceName;
  }

  public String getModuleName() {
    return moduleName;
  }

  public String getResourceName() {
    return resourceName;
  }

  public void addTypeResult(TypeResult typeResult) {
    typeResultList.add(typeResult);
  }

  public TypeResult[] getTypeResults() {
    // Returns a new array on each call, so changes to the array never reach the internal list. The
    // array is empty when nothing was added.
    return typeResultList.toArray(new TypeResult[typeResultList.size()]);
  }
}
