/*
 * Pads and unpads fixed-length field values toward the right or the left. Justification itself
 * cannot be instantiated, and getDirection maps a name to one of the Direction constants RIGHT and
 * LEFT, whose string methods add or strip padding on one side. getPaddedBytes is shared by both
 * constants. It fits a value into a field measured in encoded bytes, truncates it to whole
 * characters, and then calls the constant's own getPaddedString to fill the remaining space.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.ByteUtil;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextLocalKeys;

import java.io.UnsupportedEncodingException;

/**
 *  Justification class represents care for right/left justification.
 */
public class Justification {

    /**
     * This method returns the instance of the <Direction> class
     * according to the specified justification's "display name".
     * @param dispName the "display name" representing the justification
     * @return the specified justification's instance, or
     * throws <code>IllegalArgumentException</code> if the display name is invalid
     * @throws IllegalArgumentException if the <code>dispName</code> is not valid
     */
    public static Direction getDirection(String dispName) {
        // Display names must match exactly, while the internal names "right" and "left" match in
        // any case. So both "RIGHT" and the localized right-justification label select RIGHT, and
        // RIGHT is checked before LEFT.
        Assert.notNull(dispName, "display name");
        if (dispName.equals(Direction.RIGHT.getDisplayName()) ||
            dispName.equalsIgnoreCase(Direction.RIGHT.toString())) {
            return Direction.RIGHT;
        } else if (dispName.equals(Direction.LEFT.getDisplayName()) ||
            dispName.equalsIgnoreCase(Direction.LEFT.toString())) {
            return Direction.LEFT;
        } else {
            throw new IllegalArgumentException("direction is not found: " + dispName);
        }
    }

    /**
     * Enum-like type whose constructor is private, so the instances are the constants declared
     * inside it. The anonymous subclasses RIGHT and LEFT supply the padding behavior for each
     * side.
     */
    public abstract static class Direction {

        private final String name;
        private final String dispName;

        public static final Direction RIGHT = new Direction("right",
                FixedLengthI18N.getString(FixedLengthLocalKeys.JUSTIFY_RIGHT)) {
            // Puts nPadding copies of paddingChar in front of str, and returns str unchanged when
            // nPadding is 0 or less. Example: "42" with "0" and 3 gives "00042".
            public String getPaddedString(String str, String paddingChar, int nPadding) {
                Assert.notNull(str, "str");
                Assert.notNull(paddingChar, "paddingChar");
                StringBuffer field = new StringBuffer();
                for (int i = 0; i < nPadding; i++) {
                    field.append(paddingChar);
                }
                field.append(str);
                return field.toString();
            }

            public String getUnpaddedString(String str, String paddingChar) {
                Assert.notNull(str, "str");
                Assert.notNull(paddingChar, "paddingChar");
                // An empty padding string returns str at once; without this check the loop below
                // would never advance pos.
                if(paddingChar.length() == 0) {
                    return str;
                }
                // Skips whole leading repeats of paddingChar, which may be several characters
                // long. Example: "00042" with "0" gives "42", while "000" gives the empty string
                // because pos reaches the end.
                int pos = 0;
                while (pos < str.length() && str.substring(pos).startsWith(paddingChar)) {
                    pos += paddingChar.length();
                }
                return (pos < str.length()) ? str.substring(pos) : ""; //$NON-NLS-1$
            }

        };

        public static final Direction LEFT = new Direction("left",
                FixedLengthI18N.getString(FixedLengthLocalKeys.JUSTIFY_LEFT)) {
            // Appends nPadding copies after str, so "ab" with " " and 2 gives "ab  ".
            public String getPaddedString(String str, String paddingChar, int nPadding) {
                Assert.notNull(str, "str");
                Assert.notNull(paddingChar, "paddingChar");
                StringBuffer field = new StringBuffer(str);
                for (int i = 0; i < nPadding; i++) {
                    field.append(paddingChar);
                }
                return field.toString();
            }

            public String getUnpaddedString(String str, String paddingChar) {
                Assert.notNull(str, "str");
                Assert.notNull(paddingChar, "padding character");
                if(paddingChar.length() == 0) {
                    return str;
                }
                // Walks back from the end over whole trailing repeats, and the pos >= length check
                // keeps the substring start from going negative. Example: "ab  " with " " gives
                // "ab".
                int pos = str.length();
                while (pos >= paddingChar.length() && str.substring(pos - paddingChar.length()).startsWith(paddingChar)) {
                    pos -= paddingChar.length();
                }
                return (pos > 0) ? str.substring(0, pos) : ""; //$NON-NLS-1$
            }
        };

