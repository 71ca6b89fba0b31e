package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * トリム系の共通処理を行う基底クラス.
 *
 */
abstract class TrimBaseExpression extends StringResultExpression {

    /** 改行文字をトリムする */
    private boolean trimLineBreak;

    /** タブをスペースとみなす */
    private boolean trimTab;

    /** valueとなる式 */
    private final IExpression value;

    /** 空文字とみなす文字 */
    private final String allTrimmedChars;

    /**
     * コンストラクタ
     *
     * @param context MapperContext
     * @param arguments 引数
     */
    public TrimBaseExpression(final Context context,
            final String[] arguments) {
        this.value = Parser.parseExpression(context, arguments[0]);

        StringBuilder bf = new StringBuilder();

        if (arguments.length >= 2) {
            // 0x3000をスペースとして処理するか
            if (Boolean.parseBoolean(arguments[1])) {
                bf.append('\u3000');
            }
            // ユーザ定義のスペース文字
            String otherTrimmedChars = 2 < arguments.length ? arguments[2] : null;
            if (otherTrimmedChars != null && !"".equals(otherTrimmedChars)) {
                bf.append(otherTrimmedChars);
            }
            if (arguments.length >= 4) {
                // 0x20をスペースとして処理するか
                if (Boolean.parseBoolean(arguments[3])) {
                    bf.append(' ');
                }
                // 改行文字
                this.trimLineBreak = 4 < arguments.length && Boolean.parseBoolean(arguments[4]);
                // タブ
                this.trimTab = 5 < arguments.length && Boolean.parseBoolean(arguments[5]);
            } else {
                // \u0020をスペースとして処理する
                bf.append(' ');
                // 改行文字
                this.trimLineBreak = false;
                // タブ
                this.trimTab = false;
            }
        } else {

            // \u0020をスペースとして処理する
            bf.append(' ');
            // 改行文字
            this.trimLineBreak = true;
            // タブ
            this.trimTab = true;
        }

        this.allTrimmedChars = bf.toString();
    }

    /**
     * ヌル判定関数
     *
     * @return ヌルの場合true
     */
    @Override
    public boolean isNull() {
        return this.value.isNull();
    }

    /**
     * String変換関数
     *
     * @return トリム後の文字列
     */
    @Override
    public String getStringValue() {
        return trimImpl(this.value.getStringValue(), this.allTrimmedChars);
    }

    /**
     * このstrをtrim文字cを使って、トリムする.
     *
     * @param str 文字列
     * @param c trim対象の文字列
     * @return 文字列
     */
    protected abstract String trimImpl(String str, String c);

    /**
     * 先頭の改行文字・タブのトリム処理を行う.
     *
     * @param str 文字列
     * @return 文字列
     */
    protected String trimLeftImpl(final String str) {
        int length = str.length();
        char[] arr = str.toCharArray();
        int left = 0;

        if (this.trimLineBreak && this.trimTab) {
            while (left < length
                    && (arr[left] == '\t'
                        || ('\t' < arr[left] && arr[left] < '\u000B'
                         || '\f' < arr[left] && arr[left] < '\u000E'))) {
                left++;
            }

        } else if (this.trimLineBreak) {
            while (left < length
                    && (('\t' < arr[left] && arr[left] < '\u000B')
                            || ('\f' < arr[left] && arr[left] < '\u000E'))) {
                left++;
            }

        } else if (this.trimTab) {
            while (left < length && arr[left] == '\t') {
                left++;
            }

        }

        if (left == 0) {
            return str;
        }

        return str.substring(left, length);
    }

    /**
     * 末尾の改行文字・タブのトリムを行う.
     *
     * @param str 文字列.
     * @return 文字列
     */
    protected String trimRightImpl(final String str) {

        int length = str.length();
        char[] arr = str.toCharArray();

        while (0 < length) {
            if (this.trimLineBreak && this.trimTab) {
                if (arr[length - 1] == '\t'
                    || (('\t' < arr[length - 1] && arr[length - 1] < '\u000B')
                            || ('\f' <  arr[length - 1] && arr[length - 1] < '\u000E'))) {
                    length--;
                    continue;
                } else {
                    break;
                }

            } else if (this.trimLineBreak) {
                if (('\t' < arr[length - 1] && arr[length - 1] < '\u000B')
                    || ('\f' < arr[length - 1] && arr[length - 1] < '\u000E')) {
                    length--;
                    continue;
                } else {
                    break;
                }
            } else if (this.trimTab) {
                if (arr[length - 1] == '\t') {
                    length--;
                    continue;
                } else {
                    break;
                }
            }
            break;
        }

        if (length == str.length()) {
            return str;
        }

        return str.substring(0, length);
    }

}
