/*
 * Converts between address-list strings and JavaMail Address arrays through static methods only,
 * since the constructor is private. Parsing splits on semicolons or commas that are not inside
 * double quotes. Each piece is parsed by InternetAddress and rebuilt from its address and personal
 * name, optionally encoding the name with a charset. Formatting joins addresses with ", " and
 * writes them as personal <email> unless the Unicode form holds a delimiter.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.lang.ImpossibleException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/** Parse and generate mail addresses
  */
public class AddressParser {

	/**
	 * Quote characters toggle the in-quote state in toAddressArray, and delimiters inside quotes
	 * do not split, so a name like "Doe, J" stays whole.
	 */
	private static final char[] ESCAPES = {'"'};
	
	private static final char[] DELIMS = {';', ','};
	
	private LoggingContext log;
	
	private AddressParser() {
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
	 * True when the text contains a list delimiter; toString then keeps the library's Unicode
	 * form, which quotes the personal name, instead of writing the name bare.
	 */
	private static boolean needEscape(String address) {
		int max = address.length();
		for (int i = 0; i < max; i++) {
			char c = address.charAt(i);
			if (isDelimiterChar(c)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Charset-free form; the checked encoding exception from the two-argument InternetAddress
	 * constructor is rewrapped as ImpossibleException.
	 */
	public static Address[] toAddressArray(String addresses) {
		try {
			return toAddressArray(addresses, null);
		} catch (UnsupportedEncodingException uee) {
			throw new ImpossibleException(uee);
		}
	}
	
	public static Address[] toAddressArray(String addresses, String charset) throws UnsupportedEncodingException {
		if (addresses == null) {
			return new Address[0];
		}
		
		List list = new ArrayList();
		
		int index = 0;
		boolean inEscape = false;
		int max = addresses.length();
		for (int i = 0; i < max; i++) {
			char c = addresses.charAt(i);
			if (isEscapeChar(c)) {
				inEscape = !inEscape;
				continue;
			}
			// A piece ends at an unquoted delimiter or at the final character; at the final
			// character the rest of the string from index is taken.
			if (!inEscape && isDelimiterChar(c) || i == max - 1) {
				String address = null;
				if (isDelimiterChar(c)) {
					address = addresses.substring(index, i).trim();
					index = i + 1;
				}
				if (i == max - 1) {
					address = addresses.substring(index).trim();
				}
				// Empty pieces from doubled delimiters are skipped, and pieces InternetAddress
				// rejects are dropped silently, so the result may be shorter than the number of
				// pieces.
				if (address.length() > 0) {
					try {
						InternetAddress ia = new InternetAddress(address);
						String addr = ia.getAddress();
						String personal = ia.getPersonal();
						if (charset == null) {
							list.add(new InternetAddress(addr, personal));
						} else {
							list.add(new InternetAddress(addr, personal, charset));
						}
					} catch (AddressException ae) {
						// invalid addresses are skipped
					}
				}
			}
		}
		return (Address[])list.toArray(new Address[0]);		
	}
	
	/**
	 * Null input gives null and an empty array gives an empty string; entries that are not
	 * InternetAddress use their own toString.
	 */
	public static String toString(Address[] addresses) {
		if (addresses == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < addresses.length; i++) {
			if (i > 0) {
				buf.append(", ");
			}
			if (addresses[i] instanceof InternetAddress) {
				InternetAddress addr = (InternetAddress)addresses[i];
				String unicodeAddr = addr.toUnicodeString();
				if (needEscape(unicodeAddr)) {
					buf.append(unicodeAddr);
				} else {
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
				buf.append(addresses[i].toString());
			}
		}
		return buf.toString();
	}
	
}
