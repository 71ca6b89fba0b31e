/*
 * Picks a format-specific handler for cell reads and declares what every handler supplies: filling
 * a sheet-name constraint from a file, and creating the operation from resolved cell properties.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.OOXMLGetSpecificCellDataOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class GetSpecificCellDataOperationHandler {
    public static GetSpecificCellDataOperationHandler newInstance(String filePath) {
        // Callers test for this null: the sheet-name fillin then skips loading, and the file-path
        // observer returns no changed keys.
        if (filePath == null) {
            return null;
        }
        if (ExcelAdapterUtil.isOOXMLFormat(filePath)) {
            return new OOXMLGetSpecificCellDataOperationHandler();
        } else {
            return new DefaultGetSpecificCellDataOperationHandler();
        }
    }

    public abstract void setSheetNames(OperationContext context, PropertyConstraint constraint, String filePath) throws Exception;

    public abstract Operation createOperation(FileConnection con, OperationContext context, ExcelAdapterProperties[] props) throws Exception;
}
