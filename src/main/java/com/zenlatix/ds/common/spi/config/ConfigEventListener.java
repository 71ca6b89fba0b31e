/*
 * Callback interface that receives each ConfigEvent through its single updated method.
 */
package com.zenlatix.ds.common.spi.config;

import java.util.EventListener;

public interface ConfigEventListener extends EventListener {

  public void updated(ConfigEvent e);
}
