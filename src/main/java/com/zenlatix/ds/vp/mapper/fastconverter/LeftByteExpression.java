/*
 * Cuts a string from the left to at most a given number of bytes in a named charset, either by raw
 * bytes or by whole code points, and records input and output. Null-ness follows the wrapped
 * expression. An unknown charset name becomes an IllegalArgumentException.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.io.UnsupportedEncodingException;

/**
 * バイト長で左から文字列を切り取る数式
 */

public final class LeftByteExpression extends StringResultExpression {
    private final IExpression value;
    private final int length;
    private final String charSet;
    /**
     * Parsed with Boolean.valueOf, so only "true", in any case, selects code-point cutting; any
     * other text selects raw byte cutting.
     */
    private final boolean byChar;

    public LeftByteExpression(Context context, String[] opts) {
        super(context);
        this.value = Parser.parseExpression(context, opts[0]);
        this.length = Integer.parseInt(opts[1]);
        this.charSet = opts[2];
        this.byChar = Boolean.valueOf(opts[3]);
    }
    
    @Override
    public boolean isNull() {
        boolean isNull = this.value.isNull();
        if (isNull) {
            log(new Object[] { null }, null);
        }
        return isNull;
    }
    
    @Override
    protected ExpressionIO<String, String> getExpressionIO() {
        String original = this.value.getStringValue();
        SingleInputIOBuilder<String, String> builder = SingleInputIOBuilder.everything(String.class, String.class).input(original);
        try {
            byte[] originalBytes = original.getBytes(charSet);
            // A string already within the limit is returned as it is.
            if(originalBytes.length <= this.length) {
                builder.output(original);
            } else {
                byte[] results = null;
                if (byChar) {
                    byte[] buffer = new byte[this.length];
                    int position = 0;
                    char[] ch = original.toCharArray();
                    for(int i = 0;i<ch.length;i++){
                        int codePoint;
                        // A high surrogate followed by a low one forms a single code point above
                        // U+FFFF, which differs from the char value, so i also skips the low half.
                        // An unpaired high surrogate stays a code point of its own.
                        if (Character.isHighSurrogate(ch[i])) {
                            int cp = Character.codePointAt(ch, i);
                            if (ch[i] != cp) {
                                i++;
                            }
                            codePoint = cp;
                        } else {
                            codePoint = ch[i];
                        }
                        // Each code point is encoded on its own, so a character that would pass
                        // the limit is dropped whole. For example, with limit 4 in UTF-8, "aあい"
                        // (1+3+3 bytes) yields "aあ".
                        byte[] cbs = new StringBuilder().appendCodePoint(codePoint).toString().getBytes(charSet);
                        if ((position + cbs.length) > this.length) {
                            results = new byte[position];
                            System.arraycopy(buffer, 0, results, 0, position);
                            break;
                        } else {
                            System.arraycopy(cbs, 0, buffer, position, cbs.length);
                            position = position + cbs.length;
                        }
                    }
                } else {
                    // Raw mode copies exactly length bytes, which can split a multi-byte
                    // character. Decoding then puts the charset's replacement in place of the
                    // broken tail.
                    results = new byte[this.length];
                    System.arraycopy(originalBytes, 0, results, 0, this.length);
                }
               builder.output(new String(results, charSet));
            }
            return builder.build();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(charSet + " is invalid encoding", e);
        }
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("LeftByteExpression.DisplayName");//$NON-NLS-1$
    }
}
