/*
 * Computes the square root of a numeric expression as a BigDecimal, optionally rounded to a fixed
 * scale, with a configurable policy for null input. Arguments after the first are optional and
 * default to RoundingMode.DOWN, the default scaling, a scale of 0 and the COMPAT null option.
 * isNull decides nullness from that option, and getDecimalExpressionIO builds the result, using 0
 * or null for a null input where the option allows.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数値の平方根を計算します
 *
 */
public final class SqrtExpression extends NumberResultExpression {

    private static final int SCALING_DEFAULT = 0;
    private static final int SCALING_SPECIFIED = 1;

    private final IExpression value;
    private RoundingMode roundingMode;
    private int scalingMode;
    private int specifiedScale;
    private NullOption nullOption;

    /**
     * コンストラクタ
     *
     * @param context エクスプレッションの実行時コンテキスト
     * @param arguments エクスプレッションの引数 {value, 丸めモード, 精度のタイプ, 精度の桁数, null時のオプション}
     */
    public SqrtExpression(Context context, String[] arguments) {
        super(context);
        value = Parser.parseExpression(context, arguments[0]);

        if(arguments.length >= 2) {
            // RoundingMode.valueOf needs an exact constant name such as "HALF_UP" and throws
            // IllegalArgumentException for anything else.
            roundingMode = RoundingMode.valueOf(arguments[1]);
        } else {
            roundingMode = RoundingMode.DOWN;
        }
        if(arguments.length >= 3) {
            String scalingModeString = arguments[2];
            if ("DEFAULT".equals(scalingModeString)) {
                scalingMode = SCALING_DEFAULT;
            } else if ("SPECIFIED".equals(scalingModeString)) {
                scalingMode = SCALING_SPECIFIED;
            } else {
                throw new IllegalStateException("scaling mode is invalid");
            }
        } else {
            scalingMode = SCALING_DEFAULT;
        }

        if(arguments.length >= 4) {
            specifiedScale = Integer.parseInt(arguments[3]);
        } else {
            specifiedScale = 0;
        }

        // A null option is read only when exactly five arguments are given.
        if (arguments.length == 5) {
            nullOption = NullOption.valueOf(arguments[4]);
        } else {
            nullOption = NullOption.COMPAT;
        }
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public boolean isNull() {
        boolean isNull = isNullImpl();
        if (isNull) {
            log(null);
        }
        return isNull;
    }

    private boolean isNullImpl() {
        // EXCLUDE and CONVERT never report null, EXCEPTION throws CalculationException when the
        // input is null, and COMPAT passes the input's nullness through.
        switch (nullOption) {
            case EXCLUDE:
            case CONVERT:
                return false;
            case EXCEPTION:
                if (value.isNull()) {
                    throw new CalculationException(this, "value");
                } else {
                    return false;
                }
            case COMPAT:
                return value.isNull();
            default:
                throw new IllegalStateException("nullOption is invalid");
        }
    }

    @Override
    public int getIntValue() {
        // intValue discards the fraction, so a root of 2.449... yields 2.
        return getBigDecimalValue().intValue();
    }

    @Override
    protected ExpressionIO<BigDecimal, BigDecimal> getDecimalExpressionIO() {
        SingleInputIOBuilder<BigDecimal, BigDecimal> builder = SingleInputIOBuilder.outputOnly(BigDecimal.class, BigDecimal.class);

        // Only CONVERT and COMPAT are handled here; with EXCLUDE or EXCEPTION a null input
        // continues to value.getBigDecimalValue().
        if (value.isNull()) {
            switch (nullOption) {
                case CONVERT:
                    return builder.output(new BigDecimal(0)).build();
                case COMPAT:
                    return builder.output(null).build();
            }
        }

        BigDecimal bdVal = value.getBigDecimalValue();
        // The root is computed in double precision, which gives about 16 significant digits. A
        // negative input gives NaN and is reported as a CalculationException.
        double sqrtVal = Math.sqrt(bdVal.doubleValue());
        if(Double.isNaN(sqrtVal)) {
            throw new CalculationException(this, "value", "The square root of " + bdVal.toString() + " is NaN.");
        }

        // With SPECIFIED, a scale of 3 and DOWN, the root of 2 (1.4142135623730951) becomes 1.414.
        // With the default scaling, BigDecimal.valueOf keeps the double's own digits, so the root
        // of 4 is 2.0.
        if(scalingMode == SCALING_SPECIFIED) {
            return builder.output(BigDecimal.valueOf(sqrtVal).setScale(specifiedScale, roundingMode)).build();
        } else {
            return builder.output(BigDecimal.valueOf(sqrtVal)).build();
        }
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("SqrtExpression.DisplayName"); //$NON-NLS-1$
    }
}
