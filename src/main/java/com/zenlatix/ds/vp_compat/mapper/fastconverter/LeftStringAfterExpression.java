/*
 * Returns the argument's string from a 1-based start position to its end.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class LeftStringAfterExpression extends StringResultExpression {
    private final IExpression value;
    private final int start;

    public LeftStringAfterExpression(Context context, String[] args) {
        this.value = Parser.parseExpression(context, args[0]);
        this.start = Integer.parseInt(args[1]) - 1;
    }

    public boolean isNull() {
        return value.isNull();
    }

    public String getStringValue() {
        String value = this.value.getStringValue();
        // An args[1] of 3 gives start 2, so "abcde" yields "cde"; a string no longer than start,
        // such as "ab", yields empty.
        if (value.length() <= start) {
            return "";
        }
        return value.substring(start);
    }
}
