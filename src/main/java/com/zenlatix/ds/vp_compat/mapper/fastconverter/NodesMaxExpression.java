/*
 * Computes the maximum of the numeric values a CollectionExpression collects. The accumulator
 * comes from createImplementer and takes values through its typed handle methods. Each getter
 * fetches it via getRequiredImplementer, reads the field chosen by the inherited getType and
 * converts it to the requested type. isNull stays true until a non-null value has been handled.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

// Type codes: 2 int, 3 long, 4 float, 5 double, 6 BigDecimal
public final class NodesMaxExpression extends CollectionExpression {
    
    public NodesMaxExpression(Context context, String[] terms) {
        super(context, terms);
    }
    
    public boolean isNull() {
        return getConcreteRequiredImplementer().isNull;
    }

    /**
     * Casting double or float to int truncates toward zero and clamps out-of-range values, so a
     * maximum of 2.9 gives 2 and 1e20 gives Integer.MAX_VALUE; a long maximum instead keeps only
     * its low 32 bits.
     */
    public int getIntValue() {
        NodesMaxExpressionImplementer implementer = getConcreteRequiredImplementer();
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
            // BigDecimal.intValue drops the fraction and keeps the low 32 bits, so 3000000000
            // becomes -1294967296.
            return scale(implementer.bigDecimalValue).intValue();
        default:
            throw new CannotConvertException(this, getType(), 2);
        }
    }

    public long getLongValue() {
        NodesMaxExpressionImplementer implementer = getConcreteRequiredImplementer();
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
     * Widening int or long to float can round, for example 16777217 reads back as 16777216.0f.
     */
    public float getFloatValue() {
        NodesMaxExpressionImplementer implementer = getConcreteRequiredImplementer();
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
        NodesMaxExpressionImplementer implementer = getConcreteRequiredImplementer();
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
     * new BigDecimal on a float or double keeps the exact binary value, so a maximum of 0.1
     * becomes 0.1000000000000000055511151231257827021181583404541015625.
     */
    public BigDecimal getBigDecimalValue() {
        NodesMaxExpressionImplementer implementer = getConcreteRequiredImplementer();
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
     * Supplies the accumulator that getConcreteRequiredImplementer casts back, so that cast fails
     * if any other Implementer is returned.
     */
    protected Implementer createImplementer() {
        return new NodesMaxExpressionImplementer();
    }
    
    private NodesMaxExpressionImplementer getConcreteRequiredImplementer() {
        return (NodesMaxExpressionImplementer) getRequiredImplementer();
    }
    
    /**
     * Returns its argument unchanged, so BigDecimal results keep the scale of the collected value.
     */
    private BigDecimal scale(BigDecimal value) {
        return value;
    }
    
    /**
     * Each handler updates only the field for its own type, so values of different types are never
     * compared with one another.
     */
    private static class NodesMaxExpressionImplementer implements Implementer {

        /**
         * Any typed handler clears this flag but handleNull does not, so a collection holding only
         * nulls stays null.
         */
        private boolean isNull = true;
        /**
         * Each start is the smallest value of its type, so Math.max always takes the first value
         * handled: handleInt(3) then handleInt(-5) leaves 3.
         */
        private int intValue = Integer.MIN_VALUE;
        private long longValue = Long.MIN_VALUE;
        private float floatValue = Float.NEGATIVE_INFINITY;
        private double doubleValue = Double.NEGATIVE_INFINITY;
        /**
         * Has no start value and stays null until the first BigDecimal arrives.
         */
        private BigDecimal bigDecimalValue;

        public void handleNull() {
            // if null, do nothing
        }

        public void handleData() {
        }
        
        public void handleInt(int value) {
            this.isNull = false;
            intValue = Math.max(intValue, value);
        }

        public void handleLong(long value) {
            this.isNull = false;
            longValue = Math.max(longValue, value);
        }

        public void handleFloat(float value) {
            this.isNull = false;
            // Math.max returns NaN if either argument is NaN, so one NaN input keeps the float or
            // double maximum at NaN from then on.
            floatValue = Math.max(floatValue, value);
        }

        public void handleDouble(double value) {
            this.isNull = false;
            doubleValue = Math.max(doubleValue, value);
        }

        public void handleBigDecimal(BigDecimal value) {
            this.isNull = false;
            if (bigDecimalValue == null) {
                bigDecimalValue = value;
            } else if (bigDecimalValue.compareTo(value) < 0) {
                bigDecimalValue = value;
            }
        }

    }

}
