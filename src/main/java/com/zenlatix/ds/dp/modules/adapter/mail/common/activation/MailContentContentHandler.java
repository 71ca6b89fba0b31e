/*
 * Converts between mail parts and MailContent objects for the activation framework. Reading wraps
 * the part's DataSource in a MailContent view without copying any data. Writing streams either a
 * String, encoded with the charset of the given MIME type, or the bytes of a MailContent's data
 * source into the output. No data flavors are offered, so transfer-based access always fails.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common.activation;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

public class MailContentContentHandler implements DataContentHandler {

	/**
	 * Size in bytes of the copy buffer used by writeTo.
	 */
	private static final int BUF_SIZ = 1024;

    public MailContentContentHandler() {
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[0];
    }

    /**
     * Throws for every flavor, which matches the empty flavor list.
     */
    public Object getTransferData(DataFlavor flavor, DataSource source) throws UnsupportedFlavorException {
        throw new UnsupportedFlavorException(flavor);
    }

    public Object getContent(DataSource source) throws IOException {
        return new MailContentImpl(source);
    }

    public void writeTo(Object obj, String mimeType, OutputStream os) throws IOException {

        // A null object writes nothing, and the output is not flushed.
        if (obj == null) return;

        InputStream in = null;

        try {
            if (obj instanceof String) {
                String content = (String) obj;
                String encoding = null;

                //  Parse the content type. If there is a charset parameter, use it;
                //  otherwise fall back to us-ascii

                try {
                    ContentType contentType = new ContentType(mimeType);
                    String charset = contentType.getParameter("charset");

                    if (charset == null) {
                        charset = "us-ascii";
                    }
                    // Maps the MIME charset name to the Java name used by getBytes; a type that
                    // cannot be parsed also falls back to us-ascii, while an unknown charset makes
                    // getBytes throw UnsupportedEncodingException.
                    encoding = MimeUtility.javaCharset(charset);
                } catch (ParseException pe) {
                    encoding = "us-ascii";
                }

                in = new ByteArrayInputStream(content.getBytes(encoding));

            } else if (obj instanceof MailContent) {
                MailContent content = (MailContent) obj;
                in = content.getDataSource().getInputStream();

            } else {
                throw new IllegalStateException("Invalid MailContent class: " + obj.getClass().getName());
            }

            byte buf[] = new byte[BUF_SIZ];
            // Copies up to 1024 bytes per read until end of stream; the output is flushed but not
            // closed, so closing stays with the caller.
            int readBytes = in.read(buf);

            while (readBytes != -1) {
                os.write(buf, 0, readBytes);
                readBytes = in.read(buf);
            }

            os.flush();

        } finally {

            // Only the input stream opened here is closed, and it is closed even when copying
            // fails.
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Thin view over a DataSource; cleanup does nothing because this view opens nothing of its
     * own.
     */
    private class MailContentImpl implements MailContent {

        private final DataSource ds;

        private MailContentImpl(DataSource ds) {
            this.ds = ds;
        }

        public String getContentType() {
            return ds.getContentType();
        }

        public String getName() {
            return ds.getName();
        }

        public DataSource getDataSource() {
            return ds;
        }

        public void cleanup() {
        }
    }
}
