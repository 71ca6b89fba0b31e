/*
 * Provides string operations that count and slice by Unicode code point instead of by UTF-16 char,
 * so a surrogate pair is never split. Each method decodes the chars with the same loop: on a high
 * surrogate it asks Character.codePointAt for the full code point and, when that differs from the
 * char alone, skips the low surrogate it consumed. right, leftStringAfter and toCodePointArray
 * collect all code points into a list first, while length, substring and translate work in a
 * single pass.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.ArrayList;
import java.util.List;

public class SurrogatePairUtil {

    private SurrogatePairUtil() {
    }
    
    /**
     * 文字列の長さを返す.
     * @param s 文字列
     * @return コードポイント数
     */
    static int length(String s) {
        int stringLength = 0;
        char[] ch = s.toCharArray();
        for (int i = 0, length = ch.length; i < length; i++) {
            if (Character.isHighSurrogate(ch[i])) {
                int cp = Character.codePointAt(ch, i);
                if (ch[i] != cp) {
                    i++;
                }
            }
            stringLength++;
        }
        return stringLength;
    }
    
    /**
     * 文字列の末尾から指定した文字数分のStringを返す
     * @param s 文字列
     * @param stringLength 文字数
     * @return 指定した文字数分のString
     */
    static String right(String s, int stringLength) {
        if(stringLength <= 0) {
            return "";
        }
        List<Integer> codePointList = new ArrayList<>();
        char[] ch = s.toCharArray();
        for (int i = 0, length = ch.length; i < length; i++) {
            int codePoint;
            if (Character.isHighSurrogate(ch[i])) {
                int cp = Character.codePointAt(ch, i);
                if (ch[i] != cp) {
                    i++;
                }
                codePoint = cp;
            } else {
                codePoint = ch[i];
            }
            codePointList.add(codePoint);
        }
        // When the string has no more code points than requested, the whole string is returned:
        // right("abcde", 2) gives "de", and right("ab", 5) gives "ab".
        if(codePointList.size()>stringLength) {
            codePointList = codePointList.subList(codePointList.size()-stringLength, codePointList.size());
        }
        StringBuilder builder = new StringBuilder();
        for (Integer i : codePointList) {
            builder.appendCodePoint(i);
        }
        return builder.toString();
    }
    
    /**
     * 文字列を先頭から指定した文字数分のStringを返す
     * @param s 文字列
     * @param length 文字数
     * @return 指定した文字数分のString
     */
    static String left(String s, int length) {
        // Starts at code point 0, so left("abcde", 2) gives "ab".
        return substring(s,0,length);
    }
    
    /**
     * 文字列を途中の文字から指定した文字数分のStringを返す
     * @param s 文字列
     * @param start コードポイントの開始位置(0はじまり)
     * @param stringLength 文字数
     * @return 指定した文字数分のString
     */
    static String mid(String s, int start, int stringLength){
        return substring(s,start,stringLength);
    }
    
    /**
     * 文字列の指定した位置以降のStringを返す
     * @param s 対象文字列
     * @param start コードポイントの開始位置(0はじまり)
     * @return 指定した位置以降のString
     */
    static String leftStringAfter(String s, int start) {
        
        List<Integer> codePointList = new ArrayList<>();
        char[] ch = s.toCharArray();
        for (int i = 0, length = ch.length; i < length; i++) {
            int codePoint;
            if (Character.isHighSurrogate(ch[i])) {
                int cp = Character.codePointAt(ch, i);
                if (ch[i] != cp) {
                    i++;
                }
                codePoint = cp;
            } else {
                codePoint = ch[i];
            }
            codePointList.add(codePoint);
        }
        // A start equal to the code point count passes this check, and subList(size, size) then
        // yields ""; a negative start also passes and makes subList throw
        // IndexOutOfBoundsException.
        if(codePointList.size()<start) {
            return "";
        }
        codePointList = codePointList.subList(start, codePointList.size());
        StringBuilder builder = new StringBuilder();
        for (Integer i : codePointList) {
            builder.appendCodePoint(i);
        }
        return builder.toString();
    }
    
    /**
     * コードポイントで部分文字列を取得する
     * @param s 対象文字列
     * @param start コードポイントの開始位置（0始まり）
     * @param stringLength 文字長
     * @return 部分文字列
     */
    private static String substring(String s, int start, int stringLength) {
        if(stringLength <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        char[] ch = s.toCharArray();
        int processedLength = 0;
        for(int i=0,length=ch.length;i<length;i++) {
            int codePoint;
            if(Character.isHighSurrogate(ch[i])) {
                int cp = Character.codePointAt(ch, i);
                if(ch[i] != cp) {
                    i++;
                }
                codePoint = cp;
            } else {
                codePoint = ch[i];
            }
            // Code points before start are skipped but still counted, and the loop stops once
            // start + stringLength code points have been seen, so a start past the end returns "".
            // mid("abcdef", 1, 3) gives "bcd", while a start of -1 with length 3 gives "ab"
            // because the stop point moves to 2.
            if(processedLength>=start) {
                builder.appendCodePoint(codePoint);
            }
            processedLength++;
            if(processedLength>=start+stringLength) {
                break;
            }
        }
        return builder.toString();
    }
    
    /**
     * コードポイント文字列変換
     * @param value 対象文字列
     * @param source コードポイント（変換前）
     * @param target コードポイント（変換後）
     * @return 変換済み文字列
     */
    static String translate(String value, char[] source, char[] target) {
        // Source and target are decoded to code points first, so a surrogate pair in either is
        // matched and replaced as one unit, and positions pair up by code point index rather than
        // char index.
        Integer[] sourceCPArray = toCodePointArray(source);
        Integer[] targetCPArray = toCodePointArray(target);
        StringBuilder builder = new StringBuilder();
        char[] ch = value.toCharArray();
        for (int i = 0, length = ch.length; i < length; i++) {
            int codePoint;
            if (Character.isHighSurrogate(ch[i])) {
                int cp = Character.codePointAt(ch, i);
                if (ch[i] != cp) {
                    i++;
                }
                codePoint = cp;
            } else {
                codePoint = ch[i];
            }
            for (int j = 0, j_length = sourceCPArray.length; j < j_length; j++) {
                // The first matching source position wins, and a source code point with no
                // counterpart in a shorter target is left unchanged. A replaced code point is not
                // looked up again, so translate("abc", "ab", "bx") gives "bxc".
                if (codePoint == sourceCPArray[j] && j < targetCPArray.length) {
                    codePoint = targetCPArray[j];
                    break;
                }
            }
            builder.appendCodePoint(codePoint);
        }
        return builder.toString();
    }
    
    private static Integer[] toCodePointArray(char[] cs) {
        List<Integer> codePointList = new ArrayList<>();
        for(int i=0,length=cs.length;i<length;i++) {
            int codePoint;
            if(Character.isHighSurrogate(cs[i])) {
                int cp = Character.codePointAt(cs, i);
                if(cs[i] != cp) {
                    i++;
                }
                codePoint = cp;
            } else {
                codePoint = cs[i];
            }
            codePointList.add(codePoint);
        }
        return codePointList.toArray(new Integer[0]);
    }
}
