/*
 * Static helpers for the database adapters: parse date/time text into epoch milliseconds through
 * the java.sql Time, Date and Timestamp parsers, strip characters that cannot belong to a number,
 * drop a schema prefix from a table name, and build or split column display names of the form
 * "NAME (type)". Date parsing first tries the text as it stands, then rewrites looser notations
 * into the strict java.sql forms and parses again. The display-name helpers rely on TypeConverter
 * to map JDBC types to type names and back.
 */
package com.zenlatix.ds.dp.share.adapter.db.base;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is for utility functions.
 */
public class DBAdapterUtility {

    private DBAdapterUtility() {
    }

    private static final String STR_SPACE       = " ";
    private static final String STR_COMMA       = ",";
    private static final String STR_INSERT_INTO = "INSERT INTO";
    private static final String STR_LEFT_BRACE  = "(";
    private static final String STR_RIGHT_BRACE = ")";
    private static final String STR_VALUES      = "VALUES";
    private static final String STR_QUESTION    = "?";

    /**
     * Keeps only digits, signs, exponent letters and dots, so "$1,234.5" becomes "1234.5". The
     * result is not checked to be a number: input with none of these characters, such as "abc",
     * returns "".
     */
    public static String toNumberInStringForm(String targetString) {
        if(targetString == null || targetString.trim().equals("")) {
            throw new IllegalArgumentException("The String object is null or empty, which doesn't reprent a valid number.");
        }
        
        StringBuilder buffer = new StringBuilder();
        
        String strValidChars = "1234567890-Ee+.";
        
        for(int i = 0; i < targetString.length(); i++) {
            char       c = targetString.charAt(i);
            if(strValidChars.indexOf(c) > -1) {
                buffer.append(c);
            }
        }
        
        return buffer.toString();
    }
    
    /**
     * Parse a date time string into long time.
     * 
     * Note: for DateFormat, there is no convention, Here the following
     * placements supported (Oracle & Mysql)
     * java.sql.date.valueOf(String text), possible formatted as
     * 'YYYY-MM-DD',where text present a date
     * java.sql.time.valueOf(String text), possible formatted as
     * 'hh:mm:ss',where text present a time
     * java.sql.timestamp.valueOf(String text), possible formatted as
     * 'YYYY-MM-DD hh:mm:ss', where text present a date time
     * 
     * @param value -
     *            string to be parsed
     * @return -- a long time
     * @throws IllegalArgumentException
     */
    public static long parseStringToTimeAsLong(String value) {

        // Parsing goes through two stages. The strict parser runs first, and any
        // IllegalArgumentException it raises is turned into -1 so that the normalizing stage still
        // gets a chance. Only when both stages yield -1 does the method throw. The java.sql
        // valueOf parsers read the text in the JVM default time zone.
        long retTime = 0L;

        if (value == null) {
            throw new IllegalArgumentException("DateFormat[" + value + "]");
        }
        // then check if it's Oracle or Mysql like Timestamp
        try {
            retTime = parse14StringToTimeAsLong(value);
        } catch (IllegalArgumentException e) {
            retTime = -1L;
        }
        if (retTime != -1L) {
            return retTime;
        }

        retTime = toStandardSQLDateTimeStringFrom13(value);

        if (retTime != -1L) {
            return retTime;
        } else {
            throw new IllegalArgumentException("DateFormat[" + value + "]");
        }

    } // parseStringToTimeAsLong

    // Parses a string in the java.sql Time, Date or Timestamp format; -1 if the length fits none of them.
    private static long parse14StringToTimeAsLong(String value) {
        int length = value.length();
        // The length decides which parser runs: "hh:mm:ss" has 8 characters and "yyyy-mm-dd" has
        // 10.
        if (length == 8) {
            return Time.valueOf(value).getTime();
        }
        if (length == 10) {
            return Date.valueOf(value).getTime();
        }
        // Timestamp text ranges from 18 characters up to 29 with nine fractional digits. Other
        // lengths return -1 without being parsed.
        if (length >= 18 && length <= 29) {
            return Timestamp.valueOf(value).getTime();
        }
        return -1L;
    } // parse14StringToTimeAsLong

    // Normalizes looser date/time notations to the java.sql formats and parses them; -1 if not convertible.
    private static long toStandardSQLDateTimeStringFrom13(String dateString) {
        if (dateString == null) {
            return -1;
        } else {
            dateString = dateString.trim();
        }

        String normalDateString = null;

        // Covers an 11-character date with a trailing dot, such as "2020-01-05.". The part after
        // the last dot is dropped and midnight is appended.
        if (dateString.length() == 11 && dateString.indexOf("-") > -1 && dateString.lastIndexOf(".") > -1) {// yyyy-mm-dd.xxx 
            int index = dateString.lastIndexOf(".");
            dateString = dateString.substring(0, index);
            normalDateString = convertDate(dateString) + " 00:00:00.0";
        } else {// Other
            // Unify middle line representation
            dateString = dateString.replace('/', '-');
            // A single space separates the date part from the time part. Without a space, a dash
            // means date only and no dash means time only. Example: "2020/1/5 9:3:7" becomes
            // "2020-1-5 9:3:7", then "2020-01-05 09:03:07", which has 19 characters and so goes to
            // Timestamp.valueOf.
            int middleSpace = dateString.indexOf(" ");
            if (dateString.indexOf("-") > -1) {// Contain date
                if (middleSpace < 0) {// yyyy-mm-dd
                    normalDateString = convertDate(dateString);
                    if (normalDateString == null) {
                        return -1;
                    }
                } else {// yyyy-mm-dd HH:mm:ss.SSS
                    String strDate = convertDate(dateString.substring(0,
                            middleSpace));
                    if (strDate == null) {
                        return -1;
                    }
                    String strTime = convertTime(dateString
                            .substring(middleSpace + 1));
                    if (strTime == null) {
                        return -1;
                    }
                    normalDateString = strDate + " " + strTime;
                }
            } else { // Only time
                String strTime = convertTime(dateString);
                if (strTime == null) {
                    return -1;
                }
                normalDateString = strTime;
            }
        }

        // The rebuilt string is parsed strictly here with no catch, so a malformed value that
        // still reaches this point can make valueOf throw.
        return parse14StringToTimeAsLong(normalDateString);
    } // toStandardSQLDateTimeStringFrom13


