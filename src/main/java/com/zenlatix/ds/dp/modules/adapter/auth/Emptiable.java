package com.zenlatix.ds.dp.modules.adapter.auth;

/**
 * 空かどうかを判定できるオブジェクトを表します。
 */
public interface Emptiable {

  /**
   * Implementations report whether they hold no meaningful content.
   */
  boolean isEmpty();
}
