package com.zenlatix.ds.script.variable;

import java.math.BigDecimal;

/**
 * A read-only view of a script variable's value. Type codes: 0 string, 1 int, 2 decimal, 3 date,
 * 4 boolean, 5 bytes, 6 document (XML).
 */
public interface Value {

  /** The shared value that stands for "no such variable" or a null value. */
  Value NULL = new NullValue();

  /** @return the type code (see the class comment), -1 for {@link #NULL} */
  int getType();

  /** @return whether the value is null */
  boolean isNull();

  /** @return the value as text */
  String stringValue();

  /** @return the value as int */
  int intValue();

  /** @return the value as decimal */
  BigDecimal decimalValue();

  /** @return the value as a date in epoch milliseconds */
  long dateValue();

  /** @return the value as boolean */
  boolean booleanValue();

  /** @return the binary value */
  Object bytesValue();

  /** @return the document (XML) value */
  Object xmlValue();
}
