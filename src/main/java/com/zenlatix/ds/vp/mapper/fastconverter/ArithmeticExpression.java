/*
 * Shared base for numeric operators: it holds the rounding mode, scaling mode, specified scale and
 * null option that subclass constructors parse from their arguments. Each read calls initUse first
 * and then takes either the int path or the BigDecimal path. One nested base folds any number of
 * operands left to right through calculate, skipping operands that canUseExpression rejects; the
 * other nested base parses exactly two operands.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 算術演算に関する共通処理を提供する AbstractExpression クラスです。 算術演算を実装するには、 算術演算のタイプに応じて {@link
 * MultipleInputsArithmeticExpression} もしくは {@link TwoInputsArithmeticExpression}
 * を継承してください。
 *
 */
abstract class ArithmeticExpression extends
        NumberResultExpression {

    /**
     * Holds SCALING_DEFAULT or SCALING_SPECIFIED; an unrecognized scaling string leaves the int
     * default 0, which equals SCALING_DEFAULT.
     */
    protected int scalingMode;
    protected int specifiedScale;
    protected RoundingMode roundingMode;
    protected NullOption nullOption;
    
    protected static final int SCALING_DEFAULT = 0;
    protected static final int SCALING_SPECIFIED = 1;

    ArithmeticExpression(Context context) {
        super(context);
    }

    @Override
    public int getIntValue() {
        initUse();
        int output;
        // Type 2 uses the integer computation; any other type computes a BigDecimal and truncates
        // it, so 7.9 becomes 7.
        switch (getType()) {
        case 2:
            output = toInt();
            break;
        default:
            output = toBigDecimal().intValue();
        }
        return output;
    }

    @Override
    public BigDecimal getBigDecimalValue() {
        initUse();
        // Parser.isUsingIntType selects the int path, whose result is wrapped with no fractional
        // part.
        if (Parser.isUsingIntType(this)) {
            return new BigDecimal(toInt());
        }
        return toBigDecimal();
    }

    protected abstract void initUse();

    protected abstract int toInt();

    protected abstract BigDecimal toBigDecimal();

    /**
     * 複数の引数を持つ算術演算を実装する AbstractExpression クラスです。
     * このクラスを継承するには、計算処理に使う引数を適用前に処理する {@link
     * #canUseExpression(int)} と実際の算術演算の二項演算を表す {@link
     * #calculate(BigDecimal, BigDecimal)} を実装してください。
     *
     */
    static abstract class MultipleInputsArithmeticExpression extends
            ArithmeticExpression {
        protected final IExpression[] expressions;

        MultipleInputsArithmeticExpression(Context context, String[] arguments) {
            super(context);
            // Arguments are the count n, then n operands, then a rounding mode name, a scaling
            // mode, a scale and an optional null option. For n = 2, ["2", a, b, "HALF_UP",
            // "DEFAULT", "0"] has length 6, so nullOption becomes COMPAT.
            int inputCount = Integer.parseInt(arguments[0]);
            this.expressions = new IExpression[inputCount];
            for (int i = 0; i < inputCount; i++) {
                expressions[i] = Parser.parseExpression(context, arguments[i + 1]);
            }
            roundingMode = RoundingMode.valueOf(arguments[inputCount + 1]);
            String scalingModeString = arguments[inputCount + 2];
            if ("DEFAULT".equals(scalingModeString) || "LEFT".equals(scalingModeString)) { //$NON-NLS-1$ //$NON-NLS-2$
                scalingMode = SCALING_DEFAULT;
            } else if ("SPECIFIED".equals(scalingModeString)) { //$NON-NLS-1$
                scalingMode = SCALING_SPECIFIED;
            }
            // The scale entry is always required and parsed, even when the scaling mode is not
            // SPECIFIED.
            specifiedScale = Integer.parseInt(arguments[inputCount + 3]);
            if (arguments.length > inputCount + 4) {
                nullOption = NullOption.valueOf(arguments[inputCount + 4]);
            } else {
                nullOption = NullOption.COMPAT;
            }
        }

        @Override
        public boolean isNull() {
            switch (nullOption) {
            // EXCEPTION throws for the first null operand and names its class.
            case EXCEPTION:
                for (IExpression e : expressions) {
                    if (e.isNull()) {
                        throw new CalculationException(this, e.getClass().getName());
                    }
                }
                return false;
            // CONVERT and EXCLUDE never report null, so a value is always computed.
            case CONVERT:
            case EXCLUDE:
                return false;
            default:
                // Any other option, COMPAT included, is null as soon as one operand is null; the
                // null output is logged and the scan stops.
                for (IExpression e : expressions) {
                    if (e.isNull()) {
                        log(null);
                        return true;
                    }
                }
                return false;
            }
        }

        @Override
        public int getType() {
            return Parser.calculateMaxNumberType(expressions);
        }

        @Override
        protected BigDecimal toBigDecimal() {
            // The first operand seeds the result, and each later operand is combined by calculate.
            // An operand that canUseExpression rejects is passed as null, so calculate must accept
            // null on either side. With operands 1, 2 and 3, the calls are calculate(1, 2) and
            // then calculate(that, 3).
            BigDecimal result = null;
            int length = expressions.length;
            BigDecimal[] inputs = new BigDecimal[length];
            if (canUseExpression(0)) {
                result = expressions[0].getBigDecimalValue();
                inputs[0] = result;
            }
            for (int i = 1; i < length; i++) {
                BigDecimal right = null;
                if (canUseExpression(i)) {
                    right = expressions[i].getBigDecimalValue();
                }
                inputs[i] = right;

                result = calculate(result, right);
            }
            // A null result, such as a single operand that canUseExpression rejected, becomes
            // zero.
            if (result == null) {
                result = BigDecimal.ZERO;
            }
            // The logged inputs keep null in the slots of skipped operands.
            log(inputs, result);
            return result;
        }

        protected abstract boolean canUseExpression(int index);

        protected abstract BigDecimal calculate(BigDecimal accumulated, BigDecimal operand);
    }

    /**
     * 2 つの引数を持つ算術演算を実装する AbstractExpression クラスです。
     *
     */
    static abstract class TwoInputsArithmeticExpression extends
            ArithmeticExpression {

        protected IExpression left;
        protected IExpression right;

        /**
         * Arguments are left, right, then an optional rounding mode, scaling mode, scale and null
         * option; with only two entries, rounding is DOWN, scaling is DEFAULT and specifiedScale
         * stays 0.
         */
        TwoInputsArithmeticExpression(Context context, String[] arguments) {
            super(context);
            left = Parser.parseExpression(context, arguments[0]);
            right = Parser.parseExpression(context, arguments[1]);
            if (arguments.length >= 3) {
                roundingMode = RoundingMode.valueOf(arguments[2]);
                String scalingModeString = arguments.length >= 4 ? arguments[3] : null;
                if ("DEFAULT".equals(scalingModeString) || "LEFT".equals(scalingModeString)) { //$NON-NLS-1$ //$NON-NLS-2$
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
            // The null option is read only when all six entries are present; otherwise COMPAT
            // applies.
            if (arguments.length == 6) {
                nullOption = NullOption.valueOf(arguments[5]);
            } else {
                nullOption = NullOption.COMPAT;
            }
        }

        @Override
        public int getType() {
            return Parser.calculateMaxNumberType(new IExpression[] { left, right });
        }
    }
}
