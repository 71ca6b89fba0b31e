/*
 * Defines the typed read interface of expression nodes: one getter per value kind plus isNull. The
 * type code comes from TableDataType.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataType;

import java.math.BigDecimal;
import java.util.Date;

public interface IExpression extends TableDataType {
    int getIntValue();

    long getLongValue();

    float getFloatValue();

    double getDoubleValue();

    BigDecimal getBigDecimalValue();

    String getStringValue();

    boolean getBooleanValue();
    Date getDateValue();

    byte[] getByteArrayValue();


    boolean isNull();
}
