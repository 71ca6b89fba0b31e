/*
 * Abstract base for delete-sheet handlers, with a static factory that chooses the implementation
 * from the file path. An OOXML path yields OOXMLDeleteSheetOperationHandler and any other path
 * yields null, so callers must check for null. Subclasses build the operation from the entries and
 * read or fill sheet names.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.OOXMLDeleteSheetOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

/*
 * Only OOXML is supported.
 */
public abstract class DeleteSheetOperationHandler {

    public static DeleteSheetOperationHandler newInstance(String filePath) {

        if (ExcelAdapterUtil.isOOXMLFormat(filePath)) {
            return new OOXMLDeleteSheetOperationHandler();
        } else {
            return null;
        }
    }

    public abstract Operation createOperation(FileConnection conn, DeleteSheetEntry[] entries, OperationContext context)
            throws Exception;

    public abstract String[] getSheetNames(OperationContext context, String filePath) throws Exception;

    /**
     * Accepts any number of constraints; the factory passes one.
     */
    public abstract void setSheetNames(OperationContext context, String filePath, PropertyConstraint... constraints)
            throws Exception;
}
