/*
 * Tests whether the left number is less than or equal to the right one. An optional third option
 * chooses how nulls are handled. isNull decides whether there is a result, and getExpressionIO
 * computes it. The comparison uses int when Parser.isUsingIntType allows and BigDecimal otherwise.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;

/**
 * 左辺の数値が右辺以下の場合trueになる。
 */
public final class LittleEqualExpression extends BooleanResultExpression {
    private final IExpression left;

    private final IExpression right;
    
    private NullOption nullOption;

    public LittleEqualExpression(Context context, String[] opts) {
        super(context);
        this.left = Parser.parseExpression(context, opts[0]);
        this.right = Parser.parseExpression(context, opts[1]);
        // Without a third option the mode is COMPAT. A given option must match a NullOption
        // constant name exactly, or valueOf throws IllegalArgumentException.
        if (opts.length == 3) {
            nullOption = NullOption.valueOf(opts[2]);
        } else {
            nullOption = NullOption.COMPAT;
        }
    }

    @Override
    public boolean isNull() {
        // EXCLUDE and CONVERT never report null. EXCEPTION throws and names the first null side.
        // Modes that fall through the switch, such as COMPAT, report null when either side is
        // null.
        switch (nullOption) {
        case EXCLUDE:
        case CONVERT:
            return false;
        case EXCEPTION:
            if (left.isNull()) {
                throw new CalculationException(this, "first");
            }
            if (right.isNull()) {
                throw new CalculationException(this, "second");
            }
            return false;
        }
        boolean isNull = left.isNull() || right.isNull();
        if (isNull) {
            log((Object[]) null);
        }
        return isNull;
    }

    @Override
    protected ExpressionIO<Number, Boolean> getExpressionIO() {
        switch (nullOption) {
        case EXCLUDE:
            // Under EXCLUDE a null on either side gives false instead of a null result.
            if (left.isNull() || right.isNull()) {
                return DoubleInputsIOBuilder.outputOnly(Number.class, Boolean.class).output(false).build();
            }
            break;
        case CONVERT:
            // null は 0 として比較する
            if (left.isNull()) {
                if (right.isNull()) {
                    return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).output(true).build();
                }
                if (Parser.isUsingIntType(left, right)) {
                    int v = right.getIntValue();
                    return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).right(v).output(0 <= v).build();
                }
                BigDecimal v = right.getBigDecimalValue();
                return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).right(v).output(BigDecimal.ZERO.compareTo(v) <= 0).build();
            }
            if (right.isNull()) {
                if (Parser.isUsingIntType(left, right)) {
                    int v = left.getIntValue();
                    return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).left(v).output(v <= 0).build();
                }
                BigDecimal v = left.getBigDecimalValue();
                return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).left(v).output(v.compareTo(BigDecimal.ZERO) <= 0).build();
            }
        }
        if (Parser.isUsingIntType(left, right)) {
            int l = left.getIntValue();
            int r = right.getIntValue();
            return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).left(l).right(r).output(l <= r).build();
        }
        BigDecimal l = left.getBigDecimalValue();
        BigDecimal r = right.getBigDecimalValue();
        // compareTo ignores scale, so 1.0 against 1.00 counts as equal and gives true.
        return DoubleInputsIOBuilder.everything(Number.class, Boolean.class).left(l).right(r).output(l.compareTo(r) <= 0).build();
    }
    
    @Override
    protected String getDisplayName() {
        return Messages.getString("LittleEqualExpression.DisplayName");//$NON-NLS-1$
    }
}
