/*
 * Picks the file-format-specific implementation that lists a workbook's sheet names, fills form
 * choices with them, and creates the copy operation.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.OOXMLCopySheetOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class CopySheetOperationHandler {
    /**
     * Only OOXML paths get a handler; any other path returns null, and callers test for that
     * before use.
     */
    public static CopySheetOperationHandler newInstance(String filePath) {
        if(ExcelAdapterUtil.isOOXMLFormat(filePath)) {
            return new OOXMLCopySheetOperationHandler();
        }
        return null;
    }

    public abstract Operation createOperation(FileConnection conn,
        CopySheetEntry[] sheetCopyList, OperationContext context) throws Exception;

    public abstract String[] getSheetNames(OperationContext context,
        String filePath) throws Exception;

    public abstract void setSheetNames(OperationContext context,
        String filePath, PropertyConstraint... constraints) throws Exception;

}
