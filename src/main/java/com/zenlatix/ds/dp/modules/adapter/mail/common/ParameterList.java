/*
 * Wraps a JavaMail ParameterList to read and write MIME header parameters whose values may be
 * non-ASCII. get decodes RFC 2047 encoded words, re-decodes plain values in the configured
 * encoding, or falls back to the RFC 2231 form name*. toString renders every entry either as RFC
 * 2231 percent-encoding (STRICT) or as a quoted RFC 2047 B-encoded word (LOOSE). The inner
 * EncodedWordParameterValue does the percent-encoding and decoding for a single value. The
 * encoding field is set only by the two-argument constructor and is read only by get.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.Enumeration;

import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

/**
 * MIMEヘッダのパラメータリストを扱うクラスです。
 */
public class ParameterList {

    /**
     * Modes accepted by toString; any other value makes it throw IllegalStateException.
     */
    public static final int STRICT = 1;
    public static final int LOOSE = 2;

    /**
     * Collection
     */
    private final javax.mail.internet.ParameterList list;

    /**
     * エンコーディング
     */
    private String encoding;

    /**
     * コンストラクタ
     */
    public ParameterList() {
        list = new javax.mail.internet.ParameterList();
    }

    /**
     * コンストラクタ
     * @param list Collection
     * @param encoding エンコーディング
     */
    public ParameterList(javax.mail.internet.ParameterList list, String encoding){
        // Entries are copied into a fresh JavaMail list rather than keeping the caller's list
        // object.
        this.list = new javax.mail.internet.ParameterList();
        setJavaMailParameterList(list);
        this.encoding = encoding;
    }
    /**
     * コンストラクタ
     * @param s パラメータ文字列
     * @throws ParseException 解析エラー
     */
    public ParameterList(String s) throws ParseException {
        // encoding stays null here, so get returns plain values without re-decoding them.
        this.list = new javax.mail.internet.ParameterList(s);
        setJavaMailParameterList(list);
    }

    /**
     * 値を取得します。
     * @param name キー
     * @return 値
     * @throws UnsupportedEncodingException 不正なエンコーディング
     * @throws ParseException 解析エラー
     */
    public String get(String name) throws UnsupportedEncodingException, ParseException {
        // まずはキーのみ
        String value = list.get(name);
        // The plain name wins over name*. A value starting with =? is an RFC 2047 word and goes to
        // MimeUtility.decodeText; otherwise, with an encoding set, the chars are taken as
        // ISO-8859-1 bytes and decoded in that encoding.
        if(value != null){
            if(value.startsWith("=?")){
                return MimeUtility.decodeText(value);
            }
            if(encoding == null){
                return value;
            }
            return new String(value.getBytes("ISO-8859-1"), encoding);
        }
        // Only the unsplit RFC 2231 form name* is looked up; a value without a charset'lang'
        // prefix, or with nothing after it, gives null from getDecodedValue.
        value = list.get(name + "*");
        if(value != null){
            EncodedWordParameterValue encValue = new EncodedWordParameterValue(value);
            return encValue.getDecodedValue();
        }
        return null;
    }

    /**
     * キーの一覧を取得します。
     * @return キーの一覧
     */
    public Enumeration getNames() {
        return list.getNames();
    }

    /**
     * リストから値を削除します。
     * @param name キー
     */
    public void remove(String name) {
        list.remove(name);
    }

    /**
     * 値を設定します。
     * @param name キー
     * @param value 値
     */
    public void set(String name, String value) {
        list.set(name, value);
    }

    /**
     * リストのサイズを取得します。
     * @return リストのサイズ
     */
    public int size() {
        return list.size();
    }

