/*
 * Repairs a message whose Content-Type header can't be parsed, when that value is a bare "text" or
 * "generic-text". A parseable type returns the same message unchanged. A bare match logs a warning
 * and returns a copy whose data source reports "text/plain" but streams the original content. Any
 * other unparseable value rethrows the ParseException.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.ParseException;

class InvalidContentTypeUtil {

    private static final String[] SUPPORTED_CONTENT_TYPES  = new String[] {
        "text", "generic-text" };

    static MimeMessage toValidMessage(final MimeMessage message, final LoggingContext log) throws Exception {
        if (message == null) {
            throw new IllegalArgumentException("message can not be null.");
        }

        final String contentType = message.getContentType();
        try {
            // The parse serves only as a validity test; its result is discarded.
            new ContentType(contentType);
            return message;
        } catch (final ParseException pe) {
            for (int i = 0; i < SUPPORTED_CONTENT_TYPES.length; i++) {
                // The whole header value is compared, ignoring case. So "TEXT" matches, but "text;
                // charset=x" does not and ends in the rethrow below.
                if (SUPPORTED_CONTENT_TYPES[i].equalsIgnoreCase(contentType)) {
                    log
                            .fwarn(Messages.getString("InvalidContentTypeUtil.content.type.convert.to",
                                    contentType, "text/plain"));
                    DataSource ds = message.getDataHandler().getDataSource();
                    ds = new DataSourceForInvalidContentType(ds, "text/plain");
                    final DataHandler dh = new DataHandler(ds);
                    final MimeMessage newMsg = new MimeMessage(message);
                    newMsg.setDataHandler(dh);
                    return newMsg;
                }
            }
            throw pe;
        }
    }

    /**
     * Delegates everything to the wrapped source except getContentType, which returns the fixed
     * replacement type.
     */
    private static class DataSourceForInvalidContentType implements
            DataSource {

        private final DataSource ds;

        private final String contentType;

        private DataSourceForInvalidContentType(final DataSource ds,
                final String contentType) {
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
