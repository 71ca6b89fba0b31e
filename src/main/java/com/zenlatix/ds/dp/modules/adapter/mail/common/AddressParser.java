/*
 * Converts between delimited address strings and javax.mail Address arrays. Parsing walks the
 * input once, splits on semicolons or commas outside double quotes, and passes each piece to
 * InternetAddress, dropping pieces that fail to parse. Formatting joins addresses with a comma and
 * space, either as bare addresses or as a personal name followed by the address in angle brackets.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

import com.zenlatix.ds.common.fw.lang.ImpossibleException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class AddressParser {

	private static final char[] ESCAPES = { '"' };

	private static final char[] DELIMS = { ';', ',' };

	private AddressParser() {
		super();
	}

	private static boolean isDelimiterChar(char c) {
		for (int i = 0; i < DELIMS.length; i++) {
			if (DELIMS[i] == c) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEscapeChar(char c) {
		for (int i = 0; i < ESCAPES.length; i++) {
			if (ESCAPES[i] == c) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the text holds a delimiter; toString then keeps the library's own rendering, which
	 * can quote the personal name, instead of rebuilding it unquoted.
	 */
	private static boolean needEscape(String address) {
		for (int i = 0, max = address.length(); i < max; i++) {
			char c = address.charAt(i);
			if (isDelimiterChar(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The charset-free path names no encoding, so the checked encoding exception is rewrapped
	 * unchecked.
	 */
	public static Address[] toAddressArray(String addresses) {
		try {
			return toAddressArray(addresses, null);
		} catch (UnsupportedEncodingException uee) {
			throw new ImpossibleException(uee);
		}
	}

	public static Address[] toAddressArray(String addresses, String charset)
			throws UnsupportedEncodingException {
		if (addresses == null) {
			return new Address[0];
		}

		List<Address> list = new ArrayList<Address>();

		boolean inQuote = false;
		StringBuilder builder = new StringBuilder();
		// Quote characters toggle inQuote and are kept. A delimiter ends a piece only outside
		// quotes. Example: "Doe, J" <j@x>;k@y gives two pieces, and the comma stays in the first.
		for (int i = 0, max = addresses.length(); i < max; i++) {
			char c = addresses.charAt(i);
			if (isEscapeChar(c)) {
				inQuote = !inQuote;
				builder.append(c);
			} else {
				if (!inQuote && isDelimiterChar(c)) {
					addAddressToList(builder, list, charset);
				} else {
					builder.append(c);
				}
			}
		}
		// Flushes the last piece, which has no trailing delimiter. After a trailing ';' the
		// builder is empty and nothing is added.
		addAddressToList(builder, list, charset);

		return list.toArray(new Address[0]);
	}

	private static void addAddressToList(StringBuilder builder,
			List<Address> list, String charset)
			throws UnsupportedEncodingException {
		if (builder.length() > 0) {
			String address = builder.toString();
			try {
				// Parses once to split the address from the personal name, then rebuilds so the
				// name is encoded with the given charset, or the default when it is null.
				InternetAddress ia = new InternetAddress(address);
				String addr = ia.getAddress();
				String personal = ia.getPersonal();
				if (charset == null) {
					list.add(new InternetAddress(addr, personal));
				} else {
					list.add(new InternetAddress(addr, personal, charset));
				}
			} catch (AddressException ignore) {
			}

			// Resets for the next piece, even when this one was dropped as unparsable.
			builder.delete(0, builder.length());
		}
	}

	public static String toString(Address[] addresses) {
		return toString(addresses, false);
	}

	/**
	 * Returns null for a null array and an empty string for an empty one.
	 */
	public static String toString(Address[] addresses, boolean emailAddressOnly) {
		if (addresses == null) {
			return null;

		}
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < addresses.length; i++) {

			if (i > 0) {
				buf.append(", ");
			}

			if (addresses[i] instanceof javax.mail.internet.InternetAddress) {

				javax.mail.internet.InternetAddress addr = (javax.mail.internet.InternetAddress) addresses[i];

				if (emailAddressOnly) {
					String email = addr.getAddress();
					buf.append(email);
				} else {
					String unicodeAddr = addr.toUnicodeString();
					if (needEscape(unicodeAddr)) {
						buf.append(unicodeAddr);
						continue;
					}

					String personal = addr.getPersonal();
					String email = addr.getAddress();
					if (personal == null || personal.equals("")) {
						buf.append(email);
					} else {
						buf.append(personal);
						buf.append(" <").append(email).append(">");
					}
				}
			} else {
				// Address types other than InternetAddress fall back to their own toString.
				buf.append(addresses[i].toString());
			}

		}
		return buf.toString();
	}

}
