/*
 * Numeric expression exposing a long counter held in position: it starts at 1, handleIndex adds
 * one and reset sets it to 0. It reports long type code 3, is never null, and every getter returns
 * the current counter.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * <code>Expression</code>実装クラスです。<br>
 * 出力インデックスをスタックするファンクションです。
 */
public final class PositionExpression extends NumberResultExpression
        implements
            IContextualIndexExpression {

    /**
     * 出力インデックス値
     */
    private long position;

    public PositionExpression(Context context, String[] info) {
        this.initType(3);
        this.position = 1;
    }

    public void handleIndex() {
        // After reset, the first handleIndex brings the counter back to 1.
        this.position++;
    }

    public void reset() {
        this.position = 0;
    }

    /**
     * Expressionは常にnullを返しません。<br>
     * このメソッドは常に<code>false</code>を返します。<br>
     * 
     * @return nullの場合：<code>true</code><br>
     *         nullでない場合：<code>false</code><br>
     */
    public boolean isNull() {
        return false;
    }

    public int getIntValue() {
        // The narrowing cast keeps only the low 32 bits above Integer.MAX_VALUE.
        return (int) this.position;
    }

    public long getLongValue() {
        return this.position;
    }

    public float getFloatValue() {
        return this.position;
    }

    public double getDoubleValue() {
        return this.position;
    }

    public BigDecimal getBigDecimalValue() {
        return BigDecimal.valueOf(this.position);
    }
}
