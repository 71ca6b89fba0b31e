/*
 * Supplies the OOXML delete-sheet operation and sheet-name lookups to the generic delete-sheet
 * handler. createOperation gives the operation an Excel2007WorkBookAdapter that reads through a
 * DSFileTransactionZipDataSource on the connection, and sheet names come from Helper.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.DeleteSheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.DeleteSheetOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

public class OOXMLDeleteSheetOperationHandler extends DeleteSheetOperationHandler {

    @Override
    public Operation createOperation(FileConnection conn, DeleteSheetEntry[] deleteSheetEntries,
            OperationContext context) throws Exception {
        return new OOXMLDeleteSheetOperation(conn, deleteSheetEntries, context,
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
        // Each constraint gets its own Helper call with clear-on-error set to true; with no
        // constraints nothing happens.
        for (PropertyConstraint constraint : constraints) {
            Helper.setSheetNames(context, constraint, filePath, CLEAR_ON_ERROR);
        }
    }
}
