/*
 * Two sort orders, each pairing a stored key with a localized display name, plus the matching item
 * list used as choices.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.spi.constraint.Item;

public enum SortOrderItems {
  ASCENDING("order.asc", Messages.getString("FileOperationComponentUtil.26")), DESCENDING(
      "order.desc", Messages.getString("FileOperationComponentUtil.27"));

  private final String dispName;
  private final String key;

  public String getDispName() {
    return dispName;
  }

  public String getKey() {
    return key;
  }

  static boolean isAscending(String key) {
    // True for the ascending key or one fixed literal. Any other value, including null, is treated
    // as not ascending.
    return ASCENDING.getKey().equals(key) || "\u6607\u9806\u4e26\u3079\u66ff\u3048".equals(key);
  }

  private SortOrderItems(String key, String dispName) {
    this.key = key;
    this.dispName = dispName;
  }

  /**
   * Built after the enum constants exist, in declaration order, so ascending is offered first.
   */
  static final Item[] SORT_ORDER_ITEMS = { new Item(ASCENDING.getKey(), ASCENDING.getDispName()),
      new Item(DESCENDING.getKey(), DESCENDING.getDispName()) };
}
