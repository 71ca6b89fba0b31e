/*
 * Builds a workbook whose sheets are copied as the given entries describe, and writes it to the
 * connection's output. execute wraps each CopySheetEntry with a zip source for its source file,
 * and the WorkBookAdapter writes the result into a temporary file through the FileManager. That
 * file is then streamed to getOutputStream() and removed afterwards. The sources map lives for the
 * whole operation, so entries that name the same source file reuse one data source.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.excel.CopySheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.CopySheetOperationConstants;
import com.zenlatix.ds.dp.modules.adapter.excel.JDK8054565WorkaroundBufferedOutputStream;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.OOXMLCopySheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipDataSource;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.io.IOUtils;

public class OOXMLCopySheetOperation extends FileAdapterOperation
    implements CopySheetOperationConstants {
    /**
     * Removal options shared by every instance; the static block below sets them once, before any
     * temporary file is removed.
     */
    private static final RemoveOption RM = new RemoveOption();

    private final FileManager fm;

    private final WorkBookAdapter excel2007;

    private final CopySheetEntry[] copySheetEntries;

    /**
     * Cache of zip data sources keyed by source file path, filled lazily by getSource.
     */
    private final Map<String, ZipDataSource> sources = new HashMap<>();

    static {
        RM.setRecursive(true);
        RM.setForce(true);
        RM.setIndirect(true);
    }

    public OOXMLCopySheetOperation(FileConnection conn, CopySheetEntry[] copySheetEntries,
            OperationContext context, WorkBookAdapter excel2007) throws Exception {
        super(conn, context);
        this.fm = getContext().getProxy(FileManager.class);
        this.excel2007 = excel2007;
        this.copySheetEntries = copySheetEntries;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Map execute(Map inputData) throws Exception {
        if (getContext().log().isFinfoEnabled()) {
            getContext().log().finfo(Messages.getString("OOXMLCopySheetOperation.start.execution",
                    getFilePath()));
        }

        // 書き込み先は一時ファイルに書き込む。
        // 最後に、IOUtilでOutputStreamへ書き込む。
        String tmpFilePath = Helper.generateTmpFilePath();
        // This outer try exists so the finally block removes the temporary file whether the copy
        // succeeds or any step throws.
        try {
            try (OutputStream out = new JDK8054565WorkaroundBufferedOutputStream(
                    fm.getOutputStream(tmpFilePath))) {
                // func to cache dataSources since we'll need to access to them
                // multiple times and construction can be expensive.
                OOXMLCopySheetEntry[] ooxmlSheetCopyEntries = Stream.of(copySheetEntries)
                        .map(entry -> {
                            // Stream.map cannot throw checked exceptions, so runtime exceptions
                            // pass through unchanged and checked ones from getSource are wrapped
                            // in IllegalStateException.
                            try {
                                return new OOXMLCopySheetEntry(entry, getSource(entry.getSourceFilePath()));
                            } catch (RuntimeException ex) {
                                throw ex;
                            } catch (Exception ex) {
                                throw new IllegalStateException(ex);
                            }

                        }).toArray(OOXMLCopySheetEntry[]::new);
                excel2007.copySheets(out, ooxmlSheetCopyEntries);
            }

            // The first try-with-resources has closed the temporary output by this point, so
            // everything the adapter wrote is flushed before it is read back and copied.
            try (InputStream in = new BufferedInputStream(fm.getInputStream(tmpFilePath));
                    OutputStream out = new BufferedOutputStream(getOutputStream())) {
                IOUtils.copy(in, out);
            }
            getContext().log().info(Messages.getString("OOXMLCopySheetOperation.end.execution"));
        } finally {
            // The existence check covers a failure that happened before the temporary file was
            // created.
            if (fm.exists(tmpFilePath)) {
                fm.rm(tmpFilePath, RM);
            }
        }

        // The caller gets an empty map; the only result is the written file.
        return new HashMap();

    }

    /**
     * Returns the cached source for path, or creates one over the context's FileManager on first
     * use. Two entries with the same path, such as two sheets from one book, therefore share one
     * instance.
     */
    private ZipDataSource getSource(String path) throws Exception {
        ZipDataSource source = sources.get(path);
        if (source == null) {
            source = new DSFileSystemZipDataSource(getFileManager(), path);
            sources.put(path, source);
        }
        return source;
    }

    private FileManager getFileManager() throws Exception {
        return getContext().getProxy(FileManager.class);
    }
}
