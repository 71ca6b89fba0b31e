/*
 * Creates the format-specific helper behind sheet-data operations: it reads the column layout,
 * fills the sheet-name choices, and builds the operation. newInstance returns null for a null
 * path, the OOXML handler for paths that ExcelAdapterUtil classifies as OOXML, and the default
 * handler for all other paths.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.OOXMLGetSheetDataOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class GetSheetDataOperationHandler implements GetExcelDataOperationConstants {
    public static GetSheetDataOperationHandler newInstance(String filePath) {
        if (filePath == null) {
            return null;
        }

        if (ExcelAdapterUtil.isOOXMLFormat(filePath)) {
            return new OOXMLGetSheetDataOperationHandler();
        }

        return new DefaultGetSheetDataOperationHandler();
    }

	public abstract String[][] getFormatData(OperationConfigurator configurator, String filepath) throws Exception;

	public abstract void setSheetNames(OperationContext context, PropertyConstraint sheetNameConstraint, String filePath) throws Exception;

	public abstract Operation createOperation(FileConnection con, OperationContext context, boolean largeData, ExcelAdapterProperties props) throws Exception;
}
