/*
 * Implements the CONVERT lookup, with its key-value pairs given inline in the arguments. With more
 * than six arguments, each pair is a separate argument from index 6; otherwise argument 1 holds
 * the pairs as a comma-separated list. A null table marks the separate-argument form, and
 * initPairs fills the map from whichever form was given. With two or fewer arguments the base
 * defaults apply.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * CONVERT関数です。
 */
public final class ConvertExpression extends ConvertOneKeyBaseExpression {

    private String table;
    
    private String[] keys;
    
    private String[] values;
    
    /**
     * インスタンスを生成します。
     * @param context コンテキスト
     * @param arguments 自身の式に属する引数配列
     */
    public ConvertExpression(Context context, String[] arguments) {
        // コンテキストは共通で初期化する必要があります。
        if(6 < arguments.length) {
            init(context, arguments[0], arguments[2], arguments[3], arguments[4], arguments[5]);
            // Ten arguments give two pairs, read from arguments 6 and 7 and from 8 and 9; an odd
            // trailing argument is not read.
            int length = (arguments.length - 6) / 2;
            keys = new String[length];
            values = new String[length];
            for(int i=0; i<length; i++) {
                keys[i] = arguments[6 + i * 2];
                values[i] = arguments[6 + i * 2 + 1];
            }
            this.table = null;
        } else if(2 < arguments.length) {
            init(context, arguments[0], arguments[2], arguments[3], arguments[4], arguments[5]);
            this.table = arguments[1];
        } else {
            init(context, arguments[0]);
            this.table = arguments[1];
        }
    }
    
    /**
     * 内部のキーと値の対応を初期化します。
     * @see com.zenlatix.ds.vp_compat.mapper.fastconverter.ConvertOneKeyBaseExpression#initPairs(java.util.Map)
     */
    @Override
    void initPairs(Map<String, String> pairs) {
        // キーと値を個別の引数で指定したパターンと、カンマ区切りの文字列で指定したパターンで処理が違います。
        if(table == null) {
            for(int i=0; i<keys.length; i++) {
                pairs.put(keys[i], values[i]);
            }
            return;
        }
        // An empty list string yields no pairs.
        if("".equals(table)) {
            return;
        }
        String[] elements = split(table);
        // Elements alternate key and value, and an unpaired last element is dropped, so "a,1,b"
        // gives only a mapped to 1.
        int length = elements.length / 2;
        for(int i=0; i<length; i++) {
            pairs.put(elements[i * 2], elements[i * 2 + 1]);
        }
    }
    
    /**
     * カンマ(',')で値を分割したものを返します。
     * ただし、カンマ(',')はバックスラッシュ("\")でエスケープすることにより分割条件から除外することができ、
     * バックスラッシュ("\")自身はエスケープすることにより値の一部にすることができます。
     * @param value 分割対象の文字列
     * @return 分割結果の文字列配列
     */
    private String[] split(String value) {
        List<String> r = new ArrayList<String>();
        int len = value.length();
        int i = 0;
        int start = 0;
        while(i < len) {
            // For the input a\,b,c\\ (backslashes as written in the string), the escaped comma
            // does not split, which gives "a,b" and "c\" after unescape.
            switch(value.charAt(i)) {
            case '\\':
                if(i + 1 < len) {
                    // A backslash before any other character, or at the end, is kept as an
                    // ordinary character.
                    if(value.charAt(i + 1) == '\\' || value.charAt(i + 1) == ',') {
                        i++;
                    }
                }
                i++;
                continue;
            case ',':
                r.add(unescape(value.substring(start, i)));
                i++;
                start = i;
                continue;
            default:
                i++;
                continue;
            }
        }
        // The last field is always added, so "a," yields "a" and an empty string.
        r.add(unescape(value.substring(start, i)));
        return r.toArray(new String[r.size()]);
    }
    
    /**
     * バックスラッシュでエスケープされた文字列を復元します。
     * @param value エスケープされた文字列
     * @return 復元後の文字列
     */
    private String unescape(String value) {
        // Doubled backslashes are reduced before escaped commas are restored.
        return value.replace("\\\\", "\\").replace("\\,", ",");
    }

}
