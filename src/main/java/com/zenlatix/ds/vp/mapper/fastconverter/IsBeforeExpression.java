/*
 * Tests whether the first date is the same as or earlier than the second, with null handling set
 * by an optional option that defaults to COMPAT. isNull goes through isNullImpl and logs a null
 * result. Under EXCLUDE, a null date short-circuits getExpressionIO to FALSE. Otherwise both dates
 * are read and reported with the result through DoubleInputsIOBuilder.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.Date;

/**
 * isBefore(a, b)
 */
public final class IsBeforeExpression extends BooleanResultExpression {

    /* input */
    private final IExpression compared;
    private final IExpression compare;
    /*
     * Null options handled: COMPAT, EXCLUDE, EXCEPTION
     *
     * isNull():
     *   COMPAT: true if either value is null
     *   EXCLUDE: false
     *   EXCEPTION: false, throws if either value is null
     *
     * getBooleanValue():
     *   EXCLUDE: if either value is null, output false
     */
    private NullOption nullOption;

    public IsBeforeExpression(final Context context,
            final String[] arguments) {
        super(context);
        this.compared = Parser.parseExpression(context, arguments[0]);
        this.compare = Parser.parseExpression(context, arguments[1]);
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
     * EXCLUDE and EXCEPTION have their own branches. COMPAT and every other option value fall to
     * the default branch.
     */
    private boolean isNullImpl() {
        switch (this.nullOption) {
        case EXCLUDE:
            return false;
        // The first date is checked first, so when both are null the error names "compared".
        case EXCEPTION:
            if (this.compared.isNull()) {
                throw new CalculationException(this, "compared");
            }
            if (this.compare.isNull()) {
                throw new CalculationException(this, "compare");
            }
            return false;
        default:
            // The || stops after a null first date, so the second date's isNull is then not
            // called.
            return
                this.compared.isNull() || this.compare.isNull();
        }
    }

    @Override
    protected ExpressionIO<Date, Boolean> getExpressionIO() {
        // Under EXCLUDE a null date on either side gives an output-only FALSE, and neither date is
        // read.
        switch (this.nullOption) {
        case EXCLUDE:
            if (this.compared.isNull() || this.compare.isNull()) {
                return DoubleInputsIOBuilder
                        .outputOnly(Date.class, Boolean.class)
                        .output(Boolean.FALSE)
                        .build();
            }
            break;
        default:
            break;
        }

        final Date l = this.compared.getDateValue();
        final Date r = this.compare.getDateValue();
        // Equality counts as a match. For example, with equal instants the result is true, with l
        // a minute before r it is true, and with l a day after r it is false.
        final boolean output = l.equals(r) || l.before(r);
        return DoubleInputsIOBuilder
                .everything(Date.class, Boolean.class)
                .left(l)
                .right(r)
                .output(Boolean.valueOf(output))
                .build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("IsBeforeExpression.DisplayName"); //$NON-NLS-1$
    }

}
