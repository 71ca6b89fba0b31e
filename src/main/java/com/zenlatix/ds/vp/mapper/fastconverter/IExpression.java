/*
 * Contract for parsed mapper expressions. It offers one accessor per result type plus isNull, and
 * it extends TableDataType.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataType;

import java.math.BigDecimal;
import java.util.Date;

public interface IExpression extends TableDataType {

    int getIntValue();

    BigDecimal getBigDecimalValue();

    String getStringValue();

    boolean getBooleanValue();

    Date getDateValue();

    byte[] getByteArrayValue();

    /**
     * return true if expression result is null.
     */
    boolean isNull();

    /**
     * The default body ignores the flag, so implementations that do not override it are unaffected
     * by this call.
     */
    default void assureLogOnceOnly(boolean enabled){}

}
