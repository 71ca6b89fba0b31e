/*
 * Wraps a JavaMail parameter list and decodes values on read. get tries three forms in turn: an
 * encoded word starting with "=?", a raw value re-read in the charset given at construction, and,
 * if the name is absent, a "name*" value in charset'lang'%XX form. toString(int, String) writes
 * every pair back in either a percent-escaped or a quoted B-encoded form. The inner
 * EncodedWordParameterValue does the parsing and percent-decoding for reads and the escaping for
 * STRICT output. All other methods act directly on the wrapped list.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common;

import com.zenlatix.ds.dp.modules.adapter.mail.common.MimeUtil;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.Enumeration;

import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

/**
 * javax.mail.internet.ParameterList와 유사한 클래스. encoded word 형태의 parameter value를 처리한다.
 * 
 */
public class ParameterList {
	/**
	 * getNames, remove, set and size delegate to this list, and toJavaMailParameterList hands out
	 * this same instance, so changes made through either side are seen by both.
	 */
	private final javax.mail.internet.ParameterList list;

	/**
	 * Mode values accepted by toString(int, String).
	 */
	public static final int STRICT = 1;
	public static final int LOOSE = 2;
	/**
	 * Charset used by get to re-read plain values; only the two-argument constructor sets it, so
	 * for the other constructors get returns plain values unchanged.
	 */
	private String encoding;

	public ParameterList() {
		this.list = new javax.mail.internet.ParameterList();
	}

	public ParameterList(javax.mail.internet.ParameterList list, String encoding) {
		// Pairs are copied into a new list, so later changes to the passed list are not seen here.
		this.list = new javax.mail.internet.ParameterList();
		setJavaMailParameterList(list);
		this.encoding = encoding;
	}

	public ParameterList(String s) throws ParseException {
		// A malformed string raises ParseException from the JavaMail parser.
		list = new javax.mail.internet.ParameterList(s);
		setJavaMailParameterList(list);
	}
	

	/**
	 * Worked example for the "name*" fallback: a stored value "utf-8''a%20b" gives charset
	 * "utf-8", an empty language and the escaped part "a%20b", which decodes to "a b". A "name*"
	 * value with no quote, one starting with a quote, or one with nothing after the second quote
	 * yields null.
	 */
	public String get(String name) throws UnsupportedEncodingException, ParseException {
		String value = list.get(name);

		if (value != null) {
			// 먼저 encoding부터 검사한다.
			if (value.startsWith("=?")) {
				// decodeText can throw UnsupportedEncodingException for a charset the JVM does not
				// know.
				return MimeUtility.decodeText(value);
			} else {
				// Each char is treated as one raw byte (iso-8859-1) and then re-read in the charset
				// given at construction; without a charset the value is returned as is.
				if (encoding == null) {
					return value;
				}
				return new String(value.getBytes("iso-8859-1"), encoding);
			}
		} else {
			// value가 null일 경우 name*를 조사한다.
			value = list.get(name + "*");
			if (value != null) {
				EncodedWordParameterValue encValue = new EncodedWordParameterValue(value);
				return encValue.getDecodedValue();
			} else {
				return null;
			}
		}
	}

