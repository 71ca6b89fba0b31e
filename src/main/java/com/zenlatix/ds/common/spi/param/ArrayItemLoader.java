package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.Item;

/**
 * An {@link ItemLoader} that always returns the items given at construction.
 */
public class ArrayItemLoader implements ItemLoader {

  private final Item[] items;

  /**
   * @param items the items to return
   */
  public ArrayItemLoader(Item[] items) {
    // Rejects null here, so loadItems never returns null.
    Assert.notNull(items, "items"); //$NON-NLS-1$
    // The array is kept by reference, so later changes to it show in loadItems.
    this.items = items;
  }

  /**
   * Returns the items given at construction, whatever the configurator holds.
   */
  public Item[] loadItems(Configurator config) throws Exception {
    return items;
  }

}
