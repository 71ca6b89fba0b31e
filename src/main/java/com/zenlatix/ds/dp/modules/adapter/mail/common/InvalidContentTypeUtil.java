/*
 * Handles a message whose Content-Type header does not parse. A parsable type returns the same
 * message. A bare "text" or "generic-text", in any case, gives a copy whose data source reports
 * text/plain and still reads the original bytes. Any other value rethrows the parse error.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.ParseException;

class InvalidContentTypeUtil {

	private final static String[] SUPPORTED_CONTENT_TYPES = { "text",
			"generic-text" };

	static MimeMessage toValidMessage(MimeMessage message) throws Exception {

		if (message == null) {
			throw new IllegalArgumentException("message can not be null.");
		}

		String contentType = message.getContentType();
		try {
			// Parsed only as a check, and the result is discarded.
			new ContentType(contentType);
			return message;
		} catch (ParseException pe) {
			// try to fix ("text" or "generic-text")
			for (int i = 0; i < SUPPORTED_CONTENT_TYPES.length; i++) {
				if (SUPPORTED_CONTENT_TYPES[i].equalsIgnoreCase(contentType)) {
					DataSource ds = message.getDataHandler().getDataSource();
					ds = new DataSourceForInvalidContentType(ds, "text/plain");
					DataHandler dh = new DataHandler(ds);
					// The copy keeps the original headers. Only its data handler reports the
					// replacement type.
					MimeMessage newMsg = new MimeMessage(message);
					newMsg.setDataHandler(dh);
					return newMsg;
				}
			}
			throw pe;
		}
	}

	private static class DataSourceForInvalidContentType implements DataSource {

		private final DataSource ds;

		private final String contentType;

		private DataSourceForInvalidContentType(DataSource ds,
				String contentType) {
			super();
			Assert.notNull(ds, "DataSource");
			Assert.notNull(contentType, "ContentType");
			this.ds = ds;
			this.contentType = contentType;
		}

		/**
		 * Returns the fixed type instead of asking the wrapped source. The other methods delegate.
		 */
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
