/*
 * Picks a file-format-specific strategy for area reading from the file path. A null path gives no
 * handler, a path that ExcelAdapterUtil detects as OOXML gives the OOXML handler, and any other
 * path gives the default handler. Each handler supplies the format table, fills the area-name
 * choices and creates the operation.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.OOXMLGetAreaDataOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class GetAreaDataOperationHandler implements GetExcelDataOperationConstants {

    public static GetAreaDataOperationHandler newInstance(String filePath) {
        if (filePath == null) {
            return null;
        }
        if (ExcelAdapterUtil.isOOXMLFormat(filePath)) {
            return new OOXMLGetAreaDataOperationHandler();
        }
        return new DefaultGetAreaDataOperationHandler();
    }

    /**
     * May return null; GetAreaDataOperationFactory uses a null result to keep schema refresh
     * disabled.
     */
    public abstract String[][] getFormatData(OperationConfigurator configurator, String filePath)
            throws Exception;
    public abstract void setAreaNames(OperationContext context, SimpleParameter parameter,
            String filePath)
            throws Exception;
    public abstract Operation createOperation(FileConnection con, OperationContext context,
            boolean largeData, ExcelAdapterProperties props) throws Exception;
}
