/*
 * Rebuilds a message whose declared Content-Transfer-Encoding cannot be used, so that its body is
 * read as raw bytes. toValidMessage copies the message, sets the header to "7bit" and attaches a
 * data source that wraps the original one. When read, the wrapper finds the original part through
 * MessageAware and returns that part's raw stream decoded as 7bit. javax.mail passes 7bit through
 * unchanged, so the declared encoding is skipped.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common;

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

class InvalidContentTransferEncodingUtil {
    
    private static final String DEFAULT_ENCODING = "7bit";

    static MimeMessage toValidMessage(final MimeMessage message) throws Exception {
        Assert.notNull(message, "message");
        DataSource ds = message.getDataHandler().getDataSource();
        // The wrapper's constructor rejects a source that isn't MessageAware with
        // UnsupportedDataTypeException.
        ds = new DataSourceForInvalidContentTransferEncoding(ds);
        final DataHandler dh = new DataHandler(ds);
        final MimeMessage msg = new MimeMessage(message);
        // Declaring 7bit replaces the unusable encoding on the copy.
        msg.setHeader("Content-Transfer-Encoding", DEFAULT_ENCODING);
        msg.setDataHandler(dh);
        return msg;
    }
    
    private static class DataSourceForInvalidContentTransferEncoding implements DataSource {

        /**
         * The original source supplies the content type, name and output stream, and its
         * MessageAware context supplies the part that getInputStream reads.
         */
        private final DataSource ds;
        
        private DataSourceForInvalidContentTransferEncoding(final DataSource ds)
            throws UnsupportedDataTypeException {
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
         * The raw stream is the body bytes before any transfer decoding. Only MimeMessage and
         * MimeBodyPart expose it, so any other part type raises IllegalStateException.
         */
        public InputStream getInputStream() throws IOException {
            try {
                final MessageAware ma = (MessageAware) ds;
                final MessageContext context = ma.getMessageContext();
                final Part part = context.getPart();
                
                if (part instanceof MimeMessage) {
                    final MimeMessage msg = (MimeMessage) part;
                    return MimeUtility.decode(msg.getRawInputStream(),
                        DEFAULT_ENCODING);
                } else if (part instanceof MimeBodyPart) {
                    final MimeBodyPart bodyPart = (MimeBodyPart) part;
                    return MimeUtility.decode(bodyPart.getRawInputStream(),
                        DEFAULT_ENCODING);
                } else {
                    throw new IllegalStateException(
                        "part cannot be MimeMessage or MimeBodyPart. : "
                        + part.getClass().getName());
                }
            } catch (final MessagingException me) {
                // The MessagingException becomes the cause of an IOException to fit the DataSource
                // signature.
                final IOException ioe = new IOException();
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
