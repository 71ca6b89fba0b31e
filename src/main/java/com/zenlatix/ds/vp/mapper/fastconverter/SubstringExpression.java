/*
 * Extracts part of a string sub-expression by code point, taking a 1-based start and an optional
 * length, each itself a parsed expression. isNull() is true when any operand that is present is
 * null. getExpressionIO() converts start and length to ints, hands them to SurrogatePairUtil and
 * logs all three operands as strings.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class SubstringExpression extends StringResultExpression {

    private final IExpression value;

    private final IExpression start;

    /**
     * Stays null when only two arguments are given, which selects the open-ended form.
     */
    private IExpression length;

    public SubstringExpression(Context context, String[] arguments) {
        super(context);
        this.value = Parser.parseExpression(context, arguments[0]);
        this.start = Parser.parseExpression(context, arguments[1]);
        if (3 <= arguments.length) {
            this.length = Parser.parseExpression(context, arguments[2]);
        }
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
        if (this.length == null) {
            return this.value.isNull() || this.start.isNull();
        } else {
            return this.value.isNull() || this.start.isNull() || this.length.isNull();
        }
    }

    @Override
    protected ExpressionIO<String, String> getExpressionIO() {
        String v = this.value.getStringValue();
        // intValue drops any fraction, so a start of 2.9 becomes 2, and subtracting 1 turns the
        // 1-based start into the 0-based position SurrogatePairUtil expects.
        int s = this.start.getBigDecimalValue().intValue();
        if (this.length != null) {
            // For "abcdef" with start 2 and length 3, mid(v, 1, 3) gives "bcd".
            int l = this.length.getBigDecimalValue().intValue();
            return MultipleInputsIOBuilder.everything(String.class, String.class)
                    .input(v)
                    .input(Integer.toString(s))
                    .input(Integer.toString(l))
                    .output(SurrogatePairUtil.mid(v, s - 1, l))
                    .build();
        } else {
            // Without a length, start 2 on "abcdef" gives "bcdef"; a start of 0 becomes -1, which
            // makes subList inside leftStringAfter throw IndexOutOfBoundsException.
            return MultipleInputsIOBuilder.everything(String.class, String.class)
                    .input(v)
                    .input(Integer.toString(s))
                    .output(SurrogatePairUtil.leftStringAfter(v, s - 1))
                    .build();
        }
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("SubstringExpression.DisplayName"); //$NON-NLS-1$
    }
}
