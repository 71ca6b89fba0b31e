/*
 * Tests two parsed sub-expressions for string inequality under a NullOption read from the optional
 * third argument, with COMPAT as the default. isNull() follows the same rules as the equality
 * expression. getExpressionIO() resolves null operands for the chosen option and otherwise negates
 * String.equals. The results are not always the negation of equality: EXCLUDE yields false for any
 * null operand here as well.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class StringNotEqualExpression extends BooleanResultExpression {

    private final IExpression left;

    private final IExpression right;

    private NullOption nullOption;

    public StringNotEqualExpression(Context context, String[] arguments) {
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
        switch (this.nullOption) {
        case EXCEPTION:
            if (this.left.isNull()) {
                throw new CalculationException(this, "first");
            }
            if (this.right.isNull()) {
                throw new CalculationException(this, "second");
            }
            return false;
        case CONVERT:
        case EXCLUDE:
        case UNIQUE:
            return false;
        // COMPAT arrives here: the result is null only when exactly one operand is null.
        default:
            boolean isNull = this.left.isNull() != this.right.isNull();
            if (isNull) {
                log(null);
            }
            return isNull;
        }
    }

    @Override
    protected ExpressionIO<String, Boolean> getExpressionIO() {
        // EXCEPTION has no case and falls through to the comparison below; under it isNull()
        // throws for any null operand.
        switch (this.nullOption) {
        // CONVERT reads null as "": two nulls are not unequal, and left null against right "x"
        // gives true while against "" it gives false.
        case CONVERT:
            if (this.left.isNull()) {
                if (this.right.isNull()) {
                    return DoubleInputsIOBuilder.outputOnly(String.class, Boolean.class)
                            .output(false)
                            .build();
                } else {
                    String v = this.right.getStringValue();
                    return DoubleInputsIOBuilder.everything(String.class, Boolean.class)
                            .right(v)
                            .output(!v.isEmpty())
                            .build();
                }
            } else if (this.right.isNull()) {
                String v = this.left.getStringValue();
                return DoubleInputsIOBuilder.everything(String.class, Boolean.class)
                        .left(v)
                        .output(!v.isEmpty())
                        .build();
            }
            break;
        // Any null operand makes the test false, the same answer the equality expression gives, so
        // under EXCLUDE a null is neither equal nor unequal to anything.
        case EXCLUDE:
            if (this.left.isNull() || this.right.isNull()) {
                return DoubleInputsIOBuilder.outputOnly(String.class, Boolean.class)
                        .output(false)
                        .build();
            }
            break;
        // Null differs from every value but not from another null: null against "a" is true, and
        // null against null is false.
        case UNIQUE:
            if (this.left.isNull()) {
                return DoubleInputsIOBuilder.outputOnly(String.class, Boolean.class)
                        .output(!this.right.isNull())
                        .build();
            } else if (this.right.isNull()) {
                return DoubleInputsIOBuilder.outputOnly(String.class, Boolean.class)
                        .output(true)
                        .build();
            }
            break;
        // Under COMPAT isNull() is already null for a single null side, so a null left here after
        // isNull() returned false means both are null, and they are not unequal.
        case COMPAT:
            if (this.left.isNull()) {
                return DoubleInputsIOBuilder.outputOnly(String.class, Boolean.class)
                        .output(false)
                        .build();
            }
            break;
        }
        // Both operands are non-null here for every option, and the comparison is case-sensitive.
        String l = this.left.getStringValue();
        String r = this.right.getStringValue();
        return DoubleInputsIOBuilder.everything(String.class, Boolean.class)
                .left(l)
                .right(r)
                .output(!l.equals(r))
                .build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("StringNotEqualExpression.DisplayName"); //$NON-NLS-1$
    }
}
