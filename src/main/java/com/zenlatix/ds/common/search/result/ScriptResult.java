/*
 * Search result for a script, with a fixed isPSP flag. Because the children list holds plain
 * ItemResult, any result subtype can nest under a script, and getItemResults returns them as a new
 * array in insertion order.
 */
package com.zenlatix.ds.common.search.result;

import java.util.ArrayList;
import java.util.List;

public class ScriptResult extends ItemResult {

  private final boolean isPSP;
  private final List<ItemResult> itemResultList = new ArrayList<ItemResult>();

  public ScriptResult(String name, boolean isPSP) {
    super(name);
    this.isPSP = isPSP;
  }

  public boolean isPSP() {
    return isPSP;
  }

  public void addItemResult(ItemResult itemResult) {
    itemResultList.add(itemResult);
  }

  public ItemResult[] getItemResults() {
    return itemResultList.toArray(new ItemResult[itemResultList.size()]);
  }
}
