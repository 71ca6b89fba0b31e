/*
 * Lets messages with a bare Content-Type of "text" or "generic-text" be read. A header JavaMail
 * can parse leaves the message untouched. A listed bare type gives a copy whose data source
 * reports text/plain over the same body stream. Any other unparsable header rethrows the
 * ParseException.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.ParseException;

/** 誤った ContentType ヘッダ（：Content-Type）を修正するユーティリティ
  * <p>
  * 一部の古いメーラーで、ContentType が下記のように設定されていることがある。<br>
  * 　Content-Type: text<br>
  * これは正しくないが、上記のようなContentType を持つメールを読めるように補正する。
  * </p>
  *
  */
class InvalidContentTypeUtil {
	
	private static final String[] SUPPORTED_CONTENT_TYPES = {"text", "generic-text"};
	
	/** 不正な形式のメッセージを正しい形式のメッセージに変換する
	  */
	static MimeMessage toValidMessage(MimeMessage message) throws Exception {
		if (message == null) {
			throw new IllegalArgumentException("message can not be null.");
		}
		
		String contentType = message.getContentType();
		try {
			// Parsing serves only as a validity check; the parsed object is discarded.
			new ContentType(contentType);
			return message;
		} catch (ParseException pe) {
			for (int i = 0; i < SUPPORTED_CONTENT_TYPES.length; i++) {
				// The whole header must match ignoring case: "TEXT" qualifies, but "text;
				// charset=ISO-2022-JP" fails to parse and is not matched, so it rethrows.
				if (SUPPORTED_CONTENT_TYPES[i].equalsIgnoreCase(contentType)) {
					DataSource ds = message.getDataHandler().getDataSource();
					// Only the content type is replaced; body bytes, name and output stream still
					// come from the original source.
					ds = new DataSourceForInvalidContentType(ds, "text/plain");
					
					DataHandler dh = new DataHandler(ds);
					MimeMessage newMsg = new MimeMessage(message);
					newMsg.setDataHandler(dh);
					return newMsg;
				}
			}
			throw pe;
		}
	}
	
	/** 正しい形式に変換するData Source
	  *
	  */
	private static class DataSourceForInvalidContentType implements DataSource {
	
		private final DataSource ds;
		private final String contentType;
		
		private DataSourceForInvalidContentType(DataSource ds, String contentType) {
			Assert.notNull(ds, "DataSource");
			Assert.notNull(contentType, "ContentType");
			this.ds = ds;
			this.contentType = contentType;
		}
	
		public String getContentType() {
			return contentType;
		}
	
		public InputStream getInputStream() throws IOException {
			return ds.getInputStream();
		}
	
		public String getName() {
			return ds.getName();
		}
	
		public OutputStream getOutputStream() throws IOException {
			return ds.getOutputStream();
		}
	}

}
