/*
 * Decides whether the first argument expression is strictly greater than the second and gives a
 * boolean result. The constructor parses both operands and an optional null option, which defaults
 * to COMPAT. isNull and getExpressionIO both branch on that option. Values are compared as int
 * when Parser.isUsingIntType allows it and as BigDecimal otherwise. Inputs and output are reported
 * through DoubleInputsIOBuilder, and under CONVERT a null operand counts as zero.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * &gt;(n1, n2)
 */
public final class GreaterExpression extends BooleanResultExpression {
    /* input */
    private final IExpression left;
    private final IExpression right;
    /*
     * Null options handled: COMPAT, EXCLUDE, EXCEPTION, CONVERT
     *
     * isNull():
     *   COMPAT: true if either value is null
     *   EXCLUDE: false
     *   EXCEPTION: false, throws if either value is null
     *   CONVERT: false
     *
     * getBooleanValue():
     *   EXCLUDE: if either value is null, output false
     *   CONVERT: a null value is treated as zero; false if both are null
     */
    private NullOption nullOption;

    /**
     * arguments[0] and arguments[1] are operand sources. Only an array of exactly three elements
     * reads a null option, and that third string must name a NullOption constant or valueOf throws
     * IllegalArgumentException. Any other length falls back to COMPAT.
     */
    public GreaterExpression(final Context context,
            final String[] arguments) {
        super(context);
        this.left = Parser.parseExpression(context, arguments[0]);
        this.right = Parser.parseExpression(context, arguments[1]);
        if (arguments.length == 3) {
            this.nullOption = NullOption.valueOf(arguments[2]);
        } else {
            this.nullOption = NullOption.COMPAT;
        }
    }

    @Override
    public boolean isNull() {
        // EXCLUDE and CONVERT never report null, so a value is always computed. EXCEPTION checks
        // the left side first, so when both sides are null the error names "first".
        switch (this.nullOption) {
        case EXCLUDE:
        case CONVERT:
            return false;
        case EXCEPTION:
            if (this.left.isNull()) {
                throw new CalculationException(this, "first");
            }
            if (this.right.isNull()) {
                throw new CalculationException(this, "second");
            }
            return false;
        default:
            break;
        }
        // COMPAT and any option not listed above reach this point. The || stops after a null left
        // side, and a null result is logged before it is returned.
        final boolean isNull = this.left.isNull() || this.right.isNull();
        if (isNull) {
            this.log(null);
        }
        return isNull;
    }

    @Override
    protected ExpressionIO<Number, Boolean> getExpressionIO() {
        // Under EXCLUDE, a null on either side gives an output-only FALSE without reading either
        // value.
        switch (this.nullOption) {
        case EXCLUDE:
            if (this.left.isNull() || this.right.isNull()) {
                return DoubleInputsIOBuilder
                        .outputOnly(Number.class, Boolean.class)
                        .output(Boolean.FALSE)
                        .build();
            }
            break;
        case CONVERT:
            // Under CONVERT a null left side becomes zero. If both sides are null the result is
            // FALSE. With right = -3 the test is 0 > -3, which is true; with right = 5 it is
            // false.
            if (this.left.isNull()) {
                if (this.right.isNull()) {
                    return DoubleInputsIOBuilder
                            .everything(Number.class, Boolean.class)
                            .output(Boolean.FALSE)
                            .build();
                } else if (Parser.isUsingIntType(this.left, this.right)) {
                    final int v = this.right.getIntValue();
                    return DoubleInputsIOBuilder
                            .everything(Number.class, Boolean.class)
                            .right(Integer.valueOf(v))
                            .output(Boolean.valueOf(0 > v))
                            .build();
                } else {
                    final BigDecimal v = this.right.getBigDecimalValue();
                    return DoubleInputsIOBuilder
                            .everything(Number.class, Boolean.class)
                            .right(v)
                            .output(Boolean.valueOf(
                                    BigDecimal.ZERO.compareTo(v) > 0))
                            .build();
                }
            } else if (this.right.isNull()) {
                // Here the right side is null and becomes zero. For example, left = 7 gives 7 > 0,
                // which is true, and left = -2 gives false.
                if (Parser.isUsingIntType(this.left, this.right)) {
                    final int v = this.left.getIntValue();
                    return DoubleInputsIOBuilder
                            .everything(Number.class, Boolean.class)
                            .left(Integer.valueOf(v))
                            .output(Boolean.valueOf(v > 0))
                            .build();
                } else {
                    final BigDecimal v = this.left.getBigDecimalValue();
                    return DoubleInputsIOBuilder
                            .everything(Number.class, Boolean.class)
                            .left(v)
                            .output(Boolean.valueOf(
                                    v.compareTo(BigDecimal.ZERO) > 0))
                            .build();
                }
            }
            // CONVERT with both sides present falls through to the ordinary comparison below.
            break;
        default:
            break;
        }

        // The comparison is strict, so equal values give false. For example, 5 and 3 give true,
        // and 4 and 4 give false.
        if (Parser.isUsingIntType(this.left, this.right)) {
            final int l = this.left.getIntValue();
            final int r = this.right.getIntValue();
            return DoubleInputsIOBuilder
                    .everything(Number.class, Boolean.class)
                    .left(Integer.valueOf(l))
                    .right(Integer.valueOf(r))
                    .output(Boolean.valueOf(l > r))
                    .build();
        }
        // BigDecimal.compareTo ignores scale, so 2.0 against 2.00 counts as equal and gives false,
        // while 2.5 against 2 gives true.
        final BigDecimal l = this.left.getBigDecimalValue();
        final BigDecimal r = this.right.getBigDecimalValue();
        return DoubleInputsIOBuilder
                .everything(Number.class, Boolean.class)
                .left(l)
                .right(r)
                .output(Boolean.valueOf(l.compareTo(r) > 0))
                .build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("GreaterExpression.DisplayName"); //$NON-NLS-1$
    }

}
