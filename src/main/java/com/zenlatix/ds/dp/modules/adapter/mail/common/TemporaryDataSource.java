/*
 * Holds mail content in a temporary file under the local temp directory and exposes it through the
 * activation DataSource interface. The file path is fixed at construction, but the source counts
 * as created only after the first getOutputStream call. Until then, reads return an empty stream
 * and nothing is deleted. Content type and name are filled in lazily: a missing type is guessed
 * from the name, a text type gets the given charset, and an empty name becomes a default once data
 * exists. A guardian object deletes the file when this instance becomes unreachable.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.lang.ImpossibleException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.activation.FileTypeMap;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * DataSource backed by a temporary file that is created on the first call to getOutputStream().
 */
class TemporaryDataSource implements DataSource {

    /**
     * Fallback name, used both to guess a content type and as the reported name of a created
     * source that has none.
     */
    private static final String DEFAULT_NAME = "defaultname";

    private final String tmpPath;

    /**
     * Charset merged into text types that lack one; null leaves every type as given.
     */
    private final String charset;

    // deletes the temporary file once this data source is garbage collected
    private final Object finalizerGuardian = new Object() {
        protected void finalize() throws Throwable {
            // Checks created first, so a source that never wrote data does not touch the file
            // system; the existence check covers a file that is already gone.
            if (created) {
                File f = new File(tmpPath);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    };

    private String contentType;

    private String name;

    /**
     * Set by the first getOutputStream call and never cleared; it gates reading, naming and
     * deletion.
     */
    private boolean created;

    private final LoggingContext log;

    TemporaryDataSource(String name, String contentType, OperationContext ctx) throws Exception {
        this(name, contentType, ctx, null);
    }

    TemporaryDataSource(String name, String contentType, OperationContext ctx, String charset) throws Exception {
        Assert.notNull(ctx, "OperationContext");
        this.log = ctx.log();
        this.name = name;

        // The charset is merged only when both a non-empty type and a charset are given. For
        // example, text/plain with UTF-8 becomes text/plain; charset=UTF-8. An existing charset
        // parameter or a non-text type is kept, but the value is rewritten through
        // ContentType.toString. A type that cannot be parsed makes the constructor throw.
        if (contentType == null || contentType.equals("") || charset == null) {
            this.contentType = contentType;
        } else {
            ContentType ct = new ContentType(contentType);

            if (ct.match("text/*")) {

                String cs = ct.getParameter("charset");

                if (cs == null) {
                    ct.setParameter("charset", charset);
                }
            }

            this.contentType = ct.toString();
        }
        this.charset = charset;

        tmpPath = getTempFilePath(ctx);
    }

    public String getContentType() {

        // The guessed type is stored back into the field, so the guess and the charset merge
        // happen only on the first call that finds no type.
        if (contentType == null || contentType.equals("")) {
            // content type set이 안되면 만들어
            // name도 비어 있으면 default name 준다.
            contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(getName() == null ? DEFAULT_NAME : getName());

            if (charset != null) {
                try {
                    ContentType ct = new ContentType(contentType);

                    if (ct.match("text/*")) {

                        String cs = ct.getParameter("charset");

                        if (cs == null) {
                            ct.setParameter("charset", charset);
                        }

                        contentType = ct.toString();
                    }

                } catch (ParseException pe) {
                    // The type came from the file type map rather than the caller, so a parse
                    // failure is not expected and is rethrown unchecked.
                    throw new ImpossibleException(pe);
                }
            }
        }
        return contentType;

    }

    public InputStream getInputStream() throws IOException {
        // Before any write there is no file, so an empty stream is returned instead of failing;
        // after that, each call opens a fresh stream on the file that the caller must close.
        if (!created) {
            //않 만들었으므로 뭐가 없지.
            return new ByteArrayInputStream(new byte[0]);
        }

        try {
            return new FileInputStream(tmpPath);

        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception e) {
            // Other exceptions, such as a SecurityException, are wrapped with their cause so
            // callers only handle IOException.
            IOException ioe = new IOException();
            ioe.initCause(e);
            throw ioe;
        }
    }

    public String getName() {

        // Only a created source replaces an empty name; the replacement is stored, so the warning
        // is logged at most once per instance.
        if (created) {
            if (name == null || name.equals("")) {
                name = DEFAULT_NAME;

                //first time!!
                log.fwarn(Messages.getString("TemporaryDataSource.attachment.name.null", DEFAULT_NAME));
            }
            return name;
        } else {
            return name;
        }
    }

    public OutputStream getOutputStream() throws IOException {
        // Marking the source created here makes later reads use the file and lets the guardian
        // delete it.
        if (!created)
            setCreated();

        try {
            // Each call opens a new FileOutputStream that truncates any earlier content, so all
            // data must go through one stream.
            return new FileOutputStream(tmpPath);

        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception e) {
            IOException ioe = new IOException();
            ioe.initCause(e);
            throw ioe;
        }
    }

    protected final static String getTempFilePath(OperationContext ctx) throws Exception {
        // Joins the temp directory, a slash, the ID from GID.nextID() and a .mail suffix; only the
        // path is computed, no file is created.
        return LocalSystem.getTmpDir() + '/' + GID.nextID() + ".mail";
    }

    final boolean isCreated() {
        return created;
    }

    /**
     * Returns the path of the temporary file.
     */
    final String getTmpPath() {
        return tmpPath;
    }

    private void setCreated() {
        created = true;

        if (log.isDebugEnabled()) {
            // Logs the path at debug level so the temporary file can be traced.
            log.debug(Messages.getString("TemporaryDataSource.tmp.file.created", tmpPath));
        }

    }
}
