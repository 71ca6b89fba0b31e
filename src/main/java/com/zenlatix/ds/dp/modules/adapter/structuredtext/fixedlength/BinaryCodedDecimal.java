/*
 * Holds the sign layout and the nibble values that mark a positive or negative number, and leaves
 * decoding, encoding, sign testing and precision lookup to subclasses for binary coded decimal
 * data. SignType is a closed set of five instances that are looked up by key or by localized name.
 * Static helpers split bytes into nibbles and render bits as text. They also turn a decimal string
 * into a zero-padded digit string with no sign, exactly precision characters long, which an
 * encoder can then pack into nibbles.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.fw.Assert;

import java.math.BigDecimal;

public abstract class BinaryCodedDecimal {
    /**
     * The constructor is private and only these five constants exist, which is why the predicates
     * below compare with ==. Each constant carries a fixed key and a localized display name, read
     * once when the class initializes.
     */
    public static class SignType {
        private final String key;

        private final String name;

        public final static SignType NONE = new SignType("none",
            FixedLengthI18N
                .getString(FixedLengthLocalKeys.PROP_VALUE_SIGN_TYPE_NONE));

        public final static SignType LEADING = new SignType("leading",
            FixedLengthI18N
                .getString(FixedLengthLocalKeys.PROP_VALUE_SIGN_TYPE_LEADING));

        public final static SignType LEADING_SEPARATE = new SignType(
            "leading.separate",
            FixedLengthI18N
                .getString(FixedLengthLocalKeys.PROP_VALUE_SIGN_TYPE_LEADING_SEPARATE));

        public final static SignType TRAILING = new SignType("trailing",
            FixedLengthI18N
                .getString(FixedLengthLocalKeys.PROP_VALUE_SIGN_TYPE_TRAILING));

        public final static SignType TRAILING_SEPARATE = new SignType(
            "trailing.separate",
            FixedLengthI18N
                .getString(FixedLengthLocalKeys.PROP_VALUE_SIGN_TYPE_TRAILING_SEPARATE));

        /** Private constructor. */
        private SignType(String key, String name) {
            this.key = key;
            this.name = name;
        }

        /** Returns name of this type. */
        @Override
        public String toString() {
            return name;
        }

        /** Returns type key. */
        public String getKey() {
            return key;
        }

        /** Returns true if this sign type is separated */
        public boolean isSeparated() {
            // NONE answers false to isSeparated, isLeading and isTrailing alike.
            return this == LEADING_SEPARATE || this == TRAILING_SEPARATE;
        }

        /** Returns true if this sign type is leading type. */
        public boolean isLeading() {
            return this == LEADING || this == LEADING_SEPARATE;
        }

        /** Returns true if this sign type is trailing type. */
        public boolean isTrailing() {
            return this == TRAILING || this == TRAILING_SEPARATE;
        }

        /**
         * Accepts either the fixed key or the localized name and tests them in the order NONE,
         * LEADING, LEADING_SEPARATE, TRAILING, TRAILING_SEPARATE, so the first match wins. For
         * example, "trailing.separate" fails the first four checks and returns TRAILING_SEPARATE.
         * Any other text, including a key in different case, raises IllegalArgumentException.
         */
        public static SignType getSignType(String val) {
            Assert.notNull(val, "val");
            if (isSignNone(val)) {
                return NONE;
            }
            if (isSignLeading(val)) {
                return LEADING;
            }
            if (isSignLeadingSeparate(val)) {
                return LEADING_SEPARATE;
            }
            if (isSignTrailing(val)) {
                return TRAILING;
            }
            if (isSignTrailingSeparate(val)) {
                return TRAILING_SEPARATE;
            }
            throw new IllegalArgumentException("Illeagal type: " + val);
        }

        /**
         * Matching is exact and case-sensitive through String.equals, and calling these helpers
         * with null throws NullPointerException.
         */
        public static boolean isSignNone(String val) {
            return (val.equals(NONE.getKey()) || val.equals(NONE.toString()));
        }

        public static boolean isSignLeading(String val) {
            return (val.equals(LEADING.getKey()) || val.equals(LEADING.toString()));
        }

        public static boolean isSignLeadingSeparate(String val) {
            return (val.equals(LEADING_SEPARATE.getKey()) || val
                .equals(LEADING_SEPARATE.toString()));
        }

        public static boolean isSignTrailing(String val) {
            return (val.equals(TRAILING.getKey()) || val.equals(TRAILING
                .toString()));
        }

        public static boolean isSignTrailingSeparate(String val) {
            return (val.equals(TRAILING_SEPARATE.getKey()) || val
                .equals(TRAILING_SEPARATE.toString()));
        }
    }

    /**
     * Nibble that marks a positive number, paired with minus. Both are checked to be 0 to 15 and
     * to differ only when the sign type is not NONE.
     */
    private final byte plus;

    private final byte minus;

    private final SignType type;

    /**
     * Renders length bits of b as '0' or '1', starting at bit position offset counted from the
     * most significant bit. For b = 0x35 (00110101), offset 4 and length 4, the masks are 0x08,
     * 0x04, 0x02 and 0x01, and the result is "0101". Positions past the eighth bit shift the mask
     * to 0 and come out as "0".
     */
    public static String toBinaryString(byte b, int offset, int length) {
        StringBuffer buf = new StringBuffer(length);
        for (int i = 0; i < length; i++) {
            buf.append(((b & (0x80 >>> (i + offset))) == 0) ? "0" : "1");
        }
        return buf.toString();
    }

    public static String toBinaryString(byte b) {
        return toBinaryString(b, 0, 8);
    }

    /**
     * NONE skips the nibble checks in the other constructor, so equal zero nibbles are accepted
     * here.
     */
    public BinaryCodedDecimal() {
        this(SignType.NONE, (byte) 0x0, (byte) 0x0);
    }

    public BinaryCodedDecimal(SignType type, byte plus, byte minus) {
        if (type == null) {
            throw new IllegalArgumentException("type is null");
        }
        if (type != SignType.NONE) {
            if (isNibble(plus) == false) {
                throw new IllegalArgumentException("plus is not nibble");
            }
            if (isNibble(minus) == false) {
                throw new IllegalArgumentException("minus is not nibble");
            }
            if (plus == minus) {
                throw new IllegalArgumentException("minus equals to plus");
            }
        }
        this.type = type;
        this.plus = plus;
        this.minus = minus;
    }

    /** Returns true if this BCD have leading sign. */
    public boolean isLeading() {
        return type.isLeading();
    }

    /** Returns true if this BCD have trailing sign. */
    public boolean isTrailing() {
        return type.isTrailing();
    }

    /** Returns true if this BCD have separated sign. */
    public boolean isSeparated() {
        return type.isSeparated();
    }

    /** Returns the sign type */
    public SignType getSignType() {
        return type;
    }

    /** Gets plus nibble. */
    public byte getPlusNibble() {
        return this.plus;
    }

    /** Gets minus nibble. */
    public byte getMinusNibble() {
        return this.minus;
    }

    /**
     * The byte is widened to int with sign extension before the shift, and the 0x0F mask discards
     * those extra bits, so 0xC5 yields 12 here and 5 from getLowerNibble.
     */
    public static byte getHigherNibble(byte b) {
        return (byte) ((b >>> 4) & 0x0000000F);
    }

    public static byte getLowerNibble(byte b) {
        return (byte) (b & 0x0000000F);
    }

    /**
     * Byte is signed, so this accepts exactly the values 0 to 15; a byte such as 0xF0 reads as -16
     * and fails.
     */
    public static boolean isNibble(byte b) {
        return (0 <= b && b <= 15);
    }

    /**
     * Converts the string which is corresponding to decimal number to the unscaled 
     * string. <br>
     * The unscaled string consists of only numerals ('0' ... '9').
     * @throws NumberFormatException
     */
    public static String unscaledValue(String val, int precision, int scale)
        throws NumberFormatException {

        if (val == null) {
            throw new IllegalArgumentException("val is null");
        }
        if (precision <= 0) {
            throw new IllegalArgumentException(
                "precision should be greater than 0");
        }
        if (scale < 0) {
            throw new IllegalArgumentException("scale should be greater than 0");
        }
        if (precision < scale) {
            throw new IllegalArgumentException(
                "scale is greater than precision");
        }

        // BigDecimal parsing throws NumberFormatException for text that is not a decimal number.
        BigDecimal bd = new BigDecimal(val);

        // More fractional digits than scale are rejected rather than rounded, so setScale below
        // only ever appends zeros and needs no rounding mode.
        if (scale < bd.scale()) {
            throw new NumberFormatException("scale exceeded");
        }

        // abs drops the sign, so callers must carry it separately. Example: "-12.3" with precision
        // 5 and scale 2 becomes 12.30, with unscaled value 1230.
        String unscaled = (bd.setScale(scale)).abs().unscaledValue().toString();
        if (unscaled.length() > precision) {
            throw new NumberFormatException("precision exceeded: expected:<"
                + precision + "> actual:< " + unscaled.length() + "> "
                + unscaled);
        }

        StringBuffer buf = new StringBuffer(precision);
        // Left-pads with zeros to exactly precision digits, so 1230 with precision 5 becomes
        // "01230". A value with more digits than precision has already thrown above.
        int length = precision - unscaled.length();
        for (int i = 0; i < length; i++) {
            buf.append("0");
        }
        buf.append(unscaled);

        return buf.toString();
    }

    /**
     * Decodes the binary coded decimal byte array to the <code>BigDecimal</code>.
     * 
     * @param data binary coded decimal byte array
     * @param scale scale of the field
     * @throws NumberFormatException
     */
    public abstract BigDecimal decode(byte[] data, int scale)
        throws NumberFormatException;

    /**
     * Encodes decimal string to binary coded decimal byte array.
     * @throws NumberFormatException
     */
    public abstract byte[] encode(String val, int precision, int scale)
        throws NumberFormatException;

    /**
     * Returns true if the binary coded decimal data is negative.
     * @throws NumberFormatException
     */
    public abstract boolean isNegative(byte[] data) throws NumberFormatException;

    /**
     * Gets precision.
     */
    public abstract int getPrecision(int length);
}
