/*
 * Sums numeric values collected by the CollectionExpression base, with optional rescaling of the
 * decimal total. createImplementer() supplies a SumExpressionImplementer whose handle methods
 * accumulate each value. getConcreteRequiredImplementer() fetches that accumulator back when a
 * result is asked for. isNull() stays true until some value has been handled; the int and
 * BigDecimal IO accessors then read the matching running total, and the decimal total passes
 * through scale().
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 合計を計算します。 <br>
 */
public final class SumExpression extends CollectionExpression {

    private static final int SCALING_DEFAULT = 0;

    private static final int SCALING_SPECIFIED = 1;

    /**
     * Starts at 0, which is SCALING_DEFAULT, so a fourth argument other than "DEFAULT" or
     * "SPECIFIED" leaves totals unscaled.
     */
    private int scalingMode;

    private RoundingMode roundingMode;

    /**
     * Used only under SCALING_SPECIFIED; without a fifth argument it stays 0, which rounds the
     * total to a whole number.
     */
    private int specifiedScale;

    public SumExpression(Context context, String[] arguments) {
        super(context, arguments);
        // The code reads arguments[3] only when there are 4 or more arguments; otherwise the
        // scaling mode stays DEFAULT.
        if (arguments.length >= 3) {
            // RoundingMode.valueOf throws IllegalArgumentException for a name that is not a
            // constant, and the rounding mode only matters when the scaling mode is SPECIFIED.
            this.roundingMode = RoundingMode.valueOf(arguments[2]);
            String scalingModeString = arguments.length >= 4 ? arguments[3] : null;
            if ("DEFAULT".equals(scalingModeString)) {
                this.scalingMode = SCALING_DEFAULT;
            } else if ("SPECIFIED".equals(scalingModeString)) {
                this.scalingMode = SCALING_SPECIFIED;
            }
            if (arguments.length >= 5) {
                this.specifiedScale = Integer.parseInt(arguments[4]);
            }
        } else {
            // With two or fewer arguments there is no scaling, so DOWN never affects a result.
            this.roundingMode = RoundingMode.DOWN;
            this.scalingMode = SCALING_DEFAULT;
        }
    }

    @Override
    public boolean isNull() {
        boolean isNull = getConcreteRequiredImplementer().isNull;
        if (isNull) {
            log(null);
        }
        return isNull;
    }

    @Override
    protected ExpressionIO<?, Integer> getIntExpressionIO() {
        SumExpressionImplementer required = getConcreteRequiredImplementer();
        SingleInputIOBuilder<Object, Integer> builder = SingleInputIOBuilder.outputOnly(Object.class,
                Integer.class);
        // When getType() is 2 the int total is returned as is; otherwise the decimal total is
        // scaled and intValue truncates any fraction, so 3.75 gives 3.
        switch (getType()) {
        case 2:
            builder.output(required.intValue);
            break;
        default:
            builder.output(scale(required.bigDecimalValue).intValue());
            break;
        }
        return builder.build();
    }

    @Override
    protected ExpressionIO<?, BigDecimal> getDecimalExpressionIO() {
        SumExpressionImplementer required = getConcreteRequiredImplementer();
        SingleInputIOBuilder<Object, BigDecimal> builder = SingleInputIOBuilder.outputOnly(Object.class,
                BigDecimal.class);
        // Parser.isUsingIntType picks which running total is read, and the int total is widened to
        // BigDecimal without scaling.
        if (Parser.isUsingIntType(this)) {
            return builder.output(new BigDecimal(required.intValue)).build();
        } else {
            return builder.output(scale(required.bigDecimalValue)).build();
        }
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("SumExpression.DisplayName"); //$NON-NLS-1$
    }

    @Override
    protected Implementer createImplementer() {
        return new SumExpressionImplementer();
    }

    private SumExpressionImplementer getConcreteRequiredImplementer() {
        return (SumExpressionImplementer) getRequiredImplementer();
    }

    private BigDecimal scale(BigDecimal original) {
        // Values 1.25 and 2.10 sum to 3.35: SPECIFIED with scale 1 and HALF_UP returns 3.4, with
        // DOWN it returns 3.3, and DEFAULT returns 3.35 unchanged.
        switch (this.scalingMode) {
        case SCALING_SPECIFIED:
            return original.setScale(this.specifiedScale, roundingMode);
        default:
            return original;
        }
    }

    /**
     * Accumulator for one evaluation, keeping a separate running total for each numeric type, each
     * starting at zero.
     */
    private static class SumExpressionImplementer implements Implementer {

        /**
         * Only a handle method that receives a value clears this; handleNull leaves it set, so a
         * collection of only nulls or no items yields a null sum.
         */
        private boolean isNull = true;

        private int intValue;

        private long longValue;

        private float floatValue;

        private double doubleValue;

        /**
         * Starts at zero with scale 0; BigDecimal.add keeps the larger scale of its operands, so
         * adding 1.25 gives 1.25.
         */
        private BigDecimal bigDecimalValue = new BigDecimal(0);

        private SumExpressionImplementer() {
        }

        @Override
        public void handleNull() {
        }

        @Override
        public void handleData() {
        }

        @Override
        public void handleInt(int value) {
            this.isNull = false;
            this.intValue += value;
        }

        @Override
        public void handleLong(long value) {
            this.isNull = false;
            this.longValue += value;
        }

        @Override
        public void handleFloat(float value) {
            this.isNull = false;
            this.floatValue += value;
        }

        @Override
        public void handleDouble(double value) {
            this.isNull = false;
            this.doubleValue += value;
        }

        @Override
        public void handleBigDecimal(BigDecimal value) {
            this.isNull = false;
            this.bigDecimalValue = this.bigDecimalValue.add(value);
        }
    }
}
