/*
 * Base for expressions whose result is produced by appendNodes rather than read as a scalar. Every
 * scalar getter throws CannotConnectException with its own code. The int, decimal, date and
 * byte-array getters are final, while the string and boolean getters may be overridden. getType
 * reports -1.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Date;

public abstract class NodeResultExpression implements IExpression {

    @Override
    public String getStringValue() {
        throw new CannotConnectException(this, -1, 9);
    }

    @Override
    public final int getIntValue() {
        throw new CannotConnectException(this, -1, 2);
    }

    @Override
    public final BigDecimal getBigDecimalValue() {
        throw new CannotConnectException(this, -1, 6);
    }

    @Override
    public final Date getDateValue() {
        throw new CannotConnectException(this, -1, 10);
    }

    @Override
    public final byte[] getByteArrayValue() {
        throw new CannotConnectException(this, -1, 11);
    }

    public boolean getBooleanValue() {
        throw new CannotConnectException(this, -1, 7);
    }

    public int getType() {
        return -1;
    }

    public abstract void appendNodes() throws Exception;
}
