/*
 * Repairs a message whose body is base64 data under a wrong Content-Transfer-Encoding header.
 * toValidMessage wraps the message's data source, copies the message, marks the copy base64 and
 * gives it the wrapped source. Reading the wrapped source takes the raw, undecoded bytes of the
 * original part through its message context and decodes them as base64, whatever the header said.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.dp.modules.adapter.mail.common.MimeUtil;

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

/** 誤った ContentTransferEncoding 形式のメッセージを変換するためのクラス
 */
class InvalidContentTransferEncodingUtil {
	
	/**
	 * Used both as the header value written on the copy and as the decoding applied to the raw
	 * stream, so the two stay in step.
	 */
	private static final String DEFAULT_ENCODING = "base64";

	/** 正しい形式のメッセージに変換する
	 */
	static MimeMessage toValidMessage(MimeMessage message) throws Exception {
		Assert.notNull(message, "message");

		// Taken from the original message before copying, so the wrapped source reads the original
		// part's raw bytes.
		DataSource ds = message.getDataHandler().getDataSource();
		ds = new DataSourceForInvalidContentTransferEncoding(ds);

		DataHandler dh = new DataHandler(ds);

		// 同じID を持つMimeMessage を生成する
		message = new MimeMessage(message);
		message.setHeader("Content-Transfer-Encoding", DEFAULT_ENCODING);
		message.setDataHandler(dh);

		return message;
	}
	
	/** 正しい形式に変換するData Source
	  *
	  */
	private static class DataSourceForInvalidContentTransferEncoding implements DataSource {
	
		private final DataSource ds;

		private DataSourceForInvalidContentTransferEncoding(DataSource ds) throws UnsupportedDataTypeException {
			Assert.notNull(ds, "data source");
			
			// MessageAware is required because getInputStream reaches the owning part through
			// getMessageContext; other sources fail here with UnsupportedDataTypeException.
			if (ds instanceof MessageAware) {
				this.ds = ds;
			} else {
				throw new UnsupportedDataTypeException("This data source cannot be instance of MessageAware");
			}
		}
	
		public String getContentType() {
			return ds.getContentType();
		}
	
		public InputStream getInputStream() throws IOException {
			try {
				MessageAware ma = (MessageAware)ds;
				MessageContext context = ma.getMessageContext();
				Part part = context.getPart();
				if (part instanceof MimeMessage) {
					// The raw stream bypasses the part's declared encoding, so only the base64
					// decoding here is applied.
					return MimeUtility.decode(
							((MimeMessage)part).getRawInputStream(), DEFAULT_ENCODING);
				} else if (part instanceof MimeBodyPart) {
					return MimeUtility.decode(
							((MimeBodyPart)part).getRawInputStream(), DEFAULT_ENCODING);
				} else {
					// This is unchecked, so it is not converted to IOException the way the
					// MessagingException below is.
					throw new IllegalStateException(
							"part cannot be MimeMessage or MimeBodyPart. : " 
							+ part.getClass().getName());
				}
			} catch (MessagingException me) {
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
