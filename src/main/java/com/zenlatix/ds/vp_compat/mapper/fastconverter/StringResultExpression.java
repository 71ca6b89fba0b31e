/*
 * Fixes the type code at 9 for every string-producing expression, so computeKey sorts them by
 * their string value.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

abstract class StringResultExpression extends StringContentExpression {

  public final int getType() {
    return 9;
  }

}
