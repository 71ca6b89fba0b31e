/*
 * Supplies every typed getter for string-content expressions by parsing getStringValue on each
 * call. Numeric getters go through BigDecimal, so "1.9" gives 1 from getIntValue and "1e3" gives
 * 1000. A parse failure is rethrown as CannotConvertException carrying source code 9 and the
 * requested target code.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

abstract class StringContentExpression implements IExpression {

  public final int getIntValue() {
    try {
      // BigDecimal.intValue drops the fraction and keeps only the low 32 bits, so "4294967297"
      // yields 1 rather than an error.
      return new BigDecimal(getStringValue()).intValue();
    } catch (NumberFormatException e) {
      throw new CannotConvertException(this, 9, 2, e);
    }
  }

  public final long getLongValue() {
    try {
      return new BigDecimal(getStringValue()).longValue();
    } catch (NumberFormatException e) {
      throw new CannotConvertException(this, 9, 3, e);
    }
  }

  public final float getFloatValue() {
    try {
      return new BigDecimal(getStringValue()).floatValue();
    } catch (NumberFormatException e) {
      throw new CannotConvertException(this, 9, 4, e);
    }
  }

  public final double getDoubleValue() {
    try {
      return new BigDecimal(getStringValue()).doubleValue();
    } catch (NumberFormatException e) {
      throw new CannotConvertException(this, 9, 5, e);
    }
  }

  public final BigDecimal getBigDecimalValue() {
    try {
      return new BigDecimal(getStringValue());
    } catch (NumberFormatException e) {
      throw new CannotConvertException(this, 9, 6, e);
    }
  }

  public final boolean getBooleanValue() {
    // Only "true", in any letter case, gives true; any other text gives false rather than an
    // error.
    return Boolean.valueOf(getStringValue()).booleanValue();
  }

  public final Date getDateValue() {
    try {
      return TableDataTypeUtil.parseDate(getStringValue());
    } catch (ParseException e) {
      throw new CannotConvertException(this, 9, 10, e);
    }
  }

  public final byte[] getByteArrayValue() {
    try {
      return TableDataTypeUtil.parseByteArray(getStringValue());
    } catch (ParseException e) {
      throw new CannotConvertException(this, 9, 11, e);
    }
  }

}
