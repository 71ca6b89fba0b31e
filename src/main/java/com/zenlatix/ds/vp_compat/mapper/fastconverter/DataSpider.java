package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xalan.extensions.ExpressionContext;
import org.apache.xalan.res.XSLMessages;
import org.apache.xml.dtm.ref.DTMNodeProxy;
import org.apache.xpath.NodeSet;
import org.apache.xpath.NodeSetDTM;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXNotSupportedException;

/**
 * This class contains some of logics for converting(conversion) to hankaku/zenkaku, calculation of the date and time, etc.
 */
public final class DataSpider {

    public static final String TO_HAN_KANA_OPTION_ON = "";

    public static final String TO_HAN_KANA_OPTION_OFF = "";

    public static final String TO_HAN_ALPHABET_OPTION_ON = "";

    public static final String TO_HAN_ALPHABET_OPTION_OFF = "";

    public static final String TO_HAN_NUMBER_OPTION_ON = "";

    public static final String TO_HAN_NUMBER_OPTION_OFF = "";

    public static final String TO_HAN_MARK_OPTION_ON = "";

    public static final String TO_HAN_MARK_OPTION_OFF = "";

    public static final String TO_ZEN_KANA_OPTION_CONCAT = "";

    public static final String TO_ZEN_KANA_OPTION_SEPARATE = "";

    public static final String TO_ZEN_KANA_OPTION_OFF = "";

    public static final String TO_ZEN_ALPHABET_OPTION_ON = "";

    public static final String TO_ZEN_ALPHABETMARK_OPTION_OFF = "";

    public static final String TO_ZEN_NUMBER_OPTION_ON = "";

    public static final String TO_ZEN_NUMBER_OPTION_OFF = "";

    public static final String TO_ZEN_MARK_OPTION_ON = "";

    public static final String TO_ZEN_MARK_OPTION_OFF = "";

    private static String escape(String string) {
        StringBuilder r = new StringBuilder();
        char[] array = string.toCharArray();
        for (int i = 0; i < array.length; i++) {
            final char c = array[i];
            r.append("" + Integer.toHexString(c));
        }
        return r.toString();
    }

    private static final char[] ONE_BYTE_NUMBERS = "0123456789".toCharArray();
    private static final char[] TWO_BYTE_NUMBERS = "０１２３４５６７８９".toCharArray();

    private static final char[] JAPAN_NUMBERS = "零一二三四五六七八九".toCharArray();
    private static final char[] JAPAN_POSITIONS = "".toCharArray();
    private static final char[] JAPAN_SUB_POSITIONS = "".toCharArray();

    private static final String[] JAPAN_ERA_NAMES_BY_TWO_CHAR = { "", "", "", "" };
    private static final String[] JAPAN_ERA_NAMES_BY_ONE_CHAR = { "", "", "", "" };
    private static final String[] JAPAN_ERA_NAMES_BY_ENGLISH_ONE_BYTE = { "", "", "", "" };
    private static final String[] JAPAN_ERA_NAMES_BY_ENGLISH_TWO_BYTE = { "", "", "", "" };
    private static final int[][] JAPAN_ERA_YEAR_MONTH_DATES = {};