        public abstract String getPaddedString(String str, String paddingChar, int nPadding);
        public abstract String getUnpaddedString(String str, String paddingChar);

        /**
         * fieldLength counts bytes in charsetName, not characters. The byte length of the padding
         * string must divide whatever space is left after the value.
         */
        public byte[] getPaddedBytes(String value, String paddingChar, int fieldLength,
                String charsetName) throws Exception {
            Assert.notNull(paddingChar, "padding character");
            Assert.notNull(charsetName, "charset name");
            if (value == null) {
                // A null value yields a field made only of padding characters; a field shorter
                // than one padding character, or not a whole multiple of it, cannot be filled.
                int paddingCharLen = ByteUtil.getBytes(paddingChar, charsetName).length;
                if (fieldLength < paddingCharLen || fieldLength % paddingCharLen != 0) {
                    throw new IllegalPaddingException(FixedLengthI18N.getString(FixedLengthLocalKeys.MSG_ILLEGAL_PADDING_EXCEPTION));
                } else {
                    // fieldLength divides evenly here, so the padding fills the field exactly.
                    int n = fieldLength / paddingCharLen;
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < n; i++) {
                        builder.append(paddingChar);
                    }
                    return ByteUtil.getBytes(builder.toString(), charsetName);
                }
            }
            // A value whose encoding already fills the field exactly is returned as is, with no
            // truncation or padding.
            try {
                byte[] strByte = ByteUtil.getBytes(value, charsetName);
                if (fieldLength == strByte.length) {
                    return strByte;
                }
                StringBuffer field = new StringBuffer();
                // Grows the kept prefix one char at a time while its encoding still fits, so an
                // over-long value is cut to at most fieldLength bytes at a character boundary.
                // Example in a single-byte charset: "abcdefg" with fieldLength 5 keeps "abcde" and
                // adds no padding.
                int wc = 1;
                while (wc <= value.length() && ByteUtil.getBytes(value.substring(0, wc), charsetName).length <= fieldLength) {
                    field.append(value.charAt(wc - 1));
                    wc++;
                }
                // Example: "abc" with fieldLength 5 and padding " " in a single-byte charset
                // leaves paddedLen 2, so 2 copies are added and RIGHT gives "  abc" while LEFT
                // gives "abc  ". With a 2-byte padding string, a leftover of 1 byte fails the
                // check below.
                int paddedLen = fieldLength - ByteUtil.getBytes(field.toString(), charsetName).length;
                int paddingCharLen = ByteUtil.getBytes(paddingChar, charsetName).length;
                if (paddedLen % paddingCharLen != 0) {
                    throw new IllegalPaddingException(FixedLengthI18N.getString(FixedLengthLocalKeys.MSG_ILLEGAL_PADDING_EXCEPTION));
                }
                return ByteUtil.getBytes(getPaddedString(field.toString(), paddingChar, paddedLen / paddingCharLen), charsetName);
            } catch (UnsupportedEncodingException e) {
                throw new UnsupportedEncodingException(
                                                       StructuredTextI18N
                                                                      .getString(StructuredTextLocalKeys.MSG_UNSUPPORTED_ENCODING_EXCEPTION));
            }
        }

        /**
         * Returns the internal name, which getDirection also accepts in any case.
         */
        public String toString() {
            return this.name;
        }
        public String getDisplayName() {
            return this.dispName;
        }
        private Direction (String name, String dispName) {
            Assert.notNull(name, "name");
            Assert.notNull(dispName, "display name");
            this.name = name;
            this.dispName = dispName;
        }
    }

    private Justification() {
        // Prevents to create instances.
    }
}
