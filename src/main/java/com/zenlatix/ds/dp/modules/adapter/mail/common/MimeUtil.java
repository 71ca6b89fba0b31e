/*
 * Static helpers for MIME mail headers: they pull a file name out of a part's Content-Disposition
 * or Content-Type header, decode RFC 2231 percent-encoded and split parameter values and RFC 2047
 * encoded words, build a Content-Disposition header value, and choose a Content-Transfer-Encoding
 * for a data source. getFileName calls getParameter, which tokenizes the header and gathers
 * matching parameter pieces as Segment objects. concatSegments joins those pieces, calling
 * decodeRFC2231 on each run of encoded pieces with one shared ParameterEncoding. The joined name
 * then goes through decodeParameterSpciallyJapanese and decodeText. The class has no static
 * fields, so calls share no state.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataSource;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.HeaderTokenizer;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

/**
 * MIMEユーティリティクラスです。
 */
public class MimeUtil {

    /**
     * The constructor is private so the class is used only through its static methods.
     */
    private MimeUtil(){}

    /**
     * get file name from content-disposition header
     * @param contentDisposition Content-Disposition value
     * @param encode character encode
     * @return filename
     * @throws ParseException
     * @throws UnsupportedEncodingException
     */
    public static String getFileNameFromContentDisposition(
            String contentDisposition, String encode) throws ParseException,
            UnsupportedEncodingException{
        // A missing header yields null rather than an exception; parsing and the filename lookup
        // are otherwise left to ContentDisposition with the given encoding.
        if(contentDisposition == null){
            return null;
        }
        ContentDisposition cd =  new ContentDisposition(contentDisposition, encode);
        return cd.getParameter("filename");
    }


    /**
     * Content-Dispositionヘッダ、もしくはContent-Typeヘッダから走査し、ファイル名を取得します。
     * @param part Partを取得
     * @return ファイル名
     */
    public static String getFileName(Part part) throws Exception{
        String filename = null;
        // Only the first value of each header is examined; the Content-Disposition filename
        // parameter wins, and the Content-Type name parameter is consulted only when that is
        // absent or empty.
        String[] values = part.getHeader("Content-Disposition");
        if(values != null && values.length >= 1){
            filename = getParameter(values[0], "filename");
        }
        if(filename == null || filename.isEmpty()){
            values = part.getHeader("Content-Type");
            if(values != null && values.length >= 1){
                filename = getParameter(values[0], "name");
            }
        }

        // An empty result from both headers, including the empty string getParameter returns when
        // nothing matches, is reported as null.
        if(filename == null || filename.isEmpty()){
            return null;
        }
        return decodeParameterSpciallyJapanese(filename);
    }


    /**
     * Scans a header value for the parameter called name. Tokens are skipped up to each ';', so
     * the leading disposition or media type is ignored, and each attr=value pair after it must be
     * atoms or quoted strings. An attribute equal to name, ignoring case, is returned at once;
     * name*, name*N and name*N* attributes are RFC 2231 pieces, collected in header order and
     * joined by concatSegments. Example: filename*0*=utf-8''a%20b; filename*1=.txt gives an
     * ENCODED then an UNENCODED segment and yields "a b.txt".
     */
    private static String getParameter(String headerValue, String name) throws Exception{
        // MIME delimiters are used and comments are skipped, so parenthesised comments inside the
        // header never show up as tokens.
        HeaderTokenizer hdrTok = new HeaderTokenizer(headerValue,
                HeaderTokenizer.MIME, true);
        String value = null;
        List<Segment> values = new ArrayList<>();
        while (true) {
            HeaderTokenizer.Token tk = hdrTok.next();
            if (tk.getType() == HeaderTokenizer.Token.EOF) {
                break;
            }
            if (tk.getType() != ';') {
                continue;
            }
            /*
             * Now parse "attr" "=" value We use a simple state machine for this
             * parse. IMPORTANT : Not clear if the attr should be tokenized as a
             * MIME value or Internet atom ? Treat as MIME value for now.
             */
            tk = hdrTok.next();
            checkType(tk);
            String n = tk.getValue();

            tk = hdrTok.next();
            if (tk.getType() != '=') {
                throw new ParseException("Illegal token : " + tk.getValue());
            }

            tk = hdrTok.next();
            checkType(tk);
            String v = tk.getValue();

            if(n.equalsIgnoreCase(name)){
                // 名前が完全に一致した場合は、こちらを優先採用する。
                value = v;
                break;
            }
            // nameIndex is the position just past the name, where an RFC 2231 form has '*'. For
            // filename*0* (length 11) index is 10 and holds '*', so the piece is ENCODED; 8
            // differs from 10, so scanning goes on for more pieces.
            int nameIndex = name.length();
            if(n.startsWith(name) && n.charAt(nameIndex) == '*'){
                int index = n.length() - 1;
                if(n.charAt(index) == '*'){
                    // 拡張指定
                    values.add(new Segment(v, Segment.Type.ENCODED));
                } else {
                    // エンコードなし
                    values.add(new Segment(v, Segment.Type.UNENCODED));
                }
                // When the last '*' sits right after the name (filename*, length 9, index 8), the
                // value is a single unsplit extended parameter and nothing further is read.
                if(nameIndex != index){
                    // 連番付きの分割指定
                    continue;
                }
                // 分割なしの拡張指定。これ以降の走査は省略する。
                break;
            }
        }
        // An exact plain match takes precedence over any RFC 2231 pieces gathered before it.
        if(value != null){
            return value;
        }
        return concatSegments(values);
    }


