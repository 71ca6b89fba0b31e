/*
 * Takes a substring of a sub-expression's string by char index, with begin and end parsed as fixed
 * integers at construction. It overrides getStringValue directly and, unlike the other string
 * expressions here, logs neither the value nor a null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import org.apache.commons.lang.StringUtils;

/**
 * 互換用の部分文字列取得クラスです。 <br>
 */
public final class SubstringForCompatibilityExpression extends StringResultExpression {

    private final IExpression value;

    private int begin;

    private final int end;

    /**
     * コンストラクタ。<br>
     *
     * @param context
     * @param arguments
     */
    public SubstringForCompatibilityExpression(Context context, String[] arguments) {
        super(context);
        this.value = Parser.parseExpression(context, arguments[0]);
        // Integer.parseInt throws NumberFormatException on non-numeric text, and fewer than three
        // arguments fail on the array index.
        this.begin = Integer.parseInt(arguments[1]);
        this.end = Integer.parseInt(arguments[2]);
    }

    /**
     * Valueがnull値の場合true を、値がセットされている場合は false を返します。<br>
     */
    @Override
    public boolean isNull() {
        return this.value.isNull();
    }

    /**
     * Valueのbeginからendまでの部分文字列を返します。<br>
     * beginが負の場合は0とし、endが負の場合は末尾までを返します。<br>
     */
    @Override
    public String getStringValue() {
        // The clamp is written back into the field, so it also holds for later calls.
        if (this.begin < 0) {
            this.begin = 0;
        }
        if (this.end < 0) {
            // A negative end means up to the end of the string: "abcdef" with begin 2 gives
            // "cdef", with end 4 it gives "cd", and StringUtils.substring clips an end beyond the
            // length.
            return StringUtils.substring(this.value.getStringValue(), this.begin);
        } else {
            return StringUtils.substring(this.value.getStringValue(), this.begin, this.end);
        }

    }
}
