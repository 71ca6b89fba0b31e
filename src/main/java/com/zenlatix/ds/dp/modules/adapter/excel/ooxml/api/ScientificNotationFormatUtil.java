/*
 * Recognises numeric strings written in uppercase-E exponent form and rewrites them as plain
 * decimals. toPlainString builds a DecimalFormat pattern whose number of fraction places comes
 * from getScale, then formats the parsed double with it.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import java.text.DecimalFormat;

public final class ScientificNotationFormatUtil {
    /**
     * Needs an uppercase E and a string that Double.parseDouble accepts: "1.5E3" passes, while
     * "1.5e3" and "1.5E" do not.
     */
    public static boolean isScientificNotation(String value) {
        // 指数形式が含まれていて、 "E"は大文字のみ
        if (value.indexOf('E') == -1) {
            return false;
        }
        try {
            Double.parseDouble(value);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return value.contains("E");
    }

    public static String toPlainString(String scientificNotationString) {
        String decimalPattern = createDecimalPattern(getScale(scientificNotationString));
        DecimalFormat df = new DecimalFormat(decimalPattern);
        return df.format(Double.parseDouble(scientificNotationString));
    }

    /**
     * Scale 3 gives "#.###"; a scale of zero or below gives "#", which prints no fraction.
     */
    private static String createDecimalPattern(int scale) {
        StringBuilder pattern = new StringBuilder("#");
        if (scale < 1) {
            return pattern.toString();
        }
        pattern.append(".");
        for (int i = 0; i < scale; i++) {
            pattern.append("#");
        }

        return pattern.toString();
    }

    /**
     * Returns the number of fraction digits written before E minus the exponent, or 0 when the
     * value would be a whole number. "1.2345E2" gives 4 - 2 = 2 and prints 123.45, "1.5E3" gives 0
     * and prints 1500, and "1.5E-3" gives 1 + 3 = 4 and prints 0.0015. A value with no '.' gets 0.
     */
    private static int getScale(String value) {
        int decimalPoint = value.indexOf(".");
        if (decimalPoint < 0) {
            return 0;
        }
        int e = value.indexOf("E");
        if (e < 0) {
            return 0;
        }
        String mantissaString = value.substring(decimalPoint + 1,e);
        String exponentString = value.substring(e + 1);
        // '+'を削除する
        exponentString = exponentString.replaceAll("\\+", "");
        int exponent = Integer.parseInt(exponentString);
        if (isInteger(mantissaString.length(), exponent)) {
            return 0;
        } else {
            return mantissaString.length() - exponent;
        }
    }

    private static boolean isInteger(int mantissaLength, int exponent) {
        // 指数が小数点以下の桁数より大きい場合は整数になる
        return mantissaLength < exponent;
    }
}
