/*
 * Trims only the end of the string, repeating tab/line-break trimming and configured-character
 * stripping until the result is stable.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import org.apache.commons.lang.StringUtils;

/**
 * trim right処理
 *
 */
public final class TrimRightExpression extends TrimBaseExpression {

    /**
     * コンストラクタ
     *
     * @param context MapperContext
     * @param arguments 引数
     */
    public TrimRightExpression(final Context context, final String[] arguments) {
        super(context, arguments);
    }

    /**{@inheritDoc}
     */
    protected String trimImpl(final String str, final String c) {

        String s1 = "";
        String s2 = str;

        // By default "a \n " becomes "a \n" on the first pass and "a" on the second, since a space
        // blocks the line-break step and a line break blocks the character strip.
        while (!s2.equals(s1)) {
            s1 = s2;
            s2 = trimRightImpl(s2);
            s2 = StringUtils.stripEnd(s2, c);
        }

        return s2;
    }
}
