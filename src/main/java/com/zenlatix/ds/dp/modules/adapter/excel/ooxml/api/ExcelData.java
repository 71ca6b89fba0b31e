/*
 * Converts between Excel serial date numbers and java.util.Date, and classifies number-format
 * patterns as date, time, date-time or text by substring matching. Both conversions shift serials
 * below 61 by one day and treat serial 25569 as the Unix epoch.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import java.util.Calendar;
import java.util.Date;

/**
 * Excelの日付シリアル値とJavaDateを相互に変換するユーティリティクラス。
 * 
 */
public class ExcelData {
    
    // Excel が閏日として扱う 1900/02/29 の翌日のシリアル値
    private static final int nonLeapDay = 61;
    private static final int utcOffsetDays = 25569; // 1970/01/01 00:00 GMT
    private static final long secondsInADay = 24 * 60 * 60;
    private static final long msInASecond = 1000;
    private static final long msInADay = secondsInADay * msInASecond;
    
    /**
     * Excelの日付シリアル値をDateオブジェクトに変換する。
     * @param dateStr
     *      ExcelData日付セル(type="n")のv属性値を受け取る。
     * @return 変換したDateオブジェクト。
     */
    public static Date toJavaDate(String dateStr) {
        {
            // Non-numeric input throws NumberFormatException. Example: "25569.5" is not below 61,
            // so it stays unchanged and gives 0.5 days past the epoch, which rounds to 43200
            // seconds and yields a Date 12 hours after the epoch in UTC.
            double numValue = Double.parseDouble(dateStr);
            if (numValue < nonLeapDay) {
                numValue += 1;
            }
            double utcDays = numValue - utcOffsetDays;
            long utcValue = Math.round(utcDays * secondsInADay);
            return new Date(utcValue*msInASecond);
        }
    }
    
    
    /**
     * JavaDateオブジェクトを引数に取り、Excelの日付時刻セル値を計算して返すユーティリティメソッド。
     * タイムゾーンと夏時間のオフセットを加味する。
     *  
     * @param date 変換する日時
     * @return Excelの日付シリアル値
     */
    public static double toExcelDate(Date date) {
        long zoneOffset = 0;
        long dstOffset = 0;
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Zone and DST offsets of the default time zone are added, so the serial reflects
            // local wall-clock time; in a zone nine hours ahead with no DST, the epoch instant
            // gives 25569.375.
            zoneOffset = cal.get(Calendar.ZONE_OFFSET);
            dstOffset = cal.get(Calendar.DST_OFFSET);
        }
        long utcValue = date.getTime() + zoneOffset + dstOffset;
        double utcDays = utcValue / (double) msInADay;
        double value = utcDays + utcOffsetDays;
        if (value < nonLeapDay) {
            value -= 1;
        }
        return value;
    }
    
    private static String[] dateFormatPatternSymbol = {
            "ge", "y/", "-y", "yyy", "/m", "-m", "m/", "mmm", "-d", "/d",
            "年", "月", "日" };
    private static String[] timeFormatPatternSymbol = {
            "h:", ":m", "m:", ":s", "s:", "時", "分", "秒" };

    static boolean isDateFormat(String formatPattern) {
        // Any single matching symbol is enough, so "yyyy/m/d" matches through "y/", and a pattern
        // containing "m/" anywhere counts as a date.
        for (String s : dateFormatPatternSymbol) {
            if (formatPattern.indexOf(s) != -1) {
                return true;
            }
        }
        return false;
    }

    static boolean isTimeFormat(String formatPattern) {
        for (String s : timeFormatPatternSymbol) {
            if (formatPattern.indexOf(s) != -1) {
                return true;
            }
        }
        return false;
    }

    static boolean isDateTimeFormat(String formatPattern) {
        // True only when both a time and a date symbol occur, e.g. "yyyy/m/d h:mm" through "h:"
        // and "y/".
        if (!isTimeFormat(formatPattern)) {
            return false;
        } else {
            return isDateFormat(formatPattern);
        }
    }

    static boolean isStringFormat(String formatPattern) {
        return XlStyles.getDefaultStringFomatString().equals(formatPattern);
    }
    
}
