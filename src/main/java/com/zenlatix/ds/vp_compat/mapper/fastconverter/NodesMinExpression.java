/*
 * Computes the minimum of the numeric values a CollectionExpression collects, mirroring the
 * maximum logic. createImplementer supplies the accumulator, which receives values through its
 * typed handle methods. Each getter reads the field chosen by the inherited getType and converts
 * it. isNull stays true until a non-null value has been handled.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

// Type codes: 2 int, 3 long, 4 float, 5 double, 6 BigDecimal
public final class NodesMinExpression extends CollectionExpression {
    
    public NodesMinExpression(Context context, String[] terms) {
        super(context, terms);
    }
    
    public boolean isNull() {
        return getConcreteRequiredImplementer().isNull;
    }

    /**
     * Casts truncate toward zero and clamp out-of-range doubles, so a minimum of -2.9 gives -2 and
     * -1e20 gives Integer.MIN_VALUE; a long minimum instead keeps its low 32 bits.
     */
    public int getIntValue() {
        NodesMinExpressionImplementer implementer = getConcreteRequiredImplementer();
        switch (getType()) {
        case 2:
            return implementer.intValue;
        case 3:
            return (int) implementer.longValue;
        case 4:
            return (int) implementer.floatValue;
        case 5:
            return (int) implementer.doubleValue;
        case 6:
            // intValue discards the fraction and the higher bits, so -3000000000 becomes
            // 1294967296.
            return scale(implementer.bigDecimalValue).intValue();
        default:
            throw new CannotConvertException(this, getType(), 2);
        }
    }

    public long getLongValue() {
        NodesMinExpressionImplementer implementer = getConcreteRequiredImplementer();
        switch (getType()) {
        case 2:
            return implementer.intValue;
        case 3:
            return implementer.longValue;
        case 4:
            return (long) implementer.floatValue;
        case 5:
            return (long) implementer.doubleValue;
        case 6:
            return scale(implementer.bigDecimalValue).longValue();
        default:
            throw new CannotConvertException(this, getType(), 3);
        }
    }

    /**
     * int and long widen to float with rounding, for example 16777217 reads as 16777216.0f.
     */
    public float getFloatValue() {
        NodesMinExpressionImplementer implementer = getConcreteRequiredImplementer();
        switch (getType()) {
        case 2:
            return implementer.intValue;
        case 3:
            return implementer.longValue;
        case 4:
            return implementer.floatValue;
        case 5:
            return (float) implementer.doubleValue;
        case 6:
            return scale(implementer.bigDecimalValue).floatValue();
        default:
            throw new CannotConvertException(this, getType(), 4);
        }
    }

    public double getDoubleValue() {
        NodesMinExpressionImplementer implementer = getConcreteRequiredImplementer();
        switch (getType()) {
        case 2:
            return implementer.intValue;
        case 3:
            return implementer.longValue;
        case 4:
            return implementer.floatValue;
        case 5:
            return implementer.doubleValue;
        case 6:
            return scale(implementer.bigDecimalValue).doubleValue();
        default:
            throw new CannotConvertException(this, getType(), 5);
        }
    }

    /**
     * A float or double minimum converts exactly, so 0.1 becomes its full binary expansion rather
     * than 0.1.
     */
    public BigDecimal getBigDecimalValue() {
        NodesMinExpressionImplementer implementer = getConcreteRequiredImplementer();
        switch (getType()) {
        case 2:
            return new BigDecimal(implementer.intValue);
        case 3:
            return new BigDecimal(implementer.longValue);
        case 4:
            return new BigDecimal(implementer.floatValue);
        case 5:
            return new BigDecimal(implementer.doubleValue);
        case 6:
            return scale(implementer.bigDecimalValue);
        default:
            throw new CannotConvertException(this, getType(), 6);
        }
    }
    
    /**
     * The cast in getConcreteRequiredImplementer depends on this returning the nested accumulator
     * type.
     */
    protected Implementer createImplementer() {
        return new NodesMinExpressionImplementer();
    }
    
    private NodesMinExpressionImplementer getConcreteRequiredImplementer() {
        return (NodesMinExpressionImplementer) getRequiredImplementer();
    }
    
    /**
     * Passes the value through unchanged, so the collected scale is kept.
     */
    private BigDecimal scale(BigDecimal value) {
        return value;
    }
    
    /**
     * Holds one running minimum per numeric type, and each handler touches only its own field.
     */
    private static class NodesMinExpressionImplementer implements Implementer {

        /**
         * Only the typed handlers clear this flag, so nulls alone leave the result null.
         */
        private boolean isNull = true;
        /**
         * Each start is the largest value of its type, so Math.min takes the first value handled:
         * handleLong(7) then handleLong(9) leaves 7.
         */
        private int intValue = Integer.MAX_VALUE;
        private long longValue = Long.MAX_VALUE;
        private float floatValue = Float.POSITIVE_INFINITY;
        private double doubleValue = Double.POSITIVE_INFINITY;
        /**
         * Stays null until handleBigDecimal sees a value.
         */
        private BigDecimal bigDecimalValue = null;

        public void handleNull() {
            // if null, do nothing
        }

        public void handleData() {
        }
        
        public void handleInt(int value) {
            isNull = false;
            intValue = Math.min(intValue, value);
        }

        public void handleLong(long value) {
            isNull = false;
            longValue = Math.min(longValue, value);
        }

        public void handleFloat(float value) {
            isNull = false;
            // A NaN argument makes Math.min return NaN, and from then on every later call keeps
            // it.
            floatValue = Math.min(floatValue, value);
        }

        public void handleDouble(double value) {
            isNull = false;
            doubleValue = Math.min(doubleValue, value);
        }

        public void handleBigDecimal(BigDecimal value) {
            isNull = false;
            if (bigDecimalValue == null) {
                bigDecimalValue = value;
            } else if (bigDecimalValue.compareTo(value) > 0) {
                bigDecimalValue = value;
            }
        }

    }

}
