/*
 * Rewrites a number from one radix to another as a string, taking the operand from the first term
 * and the from and to radixes from the second and third.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.math.BigDecimal;

public final class NotationExpression extends StringResultExpression {
    
    private final IExpression value;
    private final int fromRadix;
    private final int toRadix;
    
    public NotationExpression(Context context, String[] terms) {
        this.value = Parser.parseExpression(context, terms[0]);
        this.fromRadix = Integer.parseInt(terms[1]);
        this.toRadix = Integer.parseInt(terms[2]);
    }

    @Override
    public boolean isNull() {
        return value.isNull();
    }

    @Override
    public String getStringValue() {
        // 2: int, 3: long, anything else is parsed from its string form
        switch (value.getType()) {
        case 2:
            // Numeric operands ignore fromRadix, so an int 255 with toRadix 16 gives "ff" and -255
            // gives "-ff".
            return Integer.toString(new BigDecimal(value.getIntValue()).intValue(), toRadix);
        case 3:
            return Long.toString(new BigDecimal(value.getLongValue()).longValue(), toRadix);
        default:
            String input = value.getStringValue();
            long longValue;
            try {
                // The 0x or 0X prefix is stripped only for radix 16, so "0x1F" to radix 2 parses
                // as 31 and returns "11111".
                if (fromRadix == 16 &&
                        (input.startsWith("0x") || input.startsWith("0X"))) {
                    input = input.substring(2);
                }
                // Long.parseLong also throws NumberFormatException for a radix outside 2 to 36, so
                // a bad fromRadix is reported with the same message.
                longValue = Long.parseLong(input, fromRadix);
            } catch (NumberFormatException e) {
                Object[] args = {input, fromRadix};
                throw new IllegalArgumentException(
                        Messages.getString("NotationExpression.Error.Message", args), e);
            }
            return Long.toString(longValue, toRadix);
        }
    }

}
