/*
 * Truncates the argument's string so its encoding in charSet fits within length bytes, either by
 * whole code points or by cutting the raw byte array, as args[3] selects.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.io.UnsupportedEncodingException;

/**
 * Cuts a string down to a number of bytes in the given charset.
 * When cutting by character, no character is split.
 */
public final class LeftByteExpression extends StringResultExpression {
    private final IExpression value;
    private final int length;
    private final String charSet;
    private final boolean byChar;

    public LeftByteExpression(Context context, String[] args) {
        this.value = Parser.parseExpression(context, args[0]);
        this.length = Integer.parseInt(args[1]);
        this.charSet = args[2];
        // Boolean.valueOf gives true only for "true" in any letter case; any other text selects
        // raw-byte cutting.
        this.byChar = Boolean.valueOf(args[3]);
    }

    public boolean isNull() {
        return value.isNull();
    }

    public String getStringValue() {
        String original = value.getStringValue();
        try {
            final byte[] bytes = original.getBytes(charSet);
            // A value whose encoding already fits is returned as is, without re-decoding.
            if (bytes.length <= length) {
                return original;
            }

            byte[] results = null;

            if (byChar) {
                byte[] buffer = new byte[length];
                int pos = 0;
                // Encodes one code point at a time; a surrogate pair is kept together as one
                // character here.
                for (int c : original.codePoints().toArray()) {
                    final byte[] cbs =
                            new String(Character.toChars(c)).getBytes(charSet);
                    // The first character that does not fit ends the loop, and later shorter
                    // characters are not tried. In UTF-8 with length 3, "aあb" keeps "a": 'a' uses
                    // 1 byte and 'あ' would bring the total to 4.
                    if (pos + cbs.length > length) {
                        results = new byte[pos];
                        System.arraycopy(buffer, 0, results, 0, pos);
                        break;
                    }
                    System.arraycopy(cbs, 0, buffer, pos, cbs.length);
                    pos += cbs.length;
                }
            } else {
                // Raw cutting keeps exactly length bytes and may split a multibyte character;
                // String decoding then replaces the partial bytes, so "aあ" cut to 2 UTF-8 bytes
                // becomes "a" plus a replacement character.
                results = new byte[length];
                System.arraycopy(bytes, 0, results, 0, length);
            }

            return new String(results, charSet);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name surfaces as IllegalArgumentException with the name in the
            // message.
            throw new IllegalArgumentException(charSet + " is invalid encoding", e);
        }
    }
}
