/*
 * Reads the data of one sheet from an OOXML workbook into a table result. execute checks the file
 * through the FileManager and opens it with an Excel2007WorkBookAdapter fed by the inner
 * DSZipDataSource. A SheetXMLGenerator then fills a TableDataBuilder, given the result map along
 * the way. The builder's output is stored under main_data, beside filePath.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterProperties;
import com.zenlatix.ds.dp.modules.adapter.excel.GetExcelDataOperationConstants;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipDataSource;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * オペレーション:エクセルファイルの単一のシートからデータを取得。
 * <p>
 * OOXML形式(xlsx,xlsm等)
 */
public class OOXMLGetSheetDataOperation extends FileAdapterOperation
    implements GetExcelDataOperationConstants {

    private final boolean largeData;

    private final ExcelAdapterProperties props;

    private final FileManager fm;

    ExcelAdapterProperties getProps() {
        return this.props;
    }

    public OOXMLGetSheetDataOperation(FileConnection con, OperationContext context,
            boolean largeData, ExcelAdapterProperties props) throws Exception {
        super(con, context);
        this.largeData = largeData;
        this.props = props;
        this.fm = context.getProxy(FileManager.class);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map execute(Map inputData) throws Exception {
        final Map ret = new HashMap();
        final String filePath = getFilePath();
        ret.put("filePath", getFilePath()); //$NON-NLS-1$

        final OperationContext context = getContext();
        if (context.log().isFinfoEnabled()) {
            context.log().finfo(Messages.getString("read.start", filePath));
        }

        // Done before the adapter is created, so the path is checked with the FileManager before
        // anything reads it.
        fm.checkGetInputStream(getFilePath());

        WorkBookAdapter book = new Excel2007WorkBookAdapter(getContext(), new DSZipDataSource());

        ExcelAdapterProperties props = getProps();
        String[] types = (String[]) props.getArrayProperty("COLUMN_TYPE"); //$NON-NLS-1$
        // Only the length of COLUMN_TYPE matters here: each column gets type code 9, so two
        // entries give {9, 9}.
        int[] columnTypes = new int[types.length];
        Arrays.fill(columnTypes, 9);

        TableDataBuilder builder = null;
        SheetXMLGenerator generator = null;
        // The context's parallel-stream flag picks the PSP builder with
        // parallelStreamProcessingBuildXml; otherwise the plain builder and buildXml are used.
        // Both calls receive ret.
        if (context.isParallelStreamProcessing()) {
            builder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes, largeData);
            generator = new SheetXMLGenerator(builder, book, context);
            generator.parallelStreamProcessingBuildXml(getProps(), ret);
        } else {
            builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);
            generator = new SheetXMLGenerator(builder, book, context);
            generator.buildXml(getProps(), ret);
        }

        // Taken after the generator returns, so the builder's result is complete.
        ret.put("main_data", builder.getResult()); //$NON-NLS-1$
        return ret;
    }

    /**
     * Each getSource call opens a new buffered stream on the connection's file through fm. Every
     * exception, IOException included, surfaces as IllegalStateException.
     */
    private class DSZipDataSource implements ZipDataSource {

        @Override
        public InputStream getSource() throws IOException {
            try {
                return new BufferedInputStream(fm.getInputStream(getFilePath()));
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }

    }
}