    /**
     * 値の一覧をエンコーディングを追加した、文字列にして返します。
     * @param mode
     * @return 値の一覧
     * @throws UnsupportedEncodingException 不正なエンコーディング
     */
    public String toString(int mode, String encoding) throws UnsupportedEncodingException {

        // Entries are joined with "; " in list order. STRICT writes name*=charset''escaped when
        // any byte of the value in encoding is not an ASCII letter or digit, e.g. a.txt in UTF-8
        // becomes filename*=utf-8''a%2Etxt, and an unquoted name=value otherwise. LOOSE quotes the
        // value after MimeUtility.encodeText with B encoding, which leaves plain ASCII text as is.
        StringBuilder buf = new StringBuilder();
        String name, value;
        Enumeration e = list.getNames();
        while (e.hasMoreElements()) {
            name = (String) e.nextElement();
            value = list.get(name);
            if(buf.length() > 0){
                buf.append("; ");
            }
            switch (mode) {
            case STRICT:
                EncodedWordParameterValue encValue = new EncodedWordParameterValue(encoding, null, value);
                if(encValue.isEncoded()){
                    buf.append(name).append("*=");
                    buf.append(encValue.getParameterValue());
                } else {
                    buf.append(name).append("=");
                    buf.append(encValue.toString());
                }
                break;
            case LOOSE:
              buf.append(name).append("=");
              buf.append("\"").append(MimeUtility.encodeText(value, encoding, "B")).append("\"");
              break;
            default:
                throw new IllegalStateException("Illegal mode : " + mode);
            }
        }
        return buf.toString();
    }


    /**
     * JavaMailのParamater Listを取得する。
     * @return JavaMailのParamater List
     */
    public javax.mail.internet.ParameterList toJavaMailParameterList(){
        // Returns the wrapped list itself, so changes made through it show up in this object too.
        return list;
    }

    /**
     * JavaMailのParamater Listをセットする。
     * @param paramList JavaMailのParamater List
     */
    public void setJavaMailParameterList(javax.mail.internet.ParameterList paramList){
        // Adds or overwrites each entry of paramList in this list; names already here but absent
        // from paramList are kept.
        String name;
        String value;
        Enumeration e = paramList.getNames();
        while(e.hasMoreElements()){
            name = (String) e.nextElement();
            value = paramList.get(name);
            set(name, value);
        }
    }

    /**
     * Content-Disposition, Content-Typeヘッダにおいてquoted-string中の非ASCII文字に対する
     * エンコード・デコードを担うクラスです。
     */
    private class EncodedWordParameterValue{

        private static final char QUOTE = '\'';
        private final String value;
        /**
         * Byte values copied unescaped by encode; setUpBitSet fills it with ASCII letters and
         * digits on each encode call.
         */
        private final BitSet notEnc = new BitSet(256);
        private String parameterValue;
        private String encodedValue;
        private String decodedValue;
        private boolean encoded;
        private String charset;
        private String langInfo;

        /**
         * Decoding constructor: splits charset'lang'text and percent-decodes the text into
         * decodedValue only when such a prefix was found.
         */
        EncodedWordParameterValue(String encodedValue) throws ParseException, UnsupportedEncodingException{
            this.value = encodedValue;
            this.parameterValue = this.value;
            parse();
            if(isEncoded()){
                decode();
            }
        }

        /**
         * Encoding constructor: percent-encodes value in charset and builds charset'lang'encoded
         * as parameterValue; toString still returns the original value.
         */
        EncodedWordParameterValue(String charset, String langInfo, String value) throws UnsupportedEncodingException{
            this.charset = charset;
            this.langInfo = langInfo;
            this.value = value;
            this.decodedValue = this.value;
            encode();
            setUpParameterValue();
        }

        public boolean isEncoded(){
            return this.encoded;
        }

        /**
         * A quote after position 0 marks the RFC 2231 form; a quote at position 0, or none at all,
         * leaves encoded false. A missing second quote makes substring fail, which becomes a
         * ParseException. Empty language or text parts stay null.
         */
        private void parse() throws ParseException{
            try{
                int begin = 0;
                int end = parameterValue.indexOf(QUOTE);
                if(end > 0){
                    encoded = true;
                    String tmp = null;
                    tmp = parameterValue.substring(begin, end);
                    if(tmp.length() > 0){
                        charset = tmp;
                    }
                    begin = end + 1;
                    end = parameterValue.indexOf(QUOTE, begin);
                    tmp = parameterValue.substring(begin, end);
                    if(tmp.length() > 0){
                        langInfo = tmp;
                    }
                    begin = end + 1;
                    tmp = parameterValue.substring(begin);
                    if(tmp.length() > 0){
                        encodedValue = tmp;
                    }
                } else {
                    encoded = false;
                }
                return;
            } catch (IndexOutOfBoundsException e){
                throw new ParseException(Messages.getString("ParameterList.mime.parameter.value.could.not.decode", parameterValue));
            }
        }

