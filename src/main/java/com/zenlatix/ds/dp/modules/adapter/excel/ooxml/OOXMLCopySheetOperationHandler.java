/*
 * Supplies the OOXML copy-sheet operation and sheet-name lookups to the generic copy-sheet
 * handler. createOperation pairs the operation with an Excel2007WorkBookAdapter that reads through
 * a DSFileTransactionZipDataSource on the same connection. The sheet-name methods delegate to
 * Helper.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.CopySheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.CopySheetOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

public class OOXMLCopySheetOperationHandler extends CopySheetOperationHandler {

    @Override
    public Operation createOperation(FileConnection conn, CopySheetEntry[] copySheetEntries,
            OperationContext context) throws Exception {
        return new OOXMLCopySheetOperation(conn, copySheetEntries, context,
                new Excel2007WorkBookAdapter(context, new DSFileTransactionZipDataSource(conn)));
    }

    @Override
    public String[] getSheetNames(OperationContext context, String filePath) throws Exception {
        return Helper.getSheetNames(context, filePath);
    }

    @Override
    public void setSheetNames(OperationContext context, String filePath,
            PropertyConstraint... constraints) throws Exception {
        final boolean CLEAR_ON_ERROR = true;
        // Each constraint is filled separately with clear-on-error set to true; an empty
        // constraints array does nothing.
        for (PropertyConstraint constraint : constraints) {
            Helper.setSheetNames(context, constraint, filePath, CLEAR_ON_ERROR);
        }
    }
}
