/*
 * Base for boolean-valued expressions: the type code is fixed at 7, the string form is "true" or
 * "false", and the int, decimal, date and byte array getters throw CannotConnectException with 7
 * and a code specific to each getter. Subclasses must override either getBooleanValue or
 * getExpressionIO.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 結果が boolean の IExpression です。 boolean 関数を実装する IExpression クラス
 * は、このクラスを継承する必要があります。
 *
 */
abstract class BooleanResultExpression extends AbstractExpression {

    protected BooleanResultExpression(Context context) {
        super(context);
    }

    @Override
    public final int getType() {
        return 7;
    }

    @Override
    public final int getIntValue() {
        throw new CannotConnectException(this, 7, 2);
    }

    @Override
    public final BigDecimal getBigDecimalValue() {
        throw new CannotConnectException(this, 7, 6);
    }

    @Override
    public final String getStringValue() {
        return Boolean.toString(getBooleanValue());
    }

    @Override
    public final Date getDateValue() {
        throw new CannotConnectException(this, 7, 10);
    }

    @Override
    public final byte[] getByteArrayValue() {
        throw new CannotConnectException(this, 7, 11);
    }
    
    @Override
    public boolean getBooleanValue() {
        ExpressionIO<?, Boolean> expressionIO = getExpressionIO();
        // The output is unboxed, so getExpressionIO must supply a non-null output; the value is
        // read before the IO is logged according to its policy.
        boolean result = expressionIO.getOutput();
        expressionIO.log(this);
        return result;
    }

    protected ExpressionIO<?, Boolean> getExpressionIO() {
        throw new UnsupportedOperationException(
                "Either getExpressionIO() or getBooleanValue() must be overridden."); //$NON-NLS-1$
    }
}
