/*
 * Trims only the start of the string, repeating tab/line-break trimming and configured-character
 * stripping until nothing changes.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import org.apache.commons.lang.StringUtils;

/**
 * trim left処理
 *
 */
public final class TrimLeftExpression extends TrimBaseExpression {

    /**
     * コンストラクタ
     *
     * @param context MapperContext
     * @param arguments 引数
     */
    public TrimLeftExpression(final Context context, final String[] arguments) {
        super(context, arguments);
    }

    /**{@inheritDoc}
     */
    protected String trimImpl(final String str, final String c) {

        String s1 = "";
        String s2 = str;

        // Alternating is needed because each step stops at the other's characters; by default " \t
        // a" becomes "\t a", then "a", and then stays the same.
        while (!s2.equals(s1)) {
            s1 = s2;
            s2 = trimLeftImpl(s1);
            s2 = StringUtils.stripStart(s2, c);
        }

        return s2;
    }
}
