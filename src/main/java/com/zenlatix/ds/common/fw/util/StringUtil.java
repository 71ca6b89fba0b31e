/*
 * Static text helpers: dumping characters with their hex codes, rendering stack traces and lists,
 * splitting class names, splitting text into lines, counting a character, several substring
 * replacement modes, and unescaping properties-style backslash sequences. The replacement
 * overloads all lead into one scanner. The map form turns entries into paired arrays, and the
 * array form runs the scanner over the whole string. The delimited form runs it only on text
 * between begin and end markers. Several methods reject null with IllegalArgumentException, while
 * the single from/to replaceAll returns an empty string for null.
 */
package com.zenlatix.ds.common.fw.util;

import com.zenlatix.ds.common.fw.Assert;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StringUtil {

    public static String toDetailString(String content) {
        Assert.notNull(content, "content");
        char[] ch = content.toCharArray();

        return toDetailString(ch, 0, ch.length);
    }

    /**
     * Renders each char in ch[start, start+length) as the char, its hex code and a space, e.g. "A"
     * gives "A(0x41) ". The range must stay inside the array or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String toDetailString(char[] ch, int start, int length) {
        Assert.notNull(ch, "ch");

        StringBuilder sb = new StringBuilder();

        int i_length = start + length;
        for (int i = start; i < i_length; i++) {
            sb.append(ch[i] + "(0x" + Integer.toString(ch[i], 16) + ") ");
        }

        return sb.toString();
    }

    /**
     * Captures the full printed stack trace, causes included, as text. Closing the PrintWriter
     * only closes the in-memory StringWriter, whose buffer stays readable afterwards.
     */
    public static String toString(Throwable t) {
        if (t == null) {
            throw new IllegalArgumentException("Throwable cannot be null.");
        }

        StringWriter s = new StringWriter();
        PrintWriter pw = new PrintWriter(s);
        t.printStackTrace(pw);
        pw.flush();
        pw.close();

        return s.toString();
    }

    /**
     * Each element goes through println, so every element, the last included, ends with the system
     * line separator, and null elements print as "null". An empty list gives an empty string.
     */
    public static String toString(List list) {
        if (list == null) {
            throw new IllegalArgumentException("List cannot be null.");
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        Iterator i = list.iterator();
        while (i.hasNext()) {
            pw.println(i.next());
        }

        pw.flush();

        return sw.toString();
    }

    public static String toClassName(Class cls) {
        if (cls == null) {
            throw new IllegalArgumentException("Class cannot be null.");
        }

        return toClassName(cls.getName());
    }

    /**
     * Keeps the text after the last dot, e.g. "java.util.Map" gives "Map" and a nested "a.B$C"
     * gives "B$C". A name with no dot is returned as is.
     */
    public static String toClassName(String clsName) {
        if (clsName == null) {
            throw new IllegalArgumentException("ClassName cannot be null.");
        }

        int index = clsName.lastIndexOf(".");
        if (index == -1) {
            return clsName;
        }

        return clsName.substring(index + 1);
    }

    public static String toPackageName(Class cls) {
        if (cls == null) {
            throw new IllegalArgumentException("Class cannot be null.");
        }

        return toPackageName(cls.getName());
    }

    /**
     * Keeps the text before the last dot, e.g. "java.util.Map" gives "java.util". A class in the
     * default package yields an empty string.
     */
    public static String toPackageName(String clsName) {
        if (clsName == null) {
            throw new IllegalArgumentException("ClassName cannot be null.");
        }

        int index = clsName.lastIndexOf(".");
        if (index == -1) {
            return "";
        }

        return clsName.substring(0, index);
    }

    /**
     * BufferedReader.readLine splits on \n, \r or \r\n, so no terminator appears in the results
     * and a trailing terminator adds no empty final line. An empty string gives an empty array.
     */
    public static String[] getEachLineStrings(String orig) {
        if (orig == null) {
            throw new IllegalArgumentException("String cannot be null.");
        }
        // Encoding and decoding both use the platform default charset, so the round trip keeps
        // every character that charset can represent.
        ByteArrayInputStream in = new ByteArrayInputStream(orig.getBytes());
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        ArrayList list = new ArrayList();
        String line = "";
        try {
            while ((line = br.readLine()) != null) {
                list.add(line);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return new String[0];
        }

        String[] resultStrings = new String[list.size()];
        list.toArray(resultStrings);
        return resultStrings;
    }

    /**
     * Counts exact matches of ch across the whole string. str is dereferenced directly, so null
     * throws NullPointerException.
     */
    public static int count(String str, char ch) {
        int count = 0;
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (ch == chars[i]) {
                count++;
            }
        }

        return count;
    }

    /**
     * Replaces occurrences left to right, resuming the search past the inserted text so that to is
     * never rescanned, e.g. "aa" with from "a" and to "aa" becomes "aaaa".
     */
    public static String replaceAll(String str, String from, String to) {

        if (str == null) {
            return "";
        }

        int location = 0;
        int startPoint = 0;
        while ((location = str.indexOf(from, startPoint)) > -1) {
            str = str.substring(0, location) + to + str.substring(location + from.length(), str.length());
            startPoint = location + to.length();
        }
        return str;
    }

    public static String replaceAll(String str, String oldStr[], String newStr[]) {
        if (str == null) {
            throw new IllegalArgumentException("Input string cannot be null.");
        }

        return replaceAll(str, 0, str.length(), oldStr, newStr);
    }

    /**
     * Pairs keys and values by position, which depends on keySet() and values() iterating in the
     * same order, as the standard JDK maps do. Keys and values must be Strings for the array
     * conversion.
     */
    public static String replaceAll(String str, Map map) {
        if (map == null) {
            throw new IllegalArgumentException("Input map cannot be null.");
        }

        String[] keys = (String[]) map.keySet().toArray(new String[0]);
        String[] values = (String[]) map.values().toArray(new String[0]);

        return StringUtil.replaceAll(str, keys, values);
    }

    /**
     * Runs the array replacement only on text between each beginString and the next endString,
     * keeping both markers, e.g. "x[a]y" with "[" and "]" and a->b gives "x[b]y". An unmatched
     * beginString ends the scan and the rest is copied unchanged.
     */
    public static String replaceAll(String str, String beginString, String endString, String oldStr[], String newStr[]) {
        if (str == null) {
            throw new IllegalArgumentException("Input string cannot be null.");
        }

        if (beginString == null) {
            throw new IllegalArgumentException("Begin string cannot be null.");
        }

        if (endString == null) {
            throw new IllegalArgumentException("End string cannot be null.");
        }

        int index = 0;
        int begin = 0;
        int end = 0;

        StringBuilder buf = new StringBuilder();

        while ((begin = str.indexOf(beginString, index)) != -1) {
            // begin now points just past the marker, so the marker is copied by the append below
            // rather than replaced.
            begin = begin + beginString.length();
            end = str.indexOf(endString, begin);
            if (end < 0) {
                break;
            }

            buf.append(str.substring(index, begin));

            String target = str.substring(begin, end);
            // Regions do not nest: a second beginString before the endString is only warned about
            // and is treated as ordinary text inside the region.
            if (target.indexOf(beginString) != -1) {
                System.err.println("[WARNING] There are some begin string between begin string and end string at " + StringUtil.class.getName());
            }
            buf.append(StringUtil.replaceAll(target, oldStr, newStr));

            buf.append(endString);

            // Resuming after endString keeps the next search from reusing this region's markers.
            index = end + endString.length();
        }

        buf.append(str.substring(index));

        return buf.toString();
    }

    /**
     * At each position from begin up to end, tries the oldStr entries in array order and the first
     * match wins, e.g. oldStr {"ab","a"} on "abc" replaces "ab" as one unit. Unmatched characters
     * are copied one at a time, and text outside the range is copied unchanged.
     */
    public static String replaceAll(String str, int begin, int end, String oldStr[], String newStr[]) {
        if (str == null) {
            throw new IllegalArgumentException("Input String cannot be null.");
        }
        if (oldStr == null) {
            throw new IllegalArgumentException("String Array to be relpaced cannot be null.");
        }
        if (newStr == null) {
            throw new IllegalArgumentException("String Array to replace cannot be null.");
        }

        if (oldStr.length != newStr.length) {
            throw new IllegalArgumentException("The lengths both of two string arrays must equal");
        }

        if (begin < 0) {
            throw new IllegalArgumentException("Begin index must be positive number.");
        }

        if (end > str.length()) {
            throw new IllegalArgumentException("End index must be less than length of string.");
        }

        if (begin > end) {
            throw new IllegalArgumentException("Begin index cannot be greater than end index.");
        }

        StringBuilder buf = new StringBuilder();

        String target = null;
        String append = null;

        buf.append(str.substring(0, begin));
        int nextIndex = begin;
        while (nextIndex < end) {
            target = Character.toString(str.charAt(nextIndex));
            append = target;
            for (int i = 0; i < oldStr.length; i++) {
                if (str.startsWith(oldStr[i], nextIndex)) {
                    target = oldStr[i];
                    append = newStr[i];
                    break;
                }
            }

            // Advancing by the matched length keeps replaced text from being matched again.
            nextIndex += target.length();
            buf.append(append);
        }
        buf.append(str.substring(end));

        return buf.toString();
    }

    // Unescapes \f, \n, \r, \t and \\uXXXX sequences; returns the input unchanged on any other escape.
    public static String decodePropertiesStoredString(final String value) {
        // Input that is null, empty or free of backslashes is returned as the same instance
        // without scanning.
        if (value == null || value.length() == 0 || value.indexOf('\\') == -1) {

            return value;
        }

        final CharBuffer in = CharBuffer.wrap(value);
        // Each escape shrinks to one char, so the output never exceeds the input length and this
        // buffer cannot overflow.
        final CharBuffer out = CharBuffer.allocate(value.length() * 2);
        while (in.hasRemaining()) {
            char ch = in.get();
            if (ch != '\\') {
                out.put(ch);
                continue;
            }
            char converted = 0;
            ch = in.get();
            switch (ch) {
            case 'u':
                int v = 0;
                for (int i = 0; i < 4; i++) {
                    ch = in.get();
                    switch (ch) {
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                        v = (v << 4) + ch - '0';
                        break;
                    case 'A':
                    case 'B':
                    case 'C':
                    case 'D':
                    case 'E':
                    case 'F':
                        v = (v << 4) + 10 + ch - 'A';
                        break;
                    case 'a':
                    case 'b':
                    case 'c':
                    case 'd':
                    case 'e':
                    case 'f':
                        v = (v << 4) + 10 + ch - 'a';
                        break;
                    default:
                        return value;
                    }
                }
                converted = (char) v;
                out.put(converted);
                continue;
            case 't':
                converted = '\t';
                out.put(converted);
                continue;
            case 'r':
                converted = '\r';
                out.put(converted);
                continue;
            case 'n':
                converted = '\n';
                out.put(converted);
                continue;
            case 'f':
                converted = '\f';
                out.put(converted);
                continue;
            default:

                return value;
            }
        }

        // Only the part of the backing array written so far, up to position, forms the result.
        return new String(out.array(), 0, out.position());
    }

}
