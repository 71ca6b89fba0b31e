package com.zenlatix.ds.common.search.result;

import java.io.Serializable;

/**
 * Base of the search results: one found item, known by its name.
 */
public abstract class ItemResult implements Serializable {

  /**
   * A fixed ID keeps earlier serialized results readable while the fields stay compatible.
   */
  private static final long serialVersionUID = -1548719431064218342L;

  private final String name;

  protected ItemResult(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * The name, as shown in the result tree.
   */
  @Override
  public String toString() {
    return name;
  }
}
