/*
 * Trims both ends, repeating until the string stops changing, by alternating the base class's tab
 * and line-break trimming with stripping of the configured trim characters.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import org.apache.commons.lang.StringUtils;

/**
 * trim処理
 *
 */
public final class TrimExpression extends TrimBaseExpression {

    /**
     * コンストラクタ
     *
     * @param context MapperContext
     * @param arguments 引数
     */
    public TrimExpression(final Context context, final String[] arguments) {
        super(context, arguments);
    }

    /**{@inheritDoc}
     */
    protected String trimImpl(final String str, final String c) {

        // Empty input equals s1 at once and comes back unchanged. With default arguments, " \n x"
        // becomes "\n x" on the first pass, "x" on the second, and stays "x" on the third.
        String s1 = "";
        String s2 = str;

        while (!s2.equals(s1)) {
            s1 = s2;
            s2 = trimLeftImpl(s1);
            s2 = trimRightImpl(s2);
            s2 = StringUtils.strip(s2, c);
        }

        return s2;
    }
}
