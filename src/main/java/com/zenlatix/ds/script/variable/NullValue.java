/*
 * Represents an absent variable value: isNull is true, the type is -1, object accessors return
 * null, and primitive accessors return zero or false.
 */
package com.zenlatix.ds.script.variable;

import java.math.BigDecimal;

class NullValue implements Value {
  @Override
  public int getType() {
    return -1;
  }

  @Override
  public boolean isNull() {
    return true;
  }

  @Override
  public String stringValue() {
    return null;
  }

  /**
   * Primitive accessors cannot return null, so they return 0 and false; callers must check isNull
   * to tell these from real values.
   */
  @Override
  public int intValue() {
    return 0;
  }

  @Override
  public BigDecimal decimalValue() {
    return null;
  }

  @Override
  public long dateValue() {
    return 0;
  }

  @Override
  public boolean booleanValue() {
    return false;
  }

  @Override
  public Object bytesValue() {
    return null;
  }

  @Override
  public Object xmlValue() {
    return null;
  }
}
