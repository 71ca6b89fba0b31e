/*
 * Static helpers for the auth adapter: current time and a shared date formatter, null or blank
 * string normalization, delimiter splitting, and Base64url conversion of strings, bytes and
 * unsigned big integers.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class Util {

    /**
     * The zone is fixed to the system default once, when the class is initialized.
     */
    private static final DateTimeFormatter dateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z").withZone(ZoneId.systemDefault());

    public static DateTimeFormatter getDateFormatter() {
        return dateTimeFormatter;
    }

    public static Instant currentTime() {
        return Instant.ofEpochMilli(currentTimeMillis());
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String toNullIfBlank(String s) {
        if (isNullOrBlank(s)) {
            return null;
        }
        return s;
    }

    public static String toNullIfEmpty(String s) {
        if (isNullOrEmpty(s)) {
            return null;
        }
        return s;
    }

    public static boolean isNullOrBlank(String s) {
        if (s == null) {
            return true;
        }
        // trim strips characters up to and including space, so "  " counts as blank and
        // toNullIfBlank turns it into null.
        String v = s.trim();
        return v.isEmpty();
    }

    private static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> s) {
        if (s == null) {
            return true;
        }
        return s.isEmpty();
    }

    public static String toStringOrNull(Object o) {
        if (o == null) {
            return null;
        }
        // A toString result of "" is returned as null.
        String s = o.toString();
        return toNullIfEmpty(s);
    }

    /**
     * Empty elements are kept: "a,,b" gives [a, "", b], "a," gives [a, ""], and "" gives [""]; a
     * null str throws.
     */
    public static List<String> split(String str, char delimiter) {
        List<String> list = new ArrayList<>();
        int from = 0;
        while (true) {
            int pos = str.indexOf(delimiter, from);
            if (pos == -1) {
                String elem = str.substring(from);
                list.add(elem);
                return list;
            }
            String elem = str.substring(from, pos);
            list.add(elem);
            from = pos + 1;
        }
    }

    /**
     * 整数の2の補数表現バイト列をURLセーフなBase64形式に変換する
     *
     * @param input 変換したい整数
     * @return Base64形式文字列
     */
    public static String encodeBase64urlUInt(BigInteger input) {
        // toByteArray is two's complement and can carry a leading zero byte, e.g. 255 gives bytes
        // 00 FF rather than FF.
        byte[] array = input.toByteArray();

        // Base64 URLセーフ形式にエンコード
        return Base64.encodeBase64URLSafeString(array);
    }

    /**
     * 符号なしのBase64形式文字列を整数（2進数）にデコードする
     *
     * @param base64 Base64形式文字列
     * @return 変換した整数
     */
    public static BigInteger decodeBase64urlUInt(String base64) {

        // Base64 URLセーフ形式からデコード
        byte[] bytes = Base64.decodeBase64(base64);

        // Signum 1 reads the bytes as an unsigned magnitude, so the single byte FF decodes to 255,
        // not -1.
        return new BigInteger(1, bytes);
    }

    static String decodeBase64Url(String base64) {
        byte[] bytes = Base64.decodeBase64(base64);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static byte[] decodeBase64UrlToBytes(String base64) {
        return Base64.decodeBase64(base64);
    }

    static String encodeBase64Url(String from) {
        byte[] bytes = from.getBytes(StandardCharsets.UTF_8);
        // The URL-safe output uses '-' and '_' and omits '=' padding.
        return Base64.encodeBase64URLSafeString(bytes);
    }
}
