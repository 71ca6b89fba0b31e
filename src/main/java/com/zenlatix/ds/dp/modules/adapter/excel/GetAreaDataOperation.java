/*
 * Reads a named area of an Excel workbook through jxl and returns its rows as table data. execute
 * opens the file, loads the workbook and builds a table builder sized by the COLUMN_TYPE property.
 * It then lets AreaXMLGenerator fill that builder, using the parallel-stream path when the context
 * requests it. The returned map holds filePath, main_data and whatever entries the generator adds.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jxl.Workbook;

public class GetAreaDataOperation extends GetExcelDataOperation {

    /**
     * Passed to DataBuilderFactory to choose the large-data form of the table builder.
     */
    private final boolean largeData;

    public GetAreaDataOperation(FileConnection con, OperationContext context, boolean largeData,
            ExcelAdapterProperties props) {
        super(con, context, props);
        this.largeData = largeData;
    }

    public Map execute(Map inputData) throws Exception {
        Map ret = new HashMap();
        String filePath = getFilePath();
        ret.put("filePath", getFilePath());
        InputStream in = null;
        // Cleared only on the parallel-stream path; there, neither the workbook nor the input
        // stream is closed by this method.
        boolean closeInputStream = true;
        try {
            OperationContext context = getContext();
            context.log().finfo(Messages.getString("read.start", filePath));
            in = getInputStream();
            Workbook book = null;
            try {
                book = Workbook.getWorkbook(new BufferedInputStream(in), WORKBOOK_SETTINGS_FOR_READ);
                ExcelAdapterProperties props = getProps();
				String[] types = (String[]) props.getArrayProperty("COLUMN_TYPE");
                int[] columnTypes = new int[types.length];
                // Every column's type code is set to the same value whatever the COLUMN_TYPE
                // strings say; those strings go to the generator instead.
                Arrays.fill(columnTypes, 9);

                TableDataBuilder builder = null;
                AreaXMLGenerator generator = null;
                if (context.isParallelStreamProcessing()) {
                    builder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes, largeData);
                    generator = new AreaXMLGenerator(builder, book, context.log(), types);                   
                    // This path also receives the workbook, the file connection and the result
                    // map.
                    generator.parallelStreamProcessingBuildXml(getProps(), book, getFileConnection(), ret);                   
                    closeInputStream = false;
                } else {
                    builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);
                    generator = new AreaXMLGenerator(builder, book, context.log(), types);                   
                    generator.buildXml(getProps(), ret);                   
                }
                // Read only after the generator has finished writing into the builder.
                ret.put("main_data", builder.getResult());
                return ret;
            } finally {
                if (book != null && closeInputStream) {
                    book.close();
                }
            }
        } finally {
            if (in != null && closeInputStream) {
                in.close();
            }
        }
    }
}
