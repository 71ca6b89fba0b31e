package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.Item;

/**
 * Loads the selectable items of a parameter.
 * 
 */
public interface ItemLoader {
  
  /**
   * Called with the whole configurator, so items can depend on other parameters' values.
   */
  public Item[] loadItems(Configurator config) throws Exception;
  
}