	public Enumeration getNames() {
		return list.getNames();
	}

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
	 * STRICT writes a name*=charset''%XX value only when some byte needed escaping, and name=raw
	 * otherwise. LOOSE always quotes a B-encoded word. Any other mode throws
	 * IllegalStateException. Pairs are joined with "; ".
	 */
	public String toString(int mode, String encoding) throws UnsupportedEncodingException {
		// The encoding parameter shadows the field, so output always uses the charset passed here,
		// not the one given at construction.
		StringBuilder buf = new StringBuilder();
		Enumeration e = list.getNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			String value = list.get(name);

			// The separator is added only between pairs, so an empty list yields "".
			if (buf.length() > 0) {
				buf.append("; ");
			}

			switch (mode) {
			case STRICT:
				// Example: "a b" in UTF-8 has its space escaped and becomes name*=utf-8''a%20b,
				// while "ab" needs no escape and is written unquoted as name=ab. The charset must
				// be non-null, because getBytes is called with it.
				EncodedWordParameterValue encValue = new EncodedWordParameterValue(encoding, null, value); 
				if (encValue.isEncoded()) {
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

	public javax.mail.internet.ParameterList toJavaMailParameterList() {
		return list;
	}

	/**
	 * Each pair is written into this wrapper's list through set, so an existing name is
	 * overwritten. The passed list itself is not kept.
	 */
	public void setJavaMailParameterList(javax.mail.internet.ParameterList list) {
		Enumeration e = list.getNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			String value = list.get(name);
			set(name, value);
		}
	}

	/**
	 * encoded word parameter value를 일반 문자열 형태로 만들거나 반대로 encoded word
	 * parameter value로 만들기 위한 클래스
	 * 
	 */
	private class EncodedWordParameterValue {
		/**
		 * Separator between the charset, the language and the escaped value.
		 */
		private final static char QUOTE = '\'';

		/**
		 * The string exactly as given to the constructor; toString returns it.
		 */
		private final String value;

		/**
		 * Byte values written out unescaped; setUpBitSet fills it with only ASCII letters and
		 * digits.
		 */
		private final BitSet notEnc = new BitSet(256);

		/**
		 * Full charset'lang'value form; in the decoding constructor it starts as the input and is
		 * never rebuilt.
		 */
		private String parameterValue;
		/**
		 * The percent-escaped part after the second quote.
		 */
		private String encodedValue;
		/**
		 * Plain text; stays null when parsing finds no encoded part.
		 */
		private String decodedValue;

		// Parameter Value에 encoded piece가 포함된 상태이냐에 대한 정보
		private boolean encoded;
		private String charset;
		private String langInfo;

		/**
		 * EncodedWordParameterValue 생성자
		 * 
		 * @param encodedValue
		 *            	parameter*=charset'lang-info'value-chars
		 * @throws ParseException
		 * @throws UnsupportedEncodingException
		 */
		EncodedWordParameterValue(String encodedValue) throws ParseException, UnsupportedEncodingException {
			// Decoding path: parse splits the input, and decode runs only if a charset prefix was
			// found.
			this.value = encodedValue;
			this.parameterValue = value;

			parse();
			
			if (isEncoded()) {
				decode();
			}
		}

		/**
		 * EncodedWordParameterValue 생성자
		 * 
		 * @param encode
		 *            	parameter에 설정된 문자셋
		 * @param langInfo
		 *            	설정된 언어
		 * @param value
		 *            	인코딩할 값
		 * @throws UnsupportedEncodingException
		 */
		EncodedWordParameterValue(String encode, String langInfo, String value) throws UnsupportedEncodingException {
			// Encoding path: encode must run before setUpParameterValue, because the latter reads
			// encodedValue and the encoded flag is only set in encode.
			this.charset = encode;
			this.langInfo = langInfo;
			this.value = value;
			this.decodedValue = value;

			encode();
			setUpParameterValue();
		}

		public boolean isEncoded() {
			return encoded;
		}

		// EncodedWordParameterValue 클래스의 객체를 생성할 때 호출된다.
		private void parse() throws ParseException {
			// A value counts as encoded only when its first quote is at index 1 or later, so a
			// non-empty charset is always captured.
			int begin;
			int end;
			try {
				begin = 0;
				end = this.parameterValue.indexOf(QUOTE);

				if (end > 0) {
					this.encoded = true;
				} else {
					this.encoded = false;
					return;
				}

				// encoded
				String tmp = null;
				// charset 설정
				tmp = this.parameterValue.substring(begin, end);
				if (tmp.length() > 0) {
					this.charset = tmp;
				}

				// lang-info
				begin = end + 1;
				// With no second quote, end is -1, and substring throws IndexOutOfBoundsException,
				// which the catch below turns into ParseException.
				end = this.parameterValue.indexOf(QUOTE, begin);
				tmp = this.parameterValue.substring(begin, end);
				if (tmp.length() > 0) {
					this.langInfo = tmp;
				}

				begin = end + 1;
				// encodedValue 설정
				tmp = this.parameterValue.substring(begin);
				// An empty remainder leaves encodedValue null, so decode returns early and
				// decodedValue stays null.
				if (tmp.length() > 0) {
					this.encodedValue = tmp;
				}

			} catch (IndexOutOfBoundsException e) {
				throw new ParseException(Messages.getString("ParameterList.mime.parameter.value.could.not.decode",
						this.parameterValue));
			}
		}

		// encodedValue => decodedValue
		private void decode() throws ParseException, UnsupportedEncodingException {
			if (this.encodedValue == null)
				return;
			StringBuilder buf = new StringBuilder(this.encodedValue.length());

			int length = this.encodedValue.length();

			try {
				for (int i = 0; i < length; i++) {
					if (this.encodedValue.charAt(i) == '%') {
						// Each %XX becomes one char from 0 to 255 that stands for a byte; i += 2
						// skips the two hex digits. A truncated escape such as "%4" makes
						// substring throw and becomes ParseException, but non-hex digits raise
						// NumberFormatException, which is not caught here.
						buf.append((char) Integer.parseInt(this.encodedValue.substring(i + 1, i + 3), 16));
						i += 2;
					} else {
						buf.append(this.encodedValue.charAt(i));
					}
				}

				// The collected chars are turned back into bytes through iso-8859-1 and read in
				// the parsed charset; for example "%C3%A9" in utf-8 gives "é".
				this.decodedValue = new String(buf.toString().getBytes("iso-8859-1"), this.charset);
			} catch (IndexOutOfBoundsException e) {
				throw new ParseException(Messages.getString("ParameterList.mime.parameter.value.could.not.decode",
						this.encodedValue));
			}
		}

		private void setUpBitSet() {
			for (int i = 'a'; i <= 'z'; i++) {
				notEnc.set(i);
			}

			for (int i = 'A'; i <= 'Z'; i++) {
				notEnc.set(i);
			}

			for (int i = '0'; i <= '9'; i++) {
				notEnc.set(i);
			}
		}

		// decodedValue => encodedValue
		private void encode() throws UnsupportedEncodingException {
			if (this.decodedValue == null) {
				return;
			}

			int length = this.decodedValue.length();

			// The bit set is per instance and is filled each time encode runs.
			setUpBitSet();

			StringBuilder buf = new StringBuilder(length);

			byte[] bytes = this.decodedValue.getBytes(this.charset);

			// The flag becomes true as soon as any byte needs escaping.
			this.encoded = false;
			for (int i = 0; i < bytes.length; i++) {
				// 부호 없는 바이트 값으로 변환
				int c = bytes[i] & 0xFF;
				if (notEnc.get(c)) {
					buf.append((char) c);
				} else {
					this.encoded = true;
					buf.append("%").append(Integer.toHexString(c).toUpperCase());
				}
			}

			// Empty input leaves encodedValue null, and setUpParameterValue then writes an empty
			// value part.
			if (buf.length() > 0) {
				this.encodedValue = buf.toString();
			}
		}

		/**
		 * Example: charset "UTF-8", a null language and "a%20b" give "utf-8''a%20b". The charset
		 * and language are lowercased, and nulls become empty strings.
		 */
		private void setUpParameterValue() {
			StringBuilder buf = new StringBuilder();

			if (this.charset != null) {
				buf.append(this.charset.toLowerCase());
			} else {
				buf.append("");
			}
			buf.append(QUOTE);

			if (this.langInfo != null) {
				buf.append(this.langInfo.toLowerCase());
			} else {
				buf.append("");
			}
			buf.append(QUOTE);

			if (this.encodedValue != null) {
				buf.append(this.encodedValue);
			} else {
				buf.append("");
			}

			this.parameterValue = buf.toString();
		}

		public String getDecodedValue() {
			return decodedValue;
		}

		public String getParameterValue() {
			return parameterValue;
		}

		@Override
		public String toString() {
			return this.value;
		}
	}
}
