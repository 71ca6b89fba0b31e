/*
 * Rebuilds a MIME message so that its body is read raw, whatever transfer encoding it declares.
 * The message's data source must be MessageAware. It is wrapped so that its stream is the part's
 * raw bytes passed through a 7bit decode. A copy of the message gets a 7bit header to match and
 * the wrapping handler.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

import com.zenlatix.ds.common.fw.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.UnsupportedDataTypeException;
import javax.mail.MessageAware;
import javax.mail.MessageContext;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

class InvalidContentTransferEncodingUtil {

	private final static String DEFAULT_ENCODING = "7bit";

	static MimeMessage toValidMessage(MimeMessage message) throws Exception {
		Assert.notNull(message, "message");

		DataSource ds = message.getDataHandler().getDataSource();

		// Throws UnsupportedDataTypeException here when the data source is not MessageAware.
		ds = new DataSourceForInvalidContentTransferEncoding(ds);

		DataHandler dh = new DataHandler(ds);

		// work on a copy so the original message is left untouched
		message = new MimeMessage(message);
		message.setHeader("Content-Transfer-Encoding", DEFAULT_ENCODING);
		message.setDataHandler(dh);
		return message;
	}

	private static class DataSourceForInvalidContentTransferEncoding implements
			DataSource {

		private final DataSource ds;

		private DataSourceForInvalidContentTransferEncoding(DataSource ds)
				throws UnsupportedDataTypeException {
			super();
			Assert.notNull(ds, "data source");
			if (ds instanceof MessageAware) {
				this.ds = ds;
			} else {
				throw new UnsupportedDataTypeException(
						"This data source cannot be instance of MessageAware");
			}

		}

		public String getContentType() {
			return ds.getContentType();
		}

		/**
		 * Reaches the underlying part through the message context and returns its raw, undecoded
		 * bytes. A 7bit decode hands the stream back unchanged, so the declared encoding is not
		 * applied.
		 */
		public InputStream getInputStream() throws IOException {
			try {
				MessageAware ma = (MessageAware) ds;
				MessageContext context = ma.getMessageContext();
				Part part = context.getPart();
				if (part instanceof MimeMessage) {
					return MimeUtility.decode(((MimeMessage) part)
							.getRawInputStream(), DEFAULT_ENCODING);
				} else if (part instanceof MimeBodyPart) {
					return MimeUtility.decode(
							((MimeBodyPart) part).getRawInputStream(),
							DEFAULT_ENCODING);
				} else {
					// Only MimeMessage and MimeBodyPart expose raw streams, so any other part is
					// rejected.
					throw new IllegalStateException(
							"part cannot be MimeMessage or MimeBodyPart. : "
									+ part.getClass().getName());
				}
			} catch (MessagingException me) {
				// MessagingException is wrapped as IOException with its cause, as the DataSource
				// contract requires.
				IOException ioe = new IOException();
				ioe.initCause(me);
				throw ioe;
			}
		}

		public String getName() {
			return ds.getName();
		}

		public OutputStream getOutputStream() throws IOException {
			return ds.getOutputStream();
		}

	}

}