    private static final char[] ZENKAKU_HIRAGANA = "あいうえおぁぃぅぇぉかきくけこさしすせそたちつってとなにぬねのはひふへほまみむめもやゆよゃゅょらりるれろわをん゛゜。、".toCharArray();
    private static final char[] ZENKAKU_KATAKANA = "アイウエオァィゥェォカキクケコサシスセソタチツッテトナニヌネノハヒフヘホマミムメモヤユヨャュョラリルレロワヲン゛゜。、".toCharArray();
    private static final char[] HANKAKU_KATAKANA = "ｱｲｳｴｵｧｨｩｪｫｶｷｸｹｺｻｼｽｾｿﾀﾁﾂｯﾃﾄﾅﾆﾇﾈﾉﾊﾋﾌﾍﾎﾏﾐﾑﾒﾓﾔﾕﾖｬｭｮﾗﾘﾙﾚﾛﾜｦﾝﾞﾟ｡､".toCharArray();
    private static final char[] ZENKAKU_HIRAGANA_DAKUTEN_HANDAKUTEN = ("がぎぐげござじずぜぞだぢづでどばびぶべぼ"
            + "ぱぴぷぺぽヴ").toCharArray();
    private static final char[] ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN = ("ガギグゲゴザジズゼゾダヂヅデドバビブベボ"
            + "パピプペポヴ").toCharArray();
    private static final char[] HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN = ("").toCharArray();
    private static final char[] ZENKAKU_ALPHABET = "ＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ".toCharArray();
    private static final char[] HANKAKU_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] ZENKAKU_NUMBER = "１２３４５６７８９０".toCharArray();
    private static final char[] HANKAKU_NUMBER = "1234567890".toCharArray();
    private static final char[] ZENKAKU_MARK = ("").toCharArray();
    private static final char[] HANKAKU_MARK = ("").toCharArray();
    private static final char ZENKAKU_MIDDLEDOT = '・';
    private static final char HANKAKU_MIDDLEDOT = '･';

    /**
     * Obtains the current time, converts it to string(ISO8601 format) and returns it.
     * 
     * @return the current time
     */
    public static String now() {
        return new SimpleDateFormat(FORMAT_ISO8601).format(
                Calendar.getInstance().getTime());
    }
    private static final String FORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ssZZ";

    /**
     * Extracts year and returns it as a character string.
     * 
     * @param  value date character string(ISO8601 format)
     * @return year of extracted date
     * @exception IllegalArgumentException if the specified string is invalid as date 
     */
    public static String getYear(String value) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return "" + calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't get year from "
                    + value, e);
        }
    }

    /**
     * Extracts month and returns it as a character string.
     * 
     * @param  value date character string(ISO8601 format)
     * @return month of extracted date(1 to 12)
     * @exception IllegalArgumentException if the specified string is invalid as date
     */
    public static String getMonth(String value) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return "" + (calendar.get(Calendar.MONTH) + 1);
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't get month from "
                    + value, e);
        }
    }

    /**
     * Extracts date and returns it as a character string.
     * 
     * @param  value date character string(ISO8601 format)
     * @return date
     * @exception IllegalArgumentException if the specified string is invalid as date
     */
    public static String getDate(String value) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return "" + calendar.get(Calendar.DATE);
        } catch (ParseException e) {
            throw new IllegalArgumentException(
                    "can't get date from " + value, e);
        }
    }

    /**
     * Extracts hour and returns it as a character string.
     * 
     * @param  value date character string(ISO8601 format)
     * @return hour(0 to 23)
     * @exception IllegalArgumentException if the specified string is invalid as date
     */
    public static String getHour(String value) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return "" + calendar.get(Calendar.HOUR_OF_DAY);
        } catch (ParseException e) {
            throw new IllegalArgumentException(
                    "can't get hour from " + value, e);
        }
    }

    /**
     * Extracts minute and returns it as a character string.
     * 
     * @param  value date character string(ISO8601 format)
     * @return minute(0 to 59)
     * @exception IllegalArgumentException if the specified string is invalid as date
     */
    public static String getMinute(String value) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return "" + calendar.get(Calendar.MINUTE);
        } catch (ParseException e) {
            throw new IllegalArgumentException(
                    "can't get minute from " + value, e);
        }
    }

    /**
     * Extracts second and returns it as a character string.
     * 
     * @param  value date character string(ISO8601 format)
     * @return second(0 to 59)
     * @exception IllegalArgumentException if the specified string is invalid as date
     */
    public static String getSecond(String value) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return "" + calendar.get(Calendar.SECOND);
        } catch (ParseException e) {
            throw new IllegalArgumentException(
                    "can't get second from " + value, e);
        }
    }

    /**
     * Based on the specified date character string, and gets what number day of week it is. 
     * The result is returned as a character string.
     * <ul>
     * <li>Sunday to 1, Monday to 2, Tuesday to 3, Wednesday to 4, Thursday to 5, Friday to 6 and Saturday to 7</li>
     * </ul>
     * 
     * @param  value date character string(ISO8601 format)
     * @return day of week
     * @exception IllegalArgumentException if the specified string is invalid as date
     */
    public static String getDayOfWeek(String value) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return "" + calendar.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            throw new IllegalArgumentException(
                    "can't get day of week from " + value, e);
        }
    }

    /**
     * Based on the specified date character string, and gets what number day of year it is.
     * The result is returned as a character string.
     *
     * @param  value date character string(ISO8601 format)
     * @return day of year(1 to 366)
     * @exception IllegalArgumentException if the specified string is invalid as date 
     */
    public static String getDayOfYear(String value) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return "" + calendar.get(Calendar.DAY_OF_YEAR);
        } catch (ParseException e) {
            throw new IllegalArgumentException(
                    "can't get day of year from " + value, e);
        }
    }

    /**
     * Calculates age based on the specified date character string.
     * 
     * @param  value date character string(ISO8601 format)
     * @return age
     * @exception IllegalArgumentException if the specified string is invalid as date 
     */
    public static String getAge(String value) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            Calendar now = Calendar.getInstance();
            if (now.get(Calendar.MONTH) < calendar.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                            && now.get(Calendar.DAY_OF_MONTH) < calendar.get(Calendar.DAY_OF_MONTH))) {

                // If it has not reached the current month and the day of current month.
                return "" + (now.get(Calendar.YEAR) - calendar
                        .get(Calendar.YEAR) - 1);
            } else {
                return "" + (now.get(Calendar.YEAR) - calendar
                        .get(Calendar.YEAR));
            }
        } catch (ParseException e) {
            throw new IllegalArgumentException(
                    "can't get age from " + value, e);
        }
    }

    /**
     * Calculates the difference between the years of two dates specified.
     * 
     * @param  startValue start date character string(ISO8601 format)
     * @param  endValue finish date character string(ISO8601 format)
     * @return The difference in years
     * @exception IllegalArgumentException if any of the specified both strings is invalid as date
     */
    public static String getYearPeriod(String startValue, String endValue) {
        try {
            Date date1 = new SimpleDateFormat(FORMAT_ISO8601).parse(
                    startValue);
            Date date2 = new SimpleDateFormat(FORMAT_ISO8601).parse(endValue);
            return "" + getYearPeriod(date1, date2);
        } catch (ParseException e) {
            throw new IllegalArgumentException(
                    "can't get year period between " + startValue + " and "
                            + endValue, e);
        }
    }

    static int getYearPeriod(Date startDate, Date endDate) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(endDate);
        return c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
    }

    /**
     * Calculates the difference in months between two dates specified, ignoring the days.
     * 
     * @param  startValue start date character string(ISO8601 format)
     * @param  endValue finish date character string(ISO8601 format)
     * @return difference in months
     * @exception IllegalArgumentException if any of the specified both strings is invalid as date
     */
    public static String getMonthPeriod(String startValue, String endValue) {
        try {
            Date date1 = new SimpleDateFormat(FORMAT_ISO8601).parse(
                    startValue);
            Date date2 = new SimpleDateFormat(FORMAT_ISO8601).parse(endValue);
            return "" + getMonthPeriod(date1, date2);
        } catch (ParseException e) {
            throw new IllegalArgumentException(
                    "can't get month period between " + startValue
                            + " and " + endValue, e);
        }
    }

    static int getMonthPeriod(Date startDate, Date endDate) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);
        int startYear = c1.get(Calendar.YEAR);
        int startMonth = c1.get(Calendar.MONTH) + 1;

        Calendar c2 = Calendar.getInstance();
        c2.setTime(endDate);
        int endYear = c2.get(Calendar.YEAR);
        int endMonth = c2.get(Calendar.MONTH) + 1;

        if (startYear < endYear) {
            return (endYear - startYear - 1) * 12 + (12 - startMonth)
                    + endMonth;
        }
        if (startYear == endYear) {
            return endMonth - startMonth;
        }
        else {
            return -1 * ((startYear - endYear - 1) * 12 + startMonth
                    + (12 - endMonth));
        }
    }

    /**
     *  Converts the time period between the specified start date and end date to the number of days, and returns it. 
     *  
     * @param  startValue Start date character string(ISO8601 format)
     * @param  endValue End date character string(ISO8601 format)
     * @return number of days
     * @exception IllegalArgumentException if any of the specified both strings is invalid as date
     */
    public static String getDatePeriod(String startValue, String endValue) {
        try {
            Date date1 = new SimpleDateFormat(FORMAT_ISO8601).parse(
                    startValue);
            Date date2 = new SimpleDateFormat(FORMAT_ISO8601).parse(endValue);
            return "" + getDatePeriod(date1, date2);
        } catch (ParseException e) {
            throw new IllegalArgumentException(
                    "can't get date period between " + startValue
                            + " and " + endValue, e);
        }
    }

    static int getDatePeriod(Date startDate, Date endDate) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(endDate);
        return (int) ((c2.getTimeInMillis() - c1.getTimeInMillis()) / (1000 * 60 * 60 * 24));
    }

    /**
     * Converts the time period between the specified start date and end date to the number of hours, and returns it. 
     * 
     * @param  startValue Start date character string(ISO8601 format)
     * @param  endValue End date character string(ISO8601 format)
     * @return number of hours
     * @exception IllegalArgumentException if any of the specified both strings is invalid as date
     */
    public static String getHourPeriod(String startValue, String endValue) {
        try {
            Date date1 = new SimpleDateFormat(FORMAT_ISO8601).parse(
                    startValue);
            Date date2 = new SimpleDateFormat(FORMAT_ISO8601).parse(endValue);
            return "" + getHourPeriod(date1, date2);
        } catch (ParseException e) {
            throw new IllegalArgumentException(
                    "can't get hour period between " + startValue + " and "
                            + endValue, e);
        }
    }

    static long getHourPeriod(Date startDate, Date endDate) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(endDate);
        return (c2.getTimeInMillis() - c1.getTimeInMillis()) / (1000 * 60 * 60);
    }

    /**
     * Converts the time period between the specified start date and end date to the number of minutes, and returns it. 
     * 
     * @param  startValue Start date character string(ISO8601 format)
     * @param  endValue End date character string(ISO8601 format)
     * @return Number of minute
     * @exception IllegalArgumentException if any of spedified both strings is invalid as date
     */
    public static String getMinutePeriod(String startValue, String endValue) {
        try {
            Date date1 = new SimpleDateFormat(FORMAT_ISO8601).parse(
                    startValue);
            Date date2 = new SimpleDateFormat(FORMAT_ISO8601).parse(endValue);
            return "" + getMinutePeriod(date1, date2);
        } catch (ParseException e) {
            throw new IllegalArgumentException(
                    "can't get minute period between " + startValue
                            + " and " + endValue, e);
        }
    }

    static long getMinutePeriod(Date startDate, Date endDate) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(endDate);
        return (c2.getTimeInMillis() - c1.getTimeInMillis()) / (1000 * 60);
    }

    /**
     * Converts the time period between the specified start date and end date to the number of seconds, and returns it. 
     * 
     * @param  startValue Start date character string(ISO8601 format)
     * @param  endValue End date character string(ISO8601 format)
     * @return number of seconds
     * @exception IllegalArgumentException if any of the specified both strings is invalid as date
     */
    public static String getSecondPeriod(String startValue, String endValue) {
        try {
            Date date1 = new SimpleDateFormat(FORMAT_ISO8601).parse(
                    startValue);
            Date date2 = new SimpleDateFormat(FORMAT_ISO8601).parse(endValue);
            return "" + getSecondPeriod(date1, date2);
        } catch (ParseException e) {
            throw new IllegalArgumentException(
                    "can't get second period between " + startValue
                            + " and " + endValue, e);
        }
    }

    static long getSecondPeriod(Date startDate, Date endDate) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(startDate);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(endDate);
        return (c2.getTimeInMillis() - c1.getTimeInMillis()) / (1000);
    }

    /**
     * Replaces year of date character string with the specified parameter and returns it. 
     * 
     * @param   value date character string(ISO8601 format)
     * @param   settedValue year value
     * @return result date character string(ISO8601 format)
     * @exception IllegalArgumentException if the specified date character string is invalid as date or the settedValue is invalid as year
     */
    public static String setYear(String value, String settedValue) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.set(Calendar.YEAR, Integer.parseInt(settedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar
                    .getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't set year ["
                    + settedValue + "" + value, e);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("can't set year ["
                    + settedValue + "" + value, e);
        }
    }

    /**
     * Replaces month of date character string with the specified parameter and returns it. 
     * 
     * @param   value Date charactre string(ISO8601 format)
     * @param   settedValue month value
     * @return result date character string(ISO8601 format)
     * @exception IllegalArgumentException if the specified date character string is invalid as date or the settedValue is invalid as month
     */
    public static String setMonth(String value, String settedValue) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            /**
             * Since JANUARY value is 0, it corrects it
             */
            calendar.set(Calendar.MONTH, Integer.parseInt(settedValue) - 1);
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar
                    .getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't set month ["
                    + settedValue + "" + value, e);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("can't set month ["
                    + settedValue + "" + value, e);
        }
    }

    /**
     * Replaces date of date character string with the specified parameter and returns it.  
     * 
     * @param   value Date character string(ISO8601 format)
     * @param   settedValue date value
     * @return result date character string(ISO8601 format)
     * @exception IllegalArgumentException if the specified date character string is invalid as date or the settedValue is invalid as date
     */
    public static String setDate(String value, String settedValue) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.set(Calendar.DATE, Integer.parseInt(settedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar
                    .getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't set date ["
                    + settedValue + "" + value, e);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("can't set date ["
                    + settedValue + "" + value, e);
        }
    }

    /**
     * Replaces hour of date character string with the specified parameter and returns it. 
     * 
     * @param   value Date character string(ISO8601 format)
     * @param   settedValue hour value
     * @return result date character string(ISO8601 format)
     * @exception IllegalArgumentException if the specified date character string is invalid as date or the settedValue is invalid as hour
     */
    public static String setHour(String value, String settedValue) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.set(Calendar.HOUR_OF_DAY, Integer
                    .parseInt(settedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar
                    .getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't set hour ["
                    + settedValue + "" + value, e);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("can't set hour ["
                    + settedValue + "" + value, e);
        }
    }

    /**
     * Replaces minute of date character string with the specified parameter and returns it. 
     * 
     * @param   value Date character string(ISO8601 format)
     * @param   settedValue minute value
     * @return result date character string(ISO8601 format)
     * @exception IllegalArgumentException if the specified date character string is invalid as date or the settedValue  is invalid as minute
     */
    public static String setMinute(String value, String settedValue) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.set(Calendar.MINUTE, Integer.parseInt(settedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar
                    .getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't set minute ["
                    + settedValue + "" + value, e);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("can't set minute ["
                    + settedValue + "" + value, e);
        }
    }

    /**
     * Replaces second of date character string with the specified parameter and returns it. 
     * 
     * @param   value date character string(ISO8601 format)
     * @param   settedValue second value
     * @return result date character string(ISO8601 format)
     * @exception IllegalArgumentException if the specified date character string is invalid as date or the settedValue is invalid as second
     */
    public static String setSecond(String value, String settedValue) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.set(Calendar.SECOND, Integer.parseInt(settedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar
                    .getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't set second ["
                    + settedValue + "" + value, e);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("can't set second ["
                    + settedValue + "" + value, e);
        }
    }

    /**
     * Adds specified parameter to year of date character string being specified and returns it. 
     * <p>
     * For example, when a parameter 5 was specified to date character string being specified on March 1, 2008, the returned result is March 1, 2013.
     * 
     * @param   value Date character string(ISO8601 format)
     * @param   addedValue Year value to be added
     * @return result date character string(ISO8601 format)
     * @exception IllegalArgumentException if the specified date character string is invalid as date or the addedValue is invalid as year
     */
    public static String calcYear(String value, String addedValue) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.add(Calendar.YEAR, Integer.parseInt(addedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar
                    .getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't add year ["
                    + addedValue + "" + value, e);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("can't add year ["
                    + addedValue + "" + value, e);
        }
    }

    /**
     * Adds specified parameter to month of date character string being specified and returns it. 
     * <p>
     * For example, when a parameter 5 was specified to the date character string being specified on March 1, 2008, the returned result is August 1, 2008.
     * 
     * @param   value  Date character string(ISO8601 format)
     * @param   addedValue Month value to be added
     * @return  result date character string(ISO8601 format)
     * @exception IllegalArgumentException if the specified date character is invalid as date or the addedValue is invalid as month
     */
    public static String calcMonth(String value, String addedValue) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.add(Calendar.MONTH, Integer.parseInt(addedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar
                    .getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't add month ["
                    + addedValue + "" + value, e);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("can't add month ["
                    + addedValue + "" + value, e);
        }
    }

    /**
     * Adds specified parameter to date of date character string being specified and returns it. 
     * <p>
     * For example, when a parameter 5 was specified to the date being specified on March 1, 2008, the returned result is March 6, 2008.
     * 
     * @param   value  Date character string(ISO8601 format)
     * @param   addedValue Date to be added
     * @return  result date character string(ISO8601 format)
     * @exception IllegalArgumentException if the specified date character string is invalid as date or the addedValue is invalid as date
     */
    public static String calcDate(String value, String addedValue) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.add(Calendar.DATE, Integer.parseInt(addedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar
                    .getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't add date ["
                    + addedValue + "" + value, e);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("can't add date ["
                    + addedValue + "" + value, e);
        }
    }

    /**
     * Adds specified parameter to hour of date character string being specified and returns it. 
     * <p>
     * For example, when a parameter 5 was specified to hour of date character string being specified on March 1, 2008, the returned result is hour 5 on March 1, 2008.
     * 
     * @param   value  date character string(ISO8601 format)
     * @param   addedValue Hour to be added
     * @return  result date character string(ISO8601 format)
     * @exception IllegalArgumentException if the specified date character string is invalid as date or the addedValue is invalid as hour
     */
    public static String calcHour(String value, String addedValue) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.add(Calendar.HOUR_OF_DAY, Integer.parseInt(addedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar
                    .getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't add hour ["
                    + addedValue + "" + value, e);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("can't add hour ["
                    + addedValue + "" + value, e);
        }
    }

    /**
     * Adds specified parameter to minute of date character string being specified and returns it. 
     * <p>
     * For example, when a parameter 5 was specified to minute of date character string being specified on March 1, 2008, the returned result is 5 minute on March 1, 2008.
     * 
     * @param   value  date character string(ISO8601 format)
     * @param   addedValue Minute to be added
     * @return  result date character string(ISO8601 format)
     * @exception IllegalArgumentException if the specified date character string is invalid as date or the addedValue is invalid as minute
     */
    public static String calcMinute(String value, String addedValue) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.add(Calendar.MINUTE, Integer.parseInt(addedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar
                    .getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't add minute ["
                    + addedValue + "" + value, e);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("can't add minute ["
                    + addedValue + "" + value, e);
        }
    }

    /**
     * Adds specified parameter to second of date character string being specified and returns it. 
     * <p>
     * For example, when a parameter 5 was specified to second of date character string being specified on March 1, 2008, the returned result is 5 second on March 1, 2008.
     * 
     * @param   value  date character string(ISO8601 format)
     * @param   addedValue Second to be added
     * @return  result date character string(ISO8601 format)
     * @exception IllegalArgumentException if the specified date character string is invalid as date or the addedValue is invalid as second
     */
    public static String calcSecond(String value, String addedValue) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            calendar.add(Calendar.SECOND, Integer.parseInt(addedValue));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar
                    .getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't add second ["
                    + addedValue + "" + value, e);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("can't add second ["
                    + addedValue + "" + value, e);
        }
    }
    
    /**
     * Compares the two dates specified and returns a value indicating whether they coincide completely or not.
     * 
     * @param value1 first date  being compared
     * @param value2 second date being compared
     * @return true if the two dates coincide, false if they does not coincide
     * @exception IllegalArgumentException invalid input
     */
    public static boolean isEqual(String value1, String value2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        try {
            calendar1.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value1));
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't parse " + value1, e);
        }
        try {
            calendar2.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value2));
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't parse " + value2, e);
        }
        return calendar1.equals(calendar2);
    }

    /**
     * Compares the two dates specified, and determines which of the first date is before the second date or coincide.
     * 
     * @param value1 first date  being compared
     * @param value2 second date being compared
     * @return true if value1 is before value2 or coincide, false if value2 is before value1
     * @exception IllegalArgumentException invalid input  
     */
    public static boolean isBefore(String value1, String value2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        try {
            calendar1.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value1));
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't parse " + value1, e);
        }
        try {
            calendar2.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value2));
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't parse " + value2, e);
        }
        return calendar1.equals(calendar2) || calendar1.before(calendar2);
    }

    /**
     * Compares the two dates specified, and determines which of the first date is after the second date or coincide.
     * 
     * @param value1 first date  being compared
     * @param value2 second date being compared
     * @return true if value1 is after value2 or coincide, false if value2 is after value1
     * @exception IllegalArgumentException invalid input   
     */
    public static boolean isAfter(String value1, String value2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        try {
            calendar1.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value1));
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't parse " + value1, e);
        }
        try {
            calendar2.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value2));
        } catch (ParseException e) {
            throw new IllegalArgumentException("can't parse " + value2, e);
        }
        return calendar1.equals(calendar2) || calendar1.after(calendar2);
    }

    /**
     * Checks whether value of the first argument is able to be parsed from format of the second argument or not.  
     * @param value date character string
     * @param format date format character string
     * @return true When parsing is possible in the specified date format
     */

    public static boolean exists(String value, String format) {
        try {
            final SimpleDateFormat checker = new SimpleDateFormat(format);
            checker.setLenient(false);
            checker.parse(value);
            return true;
        } catch (ParseException e) {
        }

        // Dealing with exceptional cases
        try {
            final SimpleDateFormat checker = new SimpleDateFormat(format,
                    Locale.US);
            checker.setLenient(false);
            checker.parse(value);
            return true;
        } catch (ParseException e) {
        }

        return false;
    }

    /**
     * Converts date character string being specified to a specified date character string(as a character string) and returns it.
     *   
     * @param value Date charactre string(as a character string)
     * @param format   Destination format
     * @return date character string converted to specified format
     * @exception IllegalArgumentException if date character string being dealt in is invalid 
     */
    public static String iso8601ToCustom(String value, String format) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return new SimpleDateFormat(format).format(calendar.getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException(value
                    + " can't be converted to date format[" + format + "]", e);
        }
    }

    /**
     * Converts date character string in custom date format being specified to a specified date character string(ISO8601 format) and returns it.
     *   
     * @param value Date character string(Custom date format)
     * @param format  Format of character string being specified(Custom date format)
     * @return date character string(ISO8601 format)
     * @exception IllegalArgumentException if date character string being dealt in is invalid 
     */
    public static String customToIso8601(String value, String format) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(format).parse(value));
            return new SimpleDateFormat(FORMAT_ISO8601).format(calendar
                    .getTime());
        } catch (ParseException e) {

            // Dealing with exceptional cases
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat(format, Locale.US)
                        .parse(value));
                return new SimpleDateFormat(FORMAT_ISO8601)
                        .format(calendar.getTime());
            } catch (ParseException ad) {
            }
            throw new IllegalArgumentException(value
                    + " can't be converted to date format[" + format + "]", e);
        }
    }

    /**
     * Converts date character string being specified (ISO8601 format) to Japanese date format and returns it.
     * 
     * @param value ISO8601 format date character string
     * @return Japanese format
     * @exception IllegalArgumentException if date character string is invalid
     */
    public static String iso8601ToJapan(String value) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int date = calendar.get(Calendar.DATE);

            for (int i = 0, length = JAPAN_ERA_YEAR_MONTH_DATES.length; i < length; i++) {
                int[] year_month_date = JAPAN_ERA_YEAR_MONTH_DATES[i];
                int era_year = year_month_date[0];
                int era_month = year_month_date[1];
                int era_date = year_month_date[2];

                // If it is exactly the same day of the year later, it is changed to the new era.
                if ((era_year == year && ((era_month == month && era_date <= date) || era_month < month))
                        | era_year < year) {

                    return JAPAN_ERA_NAMES_BY_TWO_CHAR[i]
                            + formatJapanInt("" + (year - era_year + 1)) + ""
                            + formatJapanInt("" + month) + ""
                            + formatJapanInt("" + date) + "";
                }
            }
        } catch (ParseException e) {
            throw new IllegalArgumentException(value
                    + " can't be converted to japan date format", e);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(value
                    + " can't be converted to japan date format", e);
        }
        throw new IllegalArgumentException(value
                + " can't be converted to japan date format");
    }

    /**
     * with the specified parameter converts the date to Japanese style date format and returns it.
     * 
     * @param date          date 
     * @param       yearPrefixFormat    Japanese era name format
     * @param       yearFormat          year format
     * @param       yearPostfixFormat   character string put after year
     * @param       monthFormat         month format
     * @param       monthPostfixFormat  character string put after month
     * @param       dateFormat          date format
     * @param       datePostfixFormat   character string put after date
     * @return  result date character string in specified date format
     * @exception IllegalArgumentException if the specified date is invalid
     */
    public static String iso8601ToJapanFromDate(Date date,
            String yearPrefixFormat, String yearFormat,
            String yearPostfixFormat, String monthFormat,
            String monthPostfixFormat, String dateFormat,
            String datePostfixFormat) {
        try {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int date1 = calendar.get(Calendar.DATE);

            for (int i = 0, length = JAPAN_ERA_YEAR_MONTH_DATES.length; i < length; i++) {

                int[] year_month_date = JAPAN_ERA_YEAR_MONTH_DATES[i];
                int era_year = year_month_date[0];
                int era_month = year_month_date[1];
                int era_date = year_month_date[2];
                //If it is exactly the same day of the year later, it is changed to the new era.
                if ((era_year == year && ((era_month == month && era_date <= date1) || era_month < month))
                        || era_year < year) {
                    StringBuilder r = new StringBuilder();
                    // year format
                    {
                        // prefix
                        if ("".equals(yearPrefixFormat)) {
                            // 2byte character
                            r.append(JAPAN_ERA_NAMES_BY_TWO_CHAR[i]);
                        } else if ("".equals(yearPrefixFormat)) {
                            // 1byte character
                            r.append(JAPAN_ERA_NAMES_BY_ONE_CHAR[i]);
                        } else if ("".equals(yearPrefixFormat)) {
                            // 1byte alphabet
                            r.append(JAPAN_ERA_NAMES_BY_ENGLISH_ONE_BYTE[i]);
                        } else if ("".equals(yearPrefixFormat)) {
                            // 2byte alphabet
                            r.append(JAPAN_ERA_NAMES_BY_ENGLISH_TWO_BYTE[i]);
                        }

                        if ("".equals(yearFormat)) {
                            // 2byte number
                            if ("".equals(yearPrefixFormat)
                                    && year - era_year == 0
                                    && "".equals(yearPostfixFormat))
                                r.append("");
                            else
                                r.append(formatJapanInt(""
                                        + (year - era_year + 1)));
                        } else if ("55".equals(yearFormat)) {
                            r.append("" + (year - era_year + 1));
                        } else if ("５５".equals(yearFormat)) {
                            r.append(translate("" + (year - era_year + 1),
                                    ONE_BYTE_NUMBERS, TWO_BYTE_NUMBERS));
                        }
                        // postfix
                        r.append(yearPostfixFormat);
                    }
                    // month format
                    {
                        if ("".equals(monthFormat)) {
                            // 漢字
                            r.append(formatJapanInt("" + month));
                        } else if ("12".equals(monthFormat)) {
                            // 1byteかつ10進数表記
                            r.append("" + month);
                        } else if ("".equals(monthFormat)) {
                            // 2byte2byte
                            r.append(translate("" + month, ONE_BYTE_NUMBERS,
                                    TWO_BYTE_NUMBERS));
                        }
                        // postfix
                        r.append(monthPostfixFormat);
                    }
                    // date format
                    {
                        if ("".equals(dateFormat)) {
                            // 漢字表記 
                            r.append(formatJapanInt("" + date1));
                        } else if ("5".equals(dateFormat)) {
                            // 1byte en number
                            r.append("" + date1);
                        } else if ("".equals(dateFormat)) {
                            // 2byte2byte
                            r.append(translate("" + date1, ONE_BYTE_NUMBERS,
                                    TWO_BYTE_NUMBERS));
                        }
                        // postfix
                        r.append(datePostfixFormat);
                    }
                    return r.toString();
                }

            }

        } catch (NumberFormatException e) {
        }
        throw new IllegalArgumentException(date
                + " can't converted to iso8601 date format.");
    }

    /**
     * with the specified parameter converts ISO8601 date format date to Japanese style date format and returns it.
     * 
     * @param       value                   date character string
     * @param       yearPrefixFormat    Japanese era name format
     * @param       yearFormat          year format
     * @param       yearPostfixFormat   character string put after year
     * @param       monthFormat         month format
     * @param       monthPostfixFormat  character string put after month
     * @param       dateFormat          date format
     * @param       datePostfixFormat   character string put after date
     * @return  result date character string in specified date format
     * @exception IllegalArgumentException if the specified date character string is invalid
     */
    public static String iso8601ToJapan(String value, String yearPrefixFormat,
            String yearFormat, String yearPostfixFormat, String monthFormat,
            String monthPostfixFormat, String dateFormat,
            String datePostfixFormat) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(
                    new SimpleDateFormat(FORMAT_ISO8601).parse(value));
            return iso8601ToJapanFromDate(calendar.getTime(), yearPrefixFormat,
                    yearFormat, yearPostfixFormat, monthFormat,
                    monthPostfixFormat, dateFormat, datePostfixFormat);
        } catch (ParseException e) {
            throw new IllegalArgumentException(value
                    + " can't be converted to japan date format", e);
        }
    }

    /**
     * Converts each run of decimal digits in the specified string to Japanese numeral notation and returns the result.
     * Other characters are kept as they are.
     * 
     * @param input character string containing decimal digits
     * @return converted character string
     */
    public static String formatJapanInt(String input) {
        StringBuilder result = new StringBuilder();
        final char[] chars = input.toCharArray();
        StringBuffer digitalBuffer = null;
        int length, i;
        for (i = 0, length = chars.length; i < length; i++) {
            final char c = chars[i];
            if (Character.isDigit(c)) {
                if (digitalBuffer == null) {
                    // start buffering a run of digits
                    digitalBuffer = new StringBuffer();
                }
                digitalBuffer.append(c);
            } else {
                if (digitalBuffer != null) {
                    // the run of digits ended with a non-digit character
                    final long digit = Long.parseLong(digitalBuffer.toString());
                    result.append(formatJapanInt(digit));
                    digitalBuffer = null;
                }
                result.append(c);
            }
        }
        if (digitalBuffer != null) {
            // the input ends with a run of digits
            final long digit = Long.parseLong(digitalBuffer.toString());
            result.append(formatJapanInt(digit));
            digitalBuffer = null;
        }
        return result.toString();
    }

    private static String formatJapanInt(long value) {

        StringBuilder r = new StringBuilder();

        boolean isMinusValue = false;
        if (value < 0) {
            isMinusValue = true;
            value = Math.abs(value);
        }
        long subBase = 1;
        boolean existOnThisSubBase = false;

        for (int i = 0, length = JAPAN_SUB_POSITIONS.length; i <= length; i++) {
            if ((value / subBase) != 0) {
                existOnThisSubBase = false;

                if (subBase != 1 && (value / subBase) >= 1)
                    r.insert(0, JAPAN_SUB_POSITIONS[i - 1]);

                long baseValue = value / subBase;

                if ((baseValue % 10) != 0) {
                    r.insert(0, Character.toString(JAPAN_NUMBERS[(int) (baseValue % 10)]));
                    existOnThisSubBase = true;
                }

                int base = 10;
                for (int j = 0, j_length = JAPAN_POSITIONS.length; j < j_length; j++) {
                    if ((baseValue / base) % 10 == 1) {
                        r.insert(0, JAPAN_POSITIONS[j]);
                        existOnThisSubBase = true;
                    } else if ((baseValue / base) % 10 > 1) {
                        r.insert(0, JAPAN_POSITIONS[j]);
                        r.insert(0, JAPAN_NUMBERS[(int) ((baseValue / base) % 10)]);
                        existOnThisSubBase = true;
                    }
                    base *= 10;
                }
            } else {
                break;
            }
            subBase *= 10000;

            if (!existOnThisSubBase && r.length() >= 1)
                r.deleteCharAt(0);
        }

        if (isMinusValue)
            r.insert(0, "-");

        return r.toString();
    }

    /**
     * Identifies era name of conversion source out of the specified era names and gets the previous year.
     *  
     * @param eraNames JAPAN eraNames
     * @param value Japanese formatted date expression
     * @return year in front of era name
     */
    private static int getYearBase(String[] eraNames, String value) {
        for (int i = 0, length = eraNames.length; i < length; i++) {
            if (value.startsWith(eraNames[i]))
                return JAPAN_ERA_YEAR_MONTH_DATES[i][0] - 1;
        }
        return -1;
    }

    public static String japanToIso8601(String value, String yearPrefixFormat,
            String yearFormat, String yearPostfixFormat, String monthFormat,
            String monthPostfixFormat, String dateFormat,
            String datePostfixFormat) {
        Date return_date = japanToIso8601AsDate(value, yearPrefixFormat,
                yearFormat, yearPostfixFormat, monthFormat, monthPostfixFormat,
                dateFormat, datePostfixFormat);
        if (return_date != null)
            return new SimpleDateFormat(FORMAT_ISO8601).format(return_date);
        throw new IllegalArgumentException(
                value + " can't be converted to iso8601 date format");
    }

    public static Date japanToIso8601AsDate(String value,
            String yearPrefixFormat, String yearFormat,
            String yearPostfixFormat, String monthFormat,
            String monthPostfixFormat, String dateFormat,
            String datePostfixFormat) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);

        // year prefix
        int yearBase = -1;
        {
            if ("".equals(yearPrefixFormat))
                yearBase = getYearBase(JAPAN_ERA_NAMES_BY_TWO_CHAR, value);
            else if ("".equals(yearPrefixFormat))
                yearBase = getYearBase(JAPAN_ERA_NAMES_BY_ONE_CHAR, value);
            else if ("".equals(yearPrefixFormat))
                yearBase = getYearBase(JAPAN_ERA_NAMES_BY_ENGLISH_ONE_BYTE,
                        value);
            else if ("".equals(yearPrefixFormat))
                yearBase = getYearBase(JAPAN_ERA_NAMES_BY_ENGLISH_TWO_BYTE,
                        value);
        }

        if (yearBase == -1) {
            throw new IllegalArgumentException(
                    value + " can't be converted to date format.");
        }
        value = value.substring(yearPrefixFormat.length());

        // year only
        if (value.startsWith("")) {
            calendar.set(Calendar.YEAR, yearBase + 1);
            value = value.substring(2);
        } else {
            int end;

            // year 
            {
                if ("".equals(yearFormat)) {
                    end = getJapanIntEnd(value);
                    if (end == 0)
                        throw new IllegalArgumentException(
                                value + " can't be converted to date format.");

                    calendar.set(Calendar.YEAR,
                            (int) (yearBase + parseJapanIntAsLong(value
                                    .substring(0, end))));
                    value = value.substring(end);
                } else if ("55".equals(yearFormat)) {
                    end = getOneByteIntEnd(value);
                    if (end == 0)
                        throw new IllegalArgumentException(
                                value + " can't be converted to date format.");
                    calendar.set(Calendar.YEAR, yearBase
                            + Integer.parseInt(value.substring(0, end)));
                    value = value.substring(end);
                } else if ("５５".equals(yearFormat)) {
                    end = getTwoByteIntEnd(value);
                    if (end == 0)
                        throw new IllegalArgumentException(
                                value + " can't be converted to date format.");
                    calendar.set(Calendar.YEAR, yearBase
                            + Integer.parseInt(value.substring(0, end)));
                    value = value.substring(end);
                }
            }

            // year postfix
            {
                if (value.startsWith(yearPostfixFormat)) {
                    value = value.substring(yearPostfixFormat.length());
                } else {
                    throw new IllegalArgumentException(
                            value + " can't be converted to date format.");
                }
            }
        }

        // month
        {
            int end;
            if ("".equals(monthFormat)) {
                end = getJapanIntEnd(value);
                if (end == 0)
                    throw new IllegalArgumentException(
                            value + " can't be converted to date format.");

                calendar.set(Calendar.MONTH,
                        (int) (parseJapanIntAsLong(value.substring(0, end)) - 1));
                value = value.substring(end);
            } else if ("12".equals(monthFormat)) {
                end = getOneByteIntEnd(value);
                if (end == 0)
                    throw new IllegalArgumentException(
                            value + " can't be converted to date format.");
                calendar.set(Calendar.MONTH,
                        Integer.parseInt(value.substring(0, end)) - 1);
                value = value.substring(end);
            } else if ("".equals(monthFormat)) {
                end = getTwoByteIntEnd(value);
                if (end == 0)
                    throw new IllegalArgumentException(
                            value + " can't be converted to date format.");
                calendar.set(Calendar.MONTH,
                        Integer.parseInt(value.substring(0, end)) - 1);
                value = value.substring(end);
            }

            // month postfix
            if (value.startsWith(monthPostfixFormat)) {
                value = value.substring(monthPostfixFormat.length());
            } else {
                throw new IllegalArgumentException(
                        value + " can't be converted to date format.");
            }
        }

        // date
        {
            int end;
            if ("".equals(dateFormat)) {
                end = getJapanIntEnd(value);
                if (end == 0)
                    throw new IllegalArgumentException(
                            value + " can't be converted to date format.");

                calendar.set(Calendar.DATE,
                        (int) (parseJapanIntAsLong(value.substring(0, end))));
                value = value.substring(end);
            } else if ("5".equals(dateFormat)) {
                end = getOneByteIntEnd(value);
                if (end == 0)
                    throw new IllegalArgumentException(
                            value + " can't be converted to date format.");
                calendar.set(Calendar.DATE,
                        Integer.parseInt(value.substring(0, end)));
                value = value.substring(end);
            } else if ("".equals(dateFormat)) {
                end = getTwoByteIntEnd(value);
                if (end == 0)
                    throw new IllegalArgumentException(
                            value + " can't be converted to date format.");
                calendar.set(Calendar.DATE,
                        Integer.parseInt(value.substring(0, end)));
                value = value.substring(end);
            }

            // date postfix
            if ("".equals(datePostfixFormat) || value.equals(datePostfixFormat)) {
            } else {
                throw new IllegalArgumentException(
                        value + " can't be converted to date format.");
            }
        }

        // set submost to 0
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /**
     * 日本語表記のフォーマットになっている日付表記文字列を、ISO8601フォーマットの日付表記文字列に変換し、返す。
     * 
     * @param value Japanese format date character string
     * @return date character string(ISO8601 format)
     * @exception IllegalArgumentException if the specified character string is in invalid format
     */
    public static String japanToIso8601(String value) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        // era name
        int end;
        int yearBase = 0;
        for (int i = 0, length = JAPAN_ERA_NAMES_BY_TWO_CHAR.length; i < length; i++) {
            if (value.startsWith(JAPAN_ERA_NAMES_BY_TWO_CHAR[i])) {
                value = value.substring(JAPAN_ERA_NAMES_BY_TWO_CHAR[i].length());
                yearBase = JAPAN_ERA_YEAR_MONTH_DATES[i][0] - 1;
                break;
            }
            if (i == length - 1) {
                throw new IllegalArgumentException(
                        value + " can't be converted to japan date format");
            }
        }
        // year
        end = getJapanIntEnd(value);
        calendar.set(Calendar.YEAR,
                (int) (yearBase + parseJapanIntAsLong(value.substring(0, end))));
        value = value.substring(end);

        // year postfix
        if (value.startsWith("")) {
            value = value.substring(1);
        } else {
            throw new IllegalArgumentException(
                    value + " can't be converted to japan date format");
        }

        // month
        end = getJapanIntEnd(value);
        calendar.set(Calendar.MONTH, (int) (parseJapanIntAsLong(value.substring(0, end)) - 1));
        value = value.substring(end);

        // month postfix
        if (value.startsWith("")) {
            value = value.substring(1);
        } else {
            throw new IllegalArgumentException(
                    value + " can't be converted to japan date format");
        }

        // date
        end = getJapanIntEnd(value);
        calendar.set(Calendar.DATE, (int) parseJapanIntAsLong(value.substring(0, end)));
        value = value.substring(end);

        // date postfix
        if (value.startsWith("")) {
            value = value.substring(1);
        } else {
            throw new IllegalArgumentException(
                    value + " can't be converted to japan date format");
        }
        return new SimpleDateFormat(FORMAT_ISO8601).format(calendar.getTime());
    }

    /**
     * 日本語表記の数値表記文字列から数値部分を検索し、その終了位置のインデックスを取得する。
     *
     * @param value 対象文字列
     * @return 日本語表記の数値の終了位置
     */
    private static int getJapanIntEnd(String value) {
        final char[] array = value.toCharArray();
        int index = 0;
        _check: for (; index < array.length;) {
            final char c = array[index++];
            // 漢数字かどうか
            for (int i = 0, length = JAPAN_NUMBERS.length; i < length; i++) {
                if (c == JAPAN_NUMBERS[i]) {
                    continue _check;
                }
            }
            // 位取り記数法かどうか
            for (int i = 0, length = JAPAN_POSITIONS.length; i < length; i++) {
                if (c == JAPAN_POSITIONS[i]) {
                    continue _check;
                }
            }
            // 下部単位記数法かどうか
            for (int i = 0, length = JAPAN_SUB_POSITIONS.length; i < length; i++) {
                if (c == JAPAN_SUB_POSITIONS[i]) {
                    continue _check;
                }
            }

            index--;
            break;
        }
        return index;
    }

    /**
     * 数値部分のおわりを取得する。
     *  
     * @param value inputstring
     * @return result
     */
    private static int getOneByteIntEnd(String value) {
        final char[] array = value.toCharArray();
        int index = 0;
        _check: for (int i = 0; i < array.length;) {
            final char c = array[i];
            for (int j = 0, length = ONE_BYTE_NUMBERS.length; j < length; j++) {
                if (c == ONE_BYTE_NUMBERS[j]) {
                    index++;
                    i++;
                    continue _check;
                }
            }
            break;
        }
        return index;
    }

    /**
     * 数値部分のおわりを取得する。
     *  
     * @param value inputstring
     * @return result
     */
    private static int getTwoByteIntEnd(String value) {
        final char[] array = value.toCharArray();
        int index = 0;
        _check: for (int i = 0; i < array.length;) {
            final char c = array[i];
            for (int j = 0, length = TWO_BYTE_NUMBERS.length; j < length; j++) {
                if (c == TWO_BYTE_NUMBERS[j]) {
                    index++;
                    i++;
                    continue _check;
                }
            }
            break;
        }
        return index;
    }

    /**
     * 日本語フォーマット表記の数字文字列を10進数表記の文字列に変換して返す。
     * 
     * @param input 日本語表記フォーマットの数値文字列
     * @return 変換結果の数字
     * @exception IllegalArgumentException 日本語整形式文字になっていない場合
     */
    public static String parseJapanInt(String input) {
        if (input.isEmpty() || getJapanIntEnd(input) != input.length()) {
            throw new IllegalArgumentException(input + " is not a number");
        }
        return "" + parseJapanIntAsLong(input);
    }

    /**
     * 日本語表記で表現されている数字部分を標準の10進数表記文字列でlongに変換し、返す。
     * @param value 日本語表記形式文字列
     * @return 変換後の数字
     */
    static long parseJapanIntAsLong(String value) {
        long r = 0;
        final char[] array = value.toCharArray();
        int index = array.length - 1;
        long subBase = 1;
        for (int i = 0, length = JAPAN_SUB_POSITIONS.length; i <= length && index >= 0; i++) {
            // lower base positional notation
            if (subBase != 1 && array[index] == JAPAN_SUB_POSITIONS[i - 1]) {
                index--;
            }
            for (int j = 0, j_length = JAPAN_NUMBERS.length; j < j_length; j++) {
                if (array[index] == JAPAN_NUMBERS[j]) {
                    index--;
                    r += j * subBase;
                    if (index == -1)
                        return r;
                    break;
                }
            }
            long base = subBase;
            // base positional notation
            for (int j = 0, j_length = JAPAN_POSITIONS.length; j < j_length; j++) {
                base *= 10;
                if (array[index] == JAPAN_POSITIONS[j]) {
                    index--;
                    if (index == -1) {
                        r += base;
                        return r;
                    }
                    for (int k = 0, k_length = JAPAN_NUMBERS.length; k < k_length; k++) {
                        if (array[index] == JAPAN_NUMBERS[k]) {
                            index--;
                            r += k * base;
                            if (index == -1)
                                return r;
                            break;
                        }
                        if (k == k_length - 1) {
                            r += base;
                        }
                    }
                }
            }
            subBase *= 10000;
        }
        return r;
    }

    /**
     * 文字列平文中の全角文字を半角文字に変換し、新しい文字列として返す。<ul>
     * <li>全角カタカナ文字は半角カタカナ文字に変換。</li>
     * <li>全角アルファベット文字/数字/記号文字は半角ASCII文字に変換。</li>
     * </ul>
     * 
     * @param value 　変換対象文字列
     * @param kanaOption カナ文字変換オプション
     * <ul>
     * <li>{@link #TO_HAN_KANA_OPTION_ON} 全角カタカナ文字を半角カタカナ文字のみに変換。</li>
     * <li>{@link #TO_HAN_KANA_OPTION_OFF} 全角カタカナ文字は変換しない。</li>
     * </ul>
     * @param alphabetOption アルファベット文字変換オプション
     * <ul>
     * <li>{@link #TO_HAN_ALPHABET_OPTION_ON} 全角アルファベットを半角ASCIIアルファベットに変換。</li>
     * <li>{@link #TO_HAN_ALPHABET_OPTION_OFF} 全角アルファベットは変換しない。</li>
     * </ul>
     * @param numberOption 数字文字変換オプション
     * <ul>
     * <li>{@link #TO_HAN_NUMBER_OPTION_ON} 全角数字を半角ASCII数字に変換。</li>
     * <li>{@link #TO_HAN_NUMBER_OPTION_OFF} 全角数字は変換しない。</li>
     * </ul>
     * @param markOption 記号変換オプション
     * <ul>
     * <li>{@link #TO_HAN_MARK_OPTION_ON} 全角記号を半角ASCII記号に変換。</li>
     * <li>{@link #TO_HAN_MARK_OPTION_OFF} 全角記号は変換しない。</li>
     * </ul>
     * @return 変換後の文字列
     * @exception IllegalArgumentException オプション引数が規定値のいずれにも該当しない場合
     */
    public static String toHankaku(String value, String kanaOption,
            String alphabetOption, String numberOption, String markOption) {
        return toHankaku(value, kanaOption, alphabetOption, numberOption,
                markOption, Boolean.toString(false));
    }

    /**
     * 文字列平文中の全角文字を半角文字に変換し、新しい文字列として返す。<ul>
     * <li>全角カタカナ文字は半角カタカナ文字に変換。</li>
     * <li>全角アルファベット文字/数字/記号文字は半角ASCII文字に変換。</li>
     * </ul>
     * 
     * @param value 　変換対象文字列
     * @param kanaOption カナ文字変換オプション
     * <ul>
     * <li>{@link #TO_HAN_KANA_OPTION_ON} 全角カタカナ文字を半角カタカナ文字のみに変換。</li>
     * <li>{@link #TO_HAN_KANA_OPTION_OFF} 全角カタカナ文字は変換しない。</li>
     * </ul>
     * @param alphabetOption アルファベット文字変換オプション
     * <ul>
     * <li>{@link #TO_HAN_ALPHABET_OPTION_ON} 全角アルファベットを半角ASCIIアルファベットに変換。</li>
     * <li>{@link #TO_HAN_ALPHABET_OPTION_OFF} 全角アルファベットは変換しない。</li>
     * </ul>
     * @param numberOption 数字文字変換オプション
     * <ul>
     * <li>{@link #TO_HAN_NUMBER_OPTION_ON} 全角数字を半角ASCII数字に変換。</li>
     * <li>{@link #TO_HAN_NUMBER_OPTION_OFF} 全角数字は変換しない。</li>
     * </ul>
     * @param markOption 記号変換オプション
     * <ul>
     * <li>{@link #TO_HAN_MARK_OPTION_ON} 全角記号を半角ASCII記号に変換。</li>
     * <li>{@link #TO_HAN_MARK_OPTION_OFF} 全角記号は変換しない。</li>
     * </ul>
     * @param middleDotTransformEnabled 中ドットの変換を行うかどうか
     * @return 変換後の文字列
     * @exception IllegalArgumentException オプション引数が規定値のいずれにも該当しない場合
     */
    public static String toHankaku(String value, String kanaOption,
            String alphabetOption, String numberOption, String markOption,
            String middleDotTransformEnabled) {
        if (kanaOption.equals(DataSpider.TO_HAN_KANA_OPTION_ON)) {
            // カタカナの変換処理 全角カナを半角カナに
            value = translate(value, ZENKAKU_KATAKANA, HANKAKU_KATAKANA);

            // 濁点、半濁点の文字が含まれていた場合、半角の文字に変換する
            char[] charArray = value.toCharArray();
            StringBuilder string = new StringBuilder(value.length());
            for (int i = 0, length = charArray.length; i < length; i++) {
                final char c = charArray[i];
                KANA: {
                    for (int j = 0, j_length = ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN.length; j < j_length; j++) {
                        if (c == ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[j]) {
                            string.append(
                                    HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[j * 2]);
                            string.append(HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[j
                                    * 2 + 1]);
                            break KANA;
                        }
                    }
                    string.append(c);
                }
            }
            value = string.toString();
        } else if (!kanaOption.equals(DataSpider.TO_HAN_KANA_OPTION_OFF)) {
            throw new IllegalArgumentException(kanaOption + " is invalid");
        }
        if (alphabetOption.equals(DataSpider.TO_HAN_ALPHABET_OPTION_ON)) {
            // アルファベットの変換処理 全角アルファベットを半角アルファベットに
            value = translate(value, ZENKAKU_ALPHABET, HANKAKU_ALPHABET);
        } else if (!alphabetOption.equals(DataSpider.TO_HAN_ALPHABET_OPTION_OFF)) {
            throw new IllegalArgumentException(alphabetOption + " is invalid");
        }
        if (numberOption.equals(DataSpider.TO_HAN_NUMBER_OPTION_ON)) {
            // 数字の変換処理 全角数字を半角数字に
            value = translate(value, ZENKAKU_NUMBER, HANKAKU_NUMBER);
        } else if (!numberOption.equals(DataSpider.TO_HAN_NUMBER_OPTION_OFF)) {
            throw new IllegalArgumentException(numberOption + " is invalid");
        }
        if (markOption.equals(DataSpider.TO_HAN_MARK_OPTION_ON)) {
            // 記号の変換処理 全角記号を半角記号に
            value = translate(value, ZENKAKU_MARK, HANKAKU_MARK);

            boolean flag = Boolean.parseBoolean(middleDotTransformEnabled);
            if (flag) {
                value = translate(value, new char[] {},
                        new char[] {});
            }
        } else if (!markOption.equals(DataSpider.TO_HAN_MARK_OPTION_OFF)) {
            throw new IllegalArgumentException(markOption + " is invalid");
        }
        return value;
    }

    /**
     * 文字列平文中の半角文字を全角文字に変換し、新しい文字列として返す。<ul>
     * <li>半角カタカナ文字は全角カタカナ文字に変換。</li>
     * <li>半角アルファベット文字/数字/記号文字は全角文字に変換。</li>
     * </ul>
     * 
     * @param value 　変換対象文字列
     * @param kanaOption カナ文字変換オプション
     * <ul>
     * <li>{@link #TO_ZEN_KANA_OPTION_CONCAT} 半角カタカナ文字と半角濁点/半濁点を連結し、全角カタカナ文字に変換。</li>
     * <li>{@link #TO_ZEN_KANA_OPTION_SEPARATE} 半角カタカナ文字と半角濁点/半濁点を個別に全角文字に変換。</li>
     * <li>{@link #TO_ZEN_KANA_OPTION_OFF} 半角カタカナ文字は変換しない。</li>
     * </ul>
     * @param alphabetOption アルファベット文字変換オプション
     * <ul>
     * <li>{@link #TO_ZEN_ALPHABET_OPTION_ON} 全角アルファベット文字に変換。</li>
     * <li>{@link #TO_ZEN_ALPHABETMARK_OPTION_OFF} 半角アルファベット文字は変換しない。</li>
     * </ul>
     * @param numberOption 数字文字変換オプション
     * <ul>
     * <li>{@link #TO_ZEN_NUMBER_OPTION_ON} 半角ASCII数字文字を全角数字に変換。</li>
     * <li>{@link #TO_ZEN_NUMBER_OPTION_OFF} 半角ASCII数字文字は変換しない。</li>
     * </ul>
     * @param markOption 記号変換オプション
     * <ul>
     * <li>{@link #TO_ZEN_MARK_OPTION_ON} 半角ASCII記号を全角記号に変換。</li>
     * <li>{@link #TO_ZEN_MARK_OPTION_OFF} 半角ASCII記号は変換しない。</li>
     * </ul>
     * @return 変換後の文字列
     * @exception IllegalArgumentException オプション引数が規定値のいずれにも該当しない場合
     */
    public static String toZenkaku(String value, String kanaOption,
            String alphabetOption, String numberOption, String markOption) {
        return toZenkaku(value, kanaOption, alphabetOption, numberOption,
                markOption, Boolean.toString(false));
    }

    /**
     * 文字列平文中の半角文字を全角文字に変換し、新しい文字列として返す。<ul>
     * <li>半角カタカナ文字は全角カタカナ文字に変換。</li>
     * <li>半角アルファベット文字/数字/記号文字は全角文字に変換。</li>
     * </ul>
     * 
     * @param value 　変換対象文字列
     * @param kanaOption カナ文字変換オプション
     * <ul>
     * <li>{@link #TO_ZEN_KANA_OPTION_CONCAT} 半角カタカナ文字と半角濁点/半濁点を連結し、全角カタカナ文字に変換。</li>
     * <li>{@link #TO_ZEN_KANA_OPTION_SEPARATE} 半角カタカナ文字と半角濁点/半濁点を個別に全角文字に変換。</li>
     * <li>{@link #TO_ZEN_KANA_OPTION_OFF} 半角カタカナ文字は変換しない。</li>
     * </ul>
     * @param alphabetOption アルファベット文字変換オプション
     * <ul>
     * <li>{@link #TO_ZEN_ALPHABET_OPTION_ON} 全角アルファベット文字に変換。</li>
     * <li>{@link #TO_ZEN_ALPHABETMARK_OPTION_OFF} 半角アルファベット文字は変換しない。</li>
     * </ul>
     * @param numberOption 数字文字変換オプション
     * <ul>
     * <li>{@link #TO_ZEN_NUMBER_OPTION_ON} 半角ASCII数字文字を全角数字に変換。</li>
     * <li>{@link #TO_ZEN_NUMBER_OPTION_OFF} 半角ASCII数字文字は変換しない。</li>
     * </ul>
     * @param markOption 記号変換オプション
     * <ul>
     * <li>{@link #TO_ZEN_MARK_OPTION_ON} 半角ASCII記号を全角記号に変換。</li>
     * <li>{@link #TO_ZEN_MARK_OPTION_OFF} 半角ASCII記号は変換しない。</li>
     * </ul>
     * @param middleDotTransformEnabled 中ドットの変換を行うかどうか
     * @return 変換後の文字列
     * @exception IllegalArgumentException オプション引数が規定値のいずれにも該当しない場合
     */
    public static String toZenkaku(String value, String kanaOption,
            String alphabetOption, String numberOption, String markOption,
            String middleDotTransformEnabled) {
        if (kanaOption.equals(DataSpider.TO_ZEN_KANA_OPTION_CONCAT)) {
            // 濁点、半濁点が含まれる文字と連結し、濁点、半濁点付加の文字に
            char[] charArray = value.toCharArray();
            StringBuilder string = new StringBuilder(value.length());
            int i;
            int length;
            for (i = 0, length = charArray.length - 1; i < length; i++) {
                final char c = charArray[i];
                final char c1 = charArray[i + 1];
                KANA: {
                    for (int j = 0, j_length = HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN.length / 2; j < j_length; j++) {
                        if (c == HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[j * 2]
                                && c1 == HANKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[j
                                        * 2 + 1]) {
                            string.append(ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN[j]);
                            i++;
                            break KANA;
                        }
                    }
                    string.append(c);
                }
            }
            // the last character has not been paired with a following one
            if (i == charArray.length - 1) {
                string.append(charArray[charArray.length - 1]);
            }
            value = string.toString();
            // カタカナの変換処理 半角カナを全角カタカナに
            value = translate(value, HANKAKU_KATAKANA, ZENKAKU_KATAKANA);
        } else if (kanaOption.equals(DataSpider.TO_ZEN_KANA_OPTION_SEPARATE)) {
            value = value.replace('\u309B', '\u309B');
            value = value.replace('\u309C', '\u309C');
            // カタカナの変換処理 半角カナを全角カタカナに
            value = translate(value, HANKAKU_KATAKANA, ZENKAKU_KATAKANA);

        } else if (!kanaOption.equals(DataSpider.TO_ZEN_KANA_OPTION_OFF)) {
            throw new IllegalArgumentException(kanaOption + " is invalid");
        }
        if (alphabetOption
                .equals(DataSpider.TO_ZEN_ALPHABET_OPTION_ON)) {
            // アルファベットの変換処理 半角アルファベットを全角アルファベットに
            value = translate(value, HANKAKU_ALPHABET, ZENKAKU_ALPHABET);
        } else if (!alphabetOption.equals(DataSpider.TO_ZEN_ALPHABETMARK_OPTION_OFF)) {
            throw new IllegalArgumentException(alphabetOption + " is invalid");
        }
        if (numberOption.equals(DataSpider.TO_ZEN_NUMBER_OPTION_ON)) {
            // 数字の変換処理 半角数字を全角数字に
            value = translate(value, HANKAKU_NUMBER, ZENKAKU_NUMBER);
        } else if (!numberOption.equals(DataSpider.TO_ZEN_NUMBER_OPTION_OFF)) {
            throw new IllegalArgumentException(numberOption + " is invalid");
        }
        if (markOption.equals(DataSpider.TO_ZEN_MARK_OPTION_ON)) {
            // 記号の変換処理 半角記号を全角記号に
            value = translate(value, HANKAKU_MARK, ZENKAKU_MARK);

            boolean flag = Boolean.parseBoolean(middleDotTransformEnabled);
            if (flag) {
                value = translate(value, new char[] {},
                        new char[] {});
            }
        } else if (!markOption.equals(DataSpider.TO_ZEN_MARK_OPTION_OFF)) {
            throw new IllegalArgumentException(markOption + " is invalid");
        }
        return value;
    }

    /**
     * 指定された全角文字列内のカタカナを全て全角ひらがなに変換し、新しい文字列として返す。
     * <p>
     * 例：「中カヲル」→「中かをる」
     * 
     * @param value 　変換対象文字列
     * @return 片仮名文字が全角平仮名文字に変換された文字列
     */
    public static String toHiragana(String value) {

        // カタカナの変換処理 全角カナを全角ひらがなに
        value = translate(value, ZENKAKU_KATAKANA, ZENKAKU_HIRAGANA);

        value = translate(value, ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN,
                ZENKAKU_HIRAGANA_DAKUTEN_HANDAKUTEN);

        return value;
    }

    /**
     * 指定された全角文字列内のひらがな文字列を全て全角カタカナに変換し、新しい文字列として返す。
     * <p>
     * 例：「中かをる」→「中カヲル」
     * 
     * @param value 　変換対象文字列
     * @return 平仮名文字が全角片仮名文字に変換された文字列
     */
    public static String toKatakana(String value) {

        // カタカナの変換処理 全角ひらがなを全角カタカナに
        value = translate(value, ZENKAKU_HIRAGANA, ZENKAKU_KATAKANA);

        value = translate(value, ZENKAKU_HIRAGANA_DAKUTEN_HANDAKUTEN,
                ZENKAKU_KATAKANA_DAKUTEN_HANDAKUTEN);

        return value;
    }

    /**
     * 対象文字列中の文字を別の文字で置換し、新しい文字列を返す。
     * 
     * @param value 　変換対象文字列
     * @param source　 元文字
     * @param target 　置換文字
     * @return 文字が置換された新しい文字列 
     */
    public static String translate(String value, char[] source, char[] target) {
        char[] charArray = value.toCharArray();
        for (int i = 0, length = charArray.length; i < length; i++) {
            final char c = charArray[i];
            for (int j = 0, j_length = source.length; j < j_length; j++) {
                // 対応する文字が存在しない場合はそのまま
                if (c == source[j] && j < target.length) {
                    charArray[i] = target[j];
                    break;
                }
            }
        }
        return new String(charArray);
    }

    /**
     * 対象文字列がマッチングパターンとマッチするかどうか調べ、結果(true/false)を返す。
     * 
     * @param value 対象文字列
     * @param pattern マッチングパターン
     * @return true マッチした場合、false マッチしなかった場合
     */
    public static boolean matches(String value, String pattern) {
        try {
            return Pattern.matches(pattern, value);
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    public static String max(String value1, String value2) {
        try {
            double d1 = Double.parseDouble(value1);
            double d2 = Double.parseDouble(value2);
            if (d1 < d2)
                return "" + d2;
            return "" + d1;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                    value1 + " and/or " + value2 + " are/is invalid", e);
        }
    }

    public static String min(String value1, String value2) {
        try {
            double d1 = Double.parseDouble(value1);
            double d2 = Double.parseDouble(value2);
            if (d1 < d2)
                return "" + d1;
            return "" + d2;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                    value1 + " and/or " + value2 + " are/is invalid", e);
        }
    }

    public static double nodesMax(NodeList nl) {
        if (nl == null || nl.getLength() == 0) {
            return Double.NaN;
        }
        double m = -Double.MAX_VALUE;
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            double d = toNumber(n);
            if (Double.isNaN(d)) {
                return Double.NaN;
            }
            if (d > m) {
                m = d;
            }
        }
        return m;
    }

    public static double nodesMin(NodeList nl) {
        if (nl == null || nl.getLength() == 0) {
            return Double.NaN;
        }
        double m = Double.MAX_VALUE;
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            double d = toNumber(n);
            if (Double.isNaN(d)) {
                return Double.NaN;
            }
            if (d < m) {
                m = d;
            }
        }
        return m;
    }

    private static double toNumber(Node n) {
        double d = 0;
        String str = toString(n);
        try {
            d = Double.valueOf(str);
        } catch (NumberFormatException nfe) {
            d = Double.NaN;
        }
        return d;
    }

    private static String toString(Node n) {
        if (n instanceof DTMNodeProxy) {
            return ((DTMNodeProxy) n).getStringValue();
        }
        String value = n.getNodeValue();
        if (value == null) {
            NodeList nodelist = n.getChildNodes();
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < nodelist.getLength(); i++) {
                Node childNode = nodelist.item(i);
                // コメントノード等の場合には要素ノードと同じ処理をすれば良い
                buf.append(toString(childNode));
            }
            return buf.toString();
        } else {
            return value;
        }
    }

    public static String sign(String value) {
        try {
            double d = Double.parseDouble(value);
            if (d < 0)
                return "-1";
            else if (0 < d)
                return "1";
            else
                return "" + (int) d;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(value + " is invalid", e);
        }
    }

    public static String abs(String value) {
        try {
            double d = Double.parseDouble(value);
            if (0 < d) {
                return value.trim();
            } else {
                final int index = value.indexOf('-');
                return value.substring(index + 1).trim();
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(value + " is invalid", e);
        }
    }

    public static String replace(String value, String regularExpression,
            String replacement) {
        try {
            java.util.regex.Pattern.compile(regularExpression);
            return value.replaceAll(regularExpression, replacement);
        } catch (Exception e) {
            return value;
        }
    }

    public static NodeList grouping(ExpressionContext myContext, NodeList nl,
            String expr) throws SAXNotSupportedException {

        XPathContext xctxt = null;
        final Document lDoc = null;
        if (myContext instanceof XPathContext.XPathExpressionContext) {
            xctxt = ((XPathContext.XPathExpressionContext) myContext)
                    .getXPathContext();
            if (expr == null || expr.length() == 0) {
                return new NodeSet();
            }
        } else {
            final String fmsg = XSLMessages.createMessage(
                    "ER_INVALID_CONTEXT_PASSED",
                    new Object[] { myContext });
            throw new SAXNotSupportedException(fmsg);
        }

        final NodeSetDTM contextNodes = new NodeSetDTM(nl, xctxt);
        xctxt.pushContextNodeList(contextNodes);
        final NodeSet resultSet = new NodeSet();
        resultSet.setShouldCacheNodes(true);

        List groups = new ArrayList();
        for (int i = 0; i < nl.getLength(); i++) {
            int contextNode = contextNodes.item(i);
            xctxt.pushCurrentNode(contextNode);
            // evaluation
            XObject object = null;
            try {
                XPath dynamicXPath = new XPath(expr, xctxt.getSAXLocator(),
                        xctxt.getNamespaceContext(), XPath.SELECT);
                object = dynamicXPath.execute(xctxt, contextNode,
                        xctxt.getNamespaceContext());
                String name = object.str();
                GroupData groupData = null;
                for (int j = 0, j_length = groups.size(); j < j_length; j++) {
                    if (name.equals(((GroupData) groups.get(j)).name)) {
                        groupData = (GroupData) groups.get(j);
                    }
                }
                if (groupData == null) {
                    groupData = new GroupData(name);
                    groups.add(groupData);
                }
                groupData.nodeList.add(nl.item(i));
            } catch (Exception e) {
                xctxt.popCurrentNode();
                xctxt.popContextNodeList();
                return new NodeSet();
            }
            xctxt.popCurrentNode();
        }

        Document document = null;
        try {
            final DocumentBuilderFactory dbf = DocumentBuilderFactory
                    .newInstance();
            dbf.setNamespaceAware(true);
            final DocumentBuilder db = dbf.newDocumentBuilder();
            document = db.newDocument();
        } catch (Exception e) {
            throw new IllegalStateException("should not reach here");
        }
        for (int i = 0, length = groups.size(); i < length; i++) {
            final GroupData groupData = (GroupData) groups.get(i);
            final Element element = document.createElement("element");
            for (Iterator j = groupData.nodeList.iterator(); j.hasNext();) {
                append(element, (Element) j.next());
            }
            resultSet.addNode(element);
        }
        xctxt.popContextNodeList();
        return resultSet;
    }

    static void append(Element target, Element source) {
        Document document = target.getOwnerDocument();
        Element newElement = document.createElement(source.getNodeName());

        NamedNodeMap attributes = source.getAttributes();
        for (int i = 0, length = attributes.getLength(); i < length; i++) {
            Attr attribute = (Attr) attributes.item(i);
            newElement.setAttribute(attribute.getName(), attribute.getValue());
        }
        NodeList nodeList = source.getChildNodes();
        for (int i = 0, length = nodeList.getLength(); i < length; i++) {
            final Node node = nodeList.item(i);
            switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                append(newElement, (Element) node);
                break;
            case Node.COMMENT_NODE:
                newElement.appendChild(document.createComment(node
                        .getNodeValue()));
                break;
            case Node.TEXT_NODE:
                newElement.appendChild(document.createTextNode(node
                        .getNodeValue()));
                break;
            case Node.ENTITY_REFERENCE_NODE:
                newElement.appendChild(document.createEntityReference(node
                        .getNodeName()));
                break;
            case Node.CDATA_SECTION_NODE:
                newElement.appendChild(document.createCDATASection(node
                        .getNodeValue()));
                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                newElement.appendChild(document.createProcessingInstruction(
                        node.getNodeName(), node.getNodeValue()));
                break;
            }
        }
        target.appendChild(newElement);
    }

    private static class GroupData {
        final String name;
        List nodeList = new ArrayList();

        GroupData(String name) {
            this.name = name;
        }
    }

}
