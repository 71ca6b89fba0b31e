/*
 * Compares two parsed sub-expressions as strings and yields a boolean, with a NullOption per
 * instance deciding how a null operand is treated. The constructor parses the first two arguments
 * into operands and reads an optional third argument as the option, defaulting to COMPAT. isNull()
 * decides whether the comparison itself is null or, under EXCEPTION, fails. getExpressionIO() then
 * settles null operands for the chosen option and otherwise falls through to String.equals on both
 * values.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class StringEqualExpression extends BooleanResultExpression {

    private final IExpression left;

    private final IExpression right;

    /**
     * Not final, so setNullOption can replace the option after construction; isNull() and
     * getExpressionIO() read it afresh on each call.
     */
    private NullOption nullOption;

    public StringEqualExpression(Context context, String[] arguments) {
        super(context);
        this.left = Parser.parseExpression(context, arguments[0]);
        this.right = Parser.parseExpression(context, arguments[1]);
        if (arguments.length == 3) {
            // NullOption.valueOf throws IllegalArgumentException for text that is not exactly a
            // constant name.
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
        // COMPAT lands here: the result is null exactly when one side is null and the other is
        // not, while two nulls or two values give a non-null result.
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
        // EXCEPTION has no case and falls through to the equals comparison below; under it
        // isNull() throws for any null operand.
        switch (this.nullOption) {
        // CONVERT reads a null operand as an empty string: two nulls are equal, and left null
        // against right "" gives true while against "a" it gives false.
        case CONVERT:
            if (this.left.isNull()) {
                if (this.right.isNull()) {
                    return DoubleInputsIOBuilder.everything(String.class, Boolean.class)
                            .output(true)
                            .build();
                } else {
                    String v = this.right.getStringValue();
                    return DoubleInputsIOBuilder.everything(String.class, Boolean.class)
                            .right(v)
                            .output(v.isEmpty())
                            .build();
                }
            } else if (this.right.isNull()) {
                String v = this.left.getStringValue();
                return DoubleInputsIOBuilder.everything(String.class, Boolean.class)
                        .left(v)
                        .output(v.isEmpty())
                        .build();
            }
            break;
        case EXCLUDE:
            if (this.left.isNull() || this.right.isNull()) {
                return DoubleInputsIOBuilder.outputOnly(String.class, Boolean.class)
                        .output(false)
                        .build();
            }
            break;
        // UNIQUE treats null as a value of its own that equals only another null, so null against
        // "a" is false.
        case UNIQUE:
            if (this.left.isNull()) {
                return DoubleInputsIOBuilder.outputOnly(String.class, Boolean.class)
                        .output(this.right.isNull())
                        .build();
            } else if (this.right.isNull()) {
                return DoubleInputsIOBuilder.outputOnly(String.class, Boolean.class)
                        .output(false)
                        .build();
            }
            break;
        // Under COMPAT isNull() already reports null when only one side is null, so a null left
        // here after isNull() returned false means both sides are null, which counts as equal.
        case COMPAT:
            if (this.left.isNull()) {
                return DoubleInputsIOBuilder.outputOnly(String.class, Boolean.class)
                        .output(true)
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
                .output(l.equals(r))
                .build();
    }

    /**
     * Package-private hook for changing the null handling without reparsing the arguments.
     */
    void setNullOption(NullOption nullOption) {
        this.nullOption = nullOption;
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("StringEqualExpression.DisplayName"); //$NON-NLS-1$
    }
}
