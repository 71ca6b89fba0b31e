/*
 * Averages the numeric values gathered by its collection superclass. An
 * AverageExpressionImplementer sums and counts values as its handlers are called. isNull and both
 * result paths then read those totals and divide the sum by the count, using the rounding and
 * scale parsed from arguments 2 to 4. Of the per-type sums, only the int and BigDecimal ones are
 * read.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * ファストコンバータにおける平均処理の
 * 振る舞いを実現する IExpression クラスです。
 *
 */
public final class AverageExpression extends CollectionExpression {
    private RoundingMode roundingMode;
    private int scalingMode;
    private static final int SCALING_DEFAULT = 0;
    private static final int SCALING_SPECIFIED = 1;
    private int specifiedScale;
    
    /**
     * 平均の引数を指定して AverageExpression オブジェクトを
     * 生成します。 AverageExpression オブジェクトのデータタイプ
     * は、引数の IExpression のデータタイプに依存します。
     *
     * @param context ファストコンバータのコンテキスト
     * @param arguments 平均の引数
     *
     */
    public AverageExpression(Context context, String[] arguments) {
        super(context, arguments);
        // Arguments 2 to 4 are an optional rounding mode name, scaling mode and scale; without
        // them rounding is DOWN. LEFT is not recognized here, and any unrecognized scaling string
        // leaves SCALING_DEFAULT.
        if (arguments.length >= 3) {
            roundingMode = RoundingMode.valueOf(arguments[2]);
            String scalingModeString = arguments.length >= 4 ? arguments[3] : null;
            if ("DEFAULT".equals(scalingModeString)) { //$NON-NLS-1$
                scalingMode = SCALING_DEFAULT;
            } else if ("SPECIFIED".equals(scalingModeString)) { //$NON-NLS-1$
                scalingMode = SCALING_SPECIFIED;
            }
            if (arguments.length >= 5) {
                specifiedScale = Integer.parseInt(arguments[4]);
            }
        } else {
            roundingMode = RoundingMode.DOWN;
            scalingMode = SCALING_DEFAULT;
        }
    }

    @Override
    public boolean isNull() {
        // The implementer stays null until at least one numeric value is handled, so a collection
        // that holds only nulls averages to null.
        boolean isNull = getConcreteRequiredImplementer().isNull;
        if (isNull) {
            log(null);
        }
        return isNull;
    }
    
    @Override
    protected ExpressionIO<?, Integer> getIntExpressionIO() {
        AverageExpressionImplementer required = getConcreteRequiredImplementer();
        SingleInputIOBuilder<Object, Integer> builder =
                SingleInputIOBuilder.outputOnly(Object.class, Integer.class);
        switch (getType()) {
        case 2:
            // For type 2, the int sum is divided by the count with integer division, so a sum of 7
            // over 2 values gives 3 whatever the rounding mode.
            builder.output(required.intValue / required.count);
            break;
        default:
            builder.output(scale(required.bigDecimalValue, required.count).intValue());
        }
        return builder.build();
    }

    @Override
    protected ExpressionIO<?, BigDecimal> getDecimalExpressionIO() {
        AverageExpressionImplementer required = getConcreteRequiredImplementer();
        SingleInputIOBuilder<Object, BigDecimal> builder =
                SingleInputIOBuilder.outputOnly(Object.class, BigDecimal.class);
        // isUsingIntType selects the same truncating int division, wrapped as a BigDecimal.
        if (Parser.isUsingIntType(this)) {
            return builder.output(new BigDecimal(required.intValue / required.count)).build();
        }
        return builder.output(scale(required.bigDecimalValue, required.count)).build();
    }
    
    @Override
    protected String getDisplayName() {
        return Messages.getString("AverageExpression.DisplayName"); //$NON-NLS-1$
    }
    
    @Override
    protected Implementer createImplementer() {
        return new AverageExpressionImplementer();
    }
    
    private AverageExpressionImplementer getConcreteRequiredImplementer() {
        return (AverageExpressionImplementer) getRequiredImplementer();
    }

    private BigDecimal scale(BigDecimal original, int count) {
        switch (scalingMode) {
        case SCALING_SPECIFIED:
            // SPECIFIED divides to exactly specifiedScale fraction digits; for example, 10 / 3 at
            // scale 2 with HALF_UP gives 3.33.
            return original.divide(
                    new BigDecimal(count), specifiedScale, roundingMode);
        default:
            // Otherwise the quotient keeps the scale of the sum: 7.0 / 2 gives 3.5, but 7 / 2 with
            // DOWN gives 3.
            return original.divide(new BigDecimal(count), roundingMode);
        }
    }
    
    private static class AverageExpressionImplementer implements Implementer {
        /**
         * Starts true and becomes false at the first handled value; handleNull and handleData
         * change no field, so null entries are neither counted nor added.
         */
        private boolean isNull = true;
        private int intValue;
        private long longValue;
        private float floatValue;
        private double doubleValue;
        /**
         * Starts at zero with scale 0; each addition keeps the larger scale of its two operands,
         * so the sum carries the largest scale seen.
         */
        private BigDecimal bigDecimalValue = new BigDecimal(0);
        /**
         * All handlers increment this one count, while each numeric type keeps its own sum.
         */
        private int count;
        
        @Override
        public void handleNull() {
            // nothing to do
        }
        
        @Override
        public void handleData() {
            // nothing to do
        }
        
        @Override
        public void handleInt(int value) {
            isNull = false;
            intValue += value;
            count++;
        }
        
        @Override
        public void handleLong(long value) {
            isNull = false;
            longValue += value;
            count++;
        }
        
        @Override
        public void handleFloat(float value) {
            isNull = false;
            floatValue += value;
            count++;
        }
        
        @Override
        public void handleDouble(double value) {
            isNull = false;
            doubleValue += value;
            count++;
        }
        
        @Override
        public void handleBigDecimal(BigDecimal value) {
            isNull = false;
            bigDecimalValue = bigDecimalValue.add(value);
            count++;
        }
    }
}
