/*
 * Keeps one log handle, made once when the class loads, and hands it out through a static
 * accessor.
 */
package com.zenlatix.ds.mapper.designer.factory;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * log をするときに必要な情報を返す
 */
class Res {

  private static final LogAPI studio = ResourceManager.getInstance(
  ).createLogAPI("ds.studio"); //$NON-NLS-1$

  // インスタンス化を禁じる
  private Res() {
    super();
  }

  /**
   * Every call returns that same instance.
   */
  public static LogAPI studio() {
    return studio;
  }

  
}
