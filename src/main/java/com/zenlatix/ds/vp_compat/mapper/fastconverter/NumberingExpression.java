/*
 * Numeric expression whose value is a counter held in numbering, starting at 1 and overwritten
 * through setIndex; it reports long type code 3, is never null, and each getter returns that
 * counter widened or narrowed.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * XMLスキーマ要素の出力順をカウントするファンクションです。
 */
public final class NumberingExpression extends NumberResultExpression implements
        IContextualIndexExpression {

    /** スキーマへの値の格納回数 */
    private long numbering = 1;

    public NumberingExpression(Context context, String[] info) {
        // Fixed to code 3, the long rendering in getStringValue; info is ignored.
        this.initType(3);
    }

    /**
     * インデックス値を設定するメソッドです。
     * @param data インデックス値
     */
    public void setIndex(int data) {
        this.numbering = data;
    }

    public boolean isNull() {
        return false;
    }

    public int getIntValue() {
        // The narrowing cast keeps only the low 32 bits once the counter exceeds
        // Integer.MAX_VALUE.
        return (int) this.numbering;
    }

    public long getLongValue() {
        return this.numbering;
    }

    public float getFloatValue() {
        return this.numbering;
    }

    public double getDoubleValue() {
        return this.numbering;
    }

    public BigDecimal getBigDecimalValue() {
        return BigDecimal.valueOf(this.numbering);
    }
}
