/*
 * Reads the cells described by an array of ExcelAdapterProperties from the OOXML workbook at the
 * connection's file path and returns them as table data. execute first checks the path, then wraps
 * the workbook in an adapter whose zip source reopens the file through the FileManager.
 * SpecificCellXMLGenerator then fills a table builder that has one column per property.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.modules.adapter.excel.ExcelAdapterProperties;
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

public class OOXMLGetSpecificCellDataOperation extends FileAdapterOperation {
    private final ExcelAdapterProperties[] props;
    private final FileManager fm;

    public OOXMLGetSpecificCellDataOperation(FileConnection con, OperationContext context, ExcelAdapterProperties[] props)
        throws Exception {
        super(con, context);
        this.props = props;
        fm = context.getProxy(FileManager.class);
    }
    
    /**
     * Each call opens a fresh buffered stream on the operation's file path, so the adapter can
     * read the archive more than once. Any failure from the FileManager is rethrown as an
     * IllegalStateException that wraps the cause.
     */
    private class DSZipDataSource implements ZipDataSource {

        @Override
        public InputStream getSource() throws IOException {
            try {
                return new BufferedInputStream(fm.getInputStream(getFilePath()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Map execute(Map inputData) throws Exception {
        Map<String, Object> ret = new HashMap<String, Object>();
        String filePath = getFilePath();
        ret.put("filePath", filePath);
        
        OperationContext context = getContext();
        context.log().finfo(Messages.getString("read.start", filePath));

        // Called before the adapter is built, so the readability check on the path runs up front
        // rather than inside the generator.
        fm.checkGetInputStream(getFilePath());

        WorkBookAdapter book =
            new Excel2007WorkBookAdapter(getContext(), new DSZipDataSource());
        
        // every column is built as a string column
        int[] columnTypes = new int[props.length];
        Arrays.fill(columnTypes, 9);
        // The builder gets exactly one column for each entry of props.
        TableDataBuilder builder =
            DataBuilderFactory.newTableDataBuilder(columnTypes);
        
        SpecificCellXMLGenerator generator =
            new SpecificCellXMLGenerator(builder, book, context);
        generator.buildXml(props);
        // The result map carries the file path under filePath and the built table under main_data.
        ret.put("main_data", builder.getResult());
        
        return ret;
    }
    
}
