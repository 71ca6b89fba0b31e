package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * <p>
 * 「多機能変換エンジン」のユーティリティのクラスです。
 *
 */
final class FastConverterUtils
{
    /**
     * 「多機能変換エンジン」の式の変数に使う形にエスケープ処理を行います。
     * <p>
     * 基本的なエスケープ処理のみを行います。
     *
     * @param argument
     *            引数
     * @return 処理後の引数
     */
    static String escapeForExpression(String argument)
    {
        // Backslashes must be escaped first; otherwise the backslashes added for the following
        // characters would be doubled again. For example, a(b becomes a\(b.
        argument = argument.replaceAll("\\\\", "\\\\\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
        argument = argument.replaceAll("\\(", "\\\\("); //$NON-NLS-1$ //$NON-NLS-2$
        argument = argument.replaceAll("\\,", "\\\\,"); //$NON-NLS-1$ //$NON-NLS-2$
        argument = argument.replaceAll("\\)", "\\\\)"); //$NON-NLS-1$ //$NON-NLS-2$
        return argument;
    }

    /**
     * 「多機能変換エンジン」の式の変数に使う形にエスケープ処理を行います。 これはXML2XMLコンバータのための式変数に使う形で
     * 「(」「 ）」「 , 」 「 \」 「 ” 」 「 ’ 」 「 < 」 「 > 」 「 & 」 を処理します。
     *
     * @param argument
     *            引数
     * @return 処理後の引数
     */
    static String escapeForXML2XMLExpression(String argument)
    {
        // Expression escaping runs before XML escaping. The ampersand is replaced first, so the
        // entities added next are not escaped twice.
        argument = escapeForExpression(argument);
        argument = argument.replaceAll("&", "&amp;"); //$NON-NLS-1$ //$NON-NLS-2$
        argument = argument.replaceAll("<", "&lt;"); //$NON-NLS-1$ //$NON-NLS-2$
        argument = argument.replaceAll(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$
        argument = argument.replaceAll("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$
        argument = argument.replaceAll("\'", "&apos;"); //$NON-NLS-1$ //$NON-NLS-2$
        return argument;
    }

    // ユーティリティ的クラスであるためコンストラクタをプライベートにします。
    // インスタンスは作らないでください。
    private FastConverterUtils()
    {
    }
}
