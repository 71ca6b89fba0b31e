/*
 * Holds a request or response body as bytes together with its Content-Type, and derives charset,
 * text checks, a string and a DOM from them. Every read goes through a new ByteArrayInputStream
 * over the same bytes, so the data can be read any number of times. When the type names no
 * charset, decoding falls back to a default chosen from the JVM locale.
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.web.common.html.XhtmlGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

import org.w3c.dom.Document;

/**
 * 送受信データ(bodyのこと)をバイト配列で保持する。
 * コンテンツのタイプも同時に保持しておき、画像などのバイナリーを
 * 扱う事ができる。
 */
public class DataSource {
	/** データ */
	private final byte[] data;
	/** 送受信データのContent-Type */
	private final String contentType;

	/**
	 * コンストラクタ
	 * @param data データ
	 * @param contentType 送受信データのContent-Type
	 */
	public DataSource(byte[] data, String contentType) {
		Assert.notNull(data, "data");
		Assert.notNull(contentType, "contentType");
		this.data= data;
// Only a bare text/xml type, compared without case, gets the charset declared inside the XML
// appended; text/xml with parameters is stored as given.
if("text/xml".equalsIgnoreCase(contentType)) {
String charset= XMLUtil.getDeclaredEncoding(this.data);
this.contentType= "text/xml;charset=" + charset;
} else {
		this.contentType= contentType;
}
	}

	/**
	 * 入力ストリームの内容をbyte配列として保持する。
	 * @param in 送受信のデータ
	 * @param contentType 送受信データのContent-Type
	 */
	public DataSource(InputStream in, String contentType) throws Exception {
		// Reads the whole stream into memory before delegating to the byte-array constructor.
		this(StreamUtil.toByteArray(in), contentType);
	}

	/**
	 * データの入力ストリームを取得する。
	 * @return データの入力ストリーム
	 */
	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(data);
	}

	/**
	 * データのContent-Typeを返す。
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * データの文字コードを返す。
	 */
	public String getCharset() {
		try {
			// Returns the charset parameter, or null when the type has none or cannot be parsed.
			ContentType c= new ContentType(contentType);
			return c.getParameter("charset");

		} catch (ParseException pe) {
			return null;
		}
	}

	/**
	 * ページのエンコードを返す。
	 */
	public String getPageEncoding() throws Exception {
		// Text types without a charset fall back to the locale default; other types return their
		// charset parameter, possibly null, and an unparsable type throws.
		ContentType c= new ContentType(contentType);
		if (c.match("text/*")) {
			String charset= c.getParameter("charset");
			return (charset== null) ? getDefaultReadEncoding() : charset;
		}
		return c.getParameter("charset");
	}

	private String getDefaultReadEncoding() {
		Locale l= Locale.getDefault();
		final String language= l.getLanguage();
		// A Japanese default locale selects JISAutoDetect; every other locale gets us-ascii.
		if ("ja".equals(language)) {
			return "JISAutoDetect";
		} else {
			return "us-ascii";
		}
	}

	/**
	 * textコンテンツか判定する。
	 * @return textコンテンツならばtrue
	 */
	public boolean isTextContents() throws Exception {
		ContentType c= new ContentType(contentType);
		return c.match("text/*");
	}

	/**
	 * データをXMLへ変換する。
	 */
	public Document toDocument() throws Exception {
		InputStream in= null;
		try {
			in= getInputStream();
			// The bytes are parsed as XML first; only an XMLException leads to the fallback below,
			// and other failures propagate.
			return XMLUtil.parseStream(in);

		} catch (XMLException xmle) {
			InputStream in2= null;
			try {
				in2= getInputStream();
				ByteArrayOutputStream out= null;
				try {
					out= new ByteArrayOutputStream();
					// The fallback reads the body in its page encoding, converts it to XHTML
					// written as UTF-8 with the generator's second output discarded, and parses
					// that result.
					XhtmlGenerator xhtmlGenerator= new XhtmlGenerator(in2, getPageEncoding());
					xhtmlGenerator.generate(out, new EmptyOutputStream(), "UTF-8");
					out.flush();
					InputStream in3= null;
					try {
						byte[] b= out.toByteArray();
						in3= new ByteArrayInputStream(b);
						return XMLUtil.parseStream(in3);

					} finally {
						if (in3!= null) in3.close();
					}
				} finally {
					if (out!= null) out.close();
				}
			} finally {
				if (in2!= null) in2.close();
			}
		} finally {
			if (in!= null) in.close();
		}
	}

	@Override
	public String toString() {
		try {
			// Decodes with the declared charset or else the locale default, returning null when
			// the JVM does not support that encoding.
			final String charset= getCharset();
			if (charset!= null) {
				return new String(data, getCharset());
			} else {
				return new String(data, getDefaultReadEncoding());
			}

		} catch (UnsupportedEncodingException uee) {
			return null;
		}
	}

	/**
	 * Output sink that discards every byte written to it.
	 */
	private class EmptyOutputStream extends OutputStream {
		@Override
		public void write(int b) { }
	}
}