        /**
         * Each %XX becomes one char of that byte value and other chars pass through; the result is
         * turned back into bytes with ISO-8859-1 and decoded in charset, so utf-8''a%20b yields "a
         * b". A '%' without two following characters becomes a ParseException.
         */
        private void decode() throws ParseException, UnsupportedEncodingException{

            String enc;
            if(encodedValue == null){
                return;
            }
            StringBuilder buf = new StringBuilder(encodedValue.length());

            int length = encodedValue.length();
            int i = 0;
            try {
                for(i = 0; i < length; i++){
                    char c = encodedValue.charAt(i);
                    switch(c){
                    case '%':
                            enc = encodedValue.substring(i + 1, i + 3);
                            buf.append((char) Integer.parseInt(enc, 16));
                            i += 2;
                        break;
                    default:
                        buf.append(encodedValue.charAt(i));
                    }
                }
                decodedValue = new String(buf.toString().getBytes("ISO-8859-1"), charset);
            } catch (IndexOutOfBoundsException e) {
                throw new ParseException(Messages.getString("ParameterList.mime.parameter.value.could.not.decode", encodedValue));
            }
        }


        private void setUpBitSet(){
            int i;
            for (i = 'a'; i <= 'z'; i++) {
                notEnc.set(i);
            }
            for (i = 'A'; i <= 'Z'; i++) {
                notEnc.set(i);
            }
            for (i = '0'; i <= '9'; i++) {
                notEnc.set(i);
            }
        }

        /**
         * Works on the bytes of the value in charset, treated as 0 to 255. Letters and digits are
         * copied, and any other byte becomes '%' plus its uppercase hex and sets encoded. An empty
         * value leaves encodedValue null.
         */
        private void encode() throws UnsupportedEncodingException{
            if(decodedValue == null){
                return;
            }


            int c;
            int length = decodedValue.length();
            setUpBitSet();

            StringBuilder buf = new StringBuilder(length);
            byte[] b = decodedValue.getBytes(charset);
            encoded = false;
            for(int i = 0; i < b.length; i++){
                // 符号なしのバイト値として扱う
                c = b[i] & 0xFF;
                if(notEnc.get(c)){
                    buf.append((char) c);
                } else {
                    switch (c) {
                        default:
                            encoded = true;
                            buf.append("%").append(Integer.toHexString(c).toUpperCase());
                    }
                }
            }
            if(buf.length() > 0){
                encodedValue = buf.toString();
            }
        }


        /**
         * Builds charset'lang'text with charset and language lowercased and any missing part
         * written as empty, so a null language gives forms like utf-8''a%2Etxt.
         */
        private void setUpParameterValue(){
            StringBuilder buf = new StringBuilder();
            if(charset != null){
                buf.append(charset.toLowerCase());
            } else {
                buf.append("");
            }

            buf.append(QUOTE);

            if(langInfo != null){
                buf.append(langInfo.toLowerCase());
            } else {
                buf.append("");
            }

            buf.append(QUOTE);

            if(encodedValue != null){
                buf.append(encodedValue);
            } else {
                buf.append("");
            }
            parameterValue = buf.toString();
        }

        public String getDecodedValue(){
            return decodedValue;
        }

        /**
         * エンコードされたパラメータの値を取得します。
         * @return エンコードされたパラメータの値
         */
        public String getParameterValue(){
            return parameterValue;
        }

        @Override
        public String toString() {
            return value;
        }

    }

}
