/*
 * Tests whether the compared date is on or before the compare date, so equal instants give true. A
 * third argument, when present, selects the NullOption: EXCLUDE never reports null and answers
 * false for a null side, EXCEPTION makes isNull throw naming the null side, and other options
 * report null when either side is null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.Date;

public final class IsBeforeExpression extends BooleanResultExpression {
    private final IExpression compared;
    private final IExpression compare;
    private NullOption nullOption;

    public IsBeforeExpression(Context context, String[] args) {
        this.compared = Parser.parseExpression(context, args[0]);
        this.compare = Parser.parseExpression(context, args[1]);
        // Without a third argument COMPAT is used; with one, an unknown name makes
        // NullOption.valueOf throw here.
        if (args.length == 3) {
            nullOption = NullOption.valueOf(args[2]);
        } else {
            nullOption = NullOption.COMPAT;
        }
    }

    public boolean isNull() {
        switch (nullOption) {
            case EXCLUDE:
                return false;
            case EXCEPTION:
                if (compared.isNull()) {
                    throw new CalculationException(this, "compared");
                }
                if (compare.isNull()) {
                    throw new CalculationException(this, "compare");
                }
                return false;
            default:
                return compared.isNull() || compare.isNull();
        }
    }

    public boolean getBooleanValue() {
        switch (nullOption) {
            case EXCLUDE:
                if (compared.isNull() || compare.isNull()) {
                    return false;
                }
                break;
            default:
                break;
        }

        Date compared = this.compared.getDateValue();
        Date compare = this.compare.getDateValue();

        // Example: 09:59 against 10:00 gives true, 10:00 against 10:00 gives true, 10:01 against
        // 10:00 gives false.
        return compared.equals(compare) || compared.before(compare);
    }
}
