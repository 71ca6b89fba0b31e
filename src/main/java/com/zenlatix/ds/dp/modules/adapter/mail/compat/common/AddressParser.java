/*
 * Splits a string of mail addresses on ';' or ',' into InternetAddress objects, and joins an
 * address array back into one display string. toAddressArray walks the input once and tracks
 * whether it is inside double quotes, so a delimiter inside a quoted display name doesn't split
 * it. Each segment is parsed, then rebuilt from its address and personal name so the name is
 * encoded with the requested charset. Segments that fail to parse are logged and dropped instead
 * of failing the whole call.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.lang.ImpossibleException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class AddressParser {

    /**
     * Characters that toggle quoted mode; delimiters between a pair of them are kept as text.
     */
    private static final char[] ESCAPES = { '"' };

    private static final char[] DELIMS = { ';', ',' };

    private AddressParser() {
    }

    private static boolean isDelimiterChar(final char c) {
        for (int i = 0; i < DELIMS.length; i++) {
            if (DELIMS[i] == c) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEscapeChar(final char c) {
        for (int i = 0; i < ESCAPES.length; i++) {
            if (ESCAPES[i] == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the text holds ';' or ','. toString uses it to see whether a bare "personal
     * <email>" rendering would be split again by toAddressArray.
     */
    private static boolean needEscape(final String address) {
        final int max = address.length();
        for (int i = 0; i < max; i++) {
            final char c = address.charAt(i);
            if (isDelimiterChar(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a null charset the two-argument InternetAddress constructor is used, and an
     * UnsupportedEncodingException is rethrown unchecked as ImpossibleException.
     */
    public static Address[] toAddressArray(final String addresses,
            final LoggingContext log) {
        try {
            return toAddressArray(addresses, null, log);
        } catch (final UnsupportedEncodingException uee) {
            throw new ImpossibleException(uee);
        }
    }

    public static Address[] toAddressArray(final String addresses,
            final String charset, final LoggingContext log)
            throws UnsupportedEncodingException {

        // Null input gives an empty array. An empty string does too, because the loop never runs.
        if (addresses == null) {
            return new Address[0];
        }

        final List list = new ArrayList();
        int index = 0;
        boolean inEscape = false;

        final int max = addresses.length();
        for (int i = 0; i < max; i++) {
            final char c = addresses.charAt(i);
            if (isEscapeChar(c)) {
                inEscape = !inEscape;
            } else if (!inEscape && isDelimiterChar(c) || i == max - 1) {
                String address = null;
                if (isDelimiterChar(c)) {
                    address = addresses.substring(index, i).trim();
                    index = i + 1;
                }

                // At the last character the segment runs to the end of the string, including that
                // character.
                if (i == max - 1 && !isDelimiterChar(c)) {
                    address = addresses.substring(index).trim();
                }

                // Blank segments, as from ";;" or a trailing ",", are skipped.
                if (address.length() > 0) {
                    try {
                        final InternetAddress ia = new InternetAddress(address);
                        final String addr = ia.getAddress();
                        final String personal = ia.getPersonal();
                        // Re-creating the address encodes the personal name, with the given
                        // charset when one is set and with the library default otherwise. An
                        // unknown charset raises UnsupportedEncodingException out of this method.
                        if (charset == null) {
                            list.add(new InternetAddress(addr, personal));
                        } else {
                            list.add(new InternetAddress(addr, personal,
                                    charset));
                        }
                    } catch (final AddressException ae) {
                        log
                                .fwarn(Messages.getString("AddressParser.address.illegal",
                                        address));
                        log
                                .fwarn(Messages.getString("AddressParser.action.ignored"));
                    }
                }
            }
        }

        return (Address[]) list.toArray(new Address[0]);
    }

    /**
     * Null in gives null out. Entries are joined with ", ".
     */
    public static String toString(final Address[] addresses) {
        if (addresses == null) {
            return null;
        }
        final StringBuilder buf = new StringBuilder();
        for (int i = 0; i < addresses.length; i++) {
            if (i > 0) {
                buf.append(", ");
            }
            if (addresses[i] instanceof InternetAddress) {
                final InternetAddress addr = (InternetAddress) addresses[i];
                final String unicodeAddr = addr.toUnicodeString();
                // If the Unicode form holds a delimiter, as with a quoted name "Doe, J", it is
                // emitted as is so its quoting survives. Otherwise a plain "personal <email>" or a
                // bare email is built.
                if (needEscape(unicodeAddr)) {
                    buf.append(unicodeAddr);
                } else {
                    final String personal = addr.getPersonal();
                    final String email = addr.getAddress();
                    if (personal == null || personal.equals("")) {
                        buf.append(email);
                    } else {
                        buf.append(personal);
                        buf.append(" <").append(email).append(">");
                    }
                }
            } else {
                buf.append(addresses[i].toString());
            }
        }
        return buf.toString();
    }

}
