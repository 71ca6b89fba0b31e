package com.zenlatix.ds.dp.modules.adapter.mail.common;

import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeUtility;

/**
 * Mail content (body or attachment) written into a temporary file while the send data is read;
 * with base64 decoding on, the written text is base64 and is decoded when the content is read.
 */
public class TemporaryMailContent extends AbstractMailContent {

	/**
	 * Kept next to ds so the name, the created flag and the path stay reachable when ds is the
	 * base64 wrapper.
	 */
	private final TemporaryDataSource source;

	private final DataSource ds;

	/**
	 * Creates a body content of the given type.
	 * @param contentType MIME type, with its charset
	 * @param ctx operation context
	 */
	public TemporaryMailContent(String contentType, OperationContext ctx) throws Exception {
		this(null, contentType, ctx, false, null);
	}

	/**
	 * Creates an attachment content.
	 * @param name file name of the attachment
	 * @param contentType MIME type, or null to take it from the name
	 * @param ctx operation context
	 * @param decode whether the written text is base64 to decode when read
	 * @param charset charset added to a text type without one
	 */
	public TemporaryMailContent(String name, String contentType, OperationContext ctx, boolean decode,
			String charset) throws Exception {
		this.source = new TemporaryDataSource(name, contentType, ctx, charset);
		// With decode on, writes reach the file unchanged as base64 text and reads decode it.
		// Without it, the file is read as written.
		this.ds = decode ? new Base64DataSource(source) : source;
	}

	@Override
	public DataSource getDataSource() {
		return ds;
	}

	/**
	 * Returns whether the content has a name or data; an element with neither is ignored.
	 */
	public boolean isValidMailContent() {
		String name = source.getName();
		// A name alone is enough, so an empty attachment with a name still counts. After the file
		// exists, getName also fills in the default name.
		return (name != null && !name.equals("")) || source.isCreated();
	}

	/**
	 * Deletes the temporary file.
	 */
	@Override
	public void cleanup() {
		// A file that was never created is not deleted, and a failed delete is ignored.
		if (source.isCreated()) {
			File f = new File(source.getTmpPath());
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**
	 * Reads the stored base64 text as the decoded bytes.
	 */
	private static final class Base64DataSource implements DataSource {

		private final DataSource source;

		Base64DataSource(DataSource source) {
			this.source = source;
		}

		public String getContentType() {
			return source.getContentType();
		}

		public InputStream getInputStream() throws IOException {
			try {
				// Each call opens a new decoding stream over a fresh read. Before any write, this
				// decodes an empty stream.
				return MimeUtility.decode(source.getInputStream(), "base64");
			} catch (MessagingException e) {
				throw new IOException(e);
			}
		}

		public String getName() {
			return source.getName();
		}

		public OutputStream getOutputStream() throws IOException {
			return source.getOutputStream();
		}
	}
}