    /**
     * Consecutive ENCODED pieces are joined before decoding so a multibyte character split across
     * pieces decodes whole; each UNENCODED piece first flushes the pending encoded run. The one
     * ParameterEncoding is shared by all runs, so the charset from the first piece's prefix also
     * applies to later pieces without a charset'lang' prefix. An empty list gives the empty
     * string.
     */
    private static String concatSegments(List<Segment> values) throws ParseException, UnsupportedEncodingException{
        StringBuilder unencodedSb = new StringBuilder();
        StringBuilder encodedSb = new StringBuilder();
        ParameterEncoding e = new ParameterEncoding();
        for(Segment value : values){
            switch(value.getType()){
            case ENCODED:
                encodedSb.append(value.getVaue());
                break;
            case UNENCODED:
                if(encodedSb.length() > 0){
                    unencodedSb.append(decodeRFC2231(encodedSb.toString(), e));
                    encodedSb.setLength(0);
                }
                unencodedSb.append(value.getVaue());
                break;
            default:
                throw new IllegalArgumentException("Invalid Type:" + value.getType());
            }
        }
        if(encodedSb.length() > 0){
            unencodedSb.append(decodeRFC2231(encodedSb.toString(), e));
        }
        return unencodedSb.toString();
    }

    /**
     * When no char is above 255 the string is taken to hold raw bytes carried one per char; they
     * are rebuilt with ISO-8859-1 and decoded with the JDK's JISAutoDetect charset. A string that
     * already has a char above 255 is left as is. Either way decodeText then handles ISO-2022-JP
     * escapes and RFC 2047 encoded words.
     */
    private static String decodeParameterSpciallyJapanese(String filename)
            throws Exception {

        // 文字列をISO-2022-JPで作成された疑いがある場合は、デコードする
        boolean isMultiByte = false;
        char[] chars = filename.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] > 255) {
                // 全角文字列
                isMultiByte = true;
                break;
            }
        }
        if (!isMultiByte) {
            // ISO-8859-1で一度バイト列に戻し、JISAutoDetectで文字列にデコードする
            filename = new String(filename.getBytes("ISO-8859-1"),
                    "JISAutoDetect");
        }
        return decodeText(filename);
    }


    /**
     * Both sides of attr=value must be an atom or a quoted string; any other token, including EOF
     * from a truncated header, becomes a ParseException.
     */
    private static void checkType(HeaderTokenizer.Token t) throws ParseException{
        int type = t.getType();
        if(type != HeaderTokenizer.Token.ATOM && type != HeaderTokenizer.Token.QUOTEDSTRING){
            throw new ParseException("Illegal token : " + t.getValue());
        }
    }

    /**
     * One RFC 2231 piece of a parameter value, tagged ENCODED when its attribute name ends in '*'
     * and so holds percent escapes.
     */
    private static class Segment{
        private enum Type{
            UNENCODED, ENCODED
        }
        private final String value;
        private final Type type;
        public Segment(String value, Type type){
            this.value = value;
            this.type = type;
        }

        public String getVaue(){
            return value;
        }

        public Type getType(){
            return type;
        }
    }


    /**
     * A quote after position 0 means the value starts with charset'lang', which sets e.encoding
     * and e.lang for this and later calls sharing e. Each %XX becomes the char of that byte value
     * (0 to 255) and other chars pass through; the chars are turned back into bytes with
     * ISO-8859-1 and decoded in e.encoding, so utf-8''a%20b gives "a b". A '%' near the end
     * without two following characters is reported as ParseException.
     */
    private static String decodeRFC2231(String source, ParameterEncoding e)
            throws ParseException, UnsupportedEncodingException {
        StringBuffer result = new StringBuffer();

        int pos0 = 0;
        int pos = source.indexOf('\'');
        if (pos > 0) {
            e.encoding = source.substring(0, pos);
            pos0 = ++pos;
            pos = source.indexOf('\'', pos);
            e.lang = source.substring(pos0, pos);
            pos0 = ++pos;
        }

        try {
            for (int i = pos0; i < source.length(); i++) {
                pos = source.charAt(i);
                if (pos == '%') {
                    String enc = source.substring(i + 1, i + 3);
                    result.append((char) Integer.parseInt(enc, 16));
                    i += 2;
                    continue;
                }
                result.append(source.charAt(i));
            }
            return new String(new String(result).getBytes("ISO-8859-1"),
                    e.encoding);
        } catch (IndexOutOfBoundsException ex) {
            throw new ParseException(source + " :: this string were not decoded.");
        }
    }

    /**
     * Charset and language carried across the pieces of one parameter; us-ascii applies when no
     * piece names a charset.
     */
    private static class ParameterEncoding {
        String encoding = "us-ascii";
        String lang = "";
    }

    /**
     * <dl>
     * <dt>Content-Dispositionヘッダのfilename属性の値を決める</dt>
     *   <dd>encodeModeでエンコードモードを指定する。エンコードモードの詳細は
     * {@link ContentDisposition#toString(int, String)}を参照のこと。</dd>
     * </dl>
     * @param disposition Content-Dispositionヘッダのdisposition属性の値
     * @param fileName ファイル名
     * @param encode 使用するエンコード
     * @param encodeMode エンコードモード
     * @return Content-Dispositionヘッダ
     * @throws ParseException
     * @throws UnsupportedEncodingException
     */
    public static String getContentDisposition(String disposition, String fileName, String encode, int encodeMode) throws ParseException, UnsupportedEncodingException{
        // A null disposition is rejected up front; the file name is the only parameter set, and
        // how it is encoded is decided by ContentDisposition.toString from encodeMode and encode.
        if(disposition == null){
            throw new IllegalArgumentException("disposition can not be null.");
        }
        ParameterList pl = new ParameterList();
        pl.set("filename", fileName);
        ContentDisposition cd = new ContentDisposition(disposition, pl);
        return cd.toString(encodeMode, encode);
    }

    /**
     * データソースのContent-Transfer-Encodingを取得します。
     * <dl>
     * <dt>text/* の場合</dt>
     *  <dd>JavaMailのMimeUtility.getEncoding(source)が7bitの場合、またはcharsetがISO-2022-JPの場合は7bit、
     *  それ以外は8bit</dd>
     * <dt>text/* 以外の場合</dt>
     *  <dd>JavaMailのMimeUtility.getEncoding(source)の結果</dd>
     * </dl>
     * 
     * @param source 取得対象のDataSource
     * @return Content-Transfer-Encoding
     */
    public static String getContentTransferEncoding(DataSource source) throws Exception {

        // Content-Transfer-Encodingの取得
        String encoding = MimeUtility.getEncoding(source);

        // Content-Typeの取得
        ContentType contentType = new ContentType(source.getContentType());

        // For text the result is 7bit when JavaMail already chose 7bit or the charset is
        // ISO-2022-JP, and 8bit for every other charset, so text is never given quoted-printable
        // or base64 here; other types keep JavaMail's choice.
        if (contentType.match("text/*")) {
            // text/* の場合

            // MIMEUtilでエンコードしたときのCTEと添付ファイルテキストのCTEは等しいはず・・・
            if ("7bit".equals(encoding)) {
                return "7bit";
            }

            // 文字セットの取得
            String verifyCharset = contentType.getParameter("charset");

            // ISO-2022-JPなら7bitで送信
            if ("ISO-2022-JP".equalsIgnoreCase(verifyCharset)) {
                return "7bit";
            }
            // それ以外のcharsetは8bit送信
            return "8bit";
        } else {
            // text/* 以外の場合は取得したエンコーディングをそのまま返す
            return encoding;
        }
    }

    /**
     * Decodes RFC 2047 encoded words in header text; null gives null. Each
     * =?charset?encoding?text?= is found by locating the '?' that ends the charset, the '?' that
     * ends the encoding letter and the closing ?=, then decoded with MimeUtility.decodeWord; an
     * incomplete word ends the scan and the rest is copied unchanged.
     */
    public static String decodeText(String text) throws Exception {
        if (text == null) {
            return null;
        }

        // ESC (27) marks ISO-2022-JP escape sequences, which may start at index 0.
        if (text.indexOf(27) >= 0) {
            // ISO-2022-JP文字列の場合、そのままデコード
            return new String(text.getBytes("ISO-8859-1"), "ISO-2022-JP");
        }

        int start;
        int end = 0;

        StringBuffer buf = new StringBuffer();
        while (true) {
            start = text.indexOf("=?", end);
            if (start == -1) {
                buf.append(text.substring(end));
                break;
            }

            // =? の前がホワイトスペースのみならスキップ
            if (start > end) {
                String s = text.substring(end, start);
                // Text between words that is only linear whitespace is dropped, so "=?a?B?x?=
                // =?a?B?y?=" joins with no space; because end starts at 0, whitespace before the
                // first word is dropped too.
                if (indexOfNonLWSP(s, 0, false) > -1) {
                    buf.append(s);
                }
            }

            end = text.indexOf('?', start + 2);
            if (end == -1) {
                buf.append(text.substring(start));
                break;
            }

            end = text.indexOf('?', end + 1);
            if (end == -1) {
                buf.append(text.substring(start));
                break;
            }

            end = text.indexOf("?=", end + 1);
            if (end == -1) {
                buf.append(text.substring(start));
                break;
            }
            end += 2;

            String s = text.substring(start, end);

            try {
                // A word in an unsupported charset is kept in its encoded form, while a
                // ParseException from a malformed word still propagates.
                s = MimeUtility.decodeWord(s);
            } catch (UnsupportedEncodingException uex) { //NOPMD
                // デコードできない場合はそのまま出力する
            }

            buf.append(s);
        }

        String decodedRmm = new String(buf);

        // The joined text can still contain ESC after decoding, so the ISO-2022-JP check is
        // repeated on the result.
        if (decodedRmm.indexOf(27) >= 0) {
            // ISO-2022-JP文字列の場合、そのままデコード
            return new String(decodedRmm.getBytes("ISO-8859-1"), "ISO-2022-JP");
        } else {
            return decodedRmm;
        }
    }

    /**
     * Find first non-linear-whitespace character in text.
     * If decrease is true, we look for last non-LWSP.
     */
    public static int indexOfNonLWSP(String text, int start, boolean decrease) {
        // Steps by +1, or -1 when decrease is set, from start and returns the first index holding
        // a char other than CR, LF, space or tab, or -1 when there is none or start is out of
        // range.
        int inc = 1;
        if (decrease) {     // for getting last LWSP in string
            inc = -1;
        }
        for (int i = start; i >= 0 && i < text.length(); i += inc) {
            char c = text.charAt(i);
            if (!isLWSP(c)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Return true if c is linear whitespace.
     */
    public static boolean isLWSP(char c) {
        return c == '\r' || c == '\n' || c == ' ' || c == '\t';
    }
}