    private static String convertTime(String timeString) {
        if (timeString == null)
            return null;
        // check
        int firstColon = timeString.indexOf(":");
        int secondColon = timeString.lastIndexOf(":");
        int dot = timeString.lastIndexOf(".");
        // The input needs two distinct colons and at least one character after the last colon. A
        // dot is accepted only after the last colon, and any fraction after it is dropped:
        // "9:3:7.25" becomes "09:03:07".
        if (firstColon < 0 || firstColon == secondColon
                || secondColon == timeString.length() - 1) {
            return null;
        }
        if (dot > -1 && dot < secondColon) {
            return null;
        }
        // convert hh
        String hour = timeString.substring(0, firstColon);
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        // convert mm
        String minute = timeString.substring(firstColon + 1, secondColon);
        if (minute.length() == 1) {
            minute = "0" + minute;
        }
        // convert ss
        String second;
        if (dot < 0)
        // xx:xx:xx
            second = timeString.substring(secondColon + 1);
        else
        // xx:xx:xx.xxxx
            second = timeString.substring(secondColon + 1, dot);
        if (second.length() == 1) {
            second = "0" + second;
        }

        return hour + ":" + minute + ":" + second;
    }

    // Convert standard date string
    private static String convertDate(String dateString) {
        if (dateString == null)
            return null;
        int firstDash = dateString.indexOf("-");
        int secondDash = dateString.lastIndexOf("-");
        int space = dateString.indexOf(" ");
        // check
        if (firstDash < 0 || firstDash == secondDash) {
            return null;
        }
        // convert mm
        String month = dateString.substring(firstDash + 1, secondDash);
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (space > -1 && space < secondDash) {
            return null;
        }
        // convert dd
        String date;
        if (space < 0)
            date = dateString.substring(secondDash + 1);
        else
            date = dateString.substring(secondDash, space);
        if (date.length() == 1) {
            date = "0" + date;
        }
        // add zero before year if year length less than 4
        String year = dateString.substring(0, firstDash);
        if (year == null) {
            year = "0000";
        } else {
            while (year.length() < 4) {
                year = "0" + year;
            }
        }

        return year + "-" + month + "-" + date;
    } // convertDate

    public static String removeSchemaName(String tempTableName) {
        if (tempTableName == null) {
            return null;
        }
        // When there is no dot, lastIndexOf gives -1 and the start index becomes 0, so the whole
        // name is kept. "SCHEMA.TABLE" becomes "TABLE".
        int startIndex = tempTableName.lastIndexOf(".") + 1;
        return tempTableName.substring(startIndex);
    }

    /**
     * Example: nativeName "AGE" with Types.INTEGER maps to type 2 and so gives "AGE (int)".
     * convertDSType and retrieveNativeName split this form apart again.
     */
    public static String createDisplayName(String nativeName, int jdbcType) {
        // Get DS Type and name of it.
        int dsType = TypeConverter.toDSType(jdbcType);
        // Construct
        StringBuilder builder = new StringBuilder();
        builder.append(nativeName);
        builder.append(STR_SPACE);
        builder.append(STR_LEFT_BRACE);
        builder.append(TypeConverter.toDSTypeDisplayName(dsType));
        builder.append(STR_RIGHT_BRACE);

        return builder.toString();
    }

    public static int convertDSType(String displayName) {
        // The greedy ".*" makes the match take the last "(...)" group. "AGE (int)" yields "int"
        // and so type 2. With no parentheses the name stays "", which TypeConverter maps to its
        // String default of 9.
        Pattern pattern = Pattern.compile(".*\\((.*)\\)");
        Matcher matcher = pattern.matcher(displayName);
        String dsTypeName = "";
        if (matcher.find()) {
            dsTypeName = matcher.group(1);
        }

        return TypeConverter.toDSTypeFromName(dsTypeName);
    }

    public static String retrieveNativeName(String displayName) {
        // Only the leading word characters are captured: "AGE (int)" gives "AGE". A name
        // containing a space or another non-word character is cut at that character.
        Pattern pattern = Pattern.compile("(\\w*).*");
        Matcher matcher = pattern.matcher(displayName);
        String nativeName = "";
        if (matcher.find()) {
            nativeName = matcher.group(1);
        }

        return nativeName;
    }
}
