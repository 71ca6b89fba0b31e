/*
 * Converts between strings, byte arrays and comma-separated hex text such as 0x41,0x42.
 * getHexByteString encodes a string and renders each byte, parseHexByteString turns such text back
 * into bytes, and getBytes encodes a string and, for UTF-16 names, drops a two-byte prefix. All
 * methods are static and keep no state.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

import com.zenlatix.ds.common.fw.Assert;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

/**
 *<p>バイト配列ユーティリティークラス。</p>
 * 
 */
public class ByteUtil {
    
    /**
     * Stringを指定のcharset nameでエンコードして、Hex StringのByte配列文字列形式データ変換して返す<p>
     * 
     * 例えば、<br>
     * str -> "A" <br>
     * charset name -> "Shift_JIS" <br>
     * 
     * 出力 <br>
     * return -> 0x41<br>
     *
     * @param str 対象文字列
     * @param charset 文字コード
     * @return Hex Stringデータ
     * @throws UnsupportedEncodingException
     */
    public static String getHexByteString(String str, String charset)
        throws UnsupportedEncodingException {
        Assert.notNull(str, "str"); //$NON-NLS-1$
        Assert.notNull(charset, "charset name"); //$NON-NLS-1$
        try {
            StringBuilder sbuf = new StringBuilder();
            // An unknown charset name makes getBytes throw UnsupportedEncodingException, which the
            // catch below replaces with a localized message.
            byte[] buf = str.getBytes(charset);
            for (int i = 0; i < buf.length; i++) {
                // Masking with 0xFF prints the byte as unsigned, and no zero padding is added, so
                // bytes 0x05 and 0xE3 give 0x5,0xe3, with commas only between entries.
                sbuf.append("0x" + Integer.toHexString(buf[i] & 0xFF) + (i != buf.length - 1 ? "," : "")); //$NON-NLS-2$
            }
            return sbuf.toString();
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedEncodingException(StructuredTextI18N
                .getString("msg.unsupported.encoding.exception"
                    .toString()));
        } 
    }
    
    /**
     * 
     * カンマ区切りのHex Stringをバイト配列に変換して返す<p>
     *
     * @param str
     * 
     * @return byte[]
     */
    public static byte[] parseHexByteString(String str) {
        StringTokenizer st = new StringTokenizer(str, ",");
        byte[] buf = new byte[st.countTokens()];
        int pos = 0;
        while (st.hasMoreTokens()) {
            // Integer.decode accepts 0x, # and leading-zero octal as well as decimal, and
            // byteValue keeps the low eight bits, so 0xff and 0x1ff both give -1. Tokens are not
            // trimmed, so a space after a comma makes decode throw NumberFormatException.
            buf[pos] = Integer.decode(st.nextToken()).byteValue();
            pos++;
        }
        return buf;
    }
    
    /**
     * BOMを考慮したgetBytes。
     * 以下の文字コードに対応出来ていない。
     * UnicodeBig、UnicodeBigUnmarked、UnicodeLittle、UnicodeLittleUnmarked
     * 
     * @param str
     * @param charset
     * @return byte[]
     * @throws UnsupportedEncodingException
     */
    public static byte[] getBytes(String str, String charset) throws UnsupportedEncodingException{
		Assert.notNull(str, "str");
		Assert.notNull(charset, "charset name");
		byte[] strByte = str.getBytes(charset);
		
		String alias = charset;
		if ((alias.equalsIgnoreCase("UTF-16") || alias.equalsIgnoreCase("UTF16"))) {
		    if (strByte.length >= 2) {
		    	if (strByte[0] == (byte) 0xFE && strByte[0] == (byte) 0xFE) {
			        // With UTF-16, "A" encodes as FE FF 00 41, so len is 2 and 00 41 is returned;
			        // the length check above keeps len from going negative.
			        int len = strByte.length - 2;
			        byte[] b = new byte[len];
			        if (len > 0) {
			        	System.arraycopy(strByte, 2, b, 0, len);
			        }
			        return b;
		    	}
		    }
		}
     
	    return strByte;
    }

    
    private ByteUtil() {
        // empty
    }
}
