/*
 * Handler for reading specific cells. Filling the sheet-name choices is delegated to
 * ExcelAdapterUtil with its flag set to true, and createOperation builds a
 * GetSpecificCellDataOperation from an array of ExcelAdapterProperties.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

public class DefaultGetSpecificCellDataOperationHandler extends GetSpecificCellDataOperationHandler {

    @Override
    public void setSheetNames(OperationContext context, PropertyConstraint constraint, String filePath) throws Exception {
        // This handler passes true to the shared helper; the put-to-sheet handler passes false.
        boolean CLEAR_ON_ERROR = true;
        ExcelAdapterUtil.setSheetNames(context, constraint, filePath, CLEAR_ON_ERROR);
    }

    @Override
    public Operation createOperation(FileConnection conn, OperationContext context, ExcelAdapterProperties[] props)
            throws Exception {
        return new GetSpecificCellDataOperation(conn, context, props);
    }
}
