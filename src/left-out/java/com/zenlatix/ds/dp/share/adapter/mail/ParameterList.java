/*
 * Wraps a JavaMail parameter list so that MIME header parameters can be read and written in a
 * chosen charset. A read in get tries the plain name first: it decodes encoded words, or else
 * re-reads the raw chars in the configured charset. If the plain name is absent, get falls back to
 * the name with a trailing asterisk, and the inner EncodedWordParameterValue splits that value
 * into charset, language and percent-escaped bytes and decodes it. A write in toString runs the
 * other way, turning each value into either a charset''escaped extended value or a quoted
 * B-encoded word, depending on the mode.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.dp.modules.adapter.mail.common.MimeUtil;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.Enumeration;

import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

public class ParameterList {
	
	/**
	 * Mode for toString that writes percent-escaped extended values only where a value needs
	 * escaping.
	 */
	public static final int STRICT = 1;
	/**
	 * Mode for toString that B-encodes every value, whatever its content.
	 */
	public static final int LOOSE = 2;
	
	private javax.mail.internet.ParameterList list;
	/**
	 * Charset used by get to re-read plain values; only the two-argument constructor sets it.
	 */
	private String encoding;
	
	public ParameterList() {
		list = new javax.mail.internet.ParameterList();
	}
	
	public ParameterList(javax.mail.internet.ParameterList list, String encoding) {
		// A fresh list is filled entry by entry, so the caller's list object is not shared with
		// this wrapper.
		this.list = new javax.mail.internet.ParameterList();
		this.setJavaMailParameterList(list);
		this.encoding = encoding;
	}
	
	/**
	 * 
	 * @param s
	 * @throws ParseException
	 */
	public ParameterList(String s) throws ParseException {
		list = new javax.mail.internet.ParameterList(s);
		this.setJavaMailParameterList(list);
	}
	
	/**
	 * 
	 * @param name
	 * @return
	 */
	public String get(String name)
		throws UnsupportedEncodingException, ParseException {
		
		String value = list.get(name);
		if (value != null) {
			
			// A value starting with =? is taken as an encoded word such as =?UTF-8?B?...?= and
			// decoded by MimeUtility.
			if (value.startsWith("=?")) {
				
				return MimeUtility.decodeText(value);
				
			} else {
				
				// The value's chars are turned back into bytes with ISO-8859-1 and re-read in the
				// configured charset.
				return new String(value.getBytes("ISO-8859-1"), encoding);
				
			}
		}
		/**
		 * ENCODED-WORD
		 */
		value = list.get(name + "*");
		// Falls back to the extended form name*, whose value looks like
		// charset'language'escaped-bytes; null is returned when neither name nor name* is present.
		if (value != null) {
			EncodedWordParameterValue encValue = new EncodedWordParameterValue(value);
			return encValue.getDecodedValue();
		}
		return null;
	}
	
	/**
	 * 
	 * @return
	 */
	public Enumeration getNames() {
		return list.getNames();
	}
	
	/**
	 * 
	 * @param name
	 */
	public void remove(String name) {
		list.remove(name);
	}
	
	public void set(String name, String value) {
		list.set(name, value);
	}
	
	public int size() {
		return list.size();
	}
	
	/**
	 * Formats the parameters as a string.
	 * 1. STRICT : values that need it are written as extended values ("name*=charset''value")
	 * 2. LOOSE : every value is written as a quoted B-encoded word
	 * 
	 * @param   mode  STRICT or LOOSE
	 * @param   encoding charset used to encode the values
	 * @return  String 
	 * @throws  <code>UnsupportedEncodingException</code> if encoding is unknown
	 * 
	 */
	public String toString(int mode, String encoding)
		throws UnsupportedEncodingException {
		
		StringBuffer buf = new StringBuffer();
		EncodedWordParameterValue encValue = null;
		
		Enumeration e = list.getNames();
		
		while (e.hasMoreElements()) {
			
			String name = (String)e.nextElement();
			String value = list.get(name);
			
			switch (mode) {
				case STRICT :
					
					// The charset comes from this method's encoding argument, not the field; the
					// constructor escapes the value and builds charset''escaped with no language
					// part.
					encValue = new EncodedWordParameterValue(encoding, null, value);
					
					// isEncoded is true only if some byte is not an ASCII letter or digit; with
					// UTF-8, "a b" becomes name*=utf-8''a%20b while "ab" stays name=ab.
					if (encValue.isEncoded()) {
						
						buf.append(name).append("*=");
						buf.append(encValue.getParameterValue());
						
					} else {
						
						buf.append(name).append("=");
						buf.append(encValue.toString());
						
					}
					
					break;
					
				case LOOSE :
					
					buf.append(name).append("=");
					// encode parameter value as a B-encoded word
					buf.append("\"").append(
						MimeUtility.encodeText(value, encoding, "B")).append("\"");
					
					break;
					
				default :
					// An unknown mode fails here only when the list has at least one entry; an
					// empty list gives an empty string for any mode.
					throw new IllegalStateException("Illegal mode : " + mode);
			}
		}
		
		return buf.toString();
	}
	
	/**
	 * 
	 * @return
	 */
	public javax.mail.internet.ParameterList toJavaMailParameterList() {
		// Returns the internal list itself, so changes made through it show up in this wrapper.
		return list;
	}
	
	/**
	 * 
	 * @param list
	 */
	public void setJavaMailParameterList(javax.mail.internet.ParameterList list) {
		Enumeration e = list.getNames();
		while (e.hasMoreElements()) {
			String name = (String)e.nextElement();
			String value = list.get(name);
			set(name, value);
		}
	} 
	
	/**
	 * Holds one extended parameter value of the form charset'language'escaped in both raw and
	 * decoded forms; the one-argument constructor parses and decodes a received value, and the
	 * three-argument one escapes a plain value for writing.
	 */
	private class EncodedWordParameterValue {
		
		private static final char QUOTE = '\'';
		
		private final String value;
		/**
		 * Byte values 0 to 255 that encode writes unescaped; setUpBitSet fills it with ASCII
		 * letters and digits.
		 */
		private final BitSet notEnc = new BitSet(256);
		
		private String parameterValue;
		private String encodedValue;
		private String decodedValue;
		/**
		 * True when a parsed value has a charset prefix, or when encoding needed at least one
		 * escape.
		 */
		private boolean encoded;
		
		private String charset;
		private String langInfo;
		
		EncodedWordParameterValue(String encodedValue)
			throws ParseException, UnsupportedEncodingException {
				
			value = encodedValue;
			// parse reads from parameterValue, so it must be set before parse runs.
			parameterValue = value;
			
			parse();
			
			// A value without a charset prefix is not decoded, so getDecodedValue returns null for
			// it.
			if (isEncoded()) {
				decode();
			}
			
		}
		
		EncodedWordParameterValue(String encode, String langInfo, String value)
			throws UnsupportedEncodingException {
				
			charset = encode;
			this.langInfo = langInfo;
			this.value = value;
			decodedValue = value;
			
			encode();
			// Must follow encode, because it copies encodedValue into the charset'language'value
			// form.
			setUpParameterValue();
			
		}
		
		public boolean isEncoded() {
			return encoded;
		}
		
		private void parse()
			throws ParseException {
				
			try {
				int begin = 0;
				int end = parameterValue.indexOf(QUOTE);
				// end > 0 requires a non-empty charset before the first quote; a value that starts
				// with a quote or has none is treated as not encoded. Example:
				// iso-8859-1'en'caf%E9 gives charset iso-8859-1, language en and encoded part
				// caf%E9.
				if (end > 0) {
					encoded = true;
					String tmp = null;
					
					/**
					 * parse charset
					 */
					tmp = parameterValue.substring(begin, end);
					if (tmp.length() > 0) {
						charset = tmp; 
					}
					
					/**
					 * parse language 
					 */
					begin = end + 1;
					// A missing second quote gives -1 here; the substring call then throws, and
					// that is reported as a ParseException.
					end = parameterValue.indexOf(QUOTE, begin);
					tmp = parameterValue.substring(begin, end);
					if (tmp.length() > 0) {
						langInfo = tmp;
					}
					
					/**
					 * parse encoded value
					 */
					begin = end + 1;
					tmp = parameterValue.substring(begin);
					// An empty tail leaves encodedValue null, so decode returns early and the
					// decoded value stays null.
					if (tmp.length() > 0) {
						encodedValue = tmp;
					}
					
				} else {
					encoded = false;
				}
				
			} catch (IndexOutOfBoundsException e) {
				throw new ParseException(
					Res.getString(MailLocalKeys.MIME_PARAMETER_VALUE_COULD_NOT_DECODE,
						new String[] {parameterValue}));
			}
		}
		
		private void decode()
			throws ParseException, UnsupportedEncodingException {
				
			if (encodedValue == null) {
				return;
			}
			
			StringBuffer buf = new StringBuffer(encodedValue.length());
			
			int length = encodedValue.length();
			int i = 0;
			
			try {
				while (i < length) {
					/**
					 * start to decode
					 */
					if (encodedValue.charAt(i) == '%') {
						// Each %XX pair becomes one char holding that byte value, and i skips the
						// two hex digits. A % within two chars of the end throws and becomes a
						// ParseException. In the example, caf%E9 becomes c, a, f and char 0xE9,
						// which iso-8859-1 reads as café.
						buf.append((char)Integer.parseInt(encodedValue.substring(i + 1, i + 3), 16));
						i += 2;
						
					} else {
						buf.append(encodedValue.charAt(i));
					}
					i++;
				}
				// Each decoded char is one byte value, which getBytes("ISO-8859-1") keeps before the
				// charset is applied.
				decodedValue = new String(
					buf.toString().getBytes("ISO-8859-1"), charset);
				
			} catch (IndexOutOfBoundsException e) {
				throw new ParseException(
					Res.getString(MailLocalKeys.MIME_PARAMETER_VALUE_COULD_NOT_DECODE,
						new String[] {encodedValue}));
			}
		}
		
		private void setUpBitSet() {
			int i = 0;
			// Lowercase letters, then uppercase letters, then digits, by ASCII code.
			for (i = 0x61; i <= 0x7A; i++) {
				notEnc.set(i);
			}
			for (i = 0x41; i <= 0x5A; i++) {
				notEnc.set(i);
			}
			for (i = 0x30; i <= 0x39; i++) {
				notEnc.set(i);
			}
		}
		
		private void encode()
			throws UnsupportedEncodingException {
				
			if (decodedValue == null) {
				return;
			}
			
			int length = decodedValue.length();
			setUpBitSet();
			StringBuffer buf = new StringBuffer(length);
			
			// Escaping works on the bytes of the value in the given charset, so one non-ASCII char
			// may yield several %XX groups.
			byte b[] = decodedValue.getBytes(charset);
			int c;
			encoded = false;
			for (int i = 0; i < b.length; i++) {
				// unsigned value of the byte
				c = (new Byte(b[i])).intValue() & 0xFF;
				
				if (notEnc.get(c)) {
					buf.append((char)c);
				} else {
					encoded = true;
					buf.append("%").append(Integer.toHexString(c).toUpperCase());
				}
			}
			
			// An empty value leaves encodedValue null, which setUpParameterValue writes as nothing
			// after the second quote.
			if (buf.length() > 0)
				encodedValue = buf.toString();
		}
		
		private void setUpParameterValue() {
			StringBuffer buf = new StringBuffer();
			
			/**
			 * parse charset
			 */
			if (charset != null) {
				// Charset and language are lowercased, and a null part leaves its slot empty,
				// giving for example utf-8''a%20b.
				buf.append(charset.toLowerCase());
			} else {
				buf.append("");
			}
			buf.append(QUOTE);
			
			/**
			 * parse language info
			 */
			if (langInfo != null) {
				buf.append(langInfo.toLowerCase());
			} else {
				buf.append("");
			}
			buf.append(QUOTE);
			
			/**
			 * parse encoded value
			 */
			if (encodedValue != null) {
				buf.append(encodedValue);
			} else {
				buf.append("");
			}
			
			parameterValue = buf.toString();
		}
		
		public String getDecodedValue() {
			return decodedValue;
		}
		
		public String getParameterValue() {
			return parameterValue;
		}
		
		@Override
		public String toString() {
			// Returns the value as given to the constructor, unescaped, which STRICT mode writes
			// for values that need no escaping.
			return value;
		}
		
	} 
	
}
