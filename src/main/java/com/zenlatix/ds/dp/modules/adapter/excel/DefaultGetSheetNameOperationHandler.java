/*
 * Supplies the concrete get-sheet-name handler, whose factory method wraps the given file
 * connection and context in a new GetSheetNameOperation.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * シート名取得オペレーションです。
 */
public class DefaultGetSheetNameOperationHandler extends GetSheetNameOperationHandler {

    /** {@inheritDoc} */
    public Operation createOperation(FileConnection conn, OperationContext context) throws Exception {
        // Each call builds a fresh operation, so calls share no operation instance.
        return new GetSheetNameOperation(conn, context);
    }
}
