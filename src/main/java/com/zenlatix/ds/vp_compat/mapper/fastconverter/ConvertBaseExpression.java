package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * CONVERT系関数(CONVERT、CONVERT_BY_DB、CONVERT_BY_FILE)の基底クラスです。
 */
abstract class ConvertBaseExpression extends StringResultExpression {
    
    /** 文字列による照合タイプの指定に使用する定数配列 */
    protected static final String[] CHECK_TYPE_STRINGS = {"equals", "contains"};
    /** 照合タイプ「equals」に対応する定数値 */
    public static final int CHECK_TYPE_EQUALS = 0;
    /** 照合タイプ「contains」に対応する定数値 */
    public static final int CHECK_TYPE_CONTAINS = 1;
    
    /** 文字列による置換タイプの指定に使用する定数配列 */
    protected static final String[] REPLACE_TYPE_STRINGS = {"all", "part"};
    /** 置換タイプ「all」に対応する定数値 */
    public static final int REPLACE_TYPE_ALL = 0;
    /** 置換タイプ「part」に対応する定数値 */
    public static final int REPLACE_TYPE_PART = 1;
    
    /** 照合タイプ */
    protected int checkType;
    
    /** 置換タイプ */
    protected int replaceType;

    /** 接頭辞 */
    protected String prefix;
    
    /** 接尾辞 */
    protected String suffix;

    /** コンテキスト  */
    protected Context context;

    /**
     * コンテキストのみ指定して初期化します。
     * 照合タイプは「contains」、置換タイプは「part」、接頭辞・接尾辞は空文字になります。
     * @param context コンテキスト
     */
    final void init(Context context) {
        // Passes the string forms, so the defaults go through the same parsing as explicit
        // arguments.
        init(context, CHECK_TYPE_STRINGS[CHECK_TYPE_CONTAINS], REPLACE_TYPE_STRINGS[REPLACE_TYPE_PART], "", "");
    }
    
    /**
     * 自身の引数を解析します。
     * @param context コンテキスト
     * @param checkType 照合タイプ
     * @param replaceType 置換タイプ
     * @param prefix 接頭辞
     * @param suffix 接尾辞
     */
    final void init(Context context, String checkType, String replaceType, String prefix, String suffix) {
        this.context = context;
        // Maps a type name to its index in the string array; for example "contains" becomes 1,
        // which is CHECK_TYPE_CONTAINS. The array order must stay aligned with the constants.
        this.checkType = Parser.parseInt(checkType, CHECK_TYPE_STRINGS);
        this.replaceType = Parser.parseInt(replaceType, REPLACE_TYPE_STRINGS);
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /**
     * コンテキストを提供します。
     * @return コンテキスト
     */
    final Context getContext() {
        return context;
    }

    /**
     * 置換処理です。
     * @param value 引数 value
     * @param key キーに当たるの値
     * @param keyValue CONVERTもしくはCONVERT_BY_DB、CONVERT_BY_FILEの最終結果
     * @return 置換後の文字列
     */
    protected String replace(String value, String key, String keyValue) {
        // With ALL, the whole value is replaced; for example, with prefix "[", keyValue "B" and
        // suffix "]", the result is "[B]". With PART, every occurrence of key inside value is
        // replaced, so "xAy" with key "A" becomes "x[B]y".
        switch(replaceType) {
        case REPLACE_TYPE_ALL:
            return prefix + keyValue + suffix;
        case REPLACE_TYPE_PART:
            return value.replace(key, prefix + keyValue + suffix);
        default:
            throw new IllegalStateException("illegal replace type");
        }
    }

}
