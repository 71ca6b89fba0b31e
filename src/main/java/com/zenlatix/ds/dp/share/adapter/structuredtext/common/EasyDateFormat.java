/*
 * Wraps a SimpleDateFormat built from a format in which each run of a pattern letter is introduced
 * by '$' and all other text is literal. transfer splits the input at '$' with divideAtPercent,
 * quotes the literal part, and takes the letter run that follows with getReservedString. format
 * and parse delegate to the resulting formatter, which uses default-locale symbols and strict
 * parsing.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>ツリーフィールドに対して日付フォーマットを指定するためのクラスです。</p>
 * 
 */
public class EasyDateFormat {

    private static final char[] RESERVED_CHARS = {
        'G', 'y', 'M', 'd', 'h', 'H', 'm', 's', 'S',
        'E', 'D', 'F', 'w', 'W', 'a', 'k', 'K', 'z'
    };

    private final SimpleDateFormat fmt;

    /**
     * インスタンスを生成します。
     * 
     * @param inputFormat 日付フォーマット
     */
    public EasyDateFormat(String inputFormat) {
        fmt =  new SimpleDateFormat(transfer(inputFormat),
            new DateFormatSymbols(Locale.getDefault()));
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over.
        fmt.setLenient(false);
        
    }

    /**
     * formatメソッドをそのまま自身で実行します。
     */
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        return fmt.format(date, toAppendTo, fieldPosition);
    }

    /**
     * parseメソッドをそのまま自身で実行します。
     */
    public Date parse(String text, ParsePosition pos) {
        return fmt.parse(text, pos);
    }

    private String transfer(String originalFormat) {
        StringBuilder result = new StringBuilder();
        StringBuffer front = new StringBuffer();
        StringBuffer rear = new StringBuffer();
        String s = originalFormat;
        // For $yyyy/$MM/$dd the loop yields yyyy'/'MM'/'dd. Text with no '$' is quoted whole, and
        // a '$' followed by a letter that is not a pattern letter leaves that letter as literal
        // text.
        while (divideAtPercent(s, front, rear)) {
            if (front.length() != 0) {
                result.append("'" + front + "'"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if (rear.length() == 0) {
                break;
            }
            // rear is turned into a String before the call because getReservedString clears both
            // buffers first. Only one run of the same letter is taken, so $yyyyMM gives yyyy'MM'.
            if (getReservedString(rear.toString(), front, rear)) {
                result.append(front);
            }
            s = rear.toString();
        }
        return result.toString();
    }

    private boolean getReservedString(String text, StringBuffer front, StringBuffer rear) {
        front.delete(0, front.length());
        rear.delete(0, rear.length());
        boolean flag = false;
        int i = 0;
        for (i = 0; i < RESERVED_CHARS.length; i++) {
            if (text.charAt(0) == RESERVED_CHARS[i]) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            rear.append(text);
            return false;
        }
        int j = 0;
        for (j = 0; j < text.length() && text.charAt(j) == RESERVED_CHARS[i]; j++) {
            front.append(RESERVED_CHARS[i]);
        }
        rear.append(text.substring(j, text.length()));
        return true;
    }

    private boolean divideAtPercent(String text, StringBuffer front, StringBuffer rear) {
        front.delete(0, front.length());
        rear.delete(0, rear.length());
        int i = 0;
        for (i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '$') {
                front.append(text.substring(0, i));
                if (i != text.length() - 1) {
                    rear.append(text.substring(i + 1, text.length()));
                }
                // A lone '$' yields neither part and ends the conversion.
                if (front.length() == 0 && rear.length() == 0) {
                    return false;
                }
                return true;
            }
        }
        // i is zero only for empty text, which ends the loop in transfer.
        if (i == 0) {
            return false;
        }
        front.append(text);
        return true;
    }
}
