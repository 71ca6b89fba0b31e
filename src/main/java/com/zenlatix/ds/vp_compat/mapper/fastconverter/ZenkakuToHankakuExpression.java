/*
 * Converts full-width characters in another expression's string value to half-width by passing
 * that value, with the option strings, to a shared toHankaku routine. The first argument is parsed
 * once into the wrapped expression, and the next four are stored exactly as given. The sixth, the
 * middle-dot option, defaults to the string 'false' when absent.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * ZENKAKU_TO_HANKAKUのXpathExpression
 *
 * [パラメータ]<br>
 * argument(0): 式<br>
 * argument(1): カタカナ変換オプション<br>
 * argument(2): 英数字変換オプション<br>
 * argument(3): 数字変換（半角）オプション<br>
 * argument(4): 記号変換（半角）オプション<br>
 * argument(5): 中点変換（半角）<i>optional</i>
 */
public final class ZenkakuToHankakuExpression extends StringResultExpression {
    private final IExpression value;
    private final String kanaOption;
    private final String alphabetOption;
    private final String numberOption;
    private final String markOption;
    private final String middleDotTransformEnabled;

    public ZenkakuToHankakuExpression(Context context, String[] arguments) {
        // At least five arguments are required; with fewer, these reads throw
        // ArrayIndexOutOfBoundsException.
        value = Parser.parseExpression(context, arguments[0]);
        kanaOption = arguments[1];
        alphabetOption = arguments[2];
        numberOption = arguments[3];
        markOption = arguments[4];
        if (arguments.length >= 6) {
            middleDotTransformEnabled = arguments[5];
        } else {
            middleDotTransformEnabled = Boolean.toString(false);
        }
    }

    public boolean isNull() {
        // Null-ness follows the wrapped expression, so an absent source value is reported as null
        // rather than converted.
        return value.isNull();
    }

    public String getStringValue() {
        return DataSpider.toHankaku(
            value.getStringValue(), kanaOption, alphabetOption, numberOption, markOption, middleDotTransformEnabled);
    }
}
