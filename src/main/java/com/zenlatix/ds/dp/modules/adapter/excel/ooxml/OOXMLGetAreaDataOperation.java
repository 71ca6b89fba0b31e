/*
 * Reads the data of a named range from an OOXML workbook into a table result. execute checks the
 * file through the FileManager and wraps it in an Excel2007WorkBookAdapter whose zip data comes
 * from the inner DSZipDataSource. An AreaXMLGenerator then fills a TableDataBuilder, given the
 * result map along the way. The builder's output is stored last under main_data, next to filePath.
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
 * オペレーション:エクセルファイルのセットに設定された名前付き範囲からデータを取得。
 * <p>
 * OOXML形式(xlsx,xlsm等)
 */
public class OOXMLGetAreaDataOperation extends FileAdapterOperation
    implements GetExcelDataOperationConstants {

    private final boolean largeData;

    private final ExcelAdapterProperties props;

    private final FileManager fm;

    ExcelAdapterProperties getProps() {
        return this.props;
    }

    public OOXMLGetAreaDataOperation(FileConnection con, OperationContext context,
            boolean largeData, ExcelAdapterProperties props) throws Exception {
        super(con, context);
        this.largeData = largeData;
        this.props = props;
        this.fm = context.getProxy(FileManager.class);
    }

    /**
     * Opens a fresh buffered stream on the connection's file each time getSource is called. Any
     * exception, including an IOException, is rethrown wrapped in IllegalStateException.
     */
    private class DSZipDataSource implements ZipDataSource {

        @Override
        public InputStream getSource() throws IOException {
            try {
                return new BufferedInputStream(
                        OOXMLGetAreaDataOperation.this.fm.getInputStream(getFilePath()));
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }

    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map execute(Map inputData) throws Exception {
        final Map ret = new HashMap();
        final String filePath = getFilePath();
        ret.put("filePath", getFilePath()); //$NON-NLS-1$

        final OperationContext context = getContext();
        if (context.log().isFinfoEnabled()) {
            context.log().finfo(Messages.getString("read.start", filePath)); //$NON-NLS-1$
        }

        // Runs before the workbook adapter is built, so the path is checked with the FileManager
        // before any read.
        fm.checkGetInputStream(getFilePath());

        WorkBookAdapter book = new Excel2007WorkBookAdapter(getContext(), new DSZipDataSource());

        ExcelAdapterProperties props = getProps();
        String[] types = (String[]) props.getArrayProperty("COLUMN_TYPE"); //$NON-NLS-1$
        // Only the number of COLUMN_TYPE entries is used: every column gets type code 9, so three
        // entries give {9, 9, 9}.
        int[] columnTypes = new int[types.length];
        Arrays.fill(columnTypes, 9);

        TableDataBuilder builder = null;
        AreaXMLGenerator generator = null;
        // The context's parallel-stream flag picks the PSP builder and
        // parallelStreamProcessingBuildXml; otherwise the plain builder and buildXml are used. In
        // both cases the generator is given ret.
        if (context.isParallelStreamProcessing()) {
            builder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes, largeData);
            generator = new AreaXMLGenerator(builder, book, context.log());
            generator.parallelStreamProcessingBuildXml(getProps(), ret, context);
        } else {
            builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);
            generator = new AreaXMLGenerator(builder, book, context.log());
            generator.buildXml(getProps(), ret);
        }

        // Read only after the generator has finished, so the builder holds the complete result.
        ret.put("main_data", builder.getResult()); //$NON-NLS-1$
        return ret;
    }
}
