/*
 * Tests whether two date values are equal under one of four null modes, with COMPAT as the
 * default. isNull goes through isNullImpl and logs a null result. getExpressionIO first handles
 * null operands according to the mode, and only then compares the two dates with Date.equals. The
 * result and its inputs are reported through DoubleInputsIOBuilder.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.Date;

/**
 * isEqual(a, b) 日付が等しいかを判定
 */
public final class IsEqualExpression extends BooleanResultExpression {

    /* input */
    private final IExpression left;
    private final IExpression right;
    /*
     * Null options handled: COMPAT, EXCLUDE, EXCEPTION, UNIQUE
     *
     * isNull():
     *   COMPAT: true if exactly one value is null
     *   EXCLUDE: false
     *   EXCEPTION: false, throws if either value is null
     *   UNIQUE: false
     *
     * getBooleanValue():
     *   COMPAT: true if first is null
     *   EXCLUDE: if either value is null, output false
     *   UNIQUE: true if both are null, false if only one is null
     */
    private NullOption nullOption;

    public IsEqualExpression(final Context context,
            final String[] arguments) {
        super(context);
        this.left = Parser.parseExpression(context, arguments[0]);
        this.right = Parser.parseExpression(context, arguments[1]);
        // Only an array of exactly three arguments reads the option, and the third string must
        // name a NullOption constant or valueOf throws.
        if (arguments.length == 3) {
            this.nullOption = NullOption.valueOf(arguments[2]);
        } else {
            this.nullOption = NullOption.COMPAT;
        }
    }

    @Override
    public boolean isNull() {
        final boolean isNull = this.isNullImpl();
        if (isNull) {
            this.log(null);
        }
        return isNull;
    }

    /**
     * Under the default branch, which covers COMPAT and any option not listed, the result is null
     * exactly when one side is null. For example, a null left with a present right gives true, and
     * two nulls give false, so two nulls go on to produce a value.
     */
    private boolean isNullImpl() {
        switch (this.nullOption) {
        case EXCLUDE:
        case UNIQUE:
            return false;
        // The left side is checked first, so when both sides are null the error names "first".
        case EXCEPTION:
            if (this.left.isNull()) {
                throw new CalculationException(this, "first");
            }
            if (this.right.isNull()) {
                throw new CalculationException(this, "second");
            }
            return false;
        default:
            return
                this.left.isNull() != this.right.isNull();
        }
    }

    @Override
    protected ExpressionIO<Date, Boolean> getExpressionIO() {
        switch (this.nullOption) {
        case EXCLUDE:
            if (this.left.isNull() || this.right.isNull()) {
                return DoubleInputsIOBuilder
                        .outputOnly(Date.class, Boolean.class)
                        .output(Boolean.FALSE)
                        .build();
            }
            break;
        case UNIQUE:
            // Under UNIQUE a null left side yields right.isNull(), so two nulls give true and a
            // null left alone gives false.
            if (this.left.isNull()) {
                return DoubleInputsIOBuilder
                        .outputOnly(Date.class, Boolean.class)
                        .output(Boolean.valueOf(this.right.isNull()))
                        .build();
            }
            if (this.right.isNull()) {
                return DoubleInputsIOBuilder
                        .outputOnly(Date.class, Boolean.class)
                        .output(Boolean.FALSE)
                        .build();
            }
            break;
        default:
            // Under COMPAT, a null left side gives TRUE whatever the right side is. Since isNull
            // already reports a lone null left as null, this value is reached when both sides are
            // null.
            if (this.left.isNull()) {
                return DoubleInputsIOBuilder
                        .outputOnly(Date.class, Boolean.class)
                        .output(Boolean.TRUE)
                        .build();
            }
            break;
        }

        final Date l = this.left.getDateValue();
        final Date r = this.right.getDateValue();
        // Both sides are present at this point, and Date.equals compares the millisecond instants.
        return DoubleInputsIOBuilder
                .everything(Date.class, Boolean.class)
                .left(l)
                .right(r)
                .output(Boolean.valueOf(l.equals(r)))
                .build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("IsEqualExpression.DisplayName"); //$NON-NLS-1$
    }

}
